/*
 * Starts the tab pager screen and the spinner screen directly by their Intent, each test with its
 * own AppHost, then drives them and checks what they show. The first test keeps the pager's
 * current page and the selected tab indicator in step across a tap and a swipe, and waits for the
 * first page's shop list to load. The second draws the spinner twice, a quarter second apart, and
 * requires the pictures to differ.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavaza.widgets.ProgressSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The two screens that no other screen opens, started by their Intent: the tabbed shop pager and the spinner screen. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@Test
	public void tabsAndPagerMoveTogetherAndTheFirstPageListsTheShops() throws Exception {
		TabViewPageActivity screen = (TabViewPageActivity) host.start(new Intent(host.app, TabViewPageActivity.class));
		final ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		final ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.fixed_icon_tabs);
		assertEquals(3, tabs.getChildCount());
		// Before any tap, whichever page the pager opens on must already have its tab shown as
		// selected.
		assertTrue(tabs.getChildAt(pager.getCurrentItem()).isSelected());

		host.tap("第1页");
		assertEquals(0, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(0).isSelected());
		// The page's list is the inner ListView of the PullToRefresh wrapper; its count includes a
		// header and a footer row, so more than two means at least one shop has loaded.
		final ListView shops = ((PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.shop_refresh_list)).getRefreshableView();
		host.waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() > 2);
		assertTrue(AppHost.find(shops, "浦东奥迪4S店") != null);

		host.swipe();
		// The swipe scrolls the pager over several frames, so the page index is waited for rather
		// than read at once.
		host.waitFor(() -> pager.getCurrentItem() == 1);
		assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());
	}

	/**
	 * Renders the view into a new bitmap of its current size, so the view must already be laid
	 * out: a zero width or height makes createBitmap throw.
	 */
	private static Bitmap drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Native graphics make draw() write real pixels; without them the two bitmaps could match and
	 * the comparison would say nothing.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void spinnerTurnsOverTheLayout() throws Exception {
		ProgressBarActivity screen = (ProgressBarActivity) host.start(new Intent(host.app, ProgressBarActivity.class));
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		// The spinner is the last child of the content frame, so it is drawn over the screen's own
		// layout.
		View spinner = content.getChildAt(content.getChildCount() - 1);
		assertTrue(spinner instanceof ProgressSpinner);
		assertTrue(screen.findViewById(R.id.layout).isShown() && spinner.isShown());
		// A quarter of a second later the arc is drawn turned.
		Bitmap before = drawn(spinner);
		// Advances the clock so the spinner's animation moves on before the second drawing.
		host.run(250);
		assertFalse(before.sameAs(drawn(spinner)));
	}
}
