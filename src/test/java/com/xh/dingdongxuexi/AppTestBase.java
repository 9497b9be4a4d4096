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
