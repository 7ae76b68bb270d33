/*
 * Robolectric tests of the coupon screens: the city's coupon list with its tabs, paging, car, city
 * and distance filters, a coupon's page, buying one up to the unpaid payment page, and the user's
 * own coupons. setUp stores Shanghai as the city, sets a location, launches and waits for the home
 * screen, so distances can be worked out from the start. The list helpers read rows through the
 * adapter of the inner list of the PullToRefresh view, skipping its header and footer rows. Pages
 * given to a WebView are checked by fetching their URL again rather than by reading what is
 * rendered.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.commons.Spkeys;
import com.quavaza.utils.ResourceWrite;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coupons: the list with its tabs, paging and filters, a coupon's page, buying one (payment unpaid), my coupons. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	/**
	 * Made anew for each test; every step goes through it.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		ResourceWrite.write2sp(Spkeys.CITY_ID, "31");
		ResourceWrite.write2sp("CITY_NAME", "上海市");
		// The location is set before the launch, because the wait below also needs the application
		// to report a location.
		host.locate(31.2304, 121.4737, "上海");
		host.launch();
		// Both conditions are needed: the home screen may be on top before the location has
		// arrived.
		host.waitFor(() -> host.top() instanceof MainActivity && QuavazaApplication.hasLocation());
	}

	/** The home screen's coupon tile: the list's first page of 5. */
	private ListView coupons() throws Exception {
		host.tap("to_coupons_list");
		host.waitFor(() -> host.top() instanceof CouponsListActivity);
		// The first page holds five coupons.
		return showing(5);
	}

	/** alice logged in from the home screen's My page, and back home. */
	private void aliceLoggedIn() throws Exception {
		host.tap("my_account_btn");
		host.logIn();
		host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
		// Going back ends on the home screen, so the tiles the tests tap next are there.
		host.back();
		host.waitFor(() -> host.top() instanceof MainActivity);
	}

	/** The top screen's coupon list once it shows this many rows (the PullToRefresh list adds a header and a footer row). */
	private ListView showing(final int rows) throws Exception {
		final ListView list = list();
		// Rows plus two, for the header and footer rows. For example, showing(5) waits for a count
		// of 7.
		host.waitFor(() -> list.getCount() == rows + 2);
		// After the count matches, the host runs another 100 ms before the list is returned.
		host.run(100);
		return list;
	}

	/** The top screen's coupon list, or my coupons'. */
	private ListView list() {
		View pull = host.top().findViewById(R.id.coupons_list);
		// A coupon list is looked for first and the user's own coupon list otherwise. Either way
		// the inner ListView is returned.
		return ((PullToRefreshListView) (pull != null ? pull : host.top().findViewById(R.id.my_cash_or_tuan_list))).getRefreshableView();
	}

	/** The coupon names of the list's rows. */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Stops two short of getCount, leaving out the header and footer rows. A count of 7 gives
		// rows 0 to 4.
		for (int row = 0; row < list.getCount() - 2; row++) {
			names.add(text(list, row, R.id.coupon_name));
		}
		return names;
	}

	private static String text(ListView list, int row, int id) {
		// Builds a fresh view for adapter position row + 1, the row after the header, so rows
		// scrolled off screen can be read too.
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	private void tapOnceShown(String row) throws Exception {
		// Checks the top screen again at each poll, so the text may appear on a screen that opens
		// after the call.
		host.waitFor(() -> AppHost.find(host.top().getWindow().getDecorView(), row) != null);
		host.tap(row);
	}

	private String loaded(int webView) {
		// The URL last handed to this WebView, taken from its Robolectric shadow, whether or not a
		// page has rendered.
		return shadowOf((WebView) host.top().findViewById(webView)).getLastLoadedUrl();
	}

	private static String fetch(String url) throws Exception {
		// Opens the URL directly and decodes the whole body as UTF-8. The stream is closed by
		// try-with-resources.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void couponListShowsTheCitysCouponsNearestFirstAndItsTabsTheCashOrGroupBuyOnes() throws Exception {
		ListView list = coupons();
		// Only the first four rows are compared.
		assertEquals(Arrays.asList("快修代金券", "空调清洗团购", "大众保养代金券", "精洗团购"), names(list).subList(0, 4));
		assertEquals("距离：1.399km", text(list, 0, R.id.distance));
		assertEquals("¥50", text(list, 0, R.id.coupon_price));
		assertEquals("有效期至：2030-01-01", text(list, 0, R.id.coupon_expire_time));
		host.tap("tuan_btn");
		// The tab has loaded once the first row changes to a group-buy coupon.
		host.waitFor(() -> "空调清洗团购".equals(text(list, 0, R.id.coupon_name)));
		assertEquals(Arrays.asList("空调清洗团购", "精洗团购", "宝马打蜡团购", "洗车团购", "别克检测团购"), names(list));
		host.tap("cash_btn");
		// The cash tab is checked with one wait on the whole list, so the assertion also waits for
		// the reload.
		host.waitFor(() -> names(list).equals(Arrays.asList("快修代金券", "大众保养代金券", "机油保养代金券", "保养代金券", "轮胎代金券")));
	}

	@Test
	public void pullingUpLoadsTheNextPageUpToTheLast() throws Exception {
		coupons();
		host.tap("cash_btn");
		// Row 1 is read because the cash tab's first row is the same as the first row of the full
		// list. Row 1 differs between them.
		host.waitFor(() -> "大众保养代金券".equals(text(list(), 1, R.id.coupon_name)));
		PullToRefreshListView pull = (PullToRefreshListView) host.top().findViewById(R.id.coupons_list);
		ListView list = list();
		String last = host.app.getString(R.string.is_last_page);
		// Drags up scroll to the end of the five rows; the next pulls the next page.
		for (int drag = 0; drag < 8 && list.getCount() == 7; drag++) {
			host.drag(pull, 0.5f, 0.9f, 0.5f, 0.05f);
		}
		showing(6);
		assertEquals("丰田保养代金券", text(list, 5, R.id.coupon_name));
		// Further drags go on until the last-page toast appears, again capped at eight.
		for (int drag = 0; drag < 8 && !last.equals(ShadowToast.getTextOfLatestToast()); drag++) {
			host.drag(pull, 0.5f, 0.9f, 0.5f, 0.05f);
		}
		assertEquals(last, ShadowToast.getTextOfLatestToast());
		// 8 means six rows plus the header and footer: the drags after the sixth coupon added
		// none.
		assertEquals(8, list.getCount());
	}

	@Test
	public void theCarFilterTakesMyCarAfterLoggingInOrAPickedCarAndTheSearchRecommendsForMyCars() throws Exception {
		ListView list = coupons();
		host.tap("choose_car_btn");
		host.tap("my_car_btn");
		// Asking for my car while logged out goes to the login screen first. After the login, the
		// car list follows.
		assertTrue(host.top() instanceof LoginActivity);
		host.logIn();
		host.waitFor(() -> host.top() instanceof MyCarListActivity);
		tapOnceShown("我的A4L");
		// The coupons of the city's shops that serve the A4L's brand, 奥迪.
		host.waitFor(() -> names(list).equals(Arrays.asList("保养代金券", "洗车团购", "轮胎代金券", "快修代金券", "精洗团购")));

		host.tap("choose_car_btn");
		host.tap("all_car_btn");
		for (String row : new String[] { "丰田", "卡罗拉", "1.6L 自动" }) {
			tapOnceShown(row);
		}
		assertTrue(host.top() instanceof CouponsListActivity);
		// Two rows for the picked car.
		showing(2);
		assertEquals(Arrays.asList("精洗团购", "丰田保养代金券"), names(list));

		// Recommended for me: the cash coupons for the brands of alice's cars (奥迪 and her other car's).
		host.tap("search_btn");
		// These taps choose options in the search panel, and the panel's confirm_btn applies them.
		host.tap("为我推荐");
		host.tap("现金券");
		host.tap("confirm_btn");
		// Waits for the first row, not only the size, because the list holds old rows until the
		// search result arrives.
		host.waitFor(() -> names(list).size() >= 3 && "保养代金券".equals(names(list).get(0)));
		assertEquals(Arrays.asList("保养代金券", "轮胎代金券", "快修代金券"), names(list).subList(0, 3));
		// 机油保养代金券 is in the cash tab but is left out of the recommendations.
		assertFalse(names(list).contains("机油保养代金券"));

		host.tap("choose_car_btn");
		// This clears the car filter, and the result differs from the opening first page.
		host.tap("query_forall_btn");
		host.waitFor(() -> names(list).equals(Arrays.asList("保养代金券", "洗车团购", "轮胎代金券", "空调清洗团购", "机油保养代金券")));
	}

	@Test
	public void theCityButtonPicksACityAndAreaAndTheDistanceButtonTheWholeCityNearestFirst() throws Exception {
		ListView list = coupons();
		host.tap("city_btn");
		tapOnceShown("北京市");
		tapOnceShown("海淀区");
		assertTrue(host.top() instanceof CouponsListActivity);
		// After the area is picked, only one coupon is shown.
		showing(1);
		assertEquals("大众四轮定位团购", text(list, 0, R.id.coupon_name));
		// The list was in distance order (the button lit) as the city list opened, and it stays so.
		assertEquals("距离：>100km", text(list, 0, R.id.distance));

		// From Shanghai, the shop in 朝阳区 is nearer than the one in 海淀区.
		host.tap("distance_btn");
		// Two rows once the area limit is lifted, with the shop in 朝阳区 first.
		showing(2);
		assertEquals(Arrays.asList("首保代金券", "大众四轮定位团购"), names(list));
		assertEquals("距离：>100km", text(list, 0, R.id.distance));
	}

	@Test
	public void couponPageShowsTheCouponItsDescriptionAndItsShopWhoseAddressOpensTheMap() throws Exception {
		coupons();
		host.tap("快修代金券");
		assertTrue(host.top() instanceof CouponDetailActivity);
		host.waitFor(() -> "静安快修中心".equals(host.text(R.id.shop_name)));
		assertEquals("现金券", host.text(R.id.top_bar_title));
		assertEquals("南京西路300号", host.text(R.id.shop_address));
		assertEquals("¥50", host.text(R.id.coupon_price));
		assertEquals("¥70", host.text(R.id.original_price));
		assertEquals("33人已购买", host.text(R.id.pay_count));
		assertTrue(host.top().findViewById(R.id.buy_btn).isShown());
		// The description is a WebView page, so its text is checked by fetching the URL it was
		// given.
		assertTrue(fetch(loaded(R.id.coupon_desc)).contains("适用门店：静安快修中心（南京西路300号）"));

		host.tap("shop_address_layout");
		assertTrue(host.top() instanceof MapViewActivity);
		MapView map = (MapView) host.top().findViewById(R.id.bmapView);
		// The map shows one marker, for the shop.
		assertEquals(1, ((OverItemT) map.getOverlays().get(0)).size());
	}

	@Test
	public void buyingAGroupBuyCouponOpensThePaymentPageUnpaidAndItsReturnOpensMyGroupBuyCoupons() throws Exception {
		aliceLoggedIn();
		ListView list = coupons();
		host.tap("tuan_btn");
		host.waitFor(() -> "空调清洗团购".equals(text(list, 0, R.id.coupon_name)));
		host.tap("精洗团购");
		host.waitFor(() -> "陆家嘴汽车服务".equals(host.text(R.id.shop_name)));
		host.tap("buy_btn");
		assertTrue(host.top() instanceof OrderSubmitActivity);
		assertEquals("您所要购买的团购券", host.text(R.id.title));
		// The phone number is already filled in, taken from the logged-in account.
		assertEquals("13800000000", host.text(R.id.phone));
		host.tap("add_amount_btn");
		host.tap("add_amount_btn");
		host.tap("reduce_amount_btn");
		// Starting from 1, two taps on plus and one on minus give 1 + 1 + 1 - 1 = 2. The total of
		// 80 means 40 for each.
		assertEquals("2", host.text(R.id.amount));
		assertEquals("80", host.text(R.id.all_price));
		host.tap("confirm_btn");
		host.waitFor(() -> host.top() instanceof OrderPayActivity);
		String pay = loaded(R.id.infomation_detail_webview);
		// The payment page URL carries the new purchase's id.
		assertTrue(pay.startsWith(com.quavaza.commons.APIRequest.WEB_SITE + "apppay/alipayto.php?membercoupon_id="));
		String page = fetch(pay);
		assertTrue(page.contains("应付金额：80元") && page.contains("此订单未支付"));
		// The fetched page has no quavaza-uri link to follow, so the test makes the return call
		// itself.
		assertFalse(page.contains("quavaza-uri://"));

		// Only the test's own call takes the payment page's return.
		OrderPayActivity payment = (OrderPayActivity) host.top();
		// Calls the client's shouldOverrideUrlLoading with a type=2 return URL. The app answers by
		// opening the list of the user's own group-buy coupons.
		payment.webviewClient.shouldOverrideUrlLoading((WebView) payment.findViewById(R.id.infomation_detail_webview), "quavaza-uri://?type=2");
		host.waitFor(() -> host.top() instanceof MyCashOrTuanListActivity);
		assertEquals("团购券", host.text(R.id.top_bar_title));
		// showing(2) waits for a count of 4, that is two rows. The new purchase is row 0.
		ListView mine = showing(2);
		assertEquals("精洗团购", text(mine, 0, R.id.coupon_name));
		assertEquals("未支付", text(mine, 0, R.id.coupon_server_status));

		// The unpaid coupon's page offers its payment.
		host.tap("未支付");
		host.waitFor(() -> "支付".equals(host.text(R.id.buy_btn)));
		host.tap("buy_btn");
		assertTrue(host.top() instanceof OrderPayActivity);
		// Paying for the unpaid coupon opens the same payment URL as the purchase.
		assertEquals(pay, loaded(R.id.infomation_detail_webview));
	}

	@Test
	public void buyingLoggedOutLogsInFirstThenThePurchaseGoesOn() throws Exception {
		coupons();
		host.tap("快修代金券");
		host.waitFor(() -> "静安快修中心".equals(host.text(R.id.shop_name)));
		host.tap("buy_btn");
		// Buying while logged out goes to the login screen first.
		assertTrue(host.top() instanceof LoginActivity);
		host.logIn();
		// After the login, the purchase goes on to the order form without another tap on buy.
		host.waitFor(() -> host.top() instanceof OrderSubmitActivity);
		assertEquals("您所要购买的现金券", host.text(R.id.title));
		assertEquals("快修代金券", host.text(R.id.coupon_name));
		host.tap("confirm_btn");
		host.waitFor(() -> host.top() instanceof OrderPayActivity);
		// The amount due is 50, matching the ¥50 coupon.
		assertTrue(fetch(loaded(R.id.infomation_detail_webview)).contains("应付金额：50元"));
	}

	@Test
	public void anOrderWithoutAPhoneNumberStaysOnTheFormWithTheServersReason() throws Exception {
		aliceLoggedIn();
		coupons();
		host.tap("快修代金券");
		host.waitFor(() -> "静安快修中心".equals(host.text(R.id.shop_name)));
		host.tap("buy_btn");
		// A cleared amount counts as none, so plus makes one.
		host.tap("amount=");
		host.tap("add_amount_btn");
		assertEquals("1", host.text(R.id.amount));
		// The phone is cleared, so the form is sent without a phone number.
		host.tap("phone=");
		host.tap("confirm_btn");
		host.waitFor(() -> "请填写手机号码".equals(ShadowToast.getTextOfLatestToast()));
		// The reason arrives as a toast, and the form stays on top.
		assertTrue(host.top() instanceof OrderSubmitActivity);
	}

	@Test
	public void myCouponsFilterByUnusedUsedAndExpiredAndARowOpensMyCouponsPage() throws Exception {
		host.tap("my_account_btn");
		host.logIn();
		host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
		host.tap("myquan_layout");
		assertTrue(host.top() instanceof MyCashOrTuanListActivity);
		assertEquals("现金券", host.text(R.id.top_bar_title));
		final ListView list = list();
		// alice's cash coupons, the newest first (a purchase of another test may come before them).
		host.waitFor(() -> names(list).containsAll(Arrays.asList("保养代金券", "机油保养代金券", "快修代金券")));
		// The group-buy coupon is not among the cash coupons.
		assertFalse(names(list).contains("精洗团购"));

		// Each entry holds a status button's label followed by the coupon names that status should
		// list, in order.
		String[][] filters = { { "未使用", "精洗团购", "快修代金券" }, { "已使用", "机油保养代金券" }, { "已过期", "保养代金券" } };
		for (String[] filter : filters) {
			host.tap("search_btn");
			host.tap(filter[0]);
			host.tap("confirm_btn");
			// Drops the label and keeps only the expected names.
			List<String> expected = Arrays.asList(filter).subList(1, filter.length);
			host.waitFor(() -> names(list).equals(expected));
			// Row 0's status text is the filter's own label.
			assertEquals(filter[0], text(list, 0, R.id.coupon_server_status));
		}
		host.tap("search_btn");
		host.tap("未使用");
		host.tap("confirm_btn");
		// Two rows means the unused filter's result has loaded, so the tap below finds its row.
		host.waitFor(() -> names(list).size() == 2);
		host.tap("快修代金券");
		assertTrue(host.top() instanceof CouponDetailActivity);
		// The page shows the coupon code of the user's own coupon.
		host.waitFor(() -> "券码：KX0901".equals(host.text(R.id.coupon_number)));
		assertEquals("未使用", host.text(R.id.coupon_status));
		// No buy button for a coupon the user already owns.
		assertFalse(host.top().findViewById(R.id.buy_btn).isShown());
	}
}
