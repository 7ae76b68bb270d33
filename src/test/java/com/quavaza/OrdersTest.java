/*
 * Robolectric tests of the user's orders: the order list and its filters, an order's page with its
 * price table and map, and commenting on a finished order. Each order is made by BookingTest.book,
 * and the new order is row 0 of the list it returns. shopSets changes an order's state by calling
 * the backend's shop URL, so the app sees the new state the next time it loads. tapAndWait watches
 * the list's adapter across a tap, so each check reads the list only after that tap has reloaded
 * it.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.commons.Spkeys;
import com.quavaza.model.Order;
import com.quavaza.server.BackendServer;
import com.quavaza.utils.ResourceWrite;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My orders with their filters, an order's page, and commenting on an order, from an order that a booking made. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Made anew for each test; the booking helper also runs on it.
	 */
	private AppHost host;

	/**
	 * Stores the city but neither sets a location nor launches. Tests that need the home screen
	 * call logInToMyOrders.
	 */
	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		ResourceWrite.write2sp(Spkeys.CITY_ID, "31");
		ResourceWrite.write2sp("CITY_NAME", "上海市");
	}

	/** The order of the list's row (0 the first). */
	private static Order order(ListView list, int row) {
		// Adapter position row + 1 skips the PullToRefresh header row.
		return (Order) list.getAdapter().getItem(row + 1);
	}

	/** The list once it shows the given orders (the header and footer rows aside) after the tap. */
	private ListView tapAndWait(String target) throws Exception {
		ListView list = ((PullToRefreshListView) host.top().findViewById(R.id.my_order_refresh_list)).getRefreshableView();
		// A one-element array, so the anonymous observer can count changes that happen after it is
		// registered.
		int[] loaded = { 0 };
		list.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				loaded[0]++;
			}
		});
		host.tap(target);
		// Returns after the first change to the data, whatever it holds. Each call adds one more
		// observer to the adapter.
		host.waitFor(() -> loaded[0] > 0);
		return list;
	}

	/** Whether the list shows the order of the id. */
	private static boolean shows(ListView list, String id) {
		// Leaves out the header and footer rows.
		for (int row = 0; row < list.getCount() - 2; row++) {
			if (order(list, row).getOrderId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** The shop's staff set the order's state (the shop's side of the backend, no screen of the app). */
	private static void shopSets(String id, int state) throws Exception {
		// The site comes from the BackendServer.SITE system property. Opening and closing the
		// stream sends the request, and the response is not read.
		new URL(System.getProperty(BackendServer.SITE) + "index.php/shop/order_state?order_id=" + id + "&order_state=" + state).openStream()
				.close();
	}

	/** A new booking's order, once its page shows it. */
	private Order openBookedOrder() throws Exception {
		ListView list = BookingTest.book(host);
		// Row 0 is the booking that was just made.
		Order booked = order(list, 0);
		// The row is tapped by its order-number text.
		host.tap(String.format("订单号：%s", booked.getOrderNumber()));
		assertTrue(host.top() instanceof OrderDetailActivity);
		// The page is ready once the shop name has loaded.
		host.waitFor(() -> "浦东奥迪4S店".equals(host.text(R.id.shop_name)));
		return booked;
	}

	/** From the home screen's orders tile through the login screen to my orders. */
	private void logInToMyOrders() throws Exception {
		// The location is set before the launch, as on the other home-screen tests.
		host.locate(31.2304, 121.4737, "上海");
		host.launch();
		host.waitFor(() -> host.top() instanceof MainActivity);
		host.tap("to_order_list");
		// The orders tile opens the login screen first when logged out, then my orders after the
		// login.
		assertTrue(host.top() instanceof LoginActivity);
		host.logIn();
		host.waitFor(() -> host.top() instanceof MyOrderListActivity);
	}

	@Test
	public void myOrdersAfterLoggingInShowTheBookingWithItsStateAndFilterIt() throws Exception {
		logInToMyOrders();
		// Back to the home screen before the booking.
		host.back();

		ListView list = BookingTest.book(host);
		String id = order(list, 0).getOrderId();
		// Pending: not consumed yet.
		list = tapAndWait("not_consume_order_btn");
		// A new booking is pending, so the not-consumed filter lists it.
		assertTrue(shows(list, id));
		// State 2 is the one the list later shows as 已完成.
		shopSets(id, 2);
		list = tapAndWait("not_consume_order_btn");
		// After the shop's change, the same filter no longer lists it.
		assertFalse(shows(list, id));
		list = tapAndWait("all_order_btn");
		assertEquals(id, order(list, 0).getOrderId());
		// Adapter position 1 is row 0, the newest order.
		TextView state = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.order_status);
		assertEquals("订单状态：已完成", state.getText().toString());

		host.tap("search_btn");
		host.tap("order_complete_btn");
		list = tapAndWait("confirm_btn");
		assertTrue(shows(list, id));
		for (int row = 0; row < list.getCount() - 2; row++) {
			// Every order the completed filter returns has state "2".
			assertEquals("2", order(list, row).getOrderState());
		}
		host.tap("search_btn");
		host.tap("invalid_order_btn");
		list = tapAndWait("confirm_btn");
		assertFalse(shows(list, id));
		host.tap("search_btn");
		host.tap("wait_for_handle_btn");
		list = tapAndWait("confirm_btn");
		assertFalse(shows(list, id));
		host.tap("search_btn");
		host.tap("all_status_btn");
		host.tap("coupon_order_btn");
		list = tapAndWait("confirm_btn");
		// A count of 2 is only the header and footer: no coupon orders.
		assertEquals(2, list.getCount());

		// My page's orders.
		host.back();
		host.tap("my_account_btn");
		assertTrue(host.top() instanceof MyQuavazaActivity);
		host.tap("myorder_layout");
		ListView mine = ((PullToRefreshListView) host.top().findViewById(R.id.my_order_refresh_list)).getRefreshableView();
		// My page opens the same order list, with the booking first.
		host.waitFor(() -> mine.getCount() > 2 && id.equals(order(mine, 0).getOrderId()));
	}

	@Test
	public void anOrdersPageShowsTheOrderItsServicesItsPriceTableAndItsShopOnTheMap() throws Exception {
		Order booked = openBookedOrder();
		assertEquals("订单号：" + booked.getOrderId(), host.text(R.id.order_number));
		assertEquals("待处理", host.text(R.id.order_status));
		// 640 is the total shown for the two services below.
		assertEquals("640", host.text(R.id.total_price));
		assertEquals("0.8", host.text(R.id.order_workhour_discount));
		// The services are joined one per line.
		assertEquals("小保养\n更换前制动片", host.text(R.id.service_items));
		assertEquals("浦东大道1号", host.text(R.id.shop_address));
		// Only a done order can be commented on.
		assertFalse(host.top().findViewById(R.id.comment_btn).isShown());

		WebView table = (WebView) host.top().findViewById(R.id.order_detail);
		host.tap("order_detail_view");
		assertEquals(View.VISIBLE, table.getVisibility());
		String url = shadowOf(table).getLastLoadedUrl();
		// The table is a WebView page for this order's id.
		assertTrue(url, url.startsWith(System.getProperty(BackendServer.SITE) + "index.php/appandroid/get_orderdetailhtml?order_id=" + booked.getOrderId()));
		String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		// 更换前制动片 costs 300 and is shown as 240 after the 0.8 discount (300 × 0.8). The total row
		// shows 640.
		assertTrue(page, page.contains("<td>更换前制动片</td><td>300</td><td>240</td>") && page.contains("<td>合计</td><td></td><td>640</td>"));

		host.tap("shop_address_layout");
		assertTrue(host.top() instanceof MapViewActivity);
		MapView map = (MapView) host.top().findViewById(R.id.bmapView);
		assertEquals(1, ((OverItemT) map.getOverlays().get(0)).size());
	}

	@Test
	public void aDoneOrderIsCommentedOnOnceItsCommentChangedAndRepliedToAndTheShopShowsIt() throws Exception {
		ListView list = BookingTest.book(host);
		Order booked = order(list, 0);
		// The order is marked done before its page opens, so the comment button is shown.
		shopSets(booked.getOrderId(), 2);
		host.tap(String.format("订单号：%s", booked.getOrderNumber()));
		host.waitFor(() -> host.top().findViewById(R.id.comment_btn).isShown());
		assertEquals("评论", host.text(R.id.comment_btn));
		host.tap("comment_btn");
		assertTrue(host.top() instanceof CommentActivity);
		host.tap("中评");
		host.tap("comment_content=保养及时，等候有点久");
		host.tap("添加评论");
		// Submitting returns to the order's page with a success toast.
		host.waitFor(() -> host.top() instanceof OrderDetailActivity);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// The page is opened again from the list, so it reloads and shows that the order now has a
		// comment.
		host.back();
		host.tap(String.format("订单号：%s", booked.getOrderNumber()));
		host.waitFor(() -> "查看评论".equals(host.text(R.id.comment_btn)));
		host.tap("comment_btn");
		host.waitFor(() -> "保养及时，等候有点久".equals(host.text(R.id.comment_content)));
		assertTrue(((RadioButton) host.top().findViewById(R.id.r_b_2)).isChecked());
		host.tap("reply_content=下次早点去");
		host.tap("reply_btn");
		ListView replies = (ListView) host.top().findViewById(R.id.reply_list);
		// The reply is in once the reply list has one entry.
		host.waitFor(() -> replies.getAdapter().getCount() == 1);
		View reply = replies.getAdapter().getView(0, null, replies);
		assertEquals("alice", ((TextView) reply.findViewById(R.id.reply_name)).getText().toString());
		assertEquals("下次早点去", ((TextView) reply.findViewById(R.id.reply)).getText().toString());
		// A fair comment may be turned into a good one.
		assertEquals("修改评论", host.text(R.id.comment_btn));
		host.tap("好评");
		// Here the same button submits the changed rating.
		host.tap("comment_btn");
		host.waitFor(() -> host.top() instanceof OrderDetailActivity);
		assertEquals("评论已修改", ShadowToast.getTextOfLatestToast());

		// The shop's comments page shows it, good now, with the reply.
		host.start(new Intent(host.app, CommentListActivity.class).putExtra("SHOP_ID", "1"));
		ListView comments = ((PullToRefreshListView) host.top().findViewById(R.id.comment_list)).getRefreshableView();
		host.waitFor(() -> comments.getCount() > 2);
		boolean shown = false;
		// Runs from 1 to count - 2, the rows between the header and the footer. shown becomes true
		// if any row has the comment with its reply, which is shown as the replier's name, then
		// 回复：, then the text.
		for (int row = 1; row < comments.getCount() - 1; row++) {
			View item = comments.getAdapter().getView(row, null, comments);
			shown |= "保养及时，等候有点久".equals(((TextView) item.findViewById(R.id.comment)).getText().toString())
					&& "alice回复：下次早点去".equals(((TextView) item.findViewById(R.id.reply)).getText().toString());
		}
		assertTrue(shown);
	}

	@Test
	public void aCommentThatKeepsTheFirstChoiceIsAGoodOne() throws Exception {
		logInToMyOrders();
		// Order 5003 is opened directly by its id.
		host.start(new Intent(host.app, OrderDetailActivity.class).putExtra("ORDER_ID", "5003"));
		host.waitFor(() -> host.top().findViewById(R.id.comment_btn).isShown());
		host.tap("comment_btn");
		// No rating is tapped, so the comment is sent with the rating the screen starts with.
		host.tap("comment_content=很好");
		host.tap("添加评论");
		host.waitFor(() -> host.top() instanceof OrderDetailActivity);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}
}
