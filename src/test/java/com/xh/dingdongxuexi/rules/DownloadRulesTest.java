/*
 * Exercises the app's DownloadManager, taken from DownloadService, on attachment URLs under
 * Urls.Home + "att/", each saved in the app's cache directory. The tests follow the count of new
 * downloads, stop and resume, removal of an entry, and a download that fails. waitFor holds each
 * test until the background downloads reach the state it checks.
 */
package com.xh.dingdongxuexi.rules;

import android.os.Looper;

import com.xh.dingdongxuexi.AppTestBase;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.download.DownloadManager;
import com.xh.dingdongxuexi.utils.download.DownloadManager.DownloadInfo;
import com.xh.dingdongxuexi.utils.download.DownloadService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DownloadManager: unseen counts, stop/resume/remove and the failure state. */
public class DownloadRulesTest extends AppTestBase {
	/**
	 * Both fields come from the one manager the service hands out. mList is that manager's own
	 * list, so adds and removals show in it directly.
	 */
	private final DownloadManager mManager = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
	private final List<DownloadInfo> mList = mManager.getDownloadInfoList();

	private String add(String att, String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Returns the target path so the test can look at the file on disk after its entry is
		// removed.
		mManager.addNewDownload(Urls.Home + "att/" + att, name, f.getPath(), true, false, null);
		return f.getPath();
	}

	@Test
	public void newDownloadsCountUntilSeenAndRemovingKeepsAFinishedFile() throws Exception {
		String a = add("1/0.txt", "a.txt");
		add("2/0.txt", "b.txt");
		// stateNew(0) drops to zero once setAllSeen runs, while stateNew(1) still counts both
		// entries.
		assertEquals(2, mManager.stateNew(0));
		mManager.setAllSeen();
		assertEquals(0, mManager.stateNew(0));
		assertEquals(2, mManager.stateNew(1));
		waitFor(() -> mList.get(0).getState() == DownloadManager.SUCCESS && mList.get(1).getState() == DownloadManager.SUCCESS);
		mManager.removeDownload(mList.get(0));
		assertEquals(1, mList.size());
		assertEquals(1, mManager.stateNew(1));
		// Removing an entry takes it off the list but leaves its finished file in place.
		assertTrue(new File(a).length() > 0);
	}

	@Test
	public void stoppedDownloadResumesAndAMissingFileFails() throws Exception {
		String s = add("1/0.txt", "s.txt");
		DownloadInfo info = mList.get(0);
		// Stopping sets STOPPED at once. The sleep and looper idle then check that no late
		// callback from the worker sets the state back.
		mManager.stopDownload(info);
		assertEquals(DownloadManager.STOPPED, info.getState());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadManager.STOPPED, info.getState());
		mManager.resumeDownload(info);
		waitFor(() -> info.getState() == DownloadManager.SUCCESS);
		// After resuming, the progress equals both the size on disk and the reported length, so
		// the download finished in full.
		assertEquals(new File(s).length(), info.getProgress());
		assertEquals(info.getFileLength(), info.getProgress());

		// This attachment index is expected not to exist, so the download ends in FAILURE.
		add("1/9.txt", "f.txt");
		final DownloadInfo bad = mList.get(1);
		waitFor(() -> bad.getState() == DownloadManager.FAILURE);
		mManager.removeDownload(bad);
		assertEquals(1, mList.size());
		// Only the resumed entry is left, and nothing has marked it seen.
		assertEquals(1, mManager.stateNew(0));
	}
}
