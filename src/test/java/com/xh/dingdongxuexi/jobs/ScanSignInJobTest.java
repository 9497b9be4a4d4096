/*
 * Drives the scan-to-sign-in flow against the test backend. A code is first made on the server
 * through SignCodes, then a user logs in. The QR button on the home screen leads through
 * ScanActivity to QianDaoCodeActivity, where the event details, the picture pager and the sign-in
 * button are checked. The private scan helper holds the shared route from home to the code screen
 * and asserts the extras it passes on, so both scans in the first test take the same path. The
 * second test skips scanning, starts the code screen directly, then reads the server's record back
 * over HTTP to check the stored signer name.
 */
package com.xh.dingdongxuexi.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.scancode.CodeImageActivity;
import com.xh.dingdongxuexi.activity.scancode.QianDaoCodeActivity;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.scanner.ScanActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a sign-in code from the home tab; the event's details, pictures and signing in. */
public class ScanSignInJobTest extends AppTestBase {

	/** Home tab QR button -> ScanActivity -> camera photo of the code -> QianDaoCodeActivity. */
	private static QianDaoCodeActivity scan(Activity home, String qrcodeId) throws Exception {
		tap(home, R.id.mImageCode);
		ScanActivity scan = next(home, ScanActivity.class);
		tap(scan, R.id.mScanBtn);
		// The camera is given a generated QR image whose text is the code's URL from
		// SignCodes.text, so the scanner has a real code to decode.
		camera(scan, SignCodes.qr(SignCodes.text(qrcodeId)));
		QianDaoCodeActivity qd = next(scan, QianDaoCodeActivity.class);
		// The id parsed out of the QR text must reach the code screen as codeId, together with
		// state "1"; the second test builds the same extras by hand.
		assertEquals(qrcodeId, qd.getIntent().getStringExtra("codeId"));
		assertEquals("1", qd.getIntent().getStringExtra("state"));
		return qd;
	}

	@Test
	public void scanShowsTheEventAndSignsIn() throws Exception {
		String qrcodeId = SignCodes.newCode("扫码签到活动", "2099-12-31 18:00");
		Activity home = login("1003", "123456");
		tap(home, R.id.mImageCode);// no camera permission yet: it is only asked for
		assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		// The intent seen here has no component, so the scanner was not launched before permission
		// was granted.
		assertNull(shadowOf(home).getNextStartedActivity().getComponent());
		// With the grant made at application level, the next tap on the same button in scan goes
		// straight to ScanActivity.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		final QianDaoCodeActivity qd = scan(home, qrcodeId);
		waitFor(() -> text(qd, R.id.huodongName).equals("扫码签到活动"));
		assertEquals("签到测试员", text(qd, R.id.cName));
		// The end date passed to newCode, "2099-12-31 18:00", is shown split at the space: the
		// date in enddate and the time in endtime.
		assertEquals("2099-12-31", text(qd, R.id.enddate));
		assertEquals("18:00", text(qd, R.id.endtime));

		// The code was made with two pictures, so the pager holds 2 pages, and tapping the second
		// slot opens it at index 1.
		tap(qd, R.id.i2);
		final CodeImageActivity pictures = next(qd, CodeImageActivity.class);
		final ViewPager pager = (ViewPager) pictures.findViewById(R.id.mLogoViewPager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());// the tapped second picture

		tap(qd, R.id.mQianDaoBtn);
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the sign-in succeeds, the button shows the signed label and is disabled, so it
		// cannot be tapped for a second sign-in.
		assertEquals("已签到", text(qd, R.id.mQianDaoBtn));
		assertFalse(qd.findViewById(R.id.mQianDaoBtn).isEnabled());

		// scanned again, the server's record shows it as already signed (no second sign-in)
		final QianDaoCodeActivity again = scan(home, qrcodeId);
		waitFor(() -> text(again, R.id.huodongName).equals("扫码签到活动"));
		assertEquals("已签到", text(again, R.id.mQianDaoBtn));
		assertFalse(again.findViewById(R.id.mQianDaoBtn).isEnabled());
	}

	@Test
	public void signInSendsTheUserNameWhole() throws Exception {
		String qrcodeId = SignCodes.newCode("姓名签到活动", "2099-12-31 18:00");
		login("1002", "123456");
		// The stored name has a space, an ampersand and a plus, all of which change meaning in a
		// form or query string; the assertion below requires the server to hold the name
		// unchanged.
		RuntimeEnvironment.getApplication().getSharedPreferences("userId", 0).edit().putString("userName", "李华 & Co+1").commit();// as logged in
		final QianDaoCodeActivity qd = start(QianDaoCodeActivity.class, new Intent().putExtra("codeId", qrcodeId).putExtra("state", "1"));
		waitFor(() -> text(qd, R.id.huodongName).equals("姓名签到活动"));
		tap(qd, R.id.mQianDaoBtn);
		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// The \A delimiter makes Scanner return the whole reply body as one token.
		String info = new Scanner(new URL(Urls.CODEINFO + "qrcodeId=" + qrcodeId).openStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(info, info.contains("\"signUser\":\"李华 & Co+1\""));
	}
}
