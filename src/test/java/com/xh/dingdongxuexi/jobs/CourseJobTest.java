/*
 * Drives the course flow end to end through the AppTestBase helpers: it taps through the
 * three-level catalogue, drives the course page's web view and its jsObj bridge, and checks the
 * download list and its badges. Each test instance snapshots the fixed download folder when it is
 * built (mHadSd, mHadDir, mBefore). added() finds the file a test created by comparing against
 * that snapshot, and deleteDownloads removes only what is new. openCourse hands back a Page, a
 * course page that records URI grants so the PDF checks can assert on them. call reads the served
 * HTML to get the JSON that a button passes to the bridge.
 */
package com.xh.dingdongxuexi.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.course.CourseActivity;
import com.xh.dingdongxuexi.activity.course.CourseActivity2;
import com.xh.dingdongxuexi.activity.course.CourseInfoActivity;
import com.xh.dingdongxuexi.activity.download.DownLoadActivity;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.WebViewUtils;
import com.xh.dingdongxuexi.utils.webviewutil.X5WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Course catalogue, course page and attachments, download list. */
public class CourseJobTest extends AppTestBase {
	/** The app's fixed download folder; what a test adds there is deleted afterwards. */
	private static final File SD = new File("/sdcard/xinhepeixun");
	/**
	 * JUnit 4 builds a new instance for each test method, so these flags record whether /sdcard
	 * and the folder existed before this particular test; deleteDownloads removes each one again
	 * only if it was absent.
	 */
	private final boolean mHadSd = SD.getParentFile().exists(), mHadDir = SD.exists();
	/**
	 * Snapshot of the folder before the test. When the folder is missing it is an empty list, so
	 * every file found later counts as added.
	 */
	private final List<String> mBefore = names();

	@Test
	public void catalogueGoesThroughThreeLevelsWithSortAndSearch() {
		Activity home = login("1001", "123456");
		tap(home, R.id.mCourseBtn);
		final ListView top = home.findViewById(R.id.mListView);
		// The top level must show exactly two categories before any row is read; rows load
		// asynchronously.
		waitFor(() -> rows(top) == 2);
		assertEquals("专业技能", rowText(top, 1, R.id.mText));
		// Row 0 is the first category; its title becomes the second level's header, checked below.
		tapRow(top, 0, R.id.mLinear);
		CourseActivity l2 = next(home, CourseActivity.class);
		assertEquals("管理能力", text(l2, R.id.mTitle));
		final ListView mid = l2.findViewById(R.id.mListView);
		waitFor(() -> rows(mid) == 2);
		assertEquals("沟通技巧", rowText(mid, 1, R.id.mTitle));
		tapRow(mid, 0, R.id.mLinear);
		CourseActivity2 l3 = next(l2, CourseActivity2.class);
		assertEquals("管理能力  >", text(l3, R.id.mText1));
		assertEquals("团队管理", text(l3, R.id.mText2));
		final ListView lv = l3.findViewById(R.id.mListView);
		waitFor(() -> rows(lv) == 2 && rowText(lv, 0, R.id.mTitle).equals("高效团队建设"));
		tap(l3, R.id.mPup);
		// Sort option 3 relabels the button as 热度 and reorders the list, so a different course
		// comes first.
		pickInPopup(3);
		assertEquals("热度", text(l3, R.id.mPup));
		waitFor(() -> rowText(lv, 0, R.id.mTitle).equals("目标管理与绩效"));
		// An empty query is rejected with a toast and the list is left as it is.
		imeSearch(l3, R.id.mSeach, "");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		imeSearch(l3, R.id.mSeach, "团队");
		// Only one course title holds 团队, so the filtered list has a single row.
		waitFor(() -> rows(lv) == 1);
		tapRow(lv, 0, R.id.mRelat);
		Intent it = shadowOf(l3).getNextStartedActivity();
		assertEquals(CourseInfoActivity.class.getName(), it.getComponent().getClassName());
		// The started intent carries the course id and title as string extras.
		assertEquals("1", it.getStringExtra("ecCourseId"));
		assertEquals("高效团队建设", it.getStringExtra("title"));
	}

	@Test
	public void coursePageQueuesAnAttachmentAndOpensThePdf() throws Exception {
		// openCourse has already run setup(), so get() returns a created, started and resumed
		// page.
		final Page page = openCourse(login("1001", "123456")).get();
		// X5WebView wraps a platform WebView; the shadow of that inner view records loaded URLs
		// and registered JavaScript interfaces.
		WebView wv = (WebView) ((X5WebView) page.findViewById(R.id.mWebView)).getView();
		String url = shadowOf(wv).getLastLoadedUrl();
		// The query must begin with exactly these two parameters; anything after the trailing '&'
		// is not checked.
		assertTrue(url, url.startsWith(Urls.COURSEINFO + "userId=1&id=1&"));
		// a link to the course's own pages opens in place (with jsObj), an outside one goes to the browser
		assertStaysHome(page, wv, Urls.Home + "att/1/0.txt");
		// The same routing is checked on a fresh WebView configured through WebViewUtils, with the
		// course page URL as the link that must load in place.
		WebView plain = new WebView(page);
		WebViewUtils.web(plain, page);
		WebViewUtils.webViewUrl(url);
		assertStaysHome(page, plain, url);
		CourseInfoActivity.JsToJava js = (CourseInfoActivity.JsToJava) shadowOf(wv).getJavascriptInterface("jsObj");
		// no storage permission yet: it is asked for and nothing is queued
		js.jsMethod(call(url, "jsMethod"));
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(page).getLastRequestedPermission().requestedPermissions);
		// Consumes the permission screen's intent so that later started-activity checks do not
		// read it.
		shadowOf(page).getNextStartedActivity(); // the system permission screen
		assertEquals(View.GONE, page.findViewById(R.id.mDownloadHD).getVisibility());
		assertEquals(mBefore, names());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		js.jsMethod(call(url, "jsMethod"));
		assertEquals("已添加到下载列表", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, page.findViewById(R.id.mDownloadHD).getVisibility());
		// The download runs in the background, so this polls until a new file appears whose text
		// starts with the handout's first lines.
		waitFor(() -> added() != null && read(new File(SD, added())).startsWith("高效团队建设\n一、明确目标"));
		assertTrue(added().endsWith("高效团队建设讲义.txt"));
		// the same attachment again: already there, nothing queued
		js.jsMethod(call(url, "jsMethod"));
		assertEquals("已下载", ShadowToast.getTextOfLatestToast());
		// Still exactly one new file: the repeated request did not write a second copy.
		assertEquals(mBefore.size() + 1, names().size());

		// a PDF viewer is granted read access to the file
		ComponentName viewer = new ComponentName("pdf.viewer", "pdf.viewer.View");
		// Registers an activity that resolves ACTION_VIEW for application/pdf, so the page finds a
		// viewer to hand the file to.
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(viewer);
		IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
		pdf.addCategory(Intent.CATEGORY_DEFAULT);
		pdf.addDataType("application/pdf");
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
		js.jsPdf(call(url, "jsPdf"));
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent view = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The file is shared as a content URI from this FileProvider authority, not as a file
		// path.
		assertEquals("com.xh.caifupeixun.fileprovider", view.getData().getAuthority());
		// The PDF is saved as xinhepeixun/App.pdf under external storage; "%PDF" is the header
		// every PDF file starts with.
		assertTrue(read(new File(Environment.getExternalStorageDirectory(), "xinhepeixun/App.pdf")).startsWith("%PDF"));
		// Exactly one grant was made, read access for the viewer's package;
		// FLAG_GRANT_READ_URI_PERMISSION is 1, so the entry reads "pdf.viewer 1".
		assertEquals(Arrays.asList("pdf.viewer " + Intent.FLAG_GRANT_READ_URI_PERMISSION), page.grants);
		// Cleared so that the direct downLoadPdf call below has to produce its own grant.
		page.grants.clear();
		WebViewUtils.downLoadPdf(Urls.Home + "att/1/1.pdf", "team-building.pdf");
		// Opening the viewer happens after the download finishes, so this polls;
		// getNextStartedActivity also consumes the intent.
		waitFor(() -> shadowOf(page).getNextStartedActivity() != null);
		assertEquals(Arrays.asList("pdf.viewer " + Intent.FLAG_GRANT_READ_URI_PERMISSION), page.grants);
	}

	/** An outside link goes to the browser and leaves the page as it is; a link under Urls.Home opens in place. */
	private static void assertStaysHome(Activity page, WebView wv, String home) {
		String before = shadowOf(wv).getLastLoadedUrl();
		// Drops queued intents so that the check two lines below reads the browser intent for this
		// link only.
		shadowOf(page).clearNextStartedActivities();
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://example.com/a.html");
		// An outside link must not be loaded into the view: the last loaded URL stays what it was.
		assertEquals(before, shadowOf(wv).getLastLoadedUrl());
		assertEquals("http://example.com/a.html", shadowOf(page).getNextStartedActivity().getDataString());
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, home);
		// A link under home is loaded into the view itself.
		assertEquals(home, shadowOf(wv).getLastLoadedUrl());
	}

	/** The course page, recording the URI grants it makes. */
	public static class Page extends CourseInfoActivity {
		/**
		 * One entry per grantUriPermission call, as "package flags" with the flags in decimal.
		 */
		final List<String> grants = new ArrayList<>();

		@Override
		public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
			// super is not called, so in tests no grant reaches the system; the call is only
			// recorded.
			grants.add(toPackage + " " + modeFlags);
		}
	}

	@Test
	public void downloadListShowsTheQueueAndClearsBothBadges() throws Exception {
		Activity home = login("1002", "123456");
		tap(home, R.id.mShequBtn);
		tap(home, R.id.mDownLoadList);
		DownLoadActivity empty = next(home, DownLoadActivity.class);
		// Before anything is queued, the download list shows its empty view.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.mDownloadEmpty).getVisibility());

		ActivityController<Page> c = openCourse(home);
		CourseInfoActivity page = c.get();
		// Granting the permission up front lets the first bridge call queue the attachment instead
		// of asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WebView wv = (WebView) ((X5WebView) page.findViewById(R.id.mWebView)).getView();
		((CourseInfoActivity.JsToJava) shadowOf(wv).getJavascriptInterface("jsObj"))
				.jsMethod(call(shadowOf(wv).getLastLoadedUrl(), "jsMethod"));
		// Re-tapping the community tab refreshes it, so the home badge now shows the queued
		// download.
		tap(home, R.id.mShequBtn);
		assertEquals(View.VISIBLE, home.findViewById(R.id.mDownloadHD).getVisibility());

		tap(page, R.id.mDowaLoadList);
		DownLoadActivity list = next(page, DownLoadActivity.class);
		final ListView lv = list.findViewById(R.id.mDownListView);
		// Polls until the single row reports a finished download at 100%.
		waitFor(() -> rows(lv) == 1 && rowText(lv, 0, R.id.mDownloadState).equals("已完成 100%"));
		assertTrue(rowText(lv, 0, R.id.mDownloadName).endsWith("高效团队建设讲义.txt"));
		// Pausing and resuming the course page makes it re-read the state, and viewing the list
		// has cleared its badge.
		c.pause().resume();
		assertEquals(View.GONE, page.findViewById(R.id.mDownloadHD).getVisibility());
		tap(home, R.id.mHomeBtn);
		// Switching tabs away and back makes home re-read the state, so its badge is gone too.
		tap(home, R.id.mShequBtn);
		assertEquals(View.GONE, home.findViewById(R.id.mDownloadHD).getVisibility());
	}

	/** Course tab -> 管理能力 -> 团队管理 -> 高效团队建设, tapped through as a user does. */
	private static ActivityController<Page> openCourse(Activity home) {
		tap(home, R.id.mCourseBtn);
		// Row 0 at each level leads to 管理能力, 团队管理 and finally 高效团队建设.
		tapRow((ListView) home.findViewById(R.id.mListView), 0, R.id.mLinear);
		Activity l2 = next(home, CourseActivity.class);
		tapRow((ListView) l2.findViewById(R.id.mListView), 0, R.id.mLinear);
		Activity l3 = next(l2, CourseActivity2.class);
		tapRow((ListView) l3.findViewById(R.id.mListView), 0, R.id.mRelat);
		// Page is started with the intent CourseActivity2 produced, so it gets the same extras as
		// the real course screen; setup() takes it through create, start and resume.
		return Robolectric.buildActivity(Page.class, shadowOf(l3).getNextStartedActivity()).setup();
	}

	/** The json the course page's first button for jsObj.method passes. */
	private static String call(String pageUrl, String method) throws Exception {
		String html;
		// Fetches the page HTML from the test server over HTTP.
		try (InputStream in = new URL(pageUrl).openStream()) {
			// The \A delimiter makes the whole stream one token. &quot; is unescaped because the
			// JSON sits inside an HTML attribute.
			html = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("&quot;", "\"");
		}
		// Captures the object passed to JSON.stringify in the first matching call; for example,
		// jsObj.jsMethod(JSON.stringify({"id":1})) yields {"id":1}. The lazy match ends at the
		// first '}' followed by "))", and '.' does not cross line breaks.
		Matcher m = Pattern.compile("jsObj\\." + method + "\\(JSON\\.stringify\\((\\{.*?\\})\\)\\)").matcher(html);
		assertTrue(method + " not on the page", m.find());
		return m.group(1);
	}

	private static String read(File f) throws Exception {
		// A missing file reads as "", so waitFor predicates keep polling instead of throwing.
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
	}

	private static List<String> names() {
		// list() returns null when the folder does not exist.
		String[] n = SD.list();
		return n == null ? new ArrayList<String>() : Arrays.asList(n);
	}

	private String added() {
		// Returns the first name not in the snapshot, or null while no download has appeared yet.
		for (String n : names()) {
			if (!mBefore.contains(n)) return n;
		}
		return null;
	}

	@After
	public void deleteDownloads() {
		for (String n : names()) {
			// Only files created during the test are deleted; files that were already there are
			// kept.
			if (!mBefore.contains(n)) new File(SD, n).delete();
		}
		// File.delete fails on a folder that is not empty, so the folder is removed only when it
		// was absent before and is now empty.
		if (!mHadDir) SD.delete();
		if (!mHadSd) SD.getParentFile().delete();
	}
}
