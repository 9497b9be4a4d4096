/*
 * Drives the register screen under Robolectric to check two rules. The send-code button accepts
 * only an eleven-digit mobile number that starts with 1, and the picture captcha text equals what
 * CodeUtils draws and changes on each draw. DrawnText is installed as a shadow through @Config,
 * and the test uses it to read back the text drawn on a bitmap or ImageView.
 */
package com.xh.dingdongxuexi.rules;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.DrawnText;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.login.RegisterActivity;
import com.xh.dingdongxuexi.utils.CodeUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Rules of the account screens: the phone number format and the picture captcha. */
@Config(shadows = DrawnText.class)
public class AccountRulesTest extends AppTestBase {

	@Test
	public void registerScreenTakesOnlyElevenDigitMobileNumbers() {
		RegisterActivity reg = start(RegisterActivity.class);
		// Each bad input breaks the rule in one way: empty, ten digits, twelve digits, second
		// digit 2, a trailing letter, first digit 2. Every one must give the same format toast, so
		// the whole string is checked, not just a prefix.
		for (String bad : new String[] {"", "1380000000", "138000000001", "12800000000", "1380000000a", "23800000000"}) {
			type(reg, R.id.edit1, bad);
			tap(reg, R.id.mSendVcode);
			assertEquals(bad, "输入手机号格式不正确", ShadowToast.getTextOfLatestToast());
		}
		// The padded number must pass, so spaces around it are dropped before the check. A valid
		// number moves on to the next rule, the captcha prompt.
		for (String good : new String[] {"13800000000", "19912345678", " 15012345678 "}) {
			type(reg, R.id.edit1, good);
			tap(reg, R.id.mSendVcode);
			assertEquals(good, "输入图形验证码", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void captchaCodeIsWhatIsDrawnAndAStaleOneIsRefused() {
		CodeUtils codes = new CodeUtils();
		Bitmap first = codes.createBitmap();
		String code = codes.getCode();
		assertEquals(4, code.length());
		// The shadow bitmap's description holds what was drawn, so getCode must match the picture.
		// The second draw checks that getCode follows the newest bitmap.
		assertEquals(code, DrawnText.of(shadowOf(first).getDescription()));
		Bitmap second = codes.createBitmap();
		assertEquals(codes.getCode(), DrawnText.of(shadowOf(second).getDescription()));

		RegisterActivity reg = start(RegisterActivity.class);
		ImageView image = reg.findViewById(R.id.mVerifyCode);
		String shown = DrawnText.of(image);
		// Tapping the image redraws it, so the text typed below is the stale captcha.
		tap(reg, R.id.mVerifyCode);
		assertNotEquals(shown, DrawnText.of(image));
		type(reg, R.id.edit1, "13577010099");
		type(reg, R.id.edit7, shown);
		tap(reg, R.id.mSendVcode);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// The refusal comes before any SMS code is issued, so no code is recorded for this number.
		assertNull(server.lastCode("13577010099"));
	}
}
