/*
 * The host stand-in: plays the device's part for the app under Robolectric. It starts the launcher, starts
 * each activity and service the app asks for, finishes what the app finishes, feeds input (taps, text, the
 * Back key, a shake, a camera frame) and saves the screen as a PNG. It keeps the phone's storage and
 * preferences in a home folder, so a later run finds what an earlier one left. No app logic is here.
 */
package com.ht.exam.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SensorEventBuilder;

public class Host {
	private final File home;
	private final Application app;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Service> services = new ArrayList<>();
	private String webPage;

	/** The phone's storage is home/sdcard; needs @LazyApplication(ON), as the app starts here. */
	public Host(File home) throws Exception {
		this.home = home;
		File sdcard = new File(home, "sdcard");
		sdcard.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // sounds play for 1 s
		app = RuntimeEnvironment.getApplication();
		// the phone's accelerometer, for the shake
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		File saved = new File(home, "prefs.ser");
		if (saved.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved))) {
				@SuppressWarnings("unchecked")
				Map<String, Map<String, Object>> all = (Map<String, Map<String, Object>>) in.readObject();
				for (Map.Entry<String, Map<String, Object>> file : all.entrySet()) {
					SharedPreferences.Editor editor = app.getSharedPreferences(file.getKey(), Context.MODE_PRIVATE).edit();
					for (Map.Entry<String, Object> e : file.getValue().entrySet()) {
						Object v = e.getValue();
						if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
						else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
						else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
						else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
						else editor.putString(e.getKey(), String.valueOf(v));
					}
					editor.commit();
				}
			}
		}
	}

	/** Taps the launcher icon. */
	public Activity launch() {
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return settle(300);
	}

	/** Lets the app run for ms (its clock moves with the host's), starting what it asks to start. */
	public Activity settle(long ms) {
		for (long t = 0; t <= ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				open(next);
			}
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				try {
					Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
					Service running = null; // a service still running only gets the command, as on a device
					for (Service s : services) {
						running = s.getClass() == type && !shadowOf(s).isStoppedBySelf() ? s : running;
					}
					if (running != null) {
						running.onStartCommand(next, 0, services.size() + 1);
					} else {
						services.add(Robolectric.buildService(type, next).create().startCommand(0, services.size() + 1).get());
					}
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					ActivityController<? extends Activity> gone = stack.remove(i);
					gone.pause().stop().destroy();
					if (i == stack.size() && i > 0) {
						stack.get(i - 1).resume();
					}
				}
			}
			try {
				Thread.sleep(5); // background tasks (AsyncTask, downloads) run on real threads
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (top() != null) {
			draw(top().getWindow().getDecorView()); // a frame: scrolls (a pager's page) reach the screen
			web();
		}
		return front();
	}

	private Bitmap draw(View root) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A WebView draws nothing here: the page it loaded and its text zoom are printed when they change. */
	private void web() {
		List<View> found = new ArrayList<>();
		collect(front().getWindow().getDecorView(), v -> v instanceof WebView, found);
		String page = found.isEmpty() ? null : "host: web " + shadowOf((WebView) found.get(0)).getLastLoadedUrl()
				+ " zoom " + ((WebView) found.get(0)).getSettings().getTextZoom() + "%";
		if (page != null && !page.equals(webPage)) {
			System.out.println(page);
		}
		webPage = page;
	}

	private void open(Intent intent) {
		if (intent.getComponent() == null) {
			System.out.println("host: " + intent.getAction() + " " + intent.getData() + " (opened outside the app)");
			return;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause();
			}
			stack.add(Robolectric.buildActivity(type, intent).setup().visible());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity on top; for a tab screen, the activity of the current tab. */
	public Activity front() {
		if (stack.isEmpty()) {
			return null;
		}
		Activity top = stack.get(stack.size() - 1).get();
		if (top instanceof android.app.ActivityGroup) {
			Activity tab = ((android.app.ActivityGroup) top).getLocalActivityManager().getCurrentActivity();
			return tab != null ? tab : top;
		}
		return top;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public List<Service> services() {
		return services;
	}

	/** The view with this R.id name: in the newest showing dialog, else in the front screen. */
	public View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(idName, "id", "android");
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing() && dialogs.get(i).getWindow() != null) {
				View v = dialogs.get(i).getWindow().getDecorView().findViewById(id);
				if (v != null) {
					return v;
				}
			}
		}
		View v = front() == null ? null : onScreen(front().getWindow().getDecorView(), id);
		if (v == null && front() != null) {
			v = front().getWindow().getDecorView().findViewById(id);
		}
		if (v == null && top() != null) {
			v = top().getWindow().getDecorView().findViewById(id);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + front());
		}
		return v;
	}

	/** Of the views with this id (pager pages repeat ids), the first one the screen shows. */
	private static View onScreen(View v, int id) {
		if (v.getId() == id && v.getGlobalVisibleRect(new android.graphics.Rect())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = onScreen(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public Activity click(String idName) {
		find(idName).performClick();
		return settle(300);
	}

	/** Taps the n-th view (0 = first, in screen order) with this id on the front screen, e.g. a button in row n. */
	public Activity click(String idName, int n) {
		List<View> found = new ArrayList<>();
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		collect(front().getWindow().getDecorView(), v -> v.getId() == id, found);
		found.get(n).performClick();
		return settle(300);
	}

	static void collect(View v, Predicate<View> match, List<View> found) {
		if (match.test(v)) {
			found.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), match, found);
		}
	}

	/** Taps item n of a list or grid. */
	public Activity item(String idName, int n) {
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(idName);
		list.performItemClick(null, n, list.getItemIdAtPosition(n));
		return settle(300);
	}

	/** Swipes a pager one page on. */
	public Activity swipe(String idName) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) find(idName);
		pager.setCurrentItem(pager.getCurrentItem() + 1);
		return settle(700);
	}

	/** Scrolls a list to its end, a screen at a time, as a finger drags it. */
	public Activity scroll(String idName) {
		AbsListView list = (AbsListView) find(idName);
		for (int i = 0; i < list.getCount() && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			list.scrollListBy(list.getHeight());
		}
		return settle(300);
	}

	public Activity type(String idName, String text) {
		((TextView) find(idName)).setText(text);
		return settle(20);
	}

	public Activity tab(int n) {
		((TabHost) top().findViewById(android.R.id.tabhost)).setCurrentTab(n);
		return settle(300);
	}

	/** Taps a view by touch (down and up on one spot), for a view that takes touches, not clicks: a switch. */
	public Activity touch(String idName) {
		View v = find(idName);
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
		return settle(300);
	}

	/** The views the app floats over the screens itself (WindowManager.addView with a system window type), e.g. a badge. */
	private List<View> floats() {
		List<View> found = new ArrayList<>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (((WindowManager.LayoutParams) v.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
				found.add(v);
			}
		}
		return found;
	}

	/** Taps the newest floating view. */
	public Activity tapFloat() {
		View badge = floats().get(floats().size() - 1);
		badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		return settle(300);
	}

	/** The Back key goes to the newest showing dialog, else to the front screen. */
	public Activity back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		if (dialog != null && dialog.isShowing()) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else if (!front().dispatchKeyEvent(down) | !front().dispatchKeyEvent(up)) {
			front().onBackPressed();
		}
		return settle(300);
	}

	/** Shakes the phone: the accelerometer swings hard a few times. */
	public Activity shake() throws InterruptedException {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 6; i++) {
			float swing = i % 2 == 0 ? 25f : -25f;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] {swing, 9.8f, swing}).build());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100); // the app times the swings by the wall clock
		}
		return settle(3000);
	}

	/** Holds a QR code with this text in front of the camera of the front screen. */
	public Activity scan(String text) throws Exception {
		for (SurfaceHolder.Callback callback : surfaceCallbacks(front().getWindow().getDecorView())) {
			callback.surfaceCreated(null);
		}
		settle(100);
		Camera camera = null;
		for (Field f : front().getClass().getDeclaredFields()) {
			if (f.getType() == Camera.class) {
				f.setAccessible(true);
				camera = (Camera) f.get(front());
			}
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, Math.min(size.width, size.height), Math.min(size.width, size.height));
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (x < code.getWidth() && y < code.getHeight() && code.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		return settle(3000);
	}

	private static List<SurfaceHolder.Callback> surfaceCallbacks(View v) {
		List<SurfaceHolder.Callback> found = new ArrayList<>();
		if (v instanceof SurfaceView) {
			ShadowSurfaceView shadow = shadowOf((SurfaceView) v);
			found.addAll(shadow.getFakeSurfaceHolder().getCallbacks());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				found.addAll(surfaceCallbacks(((ViewGroup) v).getChildAt(i)));
			}
		}
		return found;
	}

	/** Saves what the screen shows (the newest dialog, else the top screen, and what floats over it) as home/shots/name.png. */
	public File shot(String name) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() && dialog.getWindow().getDecorView().getWidth() > 0
				? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		Bitmap bitmap = draw(root);
		Canvas canvas = new Canvas(bitmap);
		for (View v : floats()) {
			canvas.save();
			canvas.translate(((WindowManager.LayoutParams) v.getLayoutParams()).x, ((WindowManager.LayoutParams) v.getLayoutParams()).y);
			v.draw(canvas);
			canvas.restore();
		}
		File out = new File(home, "shots/" + name + ".png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("host: screen " + top().getClass().getSimpleName() + " -> " + out);
		return out;
	}

	/** Keeps the preferences in home for the next run. */
	public void save() throws Exception {
		Map<String, Map<String, Object>> all = new HashMap<>();
		File[] files = new File(app.getApplicationInfo().dataDir, "shared_prefs").listFiles();
		for (File f : files == null ? new File[0] : files) {
			String name = f.getName().replaceAll("\\.xml$", "");
			all.put(name, new HashMap<String, Object>(app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll()));
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, "prefs.ser")))) {
			out.writeObject(all);
		}
	}
}
