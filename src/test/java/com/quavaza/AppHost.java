package com.quavaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.MonthDisplayHelper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavaza.server.BackendServer;
import com.quavaza.widgets.CalendarView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.taptwo.android.widget.ViewFlow;

/**
 * The host's part, for the tests and StartApp: the backend's replacement on this machine with the site setting pointed
 * at it, the device's location and geocoder, a launcher start, and a small activity stack that starts what the app
 * starts, hands results back and lets time pass on the PAUSED main looper. A user's taps go through {@link #tap}.
 */
public class AppHost {

	/** An activity on the stack and the request it was started for (-1: none). */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Entry caller;
		final int requestCode;
		boolean stopped;

		Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	public final Context app = RuntimeEnvironment.getApplication();
	private final List<Entry> stack = new ArrayList<Entry>();
	/** Intents the app sent outside itself (a browser, the dialer). */
	public final List<Intent> outside = new ArrayList<Intent>();
	/** The picture that the device's camera takes and its gallery offers (-Dapp.picture=<file>); null: they do not answer. */
	public File picture = System.getProperty("app.picture") == null ? null : new File(System.getProperty("app.picture"));

	public AppHost() throws Exception {
		BackendServer.start();
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media store as a camera request with a file Uri meets it: Android asks it to scan the file and puts
	 * the Uri it answers into the request; this one answers the file's own Uri.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Plays the device: a GPS fix at the point, and the geocoder's address (its city) for it. */
	public void locate(double latitude, double longitude, String city) {
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		Geocoder geocoder = ReflectionHelpers.getField(((QuavazaApplication) app).mBMapMan, "geocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		shadowOf(manager).simulateLocation(fix);
	}

	/** Starts the manifest's MAIN/LAUNCHER activity. */
	public Activity launch() throws Exception {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts an activity by its Intent, as another app or the launcher would. */
	public Activity start(Intent intent) throws Exception {
		push(intent, null, -1);
		follow();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Lets the given time pass, running what falls due and what background work posts back. */
	public void run(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
		} while (System.currentTimeMillis() < end);
	}

	/** Lets time pass until the condition holds; fails after 10 s. */
	public void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out on " + top());
			}
			step();
		}
	}

	private void step() throws Exception {
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		follow();
	}

	/**
	 * The user's tap on the view with this id name or text, in a showing dialog first, then in the top screen;
	 * "id=text" types the text into that field instead (on a calendar, "id=day" taps that day of the shown month);
	 * "long:target" is a long press on it (a list row's through its list's item long click).
	 */
	public void tap(String target) throws Exception {
		boolean longPress = target.startsWith("long:");
		target = longPress ? target.substring(5) : target;
		String[] typed = target.split("=", 2);
		target = typed[0];
		View view = null;
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			view = find(dialog.getWindow().getDecorView(), target);
		}
		if (view == null) {
			view = find(top().getWindow().getDecorView(), target);
		}
		if (view == null) {
			throw new AssertionError("no view " + target + " on " + top());
		}
		if (typed.length == 2 && view instanceof CalendarView) {
			// "calendar=17": the day of the shown month, in its cell below the weekdays' row (seven rows of square cells).
			CalendarView calendar = (CalendarView) view;
			MonthDisplayHelper month = new MonthDisplayHelper(calendar.getYear(), calendar.getMonth());
			int day = Integer.parseInt(typed[1]);
			float x = (month.getColumnOf(day) + 0.5f) / 7;
			float y = (month.getRowOf(day) + 1.5f) / 7;
			drag(view, x, y, x, y);
			return;
		}
		if (typed.length == 2) {
			((TextView) view).setText(typed[1]);
			return;
		}
		View row = view;
		// A list row is tapped as an item, unless the tapped view in it has its own click listener.
		for (ViewParent p = view.getParent(); p instanceof View && (longPress || !view.hasOnClickListeners()); row = (View) p, p = p.getParent()) {
			if (p instanceof AdapterView && (longPress || !row.hasOnClickListeners())) {
				AdapterView<?> list = (AdapterView<?>) p;
				int position = list.getPositionForView(row);
				if (longPress) {
					list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
				} else {
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
				follow();
				return;
			}
		}
		while (!(longPress ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		if (longPress) {
			view.performLongClick();
		} else {
			view.performClick();
		}
		follow();
	}

	/** The user's swipe from right to left across the top screen's first pager (else its middle): the next page. */
	public void swipe() throws Exception {
		View decor = top().getWindow().getDecorView();
		View pager = pager(decor);
		drag(pager == null ? decor : pager, 0.9f, 0.5f, 0.1f, 0.5f);
	}

	private static View pager(View view) {
		if (view instanceof ViewFlow || view instanceof ViewPager) {
			return view.isShown() ? view : null;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = pager(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The user's drag across the view, from (x, y) to (x, y), given as fractions of its width and height. */
	public void drag(View view, float fromX, float fromY, float toX, float toY) throws Exception {
		long t = SystemClock.uptimeMillis();
		int w = view.getWidth();
		int h = view.getHeight();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * fromX, h * fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float x = w * (fromX + (toX - fromX) * i / 10);
			float y = h * (fromY + (toY - fromY) * i / 10);
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, w * toX, h * toY, 0));
		run(300);
	}

	/** The text of the top screen's TextView with the id. */
	public String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	/** The user alice's log in on the login screen showing. */
	public void logIn() throws Exception {
		tap("user_name=alice");
		tap("password=secret");
		tap("login_btn");
	}

	/** The back key. */
	public void back() throws Exception {
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		follow();
	}

	static View find(View view, String target) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() > 0 && target.equals(name(view))
				|| view instanceof TextView && target.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), target);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String name(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** Starts what the app started, and takes off the stack what finished, handing its result back. */
	private void follow() {
		boolean changed = true;
		while (changed) {
			changed = false;
			Activity top = top();
			ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
			if (next != null) {
				if (next.intent.getComponent() == null) {
					outside.add(next.intent);
					answerWithPicture(top, next);
				} else {
					push(next.intent, stack.get(stack.size() - 1), next.requestCode);
				}
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Entry entry = stack.get(i);
				Activity activity = entry.controller.get();
				if (activity.isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					(entry.stopped ? entry.controller : entry.controller.pause().stop()).destroy();
					if (entry.caller != null && entry.requestCode >= 0 && stack.contains(entry.caller)) {
						ShadowActivity shadow = shadowOf(activity);
						ReflectionHelpers.callInstanceMethod(Activity.class, entry.caller.controller.get(), "onActivityResult",
								ClassParameter.from(int.class, entry.requestCode),
								ClassParameter.from(int.class, shadow.getResultCode()),
								ClassParameter.from(Intent.class, shadow.getResultIntent()));
					}
					if (wasTop && !stack.isEmpty()) {
						Entry under = stack.get(stack.size() - 1);
						under.controller.restart().resume();
						under.stopped = false;
					}
					changed = true;
					break;
				}
			}
		}
	}

	/** The camera writes the picture to the requested output; the gallery hands back the picture's Uri. */
	private void answerWithPicture(Activity activity, ShadowActivity.IntentForResult request) {
		String action = request.intent.getAction();
		Intent data = null;
		if (picture != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try {
				Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		} else if (picture != null && (Intent.ACTION_OPEN_DOCUMENT.equals(action) || Intent.ACTION_GET_CONTENT.equals(action))) {
			data = new Intent().setData(Uri.fromFile(picture)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			return;
		}
		ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
				ClassParameter.from(int.class, request.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, data));
	}

	private void push(Intent intent, Entry caller, int requestCode) {
		if (!stack.isEmpty() && !stack.get(stack.size() - 1).stopped) {
			stack.get(stack.size() - 1).controller.pause().stop();
			stack.get(stack.size() - 1).stopped = true;
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), caller, requestCode));
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
