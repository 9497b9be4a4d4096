package com.xh.dingdongxuexi.jobs;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.community.AllQuestionInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community tab's question pages; a question's detail (answer, same question, praise). */
public class QuestionJobTest extends AppTestBase {

	/** Logs in and opens the community tab; waits for its header (QUERYEMPCODE). */
	private static Activity community(String empcode, final String name) {
		final Activity home = login(empcode, "123456");
		tap(home, R.id.mShequBtn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(home, R.id.mUserName).equals(name);
			}
		});
		return home;
	}

	/** Types a question into the page holding list and taps its send button. */
	private static void ask(ListView list, String title) {
		View page = (View) list.getParent();
		TextView box = (TextView) page.findViewById(R.id.mQuestionsContent);
		focus(box);
		box.setText(title);
		page.findViewById(R.id.mQuestionsBtn).performClick();
	}

	/** The user taps into the box (Robolectric keeps the activity's focus apart from the views'). */
	private static void focus(View box) {
		box.requestFocus();
		shadowOf((Activity) box.getContext()).setCurrentFocus(box);
	}

	private static void waitToast(final String expected) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the list (found by id, as the pages are rebuilt) shows a row with title; returns that row. */
	private static View row(final Activity a, final int listId, final String title) {
		final View[] found = new View[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) a.findViewById(listId);
				ListAdapter ad = lv.getAdapter();
				for (int i = 0; ad != null && i < ad.getCount(); i++) {
					View v = ad.getView(i, null, lv);
					TextView t = (TextView) v.findViewById(R.id.mMyQuestionTitle);
					if (t != null && t.getText().toString().equals(title)) {
						found[0] = v;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	@Test
	public void communityTabShowsUserAndPostsFromBothPages() {
		final Activity home = community("1002", "李华");
		assertEquals("80", text(home, R.id.mIntegration));
		row(home, R.id.mAllQuesTionLv, "如何快速提升团队执行力？");

		ListView all = (ListView) home.findViewById(R.id.mAllQuesTionLv);
		// the send button tapped before the box was ever touched
		((View) all.getParent()).findViewById(R.id.mQuestionsBtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		ask(all, "太短的问题");
		assertEquals("提问问题要大于6个字", ShadowToast.getTextOfLatestToast());
		String first = "t4全部页提问：周会 & 例会多久开一次? #1+1 100%";
		ask(all, first);
		waitToast("您的问题已提交，请耐心等待审核");

		// 我的问题 page reloads and shows the question just posted
		tap(home, R.id.mMyquestion);
		row(home, R.id.mMyQuesTionLv, first);
		ShadowToast.reset();
		String second = "t4我的页提问：培训记录 & 证书在哪里查看? #2+2 50%";
		ask((ListView) home.findViewById(R.id.mMyQuesTionLv), second);
		waitToast("您的问题已提交，请耐心等待审核");
		tap(home, R.id.mAllQuestion);
		row(home, R.id.mAllQuesTionLv, second);
	}

	@Test
	public void detailAnswersSameAsksAndPraisesOnce() {
		final Activity home = community("1001", "张明");
		String title = "t4详情页提问：课程笔记能导出吗？";
		ask((ListView) home.findViewById(R.id.mAllQuesTionLv), title);
		waitToast("您的问题已提交，请耐心等待审核");
		tap(home, R.id.mMyquestion);
		row(home, R.id.mMyQuesTionLv, title).findViewById(R.id.relativeLayout1).performClick();
		Intent opened = shadowOf(home).peekNextStartedActivity();
		final AllQuestionInfo info = next(home, AllQuestionInfo.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(info, R.id.mMyQuestionTitle).length() > 0;
			}
		});
		assertEquals(title, text(info, R.id.mMyQuestionTitle));
		assertEquals(View.VISIBLE, info.findViewById(R.id.mtishi).getVisibility());

		// the send button tapped before the box was ever touched
		tap(info, R.id.mQuestionsBtn);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(info, R.id.mQuestionsContent, "可以 & 在课程页下载附件即可 #3+3 100%");
		tap(info, R.id.mQuestionsBtn);
		waitToast("解答成功");
		final ListView answers = (ListView) info.findViewById(R.id.mListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answers.getAdapter() != null && answers.getAdapter().getCount() == 1;
			}
		});
		assertEquals(View.GONE, info.findViewById(R.id.mtishi).getVisibility());

		tap(info, R.id.mTongWen);
		waitToast("同问成功");
		assertEquals("已同问", text(info, R.id.mTongWen));
		assertFalse(info.findViewById(R.id.mTongWen).isClickable());

		View answer = firstRow(answers);
		assertEquals("可以 & 在课程页下载附件即可 #3+3 100%", ((TextView) answer.findViewById(R.id.mPingjia)).getText().toString());
		CheckBox zan = (CheckBox) answer.findViewById(R.id.mCheckBoxButton);
		assertEquals("0", zan.getText().toString());
		zan.performClick();
		waitToast("点赞成功");
		ShadowToast.reset();
		// a second tap keeps the praise and sends nothing
		zan.performClick();
		assertTrue(zan.isChecked());
		assertEquals("1", zan.getText().toString());

		// opened again, the server's answer shows both the praise and the same question
		final AllQuestionInfo again = start(AllQuestionInfo.class, opened);
		final ListView answers2 = (ListView) again.findViewById(R.id.mListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answers2.getAdapter() != null;
			}
		});
		CheckBox zan2 = (CheckBox) firstRow(answers2).findViewById(R.id.mCheckBoxButton);
		assertTrue(zan2.isChecked());
		assertEquals("1", zan2.getText().toString());
		assertEquals("已同问", text(again, R.id.mTongWen));
		assertEquals(0, ShadowToast.shownToastCount());

		// a seeded question: the second answer's own box is praised, laid out as the screen lays it out
		tap(home, R.id.mAllQuestion);
		row(home, R.id.mAllQuesTionLv, "如何快速提升团队执行力？").findViewById(R.id.relativeLayout1).performClick();
		Intent seeded = shadowOf(home).peekNextStartedActivity();
		CheckBox[] boxes = praiseBoxes(next(home, AllQuestionInfo.class));
		assertEquals("0", boxes[1].getText().toString());
		boxes[1].performClick();
		waitToast("点赞成功");
		assertTrue(boxes[1].isChecked());
		assertEquals("1", boxes[1].getText().toString());
		assertFalse(boxes[0].isChecked());
		// the server counted the praise for the second answer
		boxes = praiseBoxes(start(AllQuestionInfo.class, seeded));
		assertEquals("2", boxes[0].getText().toString());
		assertFalse(boxes[0].isChecked());
		assertEquals("1", boxes[1].getText().toString());
		assertTrue(boxes[1].isChecked());
	}

	/** The praise boxes of the first two answer rows, once the screen has laid them out. */
	private static CheckBox[] praiseBoxes(AllQuestionInfo info) {
		final ListView lv = (ListView) info.findViewById(R.id.mListView);
		waitFor(() -> lv.getChildCount() == 2);
		return new CheckBox[]{(CheckBox) lv.getChildAt(0).findViewById(R.id.mCheckBoxButton),
				(CheckBox) lv.getChildAt(1).findViewById(R.id.mCheckBoxButton)};
	}

	/** The first answer row, as laid out on screen. */
	private static View firstRow(ListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv.getChildAt(0);
	}

	@Test
	public void recommendedQuestionOpensDetailWithoutAnswerBoxForUserWithoutRights() {
		final Activity home = login("1003", "123456");
		final View r1 = home.findViewById(R.id.r1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) r1.findViewById(R.id.mText1)).getText().length() > 0;
			}
		});
		String shown = ((TextView) r1.findViewById(R.id.mText1)).getText().toString();
		r1.performClick();
		final AllQuestionInfo info = next(home, AllQuestionInfo.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(info, R.id.mMyQuestionTitle).length() > 0;
			}
		});
		assertEquals(shown, text(info, R.id.mMyQuestionTitle));
		assertEquals(View.GONE, info.findViewById(R.id.mLinear).getVisibility());
		// a successful reply that holds no question leaves the page without answers
		info.onResult("{\"resultFlag\":true,\"errorMsg\":\"\",\"responseParams\":{\"problemList\":[]}}");
		assertNull(((ListView) info.findViewById(R.id.mListView)).getAdapter());
	}

	@Test
	public void pagesLoadMoreAfterAskingAndAfterComingBack() throws Exception {
		// eleven questions of 王芳 in an organisation of their own: each page has a second page
		for (int i = 0; i < 11; i++) {
			new URL(server.baseUrl() + "problem/insertProblem.do?empcode=1003&belongs=t18&title=t18q" + i).openStream().close();
		}
		final Activity home = community("1003", "王芳");
		final ListView all0 = (ListView) home.findViewById(R.id.mAllQuesTionLv);
		waitFor(() -> rows(all0) > 0);
		home.getSharedPreferences("userId", 0).edit().putString("belongs", "t18").commit();
		tap(home, R.id.mMyquestion);// the pages are built again and read the organisation
		final ListView my = (ListView) home.findViewById(R.id.mMyQuesTionLv);
		waitFor(() -> rows(my) == 10);
		// the send button tapped before the box was ever touched
		((View) my.getParent()).findViewById(R.id.mQuestionsBtn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		ask(my, "t18我的页提问：第二页能看到吗？");
		waitToast("您的问题已提交，请耐心等待审核");
		more(my);
		waitFor(() -> rows(my) == 12);
		comeBack(home);
		more(my);
		waitToast("没有更多数据了");
		assertEquals(12, rows(my));

		tap(home, R.id.mAllQuestion);
		final ListView all = (ListView) home.findViewById(R.id.mAllQuesTionLv);
		waitFor(() -> rows(all) == 10);
		more(all);
		waitFor(() -> rows(all) == 12);
		ShadowToast.reset();
		comeBack(home);
		more(all);
		waitToast("没有更多数据了");
		assertEquals(12, rows(all));
	}

	/** Taps the list's 查看更多 footer and lets the page's 2 s delay pass. */
	private static void more(ListView lv) {
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_hint_textview).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The user leaves the screen for another app and comes back to it. */
	private static void comeBack(Activity a) {
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnStop(a);
		in.callActivityOnRestart(a);
		in.callActivityOnStart(a);
		in.callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
