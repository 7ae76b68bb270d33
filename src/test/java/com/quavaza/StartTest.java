/*
 * Follows the app from launch: the splash, the guide on first run, the first-run city choice, and
 * the home screen, whose picture strip must load four pictures from the server. Preferences
 * written before host.launch() decide the route: without NOT_FIRST_USE_APP the guide appears, and
 * without FIRST_CHOOSE_CITY the city choice opens over the home screen. Setting the package's
 * versionCode to 0 makes the server's version newer, which brings up the upgrade dialog.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaza.commons.Spkeys;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.taptwo.android.widget.ViewFlow;

/** The start: splash, first-run guide, home screen with the server's pictures, version check, first-run city. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	/**
	 * Waits for MainActivity, then for the strip to hold 4 pictures with its first image view
	 * showing a drawable, so a picture has been fetched and set, not only listed.
	 */
	private MainActivity home() throws Exception {
		host.waitFor(() -> host.top() instanceof MainActivity);
		final MainActivity main = (MainActivity) host.top();
		final ViewFlow pictures = (ViewFlow) main.findViewById(R.id.viewflow);
		host.waitFor(() -> pictures.getAdapter().getCount() == 4
				&& ((ImageView) pictures.findViewById(R.id.imgView)).getDrawable() != null);
		return main;
	}

	@Test
	public void firstStartGoesThroughTheGuideToTheHomeScreen() throws Exception {
		// launch() returns the first screen started, which on a first run is the splash.
		assertTrue(host.launch() instanceof SplashActivity);
		host.waitFor(() -> host.top() instanceof GuideActivity);
		// Two swipes reach the guide's last page, where the start button is.
		host.swipe();
		host.swipe();
		host.tap("start_now_btn");
		// The flag is stored by the tap itself, so a later start skips the guide.
		assertTrue(ResourceReader.readBoolean(Spkeys.NOT_FIRST_USE_APP));
		// The home screen opens the first-run city choice over itself.
		host.waitFor(() -> host.top() instanceof ChooseCityListActivity);
		// Back closes the city choice and leaves the home screen under it.
		host.back();
		home();
	}

	@Test
	public void laterStartGoesStraightHome() throws Exception {
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		host.launch();
		// Any screen after the splash must be MainActivity, and never the guide.
		host.waitFor(() -> !(host.top() instanceof SplashActivity));
		assertTrue(host.top() instanceof MainActivity);
		home();
	}

	@Test
	public void upgradeDialogOnlyForANewerVersion() throws Exception {
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		host.launch();
		home();
		// Half a second more gives a late upgrade dialog the chance to appear before asserting
		// that none did.
		host.run(500);
		assertNull("the server's version is the installed one", ShadowDialog.getLatestDialog());

		shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).versionCode = 0;
		// A second launch with the lowered version code must now show the dialog with the server's
		// release notes.
		host.launch();
		host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("修复若干问题"));
	}

	@Test
	public void firstRunCityChoiceIsStored() throws Exception {
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		// The location is set before launch, so the city choice shows 上海 as the located city.
		host.locate(31.2304, 121.4737, "上海");
		host.launch();
		host.waitFor(() -> host.top() instanceof ChooseCityListActivity);
		final TextView located = (TextView) host.top().findViewById(R.id.gps_city);
		host.waitFor(() -> "上海".equals(located.getText().toString())
				&& ((android.widget.ListView) host.top().findViewById(R.id.city_list)).getCount() == 3);
		// Tapping the located city stores the id 31 and the name 上海市, not the shown 上海, and
		// returns home.
		host.tap("gps_city");
		assertEquals("31", ResourceReader.readString("CITY_ID"));
		assertEquals("上海市", ResourceReader.readString("CITY_NAME"));
		assertTrue(host.top() instanceof MainActivity);
		assertTrue(QuavazaApplication.hasLocation());
	}

	@Test
	public void homeTilesAndBottomButtonsOpenTheirScreens() throws Exception {
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		host.locate(31.2304, 121.4737, "上海");
		host.launch();
		home();
		// The shop tile is only tapped once a location is known.
		host.waitFor(() -> QuavazaApplication.hasLocation());
		// The order list and My Account need a login, so both lead to LoginActivity.
		Object[][] opens = { { "to_shop_list", ShopListActivity.class }, { "to_accident", AccidentGuideActivity.class },
				{ "to_order_list", LoginActivity.class }, { "to_coupons_list", CouponsListActivity.class },
				{ "to_infomation_list", InformationListActivity.class }, { "my_account_btn", LoginActivity.class },
				{ "setting_btn", SettingActivity.class }, { "more_btn", MoreActivity.class } };
		for (final Object[] open : opens) {
			host.tap((String) open[0]);
			// The exact class is compared, so a subclass of the expected screen would not match.
			host.waitFor(() -> open[1].equals(host.top().getClass()));
			host.back();
			// Each step returns home before the next tap, so every target is opened from
			// MainActivity.
			host.waitFor(() -> host.top() instanceof MainActivity);
		}
		// The phone booking opens a dialog over the home screen without finishing it.
		host.tap("tel_order_btn");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(host.top().isFinishing());
	}
}
