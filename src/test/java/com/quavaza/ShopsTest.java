package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.commons.Spkeys;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shops: the list with its order, paging and filters, the map, the shop's page, its comments and its coupons. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		ResourceWrite.write2sp(Spkeys.CITY_ID, "31");
		ResourceWrite.write2sp("CITY_NAME", "上海市");
	}

	/** In Shanghai, the home screen's shop tile once the location and its address are known; the list of 5 rows. */
	private ListView shops() throws Exception {
		host.locate(31.2304, 121.4737, "上海");
		host.launch();
		host.waitFor(() -> host.top() instanceof MainActivity && QuavazaApplication.hasLocation());
		host.tap("to_shop_list");
		host.waitFor(() -> host.top() instanceof ShopListActivity);
		return showing(5);
	}

	/** The page of the first shop of the list, 浦东奥迪4S店, once loaded. */
	private void shopPage() throws Exception {
		shops();
		host.tap("浦东奥迪4S店");
		host.waitFor(() -> "浦东奥迪4S店".equals(host.text(R.id.shop_name)));
	}

	/** The top screen's list once it shows this many rows (the PullToRefresh list adds a header and a footer row). */
	private ListView showing(final int rows) throws Exception {
		View pull = host.top().findViewById(R.id.shop_refresh_list);
		final ListView list = ((PullToRefreshListView) (pull != null ? pull : host.top().findViewById(R.id.quan_or_tuan_list)))
				.getRefreshableView();
		host.waitFor(() -> list.getCount() == rows + 2);
		// A layout pass, so that the rows are there to be tapped.
		host.run(100);
		return list;
	}

	/** The user's tap on a picker's row once its list has loaded. */
	private void tapOnceShown(String row) throws Exception {
		host.waitFor(() -> AppHost.find(host.top().getWindow().getDecorView(), row) != null);
		host.tap(row);
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	/** The user's tap on the map's marker of the point (just above it: the marker stands on its point). */
	private void tapMarker(MapView map, double lat, double lng) throws Exception {
		Point at = map.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6)), null);
		float x = at.x / (float) map.getWidth();
		float y = (at.y - 5) / (float) map.getHeight();
		host.drag(map, x, y, x, y);
	}

	@Test
	public void shopListShowsTheCitysShopsBestRatedFirstOrNearestFirstAndOpensTheShop() throws Exception {
		ListView list = shops();
		assertEquals("上海市全部城区", host.text(R.id.top_bar_title));
		assertEquals("浦东奥迪4S店", text(list, 0, R.id.shop_name));
		assertEquals("浦东大道1号", text(list, 0, R.id.shop_address));
		assertEquals("100%", text(list, 0, R.id.comment_rate));
		assertEquals("工时折扣：0.8", text(list, 0, R.id.discount));
		assertEquals("静安大众4S店", text(list, 1, R.id.shop_name));
		assertEquals("无折扣", text(list, 4, R.id.discount));

		host.tap("distance_btn");
		host.waitFor(() -> "静安快修中心".equals(text(list, 0, R.id.shop_name)));
		// The server's distance (the app's own estimate from the two points would say 1.402km).
		assertEquals("距离：1.399km", text(list, 0, R.id.distance));
		assertEquals("静安大众4S店", text(list, 1, R.id.shop_name));
		assertEquals("陆家嘴汽车服务", text(list, 2, R.id.shop_name));
		host.tap("favourite_btn");
		host.waitFor(() -> "浦东奥迪4S店".equals(text(list, 0, R.id.shop_name)));

		host.tap("浦东奥迪4S店");
		assertTrue(host.top() instanceof ShopDetailActivity);
		assertEquals("1", host.top().getIntent().getStringExtra("SHOP_ID"));
	}

	@Test
	public void chooseCarFiltersByMyCarAfterLoggingInByAPickedCarAndClearsAllFilters() throws Exception {
		ListView list = shops();
		host.tap("choose_car_btn");
		host.tap("my_car_btn");
		assertTrue(host.top() instanceof LoginActivity);
		host.logIn();
		host.waitFor(() -> host.top() instanceof MyCarListActivity);
		tapOnceShown("我的A4L");
		// The A4L's brand, 奥迪, is served by three of the city's shops.
		assertTrue(host.top() instanceof ShopListActivity);
		showing(3);
		assertEquals("陆家嘴汽车服务", text(list, 2, R.id.shop_name));

		host.tap("choose_car_btn");
		host.tap("all_car_btn");
		for (String row : new String[] { "丰田", "卡罗拉", "1.6L 自动" }) {
			tapOnceShown(row);
		}
		assertTrue(host.top() instanceof ShopListActivity);
		showing(2);
		assertEquals("浦东丰田4S店", text(list, 0, R.id.shop_name));
		assertTrue(ResourceReader.readString("CAR").contains("卡罗拉"));

		host.tap("choose_car_btn");
		host.tap("query_forall_btn");
		showing(5);
		assertEquals("", ResourceReader.readString("CAR"));
	}

	@Test
	public void theTitlePicksACityAndAreaAndTheAreaKeepsTheDistanceOrder() throws Exception {
		ListView list = shops();
		host.tap("distance_btn");
		host.waitFor(() -> "静安快修中心".equals(text(list, 0, R.id.shop_name)));
		host.tap("top_bar_title");
		assertTrue(host.top() instanceof CityListActivity);
		tapOnceShown("上海市");
		tapOnceShown("浦东新区");
		assertTrue(host.top() instanceof ShopListActivity);
		assertEquals("上海市浦东新区", host.text(R.id.top_bar_title));
		showing(3);
		assertEquals("陆家嘴汽车服务", text(list, 0, R.id.shop_name));
		assertEquals("浦东奥迪4S店", text(list, 1, R.id.shop_name));
		assertEquals("浦东丰田4S店", text(list, 2, R.id.shop_name));
	}

	@Test
	public void pullingUpPagesToTheLastPageWhereAPullUpSendsNothingAndSaysSo() throws Exception {
		shops();
		PullToRefreshListView pull = (PullToRefreshListView) host.top().findViewById(R.id.shop_refresh_list);
		// The five rows fill the screen: the first drag scrolls to the end, the second pulls.
		host.drag(pull, 0.5f, 0.9f, 0.5f, 0.05f);
		host.drag(pull, 0.5f, 0.9f, 0.5f, 0.05f);
		ListView list = showing(7);
		assertEquals("徐汇别克4S店", text(list, 5, R.id.shop_name));
		host.drag(pull, 0.5f, 0.9f, 0.5f, 0.05f);
		host.drag(pull, 0.5f, 0.9f, 0.5f, 0.05f);
		assertEquals(host.app.getString(R.string.is_last_page), ShadowToast.getTextOfLatestToast());
		assertFalse(pull.isRefreshing());
		host.run(500);
		assertEquals(9, list.getCount());
	}

	@Test
	public void mapShowsAMarkerPerShopWhosePopViewOpensTheShopAndTheShopsAddressShowsItAlone() throws Exception {
		shops();
		host.tap("map_btn");
		assertTrue(host.top() instanceof MapViewActivity);
		MapView map = (MapView) host.top().findViewById(R.id.bmapView);
		host.run(300);
		assertEquals(5, ((OverItemT) map.getOverlays().get(0)).size());
		View pop = host.top().findViewById(R.id.shop_info);
		assertFalse(pop.isShown());
		// The map is centred on the first shop; the second, 静安大众4S店, is to its west.
		tapMarker(map, 31.2290, 121.4480);
		assertTrue(pop.isShown());
		assertEquals("静安大众4S店", host.text(R.id.shop_info));
		assertEquals("工时折扣：0.9", host.text(R.id.shop_discount));
		host.tap("shop_info");
		assertTrue(host.top() instanceof ShopDetailActivity);
		host.waitFor(() -> "静安大众4S店".equals(host.text(R.id.shop_name)));

		host.tap("shop_mapaddress");
		assertTrue(host.top() instanceof MapViewActivity);
		map = (MapView) host.top().findViewById(R.id.bmapView);
		assertEquals(1, ((OverItemT) map.getOverlays().get(0)).size());
		host.run(300);
		tapMarker(map, 31.2290, 121.4480);
		// The shop page's discount is its first work-hour sale's.
		assertEquals("工时折扣：0.9", host.text(R.id.shop_discount));
	}

	@Test
	public void shopPageShowsTheShopItsWorkHourSalesAndItsCouponsAndComments() throws Exception {
		shopPage();
		assertEquals("奥迪授权经销商", host.text(R.id.shop_desc));
		assertEquals("浦东大道1号", host.text(R.id.shop_address));
		// The shop's own product_sale, not its work-hour sales' (sent after it).
		assertEquals("9.0折", host.text(R.id.product_sale));
		assertEquals("好评率：100%", host.text(R.id.comment_rate));
		assertEquals("2人评论", host.text(R.id.comment_number));
		assertEquals("环境不错，等候区舒适", host.text(R.id.comment_content));
		assertEquals("保养代金券", host.text(R.id.quan_name));
		assertEquals("2", host.text(R.id.quan_count));
		assertEquals("洗车团购", host.text(R.id.tuan_name));
		ListView hours = (ListView) host.top().findViewById(R.id.work_hour_listview);
		assertEquals(2, hours.getCount());
		View second = hours.getAdapter().getView(1, null, hours);
		assertEquals("周日、周六", ((TextView) second.findViewById(R.id.week)).getText().toString());
		assertEquals("9 - 17", ((TextView) second.findViewById(R.id.begin_and_end_time)).getText().toString());
		assertEquals("7.0折", ((TextView) second.findViewById(R.id.discount)).getText().toString());
	}

	@Test
	public void commentsOfTheShopShowEachCommentWithItsReplies() throws Exception {
		shopPage();
		host.tap("comment_layout");
		assertTrue(host.top() instanceof CommentListActivity);
		final ListView list = ((PullToRefreshListView) host.top().findViewById(R.id.comment_list)).getRefreshableView();
		host.waitFor(() -> list.getCount() == 4);
		assertEquals("服务很好，保养很快", text(list, 0, R.id.comment));
		assertEquals("客服小王回复：感谢惠顾\n店长老李回复：欢迎再来", text(list, 0, R.id.reply));
		// The comment's own time, not its first reply's.
		assertEquals("alice", text(list, 0, R.id.user_name));
		assertEquals(com.quavaza.utils.DateTimeUtils.parseApiTime("1380650000"), text(list, 0, R.id.comment_time));
		assertEquals("客服小王回复：谢谢您的认可", text(list, 1, R.id.reply));
	}

	@Test
	public void theShopsCashAndGroupBuyCouponsListThoseOfTheShopAndType() throws Exception {
		shopPage();
		host.tap("quan_layout");
		assertTrue(host.top() instanceof CashOrTuanListActivity);
		assertEquals("现金券", host.text(R.id.top_bar_title));
		ListView list = showing(2);
		assertEquals("保养代金券", text(list, 0, R.id.coupon_name));
		assertEquals("轮胎代金券", text(list, 1, R.id.coupon_name));
		host.back();
		host.tap("tuan_layout");
		assertEquals("团购券", host.text(R.id.top_bar_title));
		list = showing(1);
		assertEquals("洗车团购", text(list, 0, R.id.coupon_name));
	}
}
