/*
 * Starts the PDF screen and the message image screen directly from intents, with no navigation
 * before them, and checks that each inflates its layout. The PDF screen must load exactly the url
 * extra into its WebView.
 */
package com.xh.dingdongxuexi.jobs;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.examination.PdfInfoActivity;
import com.xh.dingdongxuexi.activity.home.message.MessageImageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Screens started by an intent alone. */
public class IntentScreensJobTest extends AppTestBase {

	@Test
	public void pdfPageAndMessageImageOpenWithTheirLayouts() {
		String url = server.baseUrl() + "file/handout.pdf";
		Activity pdf = start(PdfInfoActivity.class, new Intent().putExtra("url", url));
		assertEquals(url, shadowOf((WebView) pdf.findViewById(R.id.mWebView)).getLastLoadedUrl());
		assertNotNull(pdf.findViewById(R.id.mBack));
		// Started with no extras at all; only the presence of its list and search box is checked.
		Activity image = start(MessageImageActivity.class);
		assertNotNull(image.findViewById(R.id.mListView));
		assertNotNull(image.findViewById(R.id.mSeach));
	}
}
