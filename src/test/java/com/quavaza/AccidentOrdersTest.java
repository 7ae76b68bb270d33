/*
 * Robolectric tests that start the app at the accident screen with a fixed location and the
 * first-use flags already set. The helpers open a tab, logging in when the app shows the login
 * screen, wait for texts or toasts, book the first open bidding of a report and pick a store time
 * on the calendar. The tests cover the reports list and its biddings, an appointment that becomes
 * an order, an order's shop and pictures, the appointment form's checks, and a token the server
 * rejects leading to login and back to the form.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.MonthDisplayHelper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabWidget;

import com.quavaza.commons.Spkeys;
import com.quavaza.model.UserInfo;
import com.quavaza.takepicture.ViewPictureActivity;
import com.quavaza.utils.ResourceWrite;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accident mode after the report: my reports and the shops' biddings, the appointment, accident orders and car pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccidentOrdersTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		host.locate(31.2304, 121.4737, "上海");
		// These flags skip the first-use screens, so launch reaches the home screen and
		// to_accident opens accident mode directly.
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		ResourceWrite.write2sp("NOT_FIRST_USE_ACCIDENT_MODEL", true);
		host.launch();
		host.waitFor(() -> host.top() instanceof MainActivity);
		host.tap("to_accident");
		host.waitFor(() -> host.top() instanceof AccidentActivity);
	}

	/** The tab, logging in first when the app asks. */
	private void tab(int index) throws Exception {
		((TabWidget) host.top().findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
		// When the tab needs a login, the app shows the login screen; after logging in the click
		// is repeated, recursing until the tab opens without one.
		host.run(100);
		if (host.top() instanceof LoginActivity) {
			logIn();
			tab(index);
		}
	}

	private void logIn() throws Exception {
		host.logIn();
		host.waitFor(() -> host.top() instanceof AccidentActivity);
	}

	private void shows(String text) throws Exception {
		// Searches the top activity's whole view tree and waits until the text appears, since list
		// data loads after the screen opens.
		host.waitFor(() -> AppHost.find(host.top().getWindow().getDecorView(), text) != null);
	}

	private void toasted(String text) throws Exception {
		host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** My reports, then the report with this loss, then the booking button of its first open bidding. */
	private void book(String loss) throws Exception {
		tab(AccidentActivity.MY_ACCIDENT);
		shows(loss);
		host.tap(loss);
		host.waitFor(() -> host.top() instanceof InsuranceDetailActivity);
		shows("立即预约");
		host.tap("立即预约");
		host.waitFor(() -> host.top() instanceof AddBiddingActivity);
		// The shop name is filled once the bidding has loaded; callers read it after this returns.
		host.waitFor(() -> !host.text(R.id.bidding_shop_name).isEmpty());
	}

	/** The store time screen: tomorrow's cell of the calendar, then the hour in its dialog. */
	private void pickStoreTime(int hour) throws Exception {
		host.run(300);
		host.tap("to_store_time_layout");
		host.waitFor(() -> host.top() instanceof InsuranceTimeActivity);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// The calendar opens on the current month, so when tomorrow is the 1st the next month is
		// shown first.
		if (tomorrow.get(Calendar.DAY_OF_MONTH) == 1) {
			host.tap("btn_next_month");
		}
		MonthDisplayHelper month = new MonthDisplayHelper(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH));
		int day = tomorrow.get(Calendar.DAY_OF_MONTH);
		// The tap point is a fraction of the calendar's size and matches CalendarView's 7x7 grid,
		// whose first row is the week-day header: the column centre is (col + 0.5) / 7 and the row
		// centre is (row + 1.5) / 7. Example: tomorrow in week row 2, column 3 gives x = 3.5 / 7 =
		// 0.5 and y = 3.5 / 7 = 0.5.
		float x = (month.getColumnOf(day) + 0.5f) / 7;
		float y = (month.getRowOf(day) + 1.5f) / 7;
		// A drag with equal start and end points acts as a tap at that spot, which CalendarView
		// reports when the finger lifts.
		host.drag(host.top().findViewById(R.id.calendar), x, y, x, y);
		host.tap("confirm_btn");
		host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.hour)).setValue(hour);
		host.tap("confirm_btn");
		host.waitFor(() -> host.top() instanceof AddBiddingActivity);
	}

	@Test
	public void myReportsShowTheShopsBiddingsAndAnAddressOpensTheMap() throws Exception {
		tab(AccidentActivity.MY_ACCIDENT);
		shows("2600.00");
		shows("状态:  竞价结束");
		host.tap("2600.00");
		host.waitFor(() -> host.top() instanceof InsuranceDetailActivity);
		shows("静安大众4S店");
		assertEquals("2", host.text(R.id.insurance_status2));
		assertEquals("一汽大众4S店", host.text(R.id.insurance_shop_name));
		assertEquals(2, ((ListView) host.top().findViewById(R.id.shop_bidding_list)).getAdapter().getCount());
		shows("海淀大众4S店");
		host.tap("中关村大街9号");
		host.waitFor(() -> host.top() instanceof MapViewActivity);
		assertTrue(host.top().getIntent().getStringExtra("SHOP_LIST").contains("海淀大众4S店"));
	}

	@Test
	public void acceptingABiddingMakesAnAccidentOrderAndShowsTheOrders() throws Exception {
		tab(AccidentActivity.ACCIDENT_ORDER);
		// The list already holds order B601 before the booking, and the new order is later found
		// by its shop name.
		shows("订单号:  B601");
		book("2600.00");
		assertEquals("alice", host.text(R.id.contact_name));
		assertEquals("13800000000", host.text(R.id.contact_phone));
		pickStoreTime(10);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime());
		// The form shows the chosen day and hour; the order detail later shows the same time with
		// minutes, as 10:00.
		assertEquals(day + " 10", host.text(R.id.insurance_time));
		host.tap("contact_remark=上午到店");
		String shop = host.text(R.id.bidding_shop_name);
		host.tap("bidding_add_btn");
		toasted("预约成功");
		// Back on the accident screen (it switches tabs before it resumes), now on the orders.
		host.waitFor(() -> host.top() instanceof AccidentActivity);
		// The title confirms that the orders tab is showing after the booking succeeded.
		host.waitFor(() -> "事故订单".equals(host.text(R.id.top_bar_title)));
		shows(shop);
		host.tap(shop);
		host.waitFor(() -> host.top() instanceof AccidentOrderDetailActivity);
		host.waitFor(() -> host.text(R.id.to_store_time).contains(day + " 10:00"));
	}

	@Test
	public void anOrderShowsItsShopAndItsCarPicturesOpenLarge() throws Exception {
		tab(AccidentActivity.ACCIDENT_ORDER);
		shows("订单号:  B601");
		host.tap("订单号:  B601");
		host.waitFor(() -> host.top() instanceof AccidentOrderDetailActivity);
		host.waitFor(() -> "徐汇别克4S店".equals(host.text(R.id.accident_order_shop_name)));
		assertEquals("龙华中路20号", host.text(R.id.accident_order_shop_address));
		// Only the unit is checked, because the distance depends on the location set in setUp.
		assertTrue(host.text(R.id.accident_order_shop_distance).endsWith("km"));
		host.waitFor(() -> ((android.widget.ImageView) host.top().findViewById(R.id.driving_img)).getDrawable() != null);
		host.tap("driving_img");
		host.waitFor(() -> host.top() instanceof ViewPictureActivity);
		// Each picture opens ViewPictureActivity with its own URL, so the licence and the car
		// picture must give different files.
		assertTrue(host.top().getIntent().getStringExtra("PICTURE_URL").endsWith("/upload/seed_license.png"));
		host.back();
		host.tap("car_img1");
		host.waitFor(() -> host.top() instanceof ViewPictureActivity);
		assertTrue(host.top().getIntent().getStringExtra("PICTURE_URL").endsWith("/upload/seed_car3.png"));
	}

	@Test
	public void anAppointmentNeedsContactAndTimeWithinTheShopsHours() throws Exception {
		book("3200.00");
		// An empty contact name is refused before the store time is checked.
		host.tap("contact_name=");
		host.tap("bidding_add_btn");
		toasted("联系人不能为空");
		host.tap("contact_name=张三");
		host.tap("bidding_add_btn");
		toasted("请选择到店时间");
		assertTrue(host.top() instanceof AddBiddingActivity);

		// The shop takes cars from 8 to 18 o'clock: an hour outside is refused, and no order is made.
		pickStoreTime(20);
		host.tap("bidding_add_btn");
		// Hour 20 lies outside the shop's 8 to 18 hours and is refused with this toast.
		toasted("该店只接受8点至18点到店");
		// The form stays for another time.
		host.run(300);
		assertTrue(host.top() instanceof AddBiddingActivity);
		host.back();
		host.back();
		host.waitFor(() -> host.top() instanceof AccidentActivity);
		tab(AccidentActivity.ACCIDENT_ORDER);
		shows("订单号:  B601");
		// find returns null when no view in the tree shows the text, so the refused booking left
		// no order for this shop.
		assertTrue(AppHost.find(host.top().getWindow().getDecorView(), "天河丰田4S店") == null);
	}

	@Test
	public void aTokenTheServerForgotAsksToLogInAndComesBackToTheForm() throws Exception {
		// The saved user carries a token the server does not accept. The tab is clicked directly
		// rather than through tab(), which would log in and retry on its own.
		UserInfo forgotten = new UserInfo();
		forgotten.setUserName("alice");
		forgotten.setTolken("t-forgotten");
		UserInfo.saveUserInfo(forgotten);
		((TabWidget) host.top().findViewById(android.R.id.tabs)).getChildTabViewAt(AccidentActivity.MY_ACCIDENT).performClick();
		host.waitFor(() -> host.top() instanceof LoginActivity);
		logIn();
		// After login the app returns to the add-report tab, whose submit button must be on
		// screen.
		host.waitFor(() -> "新增报案".equals(host.text(R.id.top_bar_title)));
		View form = host.top().findViewById(R.id.accident_add_btn);
		assertTrue(form != null && form.isShown());
	}
}
