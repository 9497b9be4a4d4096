package com.xh.dingdongxuexi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xh.dingdongxuexi.activity.login.LoginActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the backend replacement runs in this JVM and Urls.Home points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final StubServer server;

	static {
		server = StubServer.start(0);
		System.setProperty("urls.home", "http://127.0.0.1:" + server.getPort() + "/eLearningSystem/interface/");
	}

	/** Runs the main looper until the condition holds (replies arrive from worker threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		try {
			// counted, not timed: Robolectric fakes the clock inside the sandbox
			for (int i = 0; i < 500; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}

	/** FileProvider keeps its roots in a static cache, but Robolectric gives each test new storage folders. */
	@org.junit.Before
	public void forgetFileProviderRoots() throws Exception {
		java.lang.reflect.Field f = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
		f.setAccessible(true);
		((java.util.Map<?, ?>) f.get(null)).clear();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls));
		return c.setup().get();
	}

	/** The activity the given one started last, started in turn. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
		return start(expected, intent);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view", v != null);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger drag on the view from one y to another, held still before lifting (no fling). */
	protected static void drag(View v, float fromY, float toY) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, 10, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 10, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the camera the activity started for a result as the system does: a "data" Bitmap extra. */
	protected static void camera(Activity a, android.graphics.Bitmap photo) {
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertTrue("no camera started", r != null && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()));
		shadowOf(a).getNextStartedActivity();// off the started list too, so a later next() finds what comes after
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's album as MediaStore serves it: n real image files in folder "相机", reading allowed. */
	protected static java.util.List<String> album(int n) throws java.io.IOException {
		java.util.List<String> paths = new java.util.ArrayList<String>();
		java.io.File dir = java.nio.file.Files.createTempDirectory("album").toFile();
		for (int i = 0; i < n; i++) {
			java.io.File f = new java.io.File(dir, "p" + i + ".png");
			java.io.FileOutputStream out = new java.io.FileOutputStream(f);
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths.add(f.getPath());
		}
		Robolectric.setupContentProvider(Album.class, "media").paths = paths;
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
		return paths;
	}

	/** Taps item pos of the AdapterView (list, grid) with the given id. */
	protected static void pick(Activity a, int id, int pos) {
		android.widget.AdapterView<?> v = (android.widget.AdapterView<?>) a.findViewById(id);
		v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity comes back to the front (onPause/onResume) after a screen it started closes. */
	protected static void resume(Activity a) {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	public static class Album extends android.content.ContentProvider {
		java.util.List<String> paths;

		public boolean onCreate() { return true; }

		public android.database.Cursor query(android.net.Uri u, String[] c, String s, String[] a, String o) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_id", "_data", "bucket_display_name"});
			for (int i = 0; i < paths.size(); i++) cursor.addRow(new Object[]{i + 1, paths.get(i), "相机"});
			return cursor;
		}

		public String getType(android.net.Uri u) { return null; }
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	/** The rows of a list's own adapter (header and footer views not counted; 0 without one). */
	protected static int rows(android.widget.ListView lv) {
		android.widget.ListAdapter a = lv.getAdapter();
		if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
		return a == null ? 0 : a.getCount();
	}

	/** The text of view id in row pos (headers not counted), made as the list makes it. */
	protected static String rowText(android.widget.ListView lv, int pos, int id) {
		return ((TextView) rowView(lv, pos).findViewById(id)).getText().toString();
	}

	/** Waits for the list's rows, then taps view id in row pos. */
	protected static void tapRow(final android.widget.ListView lv, final int pos, int id) {
		waitFor(() -> rows(lv) > pos);
		rowView(lv, pos).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View rowView(android.widget.ListView lv, int pos) {
		return lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv);
	}

	/** Types into the box and presses the keyboard's search key. */
	protected static void imeSearch(Activity a, int id, String text) {
		TextView t = (TextView) a.findViewById(id);
		t.setText(text);
		t.requestFocus();
		shadowOf(a).setCurrentFocus(t);
		t.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks item pos in the drop-down (SpinerPopWindow) shown last. */
	protected static void pickInPopup(int pos) {
		android.widget.ListView lv = (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView().findViewById(R.id.spiner_listview);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through the login screen as a user does; returns the home screen it opens. */
	protected static Activity login(String empcode, String password) {
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.mID, empcode);
		type(login, R.id.mpassword, password);
		tap(login, R.id.mLoginBtn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return next(login, com.xh.dingdongxuexi.activity.home.HomeActivity.class);
	}
}
