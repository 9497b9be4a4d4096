/*
 * Exercises the messages screen for user 1002. It covers the list of five messages, the toast on a
 * paused message, keyboard title search (including an ampersand sent as part of the text and an
 * empty result), paging past the last page, and pull-to-refresh restarting the search. Opening a
 * message must start MessageInfoActivity with the message id and load a detail URL carrying that
 * id, the user and the content id. Rows are built through the adapter, with index 0 as the header
 * and the last index as the footer.
 */
package com.xh.dingdongxuexi.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.home.message.MessageActivity;
import com.xh.dingdongxuexi.activity.home.message.MessageInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages. */
public class MessageJobTest extends AppTestBase {

	@Test
	public void messagesListSearchAndOpen() {
		Activity home = login("1002", "123456");
		tap(home, R.id.mImageMessage);
		MessageActivity messages = next(home, MessageActivity.class);
		final ListView list = messages.findViewById(R.id.mListView);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(7, list.getCount()); // header, five messages, footer
		// Index 1 is the first message, right after the header.
		View paused = row(list, 1);
		assertEquals("课程调整（已暂停）", title(paused));
		// A paused message only shows a toast and opens nothing.
		paused.performClick();
		assertEquals("已暂停", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(messages).getNextStartedActivity());
		// title search from the keyboard
		imeSearch(messages, R.id.mSeach, "通知");
		// Four entries are the header, two matching messages and the footer.
		waitFor(() -> list.getCount() == 4);
		// the text is sent whole, ampersand included: no title holds 通知&
		imeSearch(messages, R.id.mSeach, "通知&");
		// A title search that would match on 通知 alone finds nothing, so the & reached the server
		// as part of the text.
		waitFor(() -> rows(list) == 0);
		// a search with no hits shows no rows; the next search with hits lists and pages again
		imeSearch(messages, R.id.mSeach, "年会");
		waitFor(() -> rows(list) == 0);
		imeSearch(messages, R.id.mSeach, "通知");
		waitFor(() -> list.getCount() == 4);
		// Index 3 is the footer after two results; its click asks for a second page.
		row(list, 3).findViewById(R.id.xlistview_footer_hint_textview).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, list.getCount());
		// pull to refresh restarts the search at the first page
		final ListAdapter before = list.getAdapter();
		drag(list, 10, 400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A new adapter instance shows the search was reloaded rather than left in place.
		waitFor(() -> list.getAdapter() != before);
		assertEquals(4, list.getCount());
		assertEquals("系统维护通知", title(row(list, 1)));
		View open = row(list, 2);
		assertEquals("优秀学员表彰通知", title(open));
		open.performClick();
		Intent it = shadowOf(messages).peekNextStartedActivity();
		// The message id travels as a string extra.
		assertEquals("2", it.getStringExtra("id"));
		Activity info = next(messages, MessageInfoActivity.class);
		assertEquals("优秀学员表彰通知", text(info, R.id.title));
		String url = shadowOf((WebView) info.findViewById(R.id.mWebView)).getLastLoadedUrl();
		// Only the prefix and suffix are checked; the value of open in between is left free.
		assertTrue(url, url.startsWith(server.baseUrl() + "message/lookMassageForH5.do?id=2&pub=1&open="));
		assertTrue(url, url.endsWith("&userId=2&sendContentId=2"));
	}

	private static View row(ListView list, int position) {
		// Builds a fresh view for the position from the adapter; clicks reach the listener the
		// adapter attaches.
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(View row) {
		// Reads the mTitle text of a message row; the header and footer rows are not passed in.
		return ((TextView) row.findViewById(R.id.mTitle)).getText().toString();
	}
}
