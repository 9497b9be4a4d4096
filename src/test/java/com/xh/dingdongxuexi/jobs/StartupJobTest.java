/*
 * Checks the version gate, application start-up and the back-key exit rules. seedVersion uses
 * reflection to reach the stub server's private mStore and rewrites the announced
 * android_versionNum, so the next login sees a newer version. Each test that raises the version
 * restores "1.0" in a finally block, so later logins run without the dialog. versionDialog finds
 * the shown MyDiaLog among Robolectric's dialogs. back sends a back key-down and drains the main
 * looper, so toasts and finishes have happened before the assertions run.
 */
package com.xh.dingdongxuexi.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.login.LoginActivity;
import com.xh.dingdongxuexi.library.application.MyApplication;
import com.xh.dingdongxuexi.utils.MyDiaLog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version gate (the version the backend announces at log in), start-up and exit. */
public class StartupJobTest extends AppTestBase {

	@Test
	public void aNewVersionFromTheBackendBlocksHome() throws Exception {
		Activity first = login("1001", "123456");
		// At the seeded version 1.0, no version dialog is shown.
		assertNull(versionDialog());

		RuntimeEnvironment.getApplication().getSharedPreferences("userId", 0).edit().clear().commit();
		seedVersion("2.0");
		Activity home;
		try {
			home = login("1001", "123456");
		} finally {
			seedVersion("1.0");
		}
		Dialog d = versionDialog();
		assertTrue(d.isShowing());
		// The dialog text must name the announced version 2.0.
		assertTrue(((TextView) d.findViewById(R.id.m_versionContent)).getText().toString().contains("2.0"));
		d.findViewById(R.id.yes).performClick();
		// Pressing yes opens the store page with ACTION_VIEW for this package, and nothing is
		// stored under elVersion.
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("pkgname=com.xh.dingdongxuexi"));
		assertNull(home.getSharedPreferences("version", 0).getString("elVersion", null));

		// Pressing no finishes both the new home screen and the first one.
		d.findViewById(R.id.no).performClick();
		assertTrue(home.isFinishing());
		assertTrue(first.isFinishing());
	}

	// MyApplication is instrumented so that its clock is Robolectric's
	@Test
	@Config(instrumentedPackages = "com.xh.dingdongxuexi.library.application")
	public void applicationStartsAndBackTwiceWithinThreeSecondsExits() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(ImageLoader.getInstance().isInited());

		// The clock is moved ahead first, so the first back press does not count as a second one.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		LoginActivity login = start(LoginActivity.class);
		back(login);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// A press 4 s after the first is outside the three-second window and only warns again. The
		// press 2 s after that falls inside the window and exits.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		back(login);
		assertFalse(login.isFinishing());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		back(login);
		assertTrue(login.isFinishing());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		Activity home = login("1001", "123456");
		// On home no time passes between the two presses, so the second press exits.
		back(home);
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	/** The backend announces version v, as its seed.json's "version" entry would. */
	@SuppressWarnings("unchecked")
	private static void seedVersion(String v) throws Exception {
		// mStore and its version map are private in the stub server, so they are reached by
		// reflection and edited in place.
		Field f = StubServer.class.getDeclaredField("mStore");
		f.setAccessible(true);
		Object store = f.get(server);
		f = store.getClass().getDeclaredField("version");
		f.setAccessible(true);
		((Map<String, String>) f.get(store)).put("android_versionNum", v);
	}

	private static Dialog versionDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MyDiaLog) {
				return d;
			}
		}
		return null;
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void keysOtherThanBackGoOnToTheSystem() {
		LoginActivity login = start(LoginActivity.class);
		// A false result means the activity did not consume the volume key and leaves it to the
		// system.
		assertFalse(login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
	}

	@Test
	public void aVolumeKeyOnTheVersionDialogLeavesHomeOpen() throws Exception {
		seedVersion("2.0");
		try {
			Activity home = login("1001", "123456");
			// A volume key on the version dialog leaves home open; a back key on the dialog
			// finishes it.
			versionDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertFalse(home.isFinishing());
			versionDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(home.isFinishing());
		} finally {
			seedVersion("1.0");
		}
	}
}
