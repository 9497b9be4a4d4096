/*
 * Changes the avatar from the profile screen and checks both the screen and the server. The first
 * test opens the profile from home, then checks the album picker intent and the camera permission
 * request. After the grant it delivers a red 64x48 Bitmap as the camera's result through
 * AppTestBase.camera and expects that object on the avatar with the dialog closed. It then polls
 * the QUERYEMPCODE URL on the stub server until userImg names an uploaded avatar file, and fetches
 * that file. The second builds UserActivity directly, recreates it while the camera is open and
 * delivers the result to the new instance.
 */
package com.xh.dingdongxuexi.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.user.UserActivity;
import com.xh.dingdongxuexi.utils.Urls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the avatar from the profile (album or camera); the photo is shown and uploaded as touxiang. */
public class AvatarJobTest extends AppTestBase {

	private static String get(String url) throws Exception {
		// With \A (start of input) as delimiter, next() returns the whole body as one token.
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Taps the avatar and, in the picture dialog it opens, the row. */
	private static void pick(UserActivity user, int row) {
		tap(user, R.id.userImage);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// No idling here: callers read the started intent or the toast right away.
		dialog.findViewById(row).performClick();
	}

	@Test
	public void cameraPhotoBecomesTheAvatarOnTheServer() throws Exception {
		Activity home = login("1003", "123456");
		tap(home, R.id.mShequBtn);
		tap(home, R.id.mRelat);
		UserActivity user = next(home, UserActivity.class);

		pick(user, R.id.xiangce);// the album: the picker gets the images URI and type
		Intent album = shadowOf(user).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
		assertEquals("image/*", album.getType());
		// Takes the album start off the plain started list too, so it is not mistaken for a later
		// start.
		shadowOf(user).getNextStartedActivity();

		pick(user, R.id.paizhao);// no camera permission yet: asked for, camera not opened
		assertEquals("请允许打开相机权限", ShadowToast.getTextOfLatestToast());
		assertEquals(Manifest.permission.CAMERA, shadowOf(user).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(shadowOf(user).getNextStartedActivityForResult().intent.getComponent());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		pick(user, R.id.paizhao);
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		camera(user, photo);
		ImageView avatar = (ImageView) user.findViewById(R.id.userImage);
		// The very Bitmap from the result extra is shown, not a decoded copy.
		assertSame(photo, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		final String query = Urls.QUERYEMPCODE + "empcode=1003";
		// The upload runs in the background; poll until the stored userImg points at an avatar
		// file.
		waitFor(() -> get(query).contains("/file/avatar-"));
		// Pulls the userImg value out of the JSON text; get then opens it, so it has to be a full
		// URL.
		String image = get(query).replaceAll(".*\"userImg\":\"([^\"]*)\".*", "$1");
		// A non-empty body shows the uploaded file is served back.
		assertTrue(get(image).length() > 0);
	}

	@Test
	public void cameraPhotoReachesTheScreenRecreatedMeanwhile() {
		// Granted up front, so the first pick opens the camera at once.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityController<UserActivity> c = Robolectric.buildActivity(UserActivity.class,
				new Intent().putExtra("empcode", "1003").putExtra("belongs", "1")).setup();
		pick(c.get(), R.id.paizhao);
		Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		c.recreate();// rotated while the camera is open
		UserActivity user = c.get();
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// The old instance started the camera; the result goes to the new one, which must still
		// show the photo.
		shadowOf(user).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		ImageView avatar = (ImageView) user.findViewById(R.id.userImage);
		assertSame(photo, ((BitmapDrawable) avatar.getDrawable()).getBitmap());
	}
}
