/*
 * Checks the Settings and More screens, the screens More leads to, and the phone booking, all
 * reached from MainActivity's bottom bar. setUp marks the app as already used and the city as
 * already chosen before launching, so the launch ends on MainActivity and not on the guide or the
 * city choice. Intents that leave the app are read from host.outside in the order they were sent,
 * so an index there depends on what the test sent earlier.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ListView;

import com.quavaza.commons.Spkeys;
import com.quavaza.utils.ResourceWrite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, More and what More opens, and the phone booking, from the home screen's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMoreTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// These preferences must be written before host.launch(), because the start screens read
		// them to pick their route.
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		host.launch();
		host.waitFor(() -> host.top() instanceof MainActivity);
	}

	@Test
	public void settingsShowTheGpsStateAndOpenTheSystemSettings() throws Exception {
		LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is switched off before Settings opens, so the toggle is expected in its off
		// drawable.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		host.tap("setting_btn");
		SettingActivity settings = (SettingActivity) host.top();
		assertEquals(R.drawable.toggle_btn_off, shadowOf(settings.findViewById(R.id.gps_ison_btn).getBackground()).getCreatedFromResId());
		host.tap("gps_ison_btn");
		// Tapping the toggle sends the system location settings screen; it is the first Intent
		// this test sends outside.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.outside.get(0).getAction());
	}

	@Test
	public void moreOpensRecommendedAppsRulesAndTheVersionCheck() throws Exception {
		host.tap("more_btn");
		assertEquals("1.0", host.text(R.id.current_version));

		host.tap("app_recommand_layout");
		host.waitFor(() -> host.top() instanceof AppRecommendActivity && AppHost.find(host.top().getWindow().getDecorView(), "违章查询") != null);
		host.tap("违章查询");
		assertTrue(host.outside.get(0).getDataString().endsWith("/download/weizhang.apk"));
		host.back();

		host.tap("app_point_layout");
		host.waitFor(() -> host.text(R.id.rules_text).contains("每消费1元积1分"));
		// The rules arrive as HTML and must be shown as text, with no tags left in it.
		assertTrue(!host.text(R.id.rules_text).contains("<p>"));
		host.back();

		host.tap("version_check");
		host.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// A versionCode of 0 makes the server's version newer than the installed one, so the
		// second check offers the download.
		shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).versionCode = 0;
		host.tap("version_check");
		// Two Intents by now: the recommended app's download sent earlier, then the app's own.
		host.waitFor(() -> host.outside.size() == 2);
		assertTrue(host.outside.get(1).getDataString().endsWith("/download/app.apk"));
	}

	@Test
	public void shopApplicationIsSentWithItsBrandAndRefusedWhenIncomplete() throws Exception {
		host.tap("more_btn");
		host.tap("apply_4s_layout");
		Sign4sActivity form = (Sign4sActivity) host.top();
		// An "id=text" tap types the text into that field; the brand and phone are left empty for
		// now.
		host.tap("shop_name=浦东汽修");
		host.tap("city=上海");
		host.tap("contract_name=王经理");
		host.tap("confirm_btn");
		host.waitFor(() -> "请填写完整的申请信息".equals(ShadowToast.getTextOfLatestToast()));
		// The incomplete form is refused with a toast and stays the top screen.
		assertTrue(host.top() == form);

		host.tap("brand_layout");
		host.waitFor(() -> host.top() instanceof BrandListActivity
				&& ((ListView) host.top().findViewById(R.id.brand_list)).getCount() > 0);
		// Picking a brand in the list returns to the form with that brand filled in.
		host.tap("奥迪");
		assertEquals("奥迪", host.text(R.id.brand_name));
		host.tap("phone=13900000000");
		host.tap("confirm_btn");
		// Once the form is complete it is sent, and the screen closes back to More.
		host.waitFor(() -> host.top() instanceof MoreActivity);
		assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneBookingHandsACallToTheSystem() throws Exception {
		host.tap("tel_order_btn");
		// The booking asks first; only its confirm button places the call.
		host.tap("确定");
		host.waitFor(() -> !host.outside.isEmpty());
		Intent call = host.outside.get(0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}
}
