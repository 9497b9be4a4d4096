/*
 * Covers the home tab for user 1003 and the home search screen. The first test checks the notice,
 * exam, course and recommended-question areas, and the banner's seven-second auto-advance. It
 * follows the taps into message, exam and course screens, and checks that pausing and resuming
 * leaves the count of timer threads unchanged. The second test checks blank-query rejection,
 * result rows for exams, expired exams and courses, paging and refresh, and that an ampersand in
 * the query is sent as part of the text.
 */
package com.xh.dingdongxuexi.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.course.CourseInfoActivity;
import com.xh.dingdongxuexi.activity.examination.ExaminationInfoActivity;
import com.xh.dingdongxuexi.activity.home.HomeSearchActivity;
import com.xh.dingdongxuexi.activity.home.message.MessageInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home tab; home search. */
public class HomeJobTest extends AppTestBase {

	@Test
	public void homeTabShowsTheHomePageAndOpensItsScreens() {
		final Activity home = login("1003", "123456");
		// The course text arrives with the home data, so its presence means every field below has
		// been filled in.
		waitFor(() -> text(home, R.id.mKeChengText).length() > 0);
		assertEquals("新学期培训计划发布", text(home, R.id.mNubarText));
		assertEquals(View.VISIBLE, home.findViewById(R.id.image3).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.image4).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.mMessagetop).getVisibility());
		assertEquals("安全生产知识考试", text(home, R.id.mKaoshiText));
		assertEquals(View.VISIBLE, home.findViewById(R.id.mKaoshiHD).getVisibility());
		assertEquals("有效沟通的五个步骤", text(home, R.id.mKeChengText));
		assertEquals(View.VISIBLE, home.findViewById(R.id.mKeChengHD).getVisibility());
		// two recommended questions, the pair moves on with the timer
		waitFor(() -> text(home, R.id.mText1).length() > 0);
		final String first = text(home, R.id.mText1);
		assertNotEquals(first, text(home, R.id.mText2));
		// The recommended questions rotate on a timer; this waits until the first slot shows a
		// different question.
		waitFor(() -> !text(home, R.id.mText1).equals(first));
		// the banner advances by itself after 7 s; a tap opens the page shown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals("优秀学员表彰", text(home, R.id.mNubarText));
		ViewPager banner = home.findViewById(R.id.viewpager);
		// The child at index 0 is the page that gets clicked, here the advanced notice.
		banner.getChildAt(0).performClick();
		Activity info = next(home, MessageInfoActivity.class);
		assertEquals("优秀学员表彰", text(info, R.id.title));
		WebView page = info.findViewById(R.id.mWebView);
		assertEquals(server.baseUrl() + "message/lookMassageForH5.do?sendContentId=2", shadowOf(page).getLastLoadedUrl());
		// latest exam and course
		tap(home, R.id.mRelat1);
		Intent exam = shadowOf(home).getNextStartedActivity();
		assertEquals(ExaminationInfoActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("1", exam.getStringExtra("contendId"));
		assertEquals("kaoshi", exam.getStringExtra("typeIndex"));
		tap(home, R.id.mRelat2);
		Intent course = shadowOf(home).getNextStartedActivity();
		assertEquals(CourseInfoActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("3", course.getStringExtra("ecCourseId"));
		// paused and resumed (a dialog over it): one rotation timer; the reloaded banner is on its first page
		final int timers = timers();
		resume(home);
		waitFor(() -> "新学期培训计划发布".equals(text(home, R.id.mNubarText)));
		// The count must settle back to its earlier value, so resuming does not leave an extra
		// timer running.
		waitFor(() -> timers() == timers);
	}

	@Test
	public void homeSearchListsPagesAndOpensRows() {
		Activity home = login("1003", "123456");
		EditText box = home.findViewById(R.id.mSeachEditText);
		box.requestFocus();
		shadowOf(home).setCurrentFocus(box); // Robolectric keeps the activity's focus apart
		// Whitespace-only text counts as empty: it is rejected with a toast and no screen opens.
		box.setText("  ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
		box.setText("产");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final HomeSearchActivity search = next(home, HomeSearchActivity.class);
		assertEquals("产", text(search, R.id.mTitle));
		final ListView list = search.findViewById(R.id.mListView);
		// The adapter is set only once the search reply arrives.
		waitFor(() -> list.getAdapter() != null);
		// header, 安全生产知识考试, 产品知识测验 (past), 产品入门, footer
		assertEquals(5, list.getCount());
		// Index 0 is the header, so index 1 is the first result, the current exam.
		row(list, 1).performClick();
		Intent exam = shadowOf(search).getNextStartedActivity();
		assertEquals(ExaminationInfoActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals("1", exam.getStringExtra("contendId"));
		row(list, 2).performClick();
		// The expired exam only shows a toast.
		assertEquals("已过期", ShadowToast.getTextOfLatestToast());
		row(list, 3).performClick();
		assertEquals("4", shadowOf(search).getNextStartedActivity().getStringExtra("ecCourseId"));
		// load more: no second page
		final TextView more = row(list, 4).findViewById(R.id.xlistview_footer_hint_textview);
		// The footer at index 4 asks for page two, which the server has empty.
		more.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// After the empty page, the footer label goes back to 查看更多.
		assertEquals("查看更多", more.getText().toString());
		// pull to refresh reloads the first page
		final ListAdapter before = list.getAdapter();
		drag(list, 10, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> list.getAdapter() != before);
		assertEquals(5, list.getCount());
		// a title with an ampersand is sent whole, and no row holds 产品&入门
		HomeSearchActivity amp = start(HomeSearchActivity.class, new Intent().putExtra("title", "产品&入门"));
		// The loading dialog closes once the reply has been handled.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, rows((ListView) amp.findViewById(R.id.mListView)));
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter, not the on-screen child; clicks reach whatever
		// listener the adapter attaches when building it.
		return list.getAdapter().getView(position, null, list);
	}

	private static int timers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer threads are named "Timer-N" by default, so this counts every live
			// unnamed Timer in the JVM, not just the home screen's.
			if (t.isAlive() && t.getName().startsWith("Timer-")) n++;
		}
		return n;
	}
}
