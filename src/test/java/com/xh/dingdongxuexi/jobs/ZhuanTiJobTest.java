/*
 * Walks the special topics flow from the home screen. The first topic image opens
 * ZhuanTiInfoActivity with the topic id and user id, and each item opens a course or a
 * questionnaire depending on its row. Back from a topic leads to the list of all topics. An item
 * of a paused topic shows a toast and opens nothing. The row helper asks the adapter for a fresh
 * row view so its click can be fired directly.
 */
package com.xh.dingdongxuexi.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.course.CourseInfoActivity;
import com.xh.dingdongxuexi.activity.examination.ExaminationInfoActivity;
import com.xh.dingdongxuexi.activity.home.zhuanti.ZhuanTiActivity;
import com.xh.dingdongxuexi.activity.home.zhuanti.ZhuanTiInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Special topics. */
public class ZhuanTiJobTest extends AppTestBase {

	@Test
	public void topicImageOpensTheTopicAndItsItems() {
		final Activity home = login("1003", "123456");
		// The test waits for the home data to appear before tapping the topic image.
		waitFor(() -> text(home, R.id.mKeChengText).length() > 0);
		tap(home, R.id.mZhuanti1);
		// peekNextStartedActivity keeps the intent, so next(...) can still take it afterwards.
		Intent it = shadowOf(home).peekNextStartedActivity();
		assertEquals("1", it.getStringExtra("spid"));
		assertEquals("3", it.getStringExtra("userId"));
		final ZhuanTiInfoActivity topic = next(home, ZhuanTiInfoActivity.class);
		assertEquals("新员工入职专题", text(topic, R.id.title));
		final ListView items = topic.findViewById(R.id.mListView);
		waitFor(() -> items.getAdapter() != null);
		assertEquals(3, items.getCount());
		row(items, 0).performClick();
		// getNextStartedActivity removes each intent it returns, so the check for row 2 sees only
		// the second launch.
		Intent course = shadowOf(topic).getNextStartedActivity();
		assertEquals(CourseInfoActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("1", course.getStringExtra("ecCourseId"));
		row(items, 2).performClick();
		Intent ask = shadowOf(topic).getNextStartedActivity();
		assertEquals(ExaminationInfoActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals("wenjuan", ask.getStringExtra("typeIndex"));
		assertEquals("2", ask.getStringExtra("contendId"));
		// back goes to the list of all topics
		tap(topic, R.id.mBack);
		final ZhuanTiActivity all = next(topic, ZhuanTiActivity.class);
		final ListView list = all.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getCount());
		// Choosing a topic from the full list finishes the list screen.
		row(list, 3).performClick();
		assertTrue(all.isFinishing());
		final ZhuanTiInfoActivity office = next(all, ZhuanTiInfoActivity.class);
		final ListView paused = office.findViewById(R.id.mListView);
		waitFor(() -> paused.getAdapter() != null);
		row(paused, 0).performClick();
		assertEquals("已暂停", ShadowToast.getTextOfLatestToast());
		// No activity is launched for the paused item.
		assertNull(shadowOf(office).getNextStartedActivity());
	}

	private static View row(ListView list, int position) {
		// Passing null as the recycled view makes the adapter build a new row each call.
		return list.getAdapter().getView(position, null, list);
	}
}
