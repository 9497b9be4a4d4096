/*
 * Checks the create-sign-in-code screen reached from the scanner: the date and time pickers, the
 * order of the create button's validation toasts, and the album's cap of seven pictures. The
 * helpers open the screen and set a picker through the latest shown dialog. They then confirm it
 * with the positive button and idle the main looper, so the pick's callback has run before the
 * next assertion reads a field or toast.
 */
package com.xh.dingdongxuexi.rules;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.scancode.CreateCodeActivity;
import com.xh.dingdongxuexi.utils.DatePickerUtil;
import com.xh.dingdongxuexi.utils.photopic.PhotoActivity;
import com.xh.dingdongxuexi.utils.photopic.TestPicActivity;
import com.xh.dingdongxuexi.utils.scanner.ScanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** CreateCodeActivity's time checks and the seven-picture cap of the album. */
public class CreateCodeRulesTest extends AppTestBase {

	@Test
	public void startAndEndTimesAreChecked() {
		CreateCodeActivity create = openCreate();
		String today = text(create, R.id.enddate);
		// Parses the yyyy-MM-dd text the end-date field starts with. One is taken off the month
		// because DatePickerDialog months are zero-based.
		int y = Integer.parseInt(today.substring(0, 4)), m = Integer.parseInt(today.substring(5, 7)) - 1,
				d = Integer.parseInt(today.substring(8));
		// Both dates start at today with the same time, so the first rule to fail is start equal
		// to end.
		assertEquals(today, text(create, R.id.createdate));
		assertCreate(create, "开始时间不能等于截止时间，请重新调整时间");
		// A date before today is refused by the picker itself, and the field keeps today.
		date(create, R.id.enddate, y - 1, 0, 1);
		assertEquals("选择日期不能小于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals(today, text(create, R.id.enddate));
		// With the start a year ahead and the end still today, the end-before-start rule trips.
		date(create, R.id.createdate, y + 1, 0, 1);
		assertCreate(create, "结束时间不能小于开始时间");
		// Resetting the start to today leaves the start time alone to decide, and midnight lies
		// before the current time.
		date(create, R.id.createdate, y, m, d);
		time(create, R.id.createtime, 0, 0);
		assertEquals("00:00", text(create, R.id.createtime));
		assertCreate(create, "开始时间不能小于当前时间");
		// A late start time plus an end a year on meet every time rule, so the next toast is the
		// missing event name.
		time(create, R.id.createtime, 23, 59);
		date(create, R.id.enddate, y + 1, 0, 1);
		assertCreate(create, "请输入活动名称");
	}

	@Test
	public void theAlbumStopsAtSevenPictures() throws Exception {
		// The album holds eight pictures, so the loop's eighth pick goes past the cap and must be
		// refused.
		album(8);
		CreateCodeActivity create = openCreate();
		tap(create, R.id.i1);
		// The picture dialog's album button opens TestPicActivity. The first bucket is opened
		// before any picture is picked.
		ShadowDialog.getLatestDialog().findViewById(R.id.xiangce).performClick();
		TestPicActivity pic = next(create, TestPicActivity.class);
		pick(pic, R.id.mBucketLv, 0);
		for (int i = 0; i < 8; i++) {
			pick(pic, R.id.mPicGv, i);
		}
		assertEquals("最多选择7张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(7/7)", text(pic, R.id.mFinishBtn));
		tap(pic, R.id.mFinishBtn);
		// The create screen takes up the picked pictures only when it resumes.
		resume(create);
		// 七格都是图片，没有加号：第七格打开预览
		assertNotNull(create.findViewById(R.id.i7).getBackground());
		// All seven cells hold pictures and none is an add cell, so tapping the seventh opens the
		// preview at 7 of 7.
		tap(create, R.id.i7);
		assertEquals("7/7", text(next(create, PhotoActivity.class), R.id.title));
	}

	private static CreateCodeActivity openCreate() {
		ScanActivity scan = start(ScanActivity.class);
		tap(scan, R.id.mCreateCode);
		return next(scan, CreateCodeActivity.class);
	}

	/**
	 * Taps create and expects its toast. Each call in the test meets the earlier rules, so it
	 * reaches exactly the next one.
	 */
	private static void assertCreate(CreateCodeActivity create, String toast) {
		tap(create, R.id.mCreateBtn);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void date(CreateCodeActivity a, int id, int y, int m, int d) {
		tap(a, id);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(y, m, d);
		ok();
	}

	private static void time(CreateCodeActivity a, int id, int h, int min) {
		tap(a, id);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(h, min);
		ok();
	}

	/**
	 * Treats the picker dialog as an AlertDialog so that its positive button fires the date or
	 * time callback. Idling the main looper then runs any posted work before the caller asserts.
	 */
	private static void ok() {
		Dialog dlg = ShadowDialog.getLatestDialog();
		((android.app.AlertDialog) dlg).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void yesterdayIsRefusedAfterMidnight() throws Exception {
		CreateCodeActivity create = openCreate();
		String today = text(create, R.id.enddate);
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DAY_OF_MONTH, -1);
		// DatePickerUtil keeps the date it was loaded on in the static field cureDate. Setting
		// that to yesterday imitates a screen opened before midnight, and the pick of yesterday is
		// still expected to be refused. The finally block puts the loaded value back so later
		// tests are unaffected.
		Field f = DatePickerUtil.class.getDeclaredField("cureDate");
		f.setAccessible(true);
		Object loaded = f.get(null);
		f.set(null, new java.sql.Date(y.getTimeInMillis()));// the picker class loaded yesterday
		try {
			date(create, R.id.enddate, y.get(Calendar.YEAR), y.get(Calendar.MONTH), y.get(Calendar.DAY_OF_MONTH));
		} finally {
			f.set(null, loaded);
		}
		assertEquals("选择日期不能小于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals(today, text(create, R.id.enddate));
	}
}
