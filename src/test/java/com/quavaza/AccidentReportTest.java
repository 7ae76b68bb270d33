/*
 * Robolectric tests of accident mode reached from the home screen: the first-use guide, the tabs
 * behind login, filing an accident report with photos, and the form's checks in their order. A red
 * JPEG written to the app's files directory is given to the host as host.picture before accident
 * mode opens. Each picture button then goes through its source dialog and the crop screen's save.
 * Helpers wait on dialogs, pick rows on the insurer and brand screens, and log in when the app
 * shows the login screen.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quavaza.commons.Spkeys;
import com.quavaza.fragment.AccidentOrderFragment;
import com.quavaza.fragment.AddAccidentFragment;
import com.quavaza.takepicture.CropImageActivity;
import com.quavaza.takepicture.TakePictureButton;
import com.quavaza.takepicture.ViewPictureActivity;
import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.taptwo.android.widget.ViewFlow;

/** Accident mode: the guide, the tabs and reporting an accident with photos (the device's camera and gallery played). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccidentReportTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		ResourceWrite.write2sp(Spkeys.NOT_FIRST_USE_APP, true);
		ResourceWrite.write2sp("FIRST_CHOOSE_CITY", true);
		host.launch();
		host.waitFor(() -> host.top() instanceof MainActivity);
	}

	/** From the home screen to the accident screen, the guide already seen. */
	private AccidentActivity accidentMode() throws Exception {
		// Setting this flag first skips the guide; without it, to_accident opens
		// AccidentGuideActivity, as the first test shows.
		ResourceWrite.write2sp("NOT_FIRST_USE_ACCIDENT_MODEL", true);
		host.tap("to_accident");
		host.waitFor(() -> host.top() instanceof AccidentActivity);
		return (AccidentActivity) host.top();
	}

	private void logIn() throws Exception {
		host.waitFor(() -> host.top() instanceof LoginActivity);
		host.logIn();
		host.waitFor(() -> host.top() instanceof AccidentActivity);
	}

	/** Accident mode with the device's picture at hand; the form's first tap asks to log in, and the user does. */
	private void logInFromTheForm() throws Exception {
		host.picture = writePicture();
		accidentMode();
		host.tap("accident_company_layout");
		logIn();
	}

	private void tab(int index) throws Exception {
		((TabWidget) host.top().findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
		host.run(100);
	}

	private String dialogMessage() throws Exception {
		// Waits for a showing dialog and returns the text of its standard message view, which the
		// tests compare with the expected check message.
		host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	private void dismiss() throws Exception {
		host.tap("确定");
		// Waits for the dialog to close so that the next dialogMessage cannot read the old dialog.
		host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private void choose(String layout, final Class<?> screen, String row) throws Exception {
		host.tap(layout);
		host.waitFor(() -> screen.isInstance(host.top()));
		// The rows load after the screen opens, so the row text is awaited before the tap;
		// choosing a row returns to the accident screen.
		host.waitFor(() -> AppHost.find(host.top().getWindow().getDecorView(), row) != null);
		host.tap(row);
		host.waitFor(() -> host.top() instanceof AccidentActivity);
	}

	/** The button's dialog, then the camera ("拍照") or the gallery, then the crop screen's save. */
	private void takePicture(String button, String source) throws Exception {
		host.tap(button);
		host.waitFor(() -> AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source) != null);
		host.tap(source);
		host.waitFor(() -> host.top() instanceof CropImageActivity);
		host.tap("save_btn");
		// Finishes once the button, looked up by the resource id name passed in, reports that it
		// holds a picture.
		host.waitFor(() -> ((TakePictureButton) host.top().findViewById(host.app.getResources()
				.getIdentifier(button, "id", host.app.getPackageName()))).isHasPictrue());
	}

	private File writePicture() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		// A solid 400x300 colour with red 200 and green 30. JPEG at quality 90 shifts these values
		// slightly, so the later check uses thresholds, red above 180 and green below 60, rather
		// than exact values.
		bitmap.eraseColor(Color.rgb(200, 30, 30));
		File file = new File(host.app.getFilesDir(), "device_picture.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	public void guideOpensTheFirstTimeThenAccidentModeOpensDirectly() throws Exception {
		host.tap("to_accident");
		host.waitFor(() -> host.top() instanceof AccidentGuideActivity);
		// The guide has three pages; two swipes reach the last one, whose image closes the guide
		// and sets the flag that skips it next time.
		assertEquals(3, ((ViewFlow) host.top().findViewById(R.id.accident_info_viewflow)).getAdapter().getCount());
		host.swipe();
		host.swipe();
		host.tap("accident_guide_imageview");
		assertTrue(ResourceReader.readBoolean("NOT_FIRST_USE_ACCIDENT_MODEL"));
		host.waitFor(() -> host.top() instanceof AccidentActivity);
		assertEquals("新增报案", ((TextView) host.top().findViewById(R.id.top_bar_title)).getText().toString());

		// The info button shows the guide again; its last page closes it.
		host.tap("accident_info_btn");
		host.waitFor(() -> host.top() instanceof AccidentGuideActivity);
		host.swipe();
		host.swipe();
		host.tap("accident_guide_imageview");
		host.waitFor(() -> host.top() instanceof AccidentActivity);

		// Back home and in again: with the flag now set, accident mode opens without the guide.
		host.back();
		host.waitFor(() -> host.top() instanceof MainActivity);
		host.tap("to_accident");
		host.waitFor(() -> host.top() instanceof AccidentActivity);
	}

	@Test
	public void otherTabsNeedLoginThenTheAddTabComesBack() throws Exception {
		AccidentActivity accident = accidentMode();
		assertTrue(accident.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof AddAccidentFragment);
		tab(AccidentActivity.MY_ACCIDENT);
		logIn();
		// After login the app comes back on the add tab, not on the tab that asked for the login.
		assertEquals(AccidentActivity.ADD_ACCIDENT, accident.tabHost.getCurrentTab());
		assertNotNull(accident.findViewById(R.id.accident_add_btn));

		tab(AccidentActivity.ACCIDENT_ORDER);
		assertTrue(host.top() instanceof AccidentActivity);
		assertEquals("事故订单", ((TextView) accident.findViewById(R.id.top_bar_title)).getText().toString());
		assertTrue(accident.getSupportFragmentManager().findFragmentByTag("ACCIDENT_ORDER") instanceof AccidentOrderFragment);
		// Switching tabs hides the add fragment rather than removing it, so it is still found by
		// its tag.
		assertFalse(accident.getSupportFragmentManager().findFragmentByTag("ADD_ACCIDENT").isVisible());
	}

	@Test
	public void reportAnAccidentWithPhotos() throws Exception {
		logInFromTheForm();
		choose("accident_company_layout", ChooseInsuranceActivity.class, "平安保险");
		choose("accident_brand_layout", ChooseBrandActivity.class, "一汽大众4S店");
		assertEquals("平安保险", ((TextView) host.top().findViewById(R.id.accident_company_text)).getText().toString());
		// Enters 1500 as the estimated loss.
		host.tap("accident_money_text=1500");
		takePicture("add_license_pic_btn", "拍照");
		takePicture("accident_add_pic_btn1", "从手机相册选择");
		// The button now shows the chosen picture as its drawable.
		assertNotNull(((ImageView) host.top().findViewById(R.id.accident_add_pic_btn1)).getDrawable());

		// A taken picture shows large.
		host.tap("accident_add_pic_btn1");
		host.waitFor(() -> AppHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看原图") != null);
		host.tap("查看原图");
		host.waitFor(() -> host.top() instanceof ViewPictureActivity);
		Bitmap large = ((BitmapDrawable) ((ImageView) host.top().findViewById(R.id.picture_iv)).getDrawable()).getBitmap();
		// Sampled at the centre of the large view's bitmap, which must show the red picture
		// written by writePicture.
		int pixel = large.getPixel(large.getWidth() / 2, large.getHeight() / 2);
		assertTrue("the device's red picture", Color.red(pixel) > 180 && Color.green(pixel) < 60);
		host.back();

		host.tap("accident_add_btn");
		assertEquals("报案提交成功", dialogMessage());
		// A successful report clears the form's fields.
		assertEquals("", ((TextView) host.top().findViewById(R.id.accident_money_text)).getText().toString());
		assertEquals("", ((TextView) host.top().findViewById(R.id.accident_company_text)).getText().toString());
		host.tap("确定");
		host.run(200);
		// Confirming the success dialog moves to the my-reports tab.
		assertEquals("我的报案", ((TextView) host.top().findViewById(R.id.top_bar_title)).getText().toString());
	}

	@Test
	public void eachMissingOrWrongFieldShowsItsMessageAndSendsNothing() throws Exception {
		logInFromTheForm();
		// Each submit shows only the first failing check, in this order: company, brand, amount
		// present, amount numeric, licence picture, then at least one accident picture.
		host.tap("accident_add_btn");
		assertEquals("请选择保险公司", dialogMessage());
		dismiss();
		choose("accident_company_layout", ChooseInsuranceActivity.class, "太平洋保险");
		host.tap("accident_add_btn");
		assertEquals("请选择车辆品牌", dialogMessage());
		dismiss();
		choose("accident_brand_layout", ChooseBrandActivity.class, "上汽别克4S店");
		host.tap("accident_add_btn");
		assertEquals("请输入预估损失金额", dialogMessage());
		dismiss();
		// 12.5 is refused as not a number, so the amount has to be a whole number.
		host.tap("accident_money_text=12.5");
		host.tap("accident_add_btn");
		assertEquals("金额必须是数字", dialogMessage());
		dismiss();
		host.tap("accident_money_text=800");
		host.tap("accident_add_btn");
		assertEquals("请拍摄行驶证照片", dialogMessage());
		dismiss();
		takePicture("add_license_pic_btn", "从手机相册选择");
		host.tap("accident_add_btn");
		assertEquals("请至少拍摄一张事故照片", dialogMessage());
		// The last check's dialog is kept; after 500 it must still be the latest and still
		// showing, so no later dialog, such as a submit result, appeared.
		Dialog check = ShadowDialog.getLatestDialog();
		host.run(500);
		assertTrue("nothing was sent", check == ShadowDialog.getLatestDialog() && check.isShowing());
	}
}
