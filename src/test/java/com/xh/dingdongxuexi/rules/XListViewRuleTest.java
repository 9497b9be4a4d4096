/*
 * Puts an XListView with forty plain rows and load-more turned on into a bare activity, and counts
 * the refresh and load-more callbacks its listener receives. The tests pull the list down past the
 * header, tap the footer's hint, and scroll to the bottom.
 */
package com.xh.dingdongxuexi.rules;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.utils.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** XListView paging: a pull refreshes, a tap on "load more" or a scroll to the bottom loads more, once until stopLoadMore. */
public class XListViewRuleTest extends AppTestBase {
	private int mRefreshes, mLoads;
	private XListView mList;

	@Before
	public void setUp() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> rows = new ArrayList<>();
		// Forty rows are more than one screen, so the footer starts off screen and has to be
		// scrolled to.
		for (int i = 0; i < 40; i++) {
			rows.add("row " + i);
		}
		mList = new XListView(a);
		mList.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, rows));
		mList.setPullLoadEnable(true);
		mList.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				mRefreshes++;
			}

			public void onLoadMore() {
				mLoads++;
			}
		});
		a.setContentView(mList);
		waitFor(() -> mList.getChildCount() > 0);
	}

	@Test
	public void pullRefreshesOnlyPastTheHeader() {
		// The short drag does not pull far enough to refresh. The long one does, once, and neither
		// drag loads more.
		drag(mList, 10, 60);
		assertEquals(0, mRefreshes);
		drag(mList, 10, 400);
		assertEquals(1, mRefreshes);
		assertEquals(0, mLoads);
	}

	@Test
	public void loadMoreIsNotFiredAgainUntilStopped() {
		// The adapter's last view, after the forty rows, is the footer. Its hint text view acts as
		// the load-more button.
		TextView more = mList.getAdapter().getView(mList.getCount() - 1, null, mList).findViewById(R.id.xlistview_footer_hint_textview);
		more.performClick();
		// The second tap comes while loading is still in progress, so it fires nothing.
		more.performClick();
		assertEquals(1, mLoads);
		mList.stopLoadMore();
		// stopLoadMore puts the hint back to its idle text, and the next tap loads again.
		assertEquals("查看更多", more.getText().toString());
		more.performClick();
		assertEquals(2, mLoads);
	}

	@Test
	public void scrollingToTheBottomLoadsMore() {
		// Drags upward up to twenty times until the last row is visible, checking that nothing
		// loads on the way. Reaching the end fires exactly one load.
		for (int i = 0; i < 20 && mList.getLastVisiblePosition() < mList.getCount() - 1; i++) {
			assertEquals(0, mLoads);
			drag(mList, 400, 50);
		}
		assertEquals(mList.getCount() - 1, mList.getLastVisiblePosition());
		assertEquals(1, mLoads);
	}
}
