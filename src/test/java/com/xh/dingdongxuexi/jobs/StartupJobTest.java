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
import com.xh.dingdongxuexi.activity.home.HomeActivity;
import com.xh.dingdongxuexi.activity.login.LoginActivity;
import com.xh.dingdongxuexi.library.application.MyApplication;
import com.xh.dingdongxuexi.utils.MyDiaLog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 version gate, J26 start-up and exit. */
public class StartupJobTest extends AppTestBase {

	@Test
	public void anOtherStoredVersionBlocksHome() {
		RuntimeEnvironment.getApplication().getSharedPreferences("userId", 0).edit().putString("empcode", "1001").commit();
		version("1.0");
		next(start(LoginActivity.class), HomeActivity.class);
		assertNull(versionDialog());

		version("2.0");
		LoginActivity login = start(LoginActivity.class);
		HomeActivity home = next(login, HomeActivity.class);
		Dialog d = versionDialog();
		assertTrue(d.isShowing());
		assertTrue(((TextView) d.findViewById(R.id.m_versionContent)).getText().toString().contains("2.0"));
		d.findViewById(R.id.yes).performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().contains("pkgname=com.xh.dingdongxuexi"));
		assertNull(home.getSharedPreferences("version", 0).getString("elVersion", null));

		d.findViewById(R.id.no).performClick();
		assertTrue(home.isFinishing());
		assertTrue(login.isFinishing());
	}

	// MyApplication is instrumented so that its clock is Robolectric's
	@Test
	@Config(instrumentedPackages = "com.xh.dingdongxuexi.library.application")
	public void applicationStartsAndBackTwiceWithinThreeSecondsExits() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		assertTrue(ImageLoader.getInstance().isInited());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		LoginActivity login = start(LoginActivity.class);
		back(login);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		back(login);
		assertFalse(login.isFinishing());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		back(login);
		assertTrue(login.isFinishing());

		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		Activity home = login("1001", "123456");
		back(home);
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	private static void version(String v) {
		RuntimeEnvironment.getApplication().getSharedPreferences("version", 0).edit().putString("elVersion", v).commit();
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
}
