/*
 * Robolectric tests that drive the car screens through AppHost: the brand, series and model picker
 * and its brand-only mode, the city and area pickers, and adding, editing, deleting and choosing
 * cars in the car list. Each test gets a fresh AppHost and the two stored flags from setUp. The
 * helpers wait for a text to appear before the next tap, because every list loads after the screen
 * opens. Results that a picker hands back are read from the Robolectric shadow of the finishing
 * activity, not from the screen underneath it.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.Spinner;

import com.quavaza.commons.Spkeys;
import com.quavaza.model.Car;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My cars and the car and city pickers. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

	/**
	 * Made anew for each test; every helper reaches the top screen, the waits and the taps through
	 * it.
	 */
	private AppHost host;

	/**
	 * Both flags are written before any test starts a screen, so every screen opened afterwards
	 * finds them already set.
	 */
	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
	}

	/** Logs alice in from the home screen and opens My cars from My page. */
	private void openMyCars() throws Exception {
		// Each wait re-reads the top screen, so a step runs only after the previous tap has
		// brought up its screen.
		host.launch();
		host.waitFor(() -> host.top() instanceof MainActivity);
		host.tap("my_account_btn");
		host.logIn();
		host.waitFor(() -> host.top() instanceof MyQuavazaActivity);
		host.tap("mycar_layout");
		// The car list is ready once a car the account already owns is shown, so callers can tap
		// on the list straight away.
		showing("我的A4L");
	}

	private void showing(final String text) throws Exception {
		// Searches the whole window of whatever screen is on top at each poll, so it keeps working
		// across screen changes.
		host.waitFor(() -> AppHost.find(host.top().getWindow().getDecorView(), text) != null);
	}

	/** The list row of the screen that shows the text. */
	private static View row(Activity screen, String text) {
		// The text must be on screen, or find gives null and the climb below throws.
		View row = AppHost.find(screen.getWindow().getDecorView(), text);
		// Climbs from the text's view to the child of the list, the item that performLongClick and
		// the touch coordinates need.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Taps through the car picker, each list once it has loaded. */
	private void pick(String... rows) throws Exception {
		// Each level's list loads only after the previous tap, so every row is waited for before
		// it is tapped.
		for (String row : rows) {
			showing(row);
			host.tap(row);
		}
	}

	@Test
	public void carPickerReturnsBrandSeriesAndModel() throws Exception {
		Activity brands = host.start(new Intent(host.app, BrandListActivity.class));
		ListView list = (ListView) brands.findViewById(R.id.brand_list);
		// The wait reads five from getCount, so the index is checked only on the full brand list.
		host.waitFor(() -> list.getCount() == 5);
		SectionIndexer index = (SectionIndexer) list.getAdapter();
		// getPositionForSection(4) gives 3: the D section starts at the fourth row. Section 3, C,
		// has no brand of its own and gives 1, the row of the B brand before it.
		assertEquals("D jumps to 大众", 3, index.getPositionForSection(4));
		assertEquals("C has no brand: the B before it", 1, index.getPositionForSection(3));
		pick("宝马", "5系", "525Li 自动");
		assertTrue(brands.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(brands).getResultCode());
		Car car = (Car) shadowOf(brands).getResultIntent().getSerializableExtra("CAR");
		// One string joins all six fields of the returned Car, so a single assertion checks ids 2,
		// 22 and 221 with their names.
		assertEquals("2 宝马 22 5系 221 525Li 自动", car.getBrandId() + " " + car.getBrandName() + " " + car.getSeriesId() + " "
				+ car.getSeriesName() + " " + car.getModelId() + " " + car.getModelName());

		// The 4S application asks for a brand only.
		brands = host.start(new Intent(host.app, BrandListActivity.class).putExtra("ONLY_BRAND", true));
		// With ONLY_BRAND, one tap finishes the picker. The brand comes back as two string extras,
		// with no CAR.
		pick("丰田");
		assertTrue(brands.isFinishing());
		Intent result = shadowOf(brands).getResultIntent();
		assertEquals("5", result.getStringExtra("BRAND_ID"));
		assertEquals("丰田", result.getStringExtra("BRAND_NAME"));
		assertNull(result.getSerializableExtra("CAR"));
	}

	@Test
	public void cityAndAreaPickerReturnsTheArea() throws Exception {
		// As the shop and coupon lists hand it over.
		Activity cities = host.start(new Intent(host.app, CityListActivity.class));
		pick("上海市");
		// Picking a city puts the area list on top while the city list waits underneath for its
		// result.
		assertTrue(host.top() instanceof AreaListActivity);
		host.waitFor(() -> ((ListView) host.top().findViewById(R.id.area_list)).getCount() == 3);
		host.tap("徐汇区");
		// The area tap finishes the city screen as well, and that screen carries the result.
		assertTrue(cities.isFinishing());
		Intent result = shadowOf(cities).getResultIntent();
		assertEquals("3102", result.getStringExtra("AREA_ID"));
		assertEquals("31", result.getStringExtra("CITY_ID"));
		// The city and area names are joined with no separator.
		assertEquals("上海市徐汇区", result.getStringExtra("CITY_AND_AREA"));
		// Compare settingsCityChoiceIsStored: only the settings route writes CITY_ID.
		assertEquals("the plain picker stores no city", "", ResourceReader.readString("CITY_ID"));
	}

	@Test
	public void settingsCityChoiceIsStored() throws Exception {
		host.launch();
		host.waitFor(() -> host.top() instanceof MainActivity);
		host.tap("setting_btn");
		host.tap("city_layout");
		// The settings city row opens ChooseCityListActivity, not the plain city picker, and one
		// tap on a city returns to the settings screen.
		assertTrue(host.top() instanceof ChooseCityListActivity);
		pick("广州市");
		assertTrue(host.top() instanceof SettingActivity);
		assertEquals("广州市", host.text(R.id.city_name));
		// Shanghai was not picked here: 44 is the id stored for 广州市.
		assertEquals("44", ResourceReader.readString("CITY_ID"));
	}

	@Test
	public void addACarThroughThePickerThenDeleteIt() throws Exception {
		openMyCars();
		host.tap("add_btn");
		host.tap("choose_car_model_layout");
		pick("大众", "速腾", "1.6L 手动");
		assertTrue(host.top() instanceof AddMyCarActivity);
		// The form joins brand and series with three spaces. The list row checked below joins
		// brand and model with two.
		assertEquals("大众   速腾", host.text(R.id.car_model));
		// Each 'id=text' target names a field and the text it should hold, here the car's name and
		// then its plate.
		host.tap("car_name=通勤车");
		host.tap("car_code=B54321");
		host.tap("confirm_btn");
		host.waitFor(() -> host.top() instanceof MyCarListActivity);
		showing("通勤车");
		showing("大众  1.6L 手动");

		// A long press asks before deleting.
		row(host.top(), "通勤车").performLongClick();
		host.tap("确定");
		host.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		host.waitFor(() -> AppHost.find(host.top().getWindow().getDecorView(), "通勤车") == null);
		// The car the account had before is still listed, so only the added car was removed.
		showing("我的A4L");
	}

	@Test
	public void addWithoutAModelKeepsTheForm() throws Exception {
		openMyCars();
		host.tap("add_btn");
		// A name is given but the model is not, so the form is rejected for the missing model
		// only.
		host.tap("car_name=无车型");
		host.tap("confirm_btn");
		host.waitFor(() -> "请选择车型".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(host.top() instanceof AddMyCarActivity);
	}

	@Test
	public void editACarsNameAndModel() throws Exception {
		openMyCars();
		host.tap("家用车");
		assertTrue(host.top() instanceof EditMyCarActivity);
		// The edit screen opens with the stored plate and province already filled in.
		assertEquals("C88888", host.text(R.id.car_code));
		assertEquals("沪", ((Spinner) host.top().findViewById(R.id.car_licence)).getSelectedItem());
		host.tap("choose_car_model_layout");
		pick("别克", "英朗", "1.5L 自动");
		assertEquals("别克   英朗", host.text(R.id.car_model));
		host.tap("car_name=英朗家用");
		host.tap("confirm_btn");
		host.waitFor(() -> host.top() instanceof MyCarListActivity);
		showing("英朗家用");
		showing("别克  1.5L 自动");
	}

	@Test
	public void shopListChoosesOneOfMyCars() throws Exception {
		openMyCars();
		// A second car list is started with FROM_SHOP_LIST over the one openMyCars opened. Its
		// result is read from this instance.
		Activity mine = host.start(new Intent(host.app, MyCarListActivity.class).putExtra("FROM_SHOP_LIST", true));
		showing("我的A4L");
		// A long press (a touch held, then let go) asks to delete, and picks no car.
		View row = row(mine, "我的A4L");
		View list = (View) row.getParent();
		long t = SystemClock.uptimeMillis();
		// Coordinates are the row's centre in the list's own frame: half the width across, and the
		// row's top plus half its height down.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
		// The touch is held for 1000 ms of host time before the UP, so the list sees a long press
		// rather than a tap.
		host.run(1000);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
		host.run(100);
		// The long press only opened the delete question, so the screen has not finished with a
		// car.
		assertFalse(mine.isFinishing());
		host.tap("取消");
		host.tap("我的A4L");
		// After the question is cancelled, a plain tap finishes the screen with that car as its
		// result.
		assertTrue(mine.isFinishing());
		Car car = (Car) shadowOf(mine).getResultIntent().getSerializableExtra("CAR");
		// Checks the car id, series id and model id of the returned car (77, 11 and 101).
		assertEquals("77 11 101", car.getCarid() + " " + car.getSeriesId() + " " + car.getModelId());
	}

	@Test
	public void myCarsLoggedOutGoesToLogIn() throws Exception {
		// A token the server does not know: the list answers NoLogin, its desc is shown.
		ResourceWrite.write2sp("USER_TOKEN", "stale");
		// With a token that is set but unknown, the list request is made and the server's answer
		// sends the user to the login screen with its message.
		host.start(new Intent(host.app, MyCarListActivity.class));
		host.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		Activity login = host.top();
		assertTrue(login instanceof LoginActivity);

		// No token at all: straight to the login screen.
		ResourceWrite.write2sp("USER_TOKEN", "");
		// With an empty token, start itself ends on a login screen, a new instance and not the one
		// from the stale token.
		Activity next = host.start(new Intent(host.app, MyCarListActivity.class));
		assertTrue(next instanceof LoginActivity);
		assertNotSame(login, next);
	}
}
