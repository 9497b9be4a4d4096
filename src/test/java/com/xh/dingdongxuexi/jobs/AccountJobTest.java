/*
 * Drives the account screens as a user would, against the stub server that AppTestBase starts, and
 * checks toasts, field text and the next started activity. register makes a fresh account through
 * the register screen: it reads the picture captcha through the DrawnText shadow and the SMS code
 * from server.lastCode, then returns that screen. Tests that change an account register their own
 * phone number, so none depends on another's password or binding, while the seeded accounts 1001
 * and 1002 are only logged into. tapUntil and rowExtra wait for replies that arrive from worker
 * threads.
 */
package com.xh.dingdongxuexi.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.DrawnText;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.login.ForgetPasswordActivity;
import com.xh.dingdongxuexi.activity.login.LoginActivity;
import com.xh.dingdongxuexi.activity.login.ProtocolActivity;
import com.xh.dingdongxuexi.activity.login.RegisterActivity;
import com.xh.dingdongxuexi.activity.user.BdEmailActivity;
import com.xh.dingdongxuexi.activity.user.BdPhoneCodeActivity;
import com.xh.dingdongxuexi.activity.user.GuanyuActivity;
import com.xh.dingdongxuexi.activity.user.UpdatePasswordActivity;
import com.xh.dingdongxuexi.activity.user.UserActivity;
import com.xh.dingdongxuexi.utils.DatePickerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, forgot password, profile and log out, bind email and phone, change password, about. */
@Config(shadows = DrawnText.class)
public class AccountJobTest extends AppTestBase {

	@Test
	public void registerThenLogInWithTheNewAccount() {
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.textRegister);
		RegisterActivity reg = next(login, RegisterActivity.class);
		// With the form empty, the phone check comes first, so this toast appears without any
		// request.
		tap(reg, R.id.mOK);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		tap(reg, R.id.mXieyi);
		assertEquals("用户协议", text(next(reg, ProtocolActivity.class), R.id.title));

		reg = register("13577010001", "abc123");
		assertTrue(reg.isFinishing());
		// register picked updateDate(1990, 4, 6); Calendar months count from 0, so 4 is May and
		// the field reads 1990-05-06.
		assertEquals("1990-05-06", text(reg, R.id.edit3));
		Activity home = login("13577010001", "abc123");
		// The name typed in register is what the login stores under userId/userName.
		assertEquals("新学员", home.getSharedPreferences("userId", 0).getString("userName", null));
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() {
		register("13577010002", "old111");
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.textForgetPassword);
		ForgetPasswordActivity f = next(login, ForgetPasswordActivity.class);
		tap(f, R.id.mSend);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(f, R.id.edit1, "13577010002");
		// The send-code request needs the phone and the captcha drawn on this screen.
		type(f, R.id.edit3, captcha(f));
		tapUntil(f, R.id.mSend, "发送成功");
		type(f, R.id.edit2, "new222");
		// The code the server last issued for this number, as the phone would receive it.
		type(f, R.id.edit4, server.lastCode("13577010002"));
		type(f, R.id.edit3, captcha(f)); // it is redrawn every 30 s
		tapUntil(f, R.id.mOK, "修改成功");
		assertTrue(f.isFinishing());
		// login waits for HomeActivity to start, so it only passes if the new password works.
		login("13577010002", "new222");
	}

	@Test
	public void profileShowsTheUserAndLogOutReturnsToLogin() {
		Activity home = login("1001", "123456");
		UserActivity user = profile(home);
		assertEquals("张明", text(user, R.id.userName));
		assertEquals("1001", text(user, R.id.mUserID));
		assertTrue(user.getIntent().getStringExtra("userImage").endsWith("img/user1.png"));
		// rowExtra retries, because the e-mail arrives in the QUERYEMPCODE reply after the screen
		// opens.
		rowExtra(user, R.id.mRelat1, "email", "zhangming@example.com");

		tap(user, R.id.mColseBtn);
		// Logging out removes empcode from the userId preferences.
		assertNull(user.getSharedPreferences("userId", 0).getString("empcode", null));
		assertTrue(user.isFinishing());
		LoginActivity login = next(user, LoginActivity.class);
		// The login screen opened by log-out must stay put and start nothing on its own.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void bindEmail() {
		register("13577010003", "abc123");
		Activity home = login("13577010003", "abc123");
		UserActivity user = profile(home);
		tap(user, R.id.mRelat1);
		BdEmailActivity e = next(user, BdEmailActivity.class);
		tap(e, R.id.mOK);
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		type(e, R.id.edit1, "new3@example.com");
		tapUntil(e, R.id.mOK, "绑定成功");
		assertTrue(e.isFinishing());
		// A new profile screen queries again, so the new address shows that the server stored it.
		rowExtra(profile(home), R.id.mRelat1, "email", "new3@example.com");
	}

	@Test
	public void bindAnotherPhone() {
		register("13577010004", "abc123");
		Activity home = login("13577010004", "abc123");
		UserActivity user = profile(home);
		// The intent the phone row starts is reused to open the bind screen, which fills edit1
		// from its phoneCode extra.
		Intent it = rowExtra(user, R.id.mRelat2, "phoneCode", "13577010004");
		BdPhoneCodeActivity p = start(BdPhoneCodeActivity.class, it);
		assertEquals("13577010004", text(p, R.id.edit1));
		type(p, R.id.edit1, "13577010014");
		type(p, R.id.edit3, captcha(p));
		tapUntil(p, R.id.mSendCode, "发送成功");
		tap(p, R.id.mOK);
		// Asserted without waiting: an empty code is rejected on the spot.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(p, R.id.edit2, server.lastCode("13577010014"));
		tapUntil(p, R.id.mOK, "绑定成功");
		assertTrue(p.isFinishing());
		rowExtra(profile(home), R.id.mRelat2, "phoneCode", "13577010014");
	}

	@Test
	public void changePasswordThenLogInWithIt() {
		register("13577010005", "abc123");
		UserActivity user = profile(login("13577010005", "abc123"));
		tap(user, R.id.mRelat3);
		UpdatePasswordActivity u = next(user, UpdatePasswordActivity.class);
		// The reset screen asks for the phone again and needs the captcha before sending the code.
		type(u, R.id.edit1, "13577010005");
		type(u, R.id.edit3, captcha(u));
		tapUntil(u, R.id.mSendCode, "发送成功");
		type(u, R.id.edit4, server.lastCode("13577010005"));
		tap(u, R.id.mOK);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(u, R.id.edit2, "pw4567");
		tapUntil(u, R.id.mOK, "重置密码成功");
		assertTrue(u.isFinishing());
		// Log out first, so the next login starts from an empty session and must use the new
		// password.
		tap(user, R.id.mColseBtn);
		next(user, LoginActivity.class);
		login("13577010005", "pw4567");
	}

	@Test
	public void aboutShowsTheProductAndVersion() {
		UserActivity user = profile(login("1002", "123456"));
		tap(user, R.id.mRelat4);
		final GuanyuActivity g = next(user, GuanyuActivity.class);
		// Fields stay empty until the about reply arrives.
		waitFor(() -> text(g, R.id.mCPMC).length() > 0);
		assertEquals("移动学习平台", text(g, R.id.mCPMC));
		assertEquals("示例培训中心", text(g, R.id.mGSMC));
		assertEquals("1.0", text(g, R.id.mVersion));
		assertEquals("400-000-0000", text(g, R.id.mLianXi));
	}

	@Test
	public void captchaRefreshThreadEndsWithItsScreen() throws Exception {
		// For each screen that draws a captcha: note the threads that exist, open the screen,
		// collect new threads whose stacks run in one of its inner classes, then destroy the
		// screen and require each of them to end within 2 s.
		for (Class<? extends Activity> screen : Arrays.asList(RegisterActivity.class, ForgetPasswordActivity.class,
				BdPhoneCodeActivity.class, UpdatePasswordActivity.class)) {
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
			Set<Thread> mine = new HashSet<>();
			waitFor(() -> { // the screen's own new threads, running while it is open
				for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
					for (StackTraceElement f : e.getValue())
						if (!before.contains(e.getKey()) && f.getClassName().startsWith(screen.getName() + "$")) mine.add(e.getKey());
				return !mine.isEmpty();
			});
			// Full teardown in lifecycle order, as when the user leaves the screen.
			c.pause().stop().destroy();
			for (Thread t : mine) {
				t.join(2000);
				assertFalse(screen.getSimpleName() + " " + t, t.isAlive());
			}
		}
	}

	/** Registers through the login screen's 注册 link; returns the register screen. */
	private static RegisterActivity register(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.textRegister);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.edit1, phone);
		type(reg, R.id.edit7, captcha(reg));
		// Sending the SMS code needs phone and captcha; the code is read back at edit6.
		tapUntil(reg, R.id.mSendVcode, "发送成功");
		type(reg, R.id.edit2, "新学员");
		tap(reg, R.id.mRBoy);
		// The birth-date field opens a DatePickerDialog rather than the keyboard.
		tap(reg, R.id.edit3);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(1990, 4, 6);
		// The positive button runs the dialog's listener, which writes the date into edit3.
		tapView(d.getButton(DialogInterface.BUTTON_POSITIVE));
		type(reg, R.id.edit4, password);
		type(reg, R.id.edit5, password);
		type(reg, R.id.edit6, server.lastCode(phone));
		tapUntil(reg, R.id.mOK, "注册成功");
		return reg;
	}

	/** The picture captcha as drawn on the screen. */
	private static String captcha(Activity a) {
		// DrawnText.of joins the pieces of text drawn onto the captcha bitmap, in drawing order.
		return DrawnText.of((ImageView) a.findViewById(R.id.mVerifyCode));
	}

	/** Taps and waits for the reply's toast. */
	private static void tapUntil(Activity a, int id, final String toast) {
		// Reset first: a matching toast left over from an earlier step would end the wait at once.
		ShadowToast.reset();
		tap(a, id);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void tapView(View v) {
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Community tab, then its header: the profile screen. */
	private static UserActivity profile(final Activity home) {
		tap(home, R.id.mShequBtn);
		waitFor(() -> text(home, R.id.mUserName).length() > 0);
		// The tappable header is the parent of the name view, not the name itself.
		tapView((View) home.findViewById(R.id.mUserName).getParent());
		return next(home, UserActivity.class);
	}

	/** Taps a profile row until the QUERYEMPCODE reply has given the screen it opens this extra. */
	private static Intent rowExtra(final UserActivity user, final int row, final String key, final String value) {
		// One-element array so the lambda can hand the intent back out.
		final Intent[] it = new Intent[1];
		waitFor(() -> {
			// Each try taps again and takes the intent it started, until the reply has filled the
			// extra with the expected value.
			tap(user, row);
			it[0] = shadowOf(user).getNextStartedActivity();
			return value.equals(it[0].getStringExtra(key));
		});
		return it[0];
	}

	/**
	 * DatePickerUtil keeps the date in a static field set when the class loads; the field is set
	 * to yesterday, and today must still be accepted as a birth date.
	 */
	@Test
	public void todayIsABirthDateAfterMidnight() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.textRegister);
		RegisterActivity reg = next(login, RegisterActivity.class);
		Calendar today = Calendar.getInstance();
		Field f = DatePickerUtil.class.getDeclaredField("cureDate");
		f.setAccessible(true);
		Object loaded = f.get(null);
		// 86400000 ms is 24 hours, so this is the same moment yesterday.
		f.set(null, new java.sql.Date(today.getTimeInMillis() - 86400000L));// the picker class loaded yesterday
		try {
			tap(reg, R.id.edit3);
			DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
			d.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
			tapView(d.getButton(DialogInterface.BUTTON_POSITIVE));
		} finally {
			// Restored in finally so later tests see the loaded value even if a step fails.
			f.set(null, loaded);
		}
		// %tF gives year-month-day with hyphens, the same form as 1990-05-06 above.
		assertEquals(String.format("%tF", today), text(reg, R.id.edit3));
	}
}
