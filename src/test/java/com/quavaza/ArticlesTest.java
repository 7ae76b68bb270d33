/*
 * Robolectric tests of the article list and of the home screen's picture strip, driven through
 * AppHost against its backend. articles() stores a city, launches and opens the list from its home
 * tile. showing() then waits until the pull-to-refresh list counts the wanted articles plus its
 * header and footer rows. An article's position is therefore shifted by one in the adapter, and
 * title() reads a row by building its view. The pages of opened articles are checked through the
 * WebView shadow's last loaded URL, and one page is also fetched over HTTP to check its HTML.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.commons.APIRequest;
import com.quavaza.commons.Spkeys;
import com.quavaza.utils.ResourceWrite;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

/** Articles (list with paging, all and mine, the article page) and the home pictures' targets. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
	}

	/** The home screen, then the articles tile; returns the list once it shows the given number of rows. */
	private ListView articles(String cityId, int rows) throws Exception {
		// Written before launch so that the list request carries this city; city 31 gives three
		// rows on the first page and city 11 gives two.
		ResourceWrite.write2sp(Spkeys.CITY_ID, cityId);
		host.launch();
		host.waitFor(() -> host.top() instanceof MainActivity);
		host.tap("to_infomation_list");
		host.waitFor(() -> host.top() instanceof InformationListActivity);
		return showing(rows);
	}

	/** The list once it shows this many articles (the PullToRefresh list adds a header and a footer row). */
	private ListView showing(final int rows) throws Exception {
		final ListView list = ((PullToRefreshListView) host.top().findViewById(R.id.information_refresh_list)).getRefreshableView();
		// For example, three articles plus the header and footer make a count of 5.
		host.waitFor(() -> list.getCount() == rows + 2);
		return list;
	}

	private static String title(ListView list, int row) {
		// getView without a recycled view builds a fresh row at row + 1, which skips the header.
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(R.id.infomation_title)).getText().toString();
	}

	private String loaded(int webView) {
		// The shadow only records the URL; the test fetches a page itself when it needs the
		// content.
		return shadowOf((WebView) host.top().findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void articlesPageByPullingUpAndOpenTheArticlePage() throws Exception {
		ListView list = articles("31", 3);
		assertEquals("冬季保养提示", title(list, 0));
		View pull = host.top().findViewById(R.id.information_refresh_list);
		// Dragging from 90% to 5% of the height at the list's end pulls up the next page, which
		// takes the list from 3 to 5 articles.
		host.drag(pull, 0.5f, 0.9f, 0.5f, 0.05f);
		list = showing(5);
		assertEquals("新车磨合期", title(list, 4));
		// The five rows fill the screen: the first drag scrolls to the end, the second pulls.
		host.drag(pull, 0.5f, 0.9f, 0.5f, 0.05f);
		host.drag(pull, 0.5f, 0.9f, 0.5f, 0.05f);
		// The last pull finds no further page, and the count stays at 7, five articles plus two
		// extra rows.
		assertEquals(host.app.getString(R.string.is_last_page), ShadowToast.getTextOfLatestToast());
		assertEquals(7, list.getCount());

		// The row has no click listener of its own, so tap clicks it as an item of the list.
		host.tap("新车磨合期");
		assertTrue(host.top() instanceof InfomationActivity);
		String url = loaded(R.id.infomation_detail_webview);
		assertEquals(APIRequest.BASE_API_URL + "/appandroid/article?a_id=5", url);
		// A real HTTP request to the backend, which must answer with an HTML page holding the
		// title.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertTrue(page.getContentType().startsWith("text/html"));
		try (InputStream in = page.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>新车磨合期</h1>"));
		}
	}

	@Test
	public void mineLogsInFirstAndShowsOnlyTheUsersArticlesOfTheCity() throws Exception {
		ListView list = articles("11", 2);
		assertEquals("空调清洗", title(list, 1));
		// The mine button needs a login, so the login screen opens first and host.logIn signs in
		// as alice.
		host.tap("my_info_btn");
		assertTrue(host.top() instanceof LoginActivity);
		host.logIn();
		// After the login the list shows again, reloaded with only her articles of city 11.
		host.waitFor(() -> host.top() instanceof InformationListActivity);
		list = showing(1);
		assertEquals("北京限行规则", title(list, 0));
		// All again drops the token.
		host.tap("all_info_btn");
		showing(2);
	}

	@Test
	public void homePicturesOpenWhatTheirTypePointsTo() throws Exception {
		host.launch();
		host.waitFor(() -> host.top() instanceof MainActivity);
		final ViewFlow pictures = (ViewFlow) host.top().findViewById(R.id.viewflow);
		// The strip holds four pictures; the first three open app screens and the fourth opens a
		// web page.
		host.waitFor(() -> pictures.getAdapter().getCount() == 4);
		Object[][] opens = { { ShopDetailActivity.class, "SHOP_ID" }, { InfomationActivity.class, "INFOMATION_ID" },
				{ CouponDetailActivity.class, "COUPON_ID" } };
		for (Object[] open : opens) {
			host.tap("imgView");
			assertEquals(open[0], host.top().getClass());
			// Each picture hands its target's id, "1", under the key that its screen reads.
			assertEquals("1", host.top().getIntent().getStringExtra((String) open[1]));
			if (open[0] == InfomationActivity.class) {
				assertEquals(APIRequest.BASE_API_URL + "/appandroid/article?a_id=1", loaded(R.id.infomation_detail_webview));
			}
			host.back();
			host.waitFor(() -> host.top() instanceof MainActivity);
			// After back, a swipe turns to the next picture, so the next round taps that one.
			host.swipe();
		}
		host.tap("imgView");
		assertTrue(host.top() instanceof WapWebActivity);
		assertEquals(APIRequest.WEB_SITE + "index.php/appandroid/article?a_id=5", loaded(R.id.wap_webview));
	}
}
