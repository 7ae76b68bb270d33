/*
 * Robolectric tests that drive the account screens through AppHost against BackendServer, which
 * AppHost starts. Each test gets a fresh host and two preference flags from setUp, and then starts
 * the app from home(). Tapping "id=text" types into a field, while a plain id name or text clicks
 * that view. Answers from the server arrive later, so every check of the outcome waits for a toast
 * or a top activity. The private helpers share the one host and each expects the screen that the
 * step before it left on top.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.quavaza.commons.Spkeys;
import com.quavaza.model.UserInfo;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account: register, log in, my page and log out, my details, password, points, a token the server forgot. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Built anew in setUp for each test, so no activity stack carries over from an earlier test.
	 */
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// The constructor also starts BackendServer, which must be running before any screen sends
		// a request.
		host = new AppHost();
		// Both flags are stored before any launch, ahead of home() waiting for MainActivity as the
		// top screen.
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
	}

	private void home() throws Exception {
		host.launch();
		host.waitFor(() -> host.top() instanceof MainActivity);
	}

	/** Waits for the server's answer, shown as a toast. */
	private void toasted(String text) throws Exception {
		// An earlier toast with the same text already counts, because only the latest toast text
		// is compared.
		host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** From the home screen: the login screen's registration form, sent with these fields. */
	private void register(String name, String password, String repassword) throws Exception {
		host.tap("my_account_btn");
		// This reg_btn is the one on the login screen and opens the form; the reg_btn tapped at
		// the end sends it.
		host.tap("reg_btn");
		host.tap("user_name=" + name);
		host.tap("email=" + name + "@example.com");
		host.tap("password=" + password);
		host.tap("repassword=" + repassword);
		host.tap("phone=13700000000");
		host.tap("reg_btn");
	}

	/**
	 * Expects the login screen on top and does not wait, so each caller waits for the outcome
	 * itself.
	 */
	private void logIn(String name, String password) throws Exception {
		host.tap("user_name=" + name);
		host.tap("password=" + password);
		host.tap("login_btn");
	}

	/** From the home screen's my_account_btn through the login screen to My page. */
	private void aliceOnMyPage() throws Exception {
		home();
		host.tap("my_account_btn");
		logIn("alice", "secret");
		host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
	}

	@Test
	public void registrationLogsInAndOpensMyPage() throws Exception {
		home();
		register("newcomer", "pw1", "pw1");
		host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
		assertEquals("newcomer", host.text(R.id.user_name));
		assertTrue(QuavazaApplication.isLogin());
	}

	@Test
	public void registrationRefusesATakenNameAndADifferingRepeat() throws Exception {
		home();
		// The name alice is already held by the server, so the form stays open with its fields
		// filled in.
		register("alice", "pw1", "pw1");
		toasted("用户名已存在");
		host.tap("user_name=someone");
		host.tap("repassword=pw2");
		host.tap("reg_btn");
		toasted("两次输入的密码不一致");
		// "user_name=" splits into the id and an empty text, so the field is cleared rather than
		// clicked.
		host.tap("user_name=");
		host.tap("reg_btn");
		toasted("用户名和密码不能为空");
		assertTrue(host.top() instanceof RegActivity);
		assertFalse(QuavazaApplication.isLogin());
	}

	@Test
	public void loginFromTheOrderTileGoesOnToTheOrders() throws Exception {
		home();
		host.tap("to_order_list");
		// No wait is needed, because tap pushes the started activity before it returns.
		assertTrue(host.top() instanceof LoginActivity);
		logIn("alice", "wrong");
		toasted("用户名或密码错误");
		assertTrue(host.top() instanceof LoginActivity);
		logIn("alice", "secret");
		// The screen that asked for the login opens next, not My page.
		host.waitFor(() -> host.top() instanceof MyOrderListActivity);
		assertTrue(QuavazaApplication.isLogin());
	}

	@Test
	public void myPageOpensEachRowAndLogsOut() throws Exception {
		aliceOnMyPage();
		assertEquals("alice", host.text(R.id.user_name));
		// Each pair is a row's text on My page and the class it must open; two rows open the same
		// class.
		Object[][] opens = { { "我的资料", MyAccountActivity.class }, { "修改密码", MyPasswordActivity.class },
				{ "我的车辆", MyCarListActivity.class }, { "我的订单", MyOrderListActivity.class },
				{ "我的现金券", MyCashOrTuanListActivity.class }, { "我的团购券", MyCashOrTuanListActivity.class },
				{ "我的积分", MyPointActivity.class } };
		for (Object[] open : opens) {
			host.tap((String) open[0]);
			assertEquals(open[1], host.top().getClass());
			host.back();
			// back() pops the finished screen and resumes My page, and the wait confirms it is on
			// top again.
			host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
		}
		host.tap("login_btn");
		// tap searches a showing dialog before the screen, so this reaches the confirm dialog's
		// button.
		host.tap("确定");
		toasted("已退出登录");
		assertFalse(QuavazaApplication.isLogin());
		assertEquals("", host.text(R.id.user_name));
	}

	@Test
	public void myDetailsLoadAndSave() throws Exception {
		home();
		register("detailed", "pw1", "pw1");
		host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
		host.tap("我的资料");
		// The details load from the server, so the email shows up only after the request returns.
		host.waitFor(() -> "detailed@example.com".equals(host.text(R.id.email)));
		assertEquals("13700000000", host.text(R.id.phone));
		host.tap("phone=13911112222");
		host.tap("update_btn");
		host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
		host.tap("我的资料");
		host.waitFor(() -> "13911112222".equals(host.text(R.id.phone)));
	}

	@Test
	public void passwordChangeChecksTheOldOneAndTheRepeat() throws Exception {
		home();
		register("changer", "old", "old");
		host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
		host.tap("修改密码");
		host.tap("old_password=wrong");
		host.tap("new_password=new");
		host.tap("confirm_password=new");
		host.tap("confirm_btn");
		toasted("原密码错误");
		host.tap("old_password=old");
		// new_password still holds "new" from the first try; only the repeat differs this time.
		host.tap("confirm_password=other");
		host.tap("confirm_btn");
		toasted("两次输入的新密码不一致");
		assertTrue(host.top() instanceof MyPasswordActivity);
		host.tap("confirm_password=new");
		host.tap("confirm_btn");
		toasted("密码修改成功");
		host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
		// The new password is the one the server now checks.
		host.tap("login_btn");
		host.tap("确定");
		toasted("已退出登录");
		host.tap("login_btn");
		logIn("changer", "old");
		toasted("用户名或密码错误");
		logIn("changer", "new");
		host.waitFor(() -> QuavazaApplication.isLogin());
	}

	@Test
	public void pointsShowTheTotalAndTheEntries() throws Exception {
		aliceOnMyPage();
		host.tap("我的积分");
		// The total appears once loaded; the two entries are found by their exact TextView texts.
		host.waitFor(() -> "55".equals(host.text(R.id.my_point)));
		assertTrue(AppHost.find(host.top().getWindow().getDecorView(), "2002") != null);
		assertTrue(AppHost.find(host.top().getWindow().getDecorView(), "35") != null);
	}

	@Test
	public void aTokenTheServerForgotLeadsToTheLoginScreen() throws Exception {
		// A user saved locally with a token the server does not know, so the app starts out logged
		// in.
		UserInfo forgotten = new UserInfo();
		forgotten.setUserName("alice");
		forgotten.setTolken("t-forgotten");
		UserInfo.saveUserInfo(forgotten);
		home();
		host.tap("my_account_btn");
		assertTrue(host.top() instanceof MyQuavazaActivity);
		host.tap("我的积分");
		toasted("请先登录");
		assertTrue(host.top() instanceof LoginActivity);
		logIn("alice", "secret");
		host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
		// Logging in stores a fresh token under USER_TOKEN in place of the forgotten one.
		assertFalse("t-forgotten".equals(ResourceReader.readString("USER_TOKEN")));
	}

	@Test
	public void myPageOpensWhenTheStoredUserDoesNotParse() throws Exception {
		ResourceWrite.write2sp("USER_TOKEN", "t-alice");
		// An empty USER_INFO next to a token leaves no user to read, yet My page still opens,
		// showing no name.
		ResourceWrite.write2sp("USER_INFO", "");
		home();
		host.tap("my_account_btn");
		assertTrue(host.top() instanceof MyQuavazaActivity);
		assertEquals("", host.text(R.id.user_name));
	}
}
