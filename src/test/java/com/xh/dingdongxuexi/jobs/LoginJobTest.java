/*
 * Checks login. A valid id and password reach HomeActivity and leave the employee code and the
 * version in shared preferences, while the password itself is not stored. An empty form shows the
 * id prompt, and a wrong password changes the prompt and opens no screen.
 */
package com.xh.dingdongxuexi.jobs;

import android.app.Activity;
import android.content.Context;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.home.HomeActivity;
import com.xh.dingdongxuexi.activity.login.LoginActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Log in. */
public class LoginJobTest extends AppTestBase {

	@Test
	public void loginStoresTheUserAndOpensHome() {
		Activity home = login("1001", "123456");
		assertEquals(HomeActivity.class, home.getClass());
		assertEquals("1001", home.getSharedPreferences("userId", Context.MODE_PRIVATE).getString("empcode", null));
		// Mode 0 is Context.MODE_PRIVATE, the same file the app writes the version into.
		assertEquals("1.0", home.getSharedPreferences("version", 0).getString("elVersion", null));
		// the password is not kept on the device; the id is, for MyCodeActivity
		assertNull(home.getSharedPreferences("password", 0).getString("password", null));
		assertEquals("1001", home.getSharedPreferences("password", 0).getString("empcode", null));
	}

	@Test
	public void emptyFieldsAndWrongPasswordShowThePrompt() {
		final LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.mLoginBtn);
		assertEquals("请输入工号", text(login, R.id.tishi));
		type(login, R.id.mID, "1001");
		type(login, R.id.mpassword, "wrong");
		tap(login, R.id.mLoginBtn);
		// A changed prompt shows the login reply was handled; its exact wording is not asserted.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !text(login, R.id.tishi).equals("请输入工号");
			}
		});
		// A failed login must not start any activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
