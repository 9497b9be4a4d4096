/*
 * Checks the scan flow after logging in with the camera permission granted. A QR code that is not
 * a sign-in link, or a photo with no code at all, opens ErrorCodeActivity. A sign-in code whose
 * event has ended opens the event but refuses the sign-in. SignCodes builds the code data and QR
 * bitmaps, and camera feeds a bitmap to the scanner as if it were shot.
 */
package com.xh.dingdongxuexi.rules;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.scancode.ErrorCodeActivity;
import com.xh.dingdongxuexi.activity.scancode.QianDaoCodeActivity;
import com.xh.dingdongxuexi.jobs.SignCodes;
import com.xh.dingdongxuexi.utils.scanner.ScanActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in rules: only a sign-in QR opens an event; an ended event refuses the sign-in. */
public class SignInRulesTest extends AppTestBase {

	/**
	 * Grants CAMERA before the scan button is tapped, then returns the scanner ready for camera().
	 */
	private static ScanActivity scanner() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Activity home = login("1003", "123456");
		tap(home, R.id.mImageCode);
		ScanActivity scan = next(home, ScanActivity.class);
		tap(scan, R.id.mScanBtn);
		return scan;
	}

	@Test
	public void otherCodesAndPhotosWithoutACodeOpenTheErrorScreen() throws Exception {
		ScanActivity scan = scanner();
		camera(scan, SignCodes.qr("https://example.com/hello"));
		ErrorCodeActivity error = next(scan, ErrorCodeActivity.class);
		// The error screen shows the scanned text after a fixed prefix, so a foreign link appears
		// exactly as it was read.
		assertEquals("不是签到二维码：https://example.com/hello", text(error, R.id.textView1));

		tap(scan, R.id.mScanBtn);
		// A plain white bitmap holds no code. Only the start of the resulting message is pinned
		// down.
		Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);
		camera(scan, blank);
		error = next(scan, ErrorCodeActivity.class);
		assertTrue(text(error, R.id.textView1).startsWith("未识别到二维码"));
	}

	@Test
	public void signingInAfterTheEndIsRefused() throws Exception {
		// The event's end time is in the past, so the event is already over when the test runs.
		String qrcodeId = SignCodes.newCode("已结束的活动", "2020-01-01 18:00");
		ScanActivity scan = scanner();
		camera(scan, SignCodes.qr(SignCodes.text(qrcodeId)));
		final QianDaoCodeActivity qd = next(scan, QianDaoCodeActivity.class);
		// The event name appears only once its data is fetched, so the test waits for it before
		// tapping.
		waitFor(() -> text(qd, R.id.huodongName).equals("已结束的活动"));
		tap(qd, R.id.mQianDaoBtn);
		waitFor(() -> "签到已结束".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal leaves the sign-in button enabled.
		assertTrue(qd.findViewById(R.id.mQianDaoBtn).isEnabled());
	}
}
