package com.quavaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * "Start the app": mvn -q test -Dtest=StartApp [-Dapp.seconds=N] [-Dapp.tap=a,b,...] [-Dapp.location=lat,lon,city]
 * [-Dapp.screen=Name]. Starts the backend's replacement, plays the device's location (default: Shanghai), launches the
 * launcher activity (or starts the screen com.quavaza.Name by its Intent, for a screen that no other screen opens),
 * lets N seconds pass (default 3), then performs the user's taps in order (a view's id name or its text, "id=text" to type into that field; "back" is the
 * back key, "swipe" a swipe to the next page, "id@x:y" a touch at that point of the view, as fractions of its size, "id@x:y:x2:y2" a drag
 * across it, "long:target" a long press), each followed by the same wait and the toasts shown meanwhile ("toast text"). Writes
 * target/app.png of the top screen and prints its view tree, or "app closed" when no screen is left.
 * Excluded from the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	private int toastsPrinted;

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		String[] place = System.getProperty("app.location", "31.2304,121.4737,上海").split(",");
		host.locate(Double.parseDouble(place[0]), Double.parseDouble(place[1]), place[2]);
		long wait = 1000L * Long.getLong("app.seconds", 3L);
		String screen = System.getProperty("app.screen");
		if (screen == null) {
			host.launch();
		} else {
			host.start(new android.content.Intent().setClassName(host.app, "com.quavaza." + screen));
		}
		host.run(wait);
		toasts();
		for (String tap : System.getProperty("app.tap", "").split(",")) {
			if (tap.isEmpty()) {
				continue;
			}
			if (host.top() == null) {
				break;
			}
			System.out.println("tap " + tap + " on " + host.top().getClass().getSimpleName());
			if (tap.equals("back")) {
				host.back();
			} else if (tap.equals("swipe")) {
				host.swipe();
			} else if (tap.matches("[^=]*@.*")) {
				// "id@x:y": a touch at that point of the view (fractions of its width and height), in a showing dialog first;
				// "id@x:y:x2:y2" a drag across it from the one point to the other.
				String[] at = tap.split("[@:]");
				int to = at.length == 5 ? 3 : 1;
				Dialog shown = ShadowDialog.getLatestDialog();
				View touched = shown != null && shown.isShowing() ? AppHost.find(shown.getWindow().getDecorView(), at[0]) : null;
				touched = touched != null ? touched : AppHost.find(host.top().getWindow().getDecorView(), at[0]);
				host.drag(touched, Float.parseFloat(at[1]), Float.parseFloat(at[2]), Float.parseFloat(at[to]), Float.parseFloat(at[to + 1]));
			} else {
				host.tap(tap);
			}
			host.run(wait);
			toasts();
		}
		Activity top = host.top();
		if (top == null) {
			System.out.println("app closed");
			return;
		}
		View decor = top.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog showing:");
			dump(dialog.getWindow().getDecorView(), "  ");
		}
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/app.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		for (android.content.Intent intent : host.outside) {
			System.out.println("sent outside the app: " + intent);
		}
		System.out.println("top " + top.getClass().getName() + ", screenshot target/app.png");
		dump(decor, "");
	}

	/** Prints the toasts shown since the last call, a line each. */
	private void toasts() {
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsPrinted < shown.size(); toastsPrinted++) {
			System.out.println("toast " + ReflectionHelpers.getField(Shadow.extract(shown.get(toastsPrinted)), "text"));
		}
	}

	private static void dump(View v, String indent) {
		if (v.getVisibility() == View.GONE) {
			return;
		}
		String id = v.getId() > 0 ? " #" + AppHost.name(v) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
				: v instanceof android.webkit.WebView ? " url " + org.robolectric.Shadows.shadowOf((android.webkit.WebView) v).getLastLoadedUrl() : "";
		System.out.println(indent + v.getClass().getSimpleName() + id + text);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
