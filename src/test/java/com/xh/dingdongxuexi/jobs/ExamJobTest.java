/*
 * Exercises the exam tab for user 1002. The list loads four papers, and the 查看更多 footer finds no
 * next page. Pull-to-refresh reloads the list, keyboard search filters it, and a row opens the
 * paper screen with a URL built from that row.
 */
package com.xh.dingdongxuexi.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.examination.ExaminationInfoActivity;
import com.xh.dingdongxuexi.utils.Urls;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exam tab. */
public class ExamJobTest extends AppTestBase {

	@Test
	public void examTabPagesSearchesAndOpensThePaper() {
		Activity home = login("1002", "123456");
		tap(home, R.id.mKaoshiBtn);
		final ListView lv = home.findViewById(R.id.mListView);
		waitFor(() -> rows(lv) == 4);
		assertEquals("安全生产知识考试", rowText(lv, 0, R.id.mTitle));
		// 查看更多: the next page is empty, the rows stay
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)
				.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		// Advances the main looper past the page's two-second delay so the request for more can
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows(lv));
		// pull to refresh with text never submitted reloads the list shown
		type(home, R.id.mSeach, "问卷");
		// Kept so that a reload can be detected by the adapter's identity changing.
		final ListAdapter before = lv.getAdapter();
		// The drag stands in for a pull-down gesture on the list, which triggers a refresh.
		drag(lv, 10, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> lv.getAdapter() != before);
		assertEquals(4, rows(lv));

		imeSearch(home, R.id.mSeach, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		imeSearch(home, R.id.mSeach, "问卷");
		waitFor(() -> rows(lv) == 1);
		tapRow(lv, 0, R.id.mItem);
		Intent it = shadowOf(home).peekNextStartedActivity();
		// The row marks the paper as a questionnaire through the typeIndex extra.
		assertEquals("wenjuan", it.getStringExtra("typeIndex"));
		ExaminationInfoActivity paper = next(home, ExaminationInfoActivity.class);
		assertEquals("培训满意度问卷", text(paper, R.id.mTitle));
		String url = shadowOf((WebView) paper.findViewById(R.id.mWebView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Urls.WENJUAN + "id=2&userId=2&state=1&paperbId=p2&contendId=2"));
	}
}
