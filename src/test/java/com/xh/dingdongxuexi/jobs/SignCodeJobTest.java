/*
 * Exercises the screens a code owner reaches from ScanActivity. These cover creating a code with
 * an album picture and a camera photo, saving its QR image to external storage, listing one's own
 * codes, seeing who signed, editing a code, and opening codes one has signed. Where a test needs
 * existing server state, it posts straight to the backend with xUtils HttpUtils or plain URL calls
 * instead of going through the UI. The helpers fromAlbum, started and row hold repeated steps:
 * picking from the album picker, waiting until a launch happens, and finding a list row by its
 * title.
 */
package com.xh.dingdongxuexi.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.scancode.CheckCodeActivity;
import com.xh.dingdongxuexi.activity.scancode.CreateCodeActivity;
import com.xh.dingdongxuexi.activity.scancode.MyCodeActivity;
import com.xh.dingdongxuexi.activity.scancode.MyQianDaoActivity;
import com.xh.dingdongxuexi.activity.scancode.QianDaoCodeActivity;
import com.xh.dingdongxuexi.activity.scancode.SaveCodeActivity;
import com.xh.dingdongxuexi.activity.scancode.UpdateCodeActivity;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.photopic.Bimp;
import com.xh.dingdongxuexi.utils.photopic.PhotoActivity;
import com.xh.dingdongxuexi.utils.photopic.TestPicActivity;
import com.xh.dingdongxuexi.utils.scanner.ScanActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create a sign-in code, my codes, my sign-ins: from the sign-in screen's entries. */
public class SignCodeJobTest extends AppTestBase {

	@Test
	public void createCodeWithAlbumAndCameraShowsTheQrAndListsIt() throws Exception {
		login("1001", "123456");
		album(1);
		ScanActivity scan = start(ScanActivity.class);
		tap(scan, R.id.mCreateCode);
		CreateCodeActivity create = next(scan, CreateCodeActivity.class);
		// The create screen's start date begins with a four-digit year. The end date is set to 15
		// January of the following year, so it always lies in the future.
		int year = Integer.parseInt(text(create, R.id.createdate).substring(0, 4));
		tap(create, R.id.enddate);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 0 is January.
		d.updateDate(year + 1, 0, 15);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dialog's date callback fill the end date field before it
		// is read later.
		shadowOf(Looper.getMainLooper()).idle();
		String name = "t6活动/" + System.nanoTime();// 存成的文件名里 / 换成 _
		type(create, R.id.huodongName, name);
		tap(create, R.id.mCreateBtn);
		// Creating with no picture chosen is refused with the choose-a-picture toast.
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		// 相册一张
		tap(create, R.id.i1);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
		TestPicActivity pic = next(create, TestPicActivity.class);
		// Bucket 0 is chosen, then picture 0 inside it.
		pick(pic, R.id.mBucketLv, 0);
		pick(pic, R.id.mPicGv, 0);
		tap(pic, R.id.mFinishBtn);
		assertTrue(pic.isFinishing());
		// The create screen is resumed by hand, standing in for returning from the picker.
		resume(create);
		// 拍照一张：相机把照片写进给它的文件
		tap(create, R.id.i2);
		ShadowDialog.getLatestDialog().findViewById(R.id.paizhao).performClick();
		// The camera intent names its output file through EXTRA_OUTPUT. The test writes a 16x16
		// JPEG there itself before returning the result.
		Uri out = shadowOf(create).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream os = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		os.close();
		camera(create, null);
		assertNotNull(create.findViewById(R.id.i2).getBackground());
		assertNotNull(create.findViewById(R.id.i3).getBackground());// 加号
		// 预览第一张并删除
		tap(create, R.id.i1);
		PhotoActivity photo = next(create, PhotoActivity.class);
		// The preview title reads current/total, so deleting the first of two pictures turns 1/2
		// into 1/1.
		assertEquals("1/2", text(photo, R.id.title));
		tap(photo, R.id.mDeleteBtn);
		assertEquals("1/1", text(photo, R.id.title));
		resume(create);
		// With one picture left, the third slot no longer has a background.
		assertNull(create.findViewById(R.id.i3).getBackground());
		tap(create, R.id.mCreateBtn);
		// Creating uploads to the server, so the test waits until a launch is recorded before
		// taking the next screen.
		waitFor(started(create));
		final SaveCodeActivity save = next(create, SaveCodeActivity.class);
		assertEquals(name, text(save, R.id.huodongmingcheng));
		// The shown end date is the picked day followed by the unchanged endtime field. For
		// example, a start year of 2025 gives 2026-01-15 plus that time.
		assertEquals((year + 1) + "-01-15 " + text(create, R.id.endtime), text(save, R.id.enddate));
		// The QR image loads asynchronously, so the test waits until the ImageView has a drawable.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((android.widget.ImageView) save.findViewById(R.id.imageView1)).getDrawable() != null;
			}
		});
		// 保存到相册：写完才报成功
		final File saved = new File(Environment.getExternalStorageDirectory(), "peixun/" + name.replace('/', '_') + ".jpg");
		// The slash in the name becomes an underscore in the saved file name, which is why the
		// expected path uses replace('/', '_').
		tap(save, R.id.mSharephone);
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);
		// 写完后通知相册扫描
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the most recent broadcast is checked, and its data must be the saved file's
				// URI.
				List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
				return !sent.isEmpty() && Uri.fromFile(saved).equals(sent.get(sent.size() - 1).getData());
			}
		});
		// ZXing's desktop reader decodes the saved JPEG, proving the file holds a readable QR that
		// points at the sign-record query.
		String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new BufferedImageLuminanceSource(ImageIO.read(saved))))).getText();
		assertTrue(qr, qr.contains("querySingRecordByQrcode.do?qrcodeId="));
		// 写不进去（同名的是个文件夹）时报失败
		saved.delete();
		// A directory with the file's name makes the next write fail, which must produce the
		// failure toast.
		saved.mkdir();
		tap(save, R.id.mSharephone);
		waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// Finishing on the save screen opens my codes, where the new code must be listed under its
		// exact title.
		tap(save, R.id.saveBtn);
		MyCodeActivity my = next(save, MyCodeActivity.class);
		row(my, R.id.myCodeLv, name);
	}

	@Test
	public void myCodeShowsWhoSignedAndEditKeepsItsPictures() throws Exception {
		// 用户1001已有一个两张图片的签到码，李华(2)已签到
		List<String> pics = album(2);
		String title = "t6会议" + System.nanoTime();
		RequestParams p = new RequestParams();
		p.addBodyParameter("0", new File(pics.get(0)));
		p.addBodyParameter("1", new File(pics.get(1)));
		p.addBodyParameter("signTitle", title);
		p.addBodyParameter("createBy", "1");
		p.addBodyParameter("startDate", "2024-06-01 09:00");
		p.addBodyParameter("endDate", "2099-06-01 18:00");
		p.addBodyParameter("state", "0");
		// The callback runs away from the test thread, so its reply is handed back through a
		// one-element array. On failure the message is stored instead, so the wait below still
		// ends.
		final String[] reply = new String[1];
		new HttpUtils().send(HttpMethod.POST, Urls.MYCRAETECODE, p, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> r) {
				reply[0] = r.result;
			}

			public void onFailure(HttpException e, String msg) {
				reply[0] = msg;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reply[0] != null;
			}
		});
		// Extracts the code id from the reply's /qr/<id>.png path. For example, ".../qr/ab12.png"
		// yields ab12.
		String qr = reply[0].replaceAll(".*/qr/(\\w+)\\.png.*", "$1");
		// Opening the sign-in URL with signUserId=2 records a sign-in for that user before the app
		// reads the list.
		new URL(Urls.QIANDAOCOD + "signId=" + qr + "&signUserId=2").openStream().close();

		login("1001", "123456");
		ScanActivity scan = start(ScanActivity.class);
		tap(scan, R.id.mMyCode);
		MyCodeActivity my = next(scan, MyCodeActivity.class);
		row(my, R.id.myCodeLv, title).performClick();
		CheckCodeActivity check = next(my, CheckCodeActivity.class);
		final ListView lv = (ListView) check.findViewById(R.id.qiandaoLv);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list must have two rows: a header for the code and one row for the single
				// signer.
				return lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
			}
		});
		View head = lv.getAdapter().getView(0, null, lv);
		assertEquals(title, ((TextView) head.findViewById(R.id.huodongmingcheng)).getText().toString());
		// The header's count is 1, matching the one sign-in recorded above.
		assertEquals("1", ((TextView) head.findViewById(R.id.qiandaocont)).getText().toString());
		assertEquals("李华", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.mName)).getText().toString());
		// 保存二维码写不进去时报失败
		new File(Environment.getExternalStorageDirectory(), "peixun/" + title + ".jpg").mkdirs();
		head.findViewById(R.id.mSharephone).performClick();
		waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// 修改：已有的两张图片下载后显示
		tap(check, R.id.saveBtn);
		final UpdateCodeActivity update = next(check, UpdateCodeActivity.class);
		// The update screen downloads the code's existing pictures; the third slot gaining a
		// background marks that they are shown.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return update.findViewById(R.id.i3).getBackground() != null;
			}
		});
		assertEquals(title, text(update, R.id.huodongName));
		tap(update, R.id.i5);// 加号后的空格子
		// Tapping an empty slot launches nothing.
		assertNull(shadowOf(update).peekNextStartedActivity());
		type(update, R.id.huodongName, title + "改");
		// 删光图片后不能提交
		tap(update, R.id.i1);
		PhotoActivity photo = next(update, PhotoActivity.class);
		tap(photo, R.id.mDeleteBtn);
		tap(photo, R.id.mDeleteBtn);
		// Deleting both pictures closes the preview.
		assertTrue(photo.isFinishing());
		resume(update);
		tap(update, R.id.mCreateBtn);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		// Album picture 1 is added back so the update can be submitted.
		fromAlbum(update, 1);
		tap(update, R.id.mCreateBtn);
		waitFor(started(update));
		SaveCodeActivity save = next(update, SaveCodeActivity.class);
		assertEquals(title + "改", text(save, R.id.huodongmingcheng));
		tap(save, R.id.saveBtn);
		row(next(save, MyCodeActivity.class), R.id.myCodeLv, title + "改");
	}

	@Test
	public void failedUpdateKeepsThePicturesAndTheScreen() throws Exception {
		album(1);
		// The id qdgone makes the backend answer with the not-found toast, both on load and on
		// submit.
		final UpdateCodeActivity update = start(UpdateCodeActivity.class, new Intent().putExtra("codeId", "qdgone"));
		waitFor(() -> "签到码不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Resetting toasts ensures the wait below sees a new toast from the submit, not the one
		// from loading.
		ShadowToast.reset();
		fromAlbum(update, 0);
		tap(update, R.id.mCreateBtn);
		waitFor(() -> "签到码不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(update).peekNextStartedActivity());
		// After the failed submit the picked picture is still in Bimp.drr, and no next screen was
		// started.
		assertEquals(1, Bimp.drr.size());
	}

	@Test
	public void mySignInsOpenTheSignedCode() {
		login("1002", "123456");
		ScanActivity scan = start(ScanActivity.class);
		tap(scan, R.id.mMyQianDao);
		MyQianDaoActivity mine = next(scan, MyQianDaoActivity.class);
		row(mine, R.id.myCodeLv, "活动名称:五月部门例会").performClick();
		final QianDaoCodeActivity code = next(mine, QianDaoCodeActivity.class);
		// The signed code that is opened has id 1.
		assertEquals("1", code.getIntent().getStringExtra("codeId"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(code, R.id.huodongName).equals("五月部门例会");
			}
		});
		assertEquals("已签到", text(code, R.id.mQianDaoBtn));
	}

	/** The first slot's album entry: picks album picture pos and comes back. */
	private static void fromAlbum(Activity a, int pos) {
		tap(a, R.id.i1);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
		TestPicActivity pic = next(a, TestPicActivity.class);
		pick(pic, R.id.mBucketLv, 0);
		pick(pic, R.id.mPicGv, pos);
		tap(pic, R.id.mFinishBtn);
		resume(a);
	}

	private static Callable<Boolean> started(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the launched intent in place, so a later
				// next(...) can still take it.
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		};
	}

	/** Waits for the list's rows and returns the clickable row (mRelat) whose texts include the given one. */
	private static View row(Activity a, int id, final String title) {
		final ListView lv = (ListView) a.findViewById(id);
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll builds every row fresh from the adapter and compares its mCodeTitle
				// text with equals. The loop does nothing while the adapter is null, so the wait
				// continues until data arrives.
				for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
					View v = lv.getAdapter().getView(i, null, lv);
					if (((TextView) v.findViewById(R.id.mCodeTitle)).getText().toString().equals(title)) {
						// The row's mRelat child is returned because that view carries the row's
						// click.
						found[0] = v.findViewById(R.id.mRelat);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}
}
