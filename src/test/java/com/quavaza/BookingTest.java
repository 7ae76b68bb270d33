package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.commons.Spkeys;
import com.quavaza.utils.DateTimeUtils;
import com.quavaza.utils.ResourceWrite;
import com.quavaza.widgets.CalendarView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking a service at a shop: the services and their prices, the day and hour, the contact, and the stored order. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		ResourceWrite.write2sp(Spkeys.CITY_ID, "31");
		ResourceWrite.write2sp("CITY_NAME", "上海市");
	}

	/**
	 * From the home screen (started here in Shanghai unless it is showing), alice (logged in from the shop list's my-car
	 * choice unless she is) with her A4L (model 101) chosen, on step one of 浦东奥迪4S店's weekday sale (Monday to
	 * Friday, 8 to 12, work hours at 0.8, 1 to 14 days ahead) once its prices are in.
	 */
	static void stepOne(AppHost host) throws Exception {
		if (host.top() == null) {
			host.locate(31.2304, 121.4737, "上海");
			host.launch();
		}
		host.waitFor(() -> host.top() instanceof MainActivity && QuavazaApplication.hasLocation());
		host.tap("to_shop_list");
		host.waitFor(() -> host.top() instanceof ShopListActivity);
		host.tap("choose_car_btn");
		host.tap("my_car_btn");
		if (host.top() instanceof LoginActivity) {
			host.logIn();
		}
		host.waitFor(() -> host.top() instanceof MyCarListActivity && AppHost.find(host.top().getWindow().getDecorView(), "我的A4L") != null);
		host.tap("我的A4L");
		host.waitFor(() -> AppHost.find(host.top().getWindow().getDecorView(), "浦东奥迪4S店") != null);
		host.tap("浦东奥迪4S店");
		host.waitFor(() -> ((ListView) host.top().findViewById(R.id.work_hour_listview)).getChildCount() == 2);
		host.tap("order_btn");
		assertTrue(host.top() instanceof ServiceStepOneActivity);
		// 小保养 is ticked at first: 500 less 20%; confirm waits for the sale's booking window too.
		host.waitFor(() -> "总价：400元".equals(host.text(R.id.price_total)) && ((ServiceStepOneActivity) host.top()).addOrder != null);
	}

	/** The first day from the given number of days ahead on the weekday (Calendar.MONDAY...) or, with 0, on a weekday. */
	static Calendar day(int daysAhead, int weekday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysAhead);
		while (weekday != 0 ? day.get(Calendar.DAY_OF_WEEK) != weekday
				: day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return day;
	}

	/** The user's tap on the day in step two's calendar, turning to its month first. */
	static void tapDay(AppHost host, Calendar day) throws Exception {
		CalendarView calendar = (CalendarView) host.top().findViewById(R.id.calendar);
		int months = day.get(Calendar.YEAR) * 12 + day.get(Calendar.MONTH) - calendar.getYear() * 12 - calendar.getMonth();
		for (int i = 0; i < Math.abs(months); i++) {
			host.tap(months > 0 ? "btRight" : "btnLeft");
		}
		host.tap("calendar=" + day.get(Calendar.DAY_OF_MONTH));
	}

	/** Step two's next step, the time dialog at the hour and minute, and its confirm: step three. */
	static void chooseTime(AppHost host, int hour, int minute) throws Exception {
		host.tap("confirm_btn");
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals(8, ((NumberPicker) dialog.findViewById(R.id.hour)).getMinValue());
		assertEquals(11, ((NumberPicker) dialog.findViewById(R.id.hour)).getMaxValue());
		((NumberPicker) dialog.findViewById(R.id.hour)).setValue(hour);
		((NumberPicker) dialog.findViewById(R.id.minute)).setValue(minute);
		host.tap("确定");
		assertTrue(host.top() instanceof ServiceStepThreeActivity);
	}

	@Test
	public void bookingFromTheShopPageStoresTheOrderThatTheOrderListShows() throws Exception {
		stepOne(host);
		host.tap("更换前制动片");
		host.tap("清洗节气门");
		assertEquals("总价：760元", host.text(R.id.price_total));
		host.tap("查看费用明细");
		assertTrue(host.top() instanceof OrderDetailHTMLActivity);
		String priceDetail = shadowOf((WebView) host.top().findViewById(R.id.order_detail_webview)).getLastLoadedUrl();
		assertTrue(priceDetail, priceDetail.contains("select_services_str=10,11,17") && priceDetail.contains("model_id=101"));
		// The page that the web view loads.
		String page = new String(new java.net.URL(priceDetail).openStream().readAllBytes(), "UTF-8");
		assertTrue(page, page.contains("<td>清洗节气门</td><td>150</td><td>120</td>") && page.contains("<td>合计</td><td></td><td>760</td>"));
		host.back();

		ListView list = bookTheTickedServices(host);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("浦东奥迪4S店", ((TextView) row.findViewById(R.id.shop_name)).getText().toString());
		assertEquals("订单状态：待处理", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
		Calendar day = day(1, 0);
		day.set(Calendar.HOUR_OF_DAY, 10);
		day.set(Calendar.MINUTE, 30);
		assertEquals("预约时间：" + DateTimeUtils.parseApiTime(String.valueOf(day.getTimeInMillis() / 1000)),
				((TextView) row.findViewById(R.id.order_decide_date)).getText().toString());
		assertEquals("工时折扣：8.0折", ((TextView) row.findViewById(R.id.order_workhour_discount)).getText().toString());
	}

	/**
	 * From step one, the services ticked there booked for the first weekday from tomorrow at 10:30, with alice's phone
	 * and plate as step three fills them in: the order list that the home screen opens, once it shows the order first.
	 */
	static ListView bookTheTickedServices(AppHost host) throws Exception {
		host.tap("confirm_btn");
		assertTrue(host.top() instanceof ServiceStepTwoActivity);
		tapDay(host, day(1, 0));
		chooseTime(host, 10, 30);
		// Her phone, her name on her last booking, and the A4L's plate.
		host.waitFor(() -> "13800000000".equals(host.text(R.id.phone)));
		assertEquals("王丽", host.text(R.id.user_name));
		assertEquals("A12345", host.text(R.id.car_code));
		assertEquals("沪", ((Spinner) host.top().findViewById(R.id.car_licence)).getSelectedItem());
		host.tap("confirm_btn");

		host.waitFor(() -> host.top() instanceof MyOrderListActivity);
		ListView list = ((PullToRefreshListView) host.top().findViewById(R.id.my_order_refresh_list)).getRefreshableView();
		// The header and footer rows, and the orders, the latest first.
		host.waitFor(() -> list.getCount() > 2);
		host.run(100);
		return list;
	}

	/** Books 小保养 and 更换前制动片 from the home screen (see stepOne): the order list showing the order first. */
	static ListView book(AppHost host) throws Exception {
		stepOne(host);
		host.tap("更换前制动片");
		return bookTheTickedServices(host);
	}

	@Test
	public void noServiceADayTheSaleDoesNotAllowAndAnEmptyPhoneAreRefused() throws Exception {
		stepOne(host);
		host.tap("小保养");
		host.tap("confirm_btn");
		assertEquals("您还没有选择任何项目!", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof ServiceStepOneActivity);
		host.tap("大保养");
		host.tap("confirm_btn");

		// Today, before the sale's first day ahead; a Saturday, not one of its weekdays.
		tapDay(host, Calendar.getInstance());
		assertEquals("该日期不可预约", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		tapDay(host, day(1, Calendar.SATURDAY));
		assertEquals("该日期不可预约", ShadowToast.getTextOfLatestToast());
		host.tap("confirm_btn");
		assertEquals("请先选择预约日期", ShadowToast.getTextOfLatestToast());
		tapDay(host, day(1, Calendar.WEDNESDAY));
		chooseTime(host, 8, 0);

		host.waitFor(() -> "13800000000".equals(host.text(R.id.phone)));
		host.tap("phone=");
		host.tap("confirm_btn");
		host.run(300);
		assertEquals("必须填写手机号", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof ServiceStepThreeActivity);
	}
}
