/*
 * Logs in, opens the exam tab and picks each status in the drop-down popup in turn. After each
 * pick it checks the label and that the list is fetched again: four exams in all, one taken, three
 * not.
 */
package com.xh.dingdongxuexi.rules;

import android.app.Activity;
import android.widget.ListView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The drop-down's pick reaches its listener: the exam tab's status filter (全部/已考/未考). */
public class SpinnerRuleTest extends AppTestBase {

	@Test
	public void eachStatusPickRelistsTheExams() {
		Activity home = login("1001", "123456");
		tap(home, R.id.mKaoshiBtn);
		final ListView lv = home.findViewById(R.id.mListView);
		// Rows arrive after a fetch, so each check waits for the row count instead of reading it
		// at once.
		waitFor(() -> rows(lv) == 4);
		tap(home, R.id.mPup);
		pickInPopup(1);
		assertEquals("已考", text(home, R.id.mPup));
		waitFor(() -> rows(lv) == 1);
		assertEquals("课程需求调查", rowText(lv, 0, R.id.mTitle));
		tap(home, R.id.mPup);
		pickInPopup(2);
		assertEquals("未考", text(home, R.id.mPup));
		waitFor(() -> rows(lv) == 3);
		tap(home, R.id.mPup);
		pickInPopup(0);
		assertEquals("全部", text(home, R.id.mPup));
		waitFor(() -> rows(lv) == 4);
	}
}
