/*
 * Keeps a persistent download list: each entry is a row in the SQLite table download and a
 * DownloadInfo in an in-memory list that the constructor loads from that table. Downloads run
 * through xUtils HttpUtils.download. start wraps each one in a RequestCallBack that updates the
 * DownloadInfo, saves it and fires the single change Runnable, then forwards to an optional caller
 * callback. A DownloadInfo's callback field marks its live download, so stopping, resuming and
 * finishing work by clearing or replacing it, and events from a replaced wrapper leave the entry
 * alone. Methods that touch the database rethrow SQLException as DbException.
 */
package com.xh.dingdongxuexi.utils.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表：记录存在SQLite表download里，每条通过HttpUtils.download下载到目标文件。
 * stateNew列 0=新加入未查看, 1=已在下载列表看过。列表和回调都在主线程。
 */
public class DownloadManager {

	// 下载状态
	public static final int WAITING = 0;
	public static final int LOADING = 1;
	public static final int SUCCESS = 2;
	public static final int FAILURE = 3;
	/**
	 * These values are stored in the state column and used as array indexes, so renumbering them
	 * changes the meaning of existing rows.
	 */
	public static final int STOPPED = 4;

	private static final String TABLE = "download";

	/**
	 * Kept in _id order. getDownloadInfoList returns this object itself.
	 */
	private final List<DownloadInfo> mList = new ArrayList<DownloadInfo>();
	private final SQLiteOpenHelper mHelper;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds at most one listener; setOnChange replaces it, and null disables it.
	 */
	private Runnable mOnChange;

	DownloadManager(Context context) {
		// The schema is at version 1 and onUpgrade does nothing, so a column change needs a
		// version bump and upgrade code.
		mHelper = new SQLiteOpenHelper(context, "download.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " url TEXT, fileName TEXT, target TEXT, autoResume INTEGER, autoRename INTEGER,"
						+ " state INTEGER, progress INTEGER, fileLength INTEGER, stateNew INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
		};
		// 读出已有的下载；上次没下完的记为暂停
		Cursor c = mHelper.getReadableDatabase().rawQuery("SELECT _id, url, fileName, target, autoResume,"
				+ " autoRename, state, progress, fileLength FROM " + TABLE + " ORDER BY _id", null);
		try {
			while (c.moveToNext()) {
				DownloadInfo info = new DownloadInfo();
				info.id = c.getLong(0);
				info.url = c.getString(1);
				info.fileName = c.getString(2);
				info.target = c.getString(3);
				info.autoResume = c.getInt(4) != 0;
				info.autoRename = c.getInt(5) != 0;
				info.state = c.getInt(6);
				info.progress = c.getLong(7);
				info.fileLength = c.getLong(8);
				// After a restart no request is running for these, so they are shown as STOPPED
				// and can be resumed.
				if (info.state == WAITING || info.state == LOADING) {
					info.state = STOPPED;
				}
				mList.add(info);
			}
		} finally {
			c.close();
		}
	}

	/** 加入下载列表并开始下载，记为未查看 */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callback) throws DbException {
		final DownloadInfo info = new DownloadInfo();
		info.url = url;
		info.fileName = fileName;
		info.target = target;
		info.autoResume = autoResume;
		info.autoRename = autoRename;
		// values() supplies state WAITING, progress 0, fileLength 0 and target. The fixed columns
		// are added below.
		ContentValues v = values(info);
		v.put("url", url);
		v.put("fileName", fileName);
		v.put("target", target);
		v.put("autoResume", autoResume ? 1 : 0);
		v.put("autoRename", autoRename ? 1 : 0);
		// 0 makes the new entry count in stateNew(0) until setAllSeen runs.
		v.put("stateNew", 0);
		try {
			// The row is inserted on the calling thread, before the entry joins the list, so the
			// entry already has its _id.
			info.id = mHelper.getWritableDatabase().insertOrThrow(TABLE, null, v);
		} catch (SQLException e) {
			throw new DbException(e);
		}
		// 页面的js调用不在主线程，列表只在主线程改
		runOnMain(new Runnable() {
			public void run() {
				mList.add(info);
				// Any events from the caller's callback are forwarded after the entry's own state
				// is updated.
				start(info, callback);
			}
		});
	}

	/** stateNew等于state的下载数量（stateNew(0)：未查看的） */
	public int stateNew(int state) throws DbException {
		try {
			// Counts rows by stateNew only, whatever their download state. For example, two
			// downloads added since the list was last opened give stateNew(0) = 2.
			return (int) DatabaseUtils.longForQuery(mHelper.getReadableDatabase(),
					"SELECT COUNT(*) FROM " + TABLE + " WHERE stateNew = ?", new String[] { String.valueOf(state) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** 打开下载列表后全部记为已查看 */
	public void setAllSeen() throws DbException {
		ContentValues v = new ContentValues();
		v.put("stateNew", 1);
		try {
			// Only rows still at 0 change. DownloadInfo holds no stateNew, so the in-memory list
			// is unaffected.
			mHelper.getWritableDatabase().update(TABLE, v, "stateNew = ?", new String[] { "0" });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public List<DownloadInfo> getDownloadInfoList() {
		return mList;
	}

	/** 列表有变化（进度、状态、增删）时在主线程调用 */
	public void setOnChange(Runnable onChange) {
		mOnChange = onChange;
	}

	public void stopDownload(DownloadInfo info) throws DbException {
		// Clearing the callback first makes a late event from the cancelled request fail
		// current(), so it cannot overwrite STOPPED.
		info.callback = null;
		if (info.handler != null) {
			info.handler.cancel();
			info.handler = null;
		}
		// SUCCESS and FAILURE keep their state; for them this only saves and notifies.
		if (info.state == WAITING || info.state == LOADING) {
			info.state = STOPPED;
		}
		save(info);
		changed();
	}

	public void resumeDownload(DownloadInfo info) throws DbException {
		// A non-null callback means a download is live, so resuming a running or completed entry
		// does nothing. STOPPED and FAILURE restart without the original caller's callback.
		if (info.callback != null || info.state == SUCCESS) {
			return;
		}
		// start fires the change; save then writes WAITING to the row.
		start(info, null);
		save(info);
	}

	public void removeDownload(DownloadInfo info) throws DbException {
		// Stopping first means no event from the request can update an entry that is being
		// removed.
		stopDownload(info);
		try {
			mHelper.getWritableDatabase().delete(TABLE, "_id = ?", new String[] { String.valueOf(info.id) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
		// 没下完的文件一并删除
		if (info.state != SUCCESS) {
			new File(info.target).delete();
		}
		// DownloadInfo does not override equals, so the entry is removed by identity.
		mList.remove(info);
		changed();
	}

	private void start(final DownloadInfo info, final RequestCallBack<File> callback) {
		// The state stays WAITING until the request reports onStart.
		info.state = WAITING;
		info.callback = new RequestCallBack<File>() {
			// 已停止（或已重新开始）的旧下载的回调不再处理
			private boolean current() {
				// An identity check against this wrapper. stopDownload, end or a later start
				// replace info.callback, after which this wrapper no longer changes info.
				return info.callback == this;
			}

			@Override
			public void onStart() {
				if (current()) {
					info.state = LOADING;
					// saveQuietly writes the row and fires the change listener.
					saveQuietly(info);
				}
				if (callback != null) callback.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (current()) {
					info.state = LOADING;
					// Progress is kept only in memory on each tick. It reaches the database on the
					// next save from stop, resume or end.
					info.fileLength = total;
					info.progress = current;
					changed();
				}
				if (callback != null) callback.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				if (current()) {
					if (responseInfo.result != null) {
						// With autoRename the file may not be at the requested path, so target is
						// updated. Setting both sizes to the file length makes the row show 100%.
						info.target = responseInfo.result.getAbsolutePath();
						info.fileLength = info.progress = responseInfo.result.length();
					}
					end(info, SUCCESS);
				}
				if (callback != null) callback.onSuccess(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (current()) {
					end(info, FAILURE);
				}
				if (callback != null) callback.onFailure(error, msg);
			}

			@Override
			public void onCancelled() {
				// A cancel comes from stopDownload, which has already set the state, so the event
				// is only forwarded.
				if (callback != null) callback.onCancelled();
			}
		};
		// The handler is kept so stopDownload can cancel the request.
		info.handler = new HttpUtils().download(info.url, info.target, info.autoResume, info.autoRename,
				info.callback);
		changed();
	}

	private void end(DownloadInfo info, int state) {
		// Clearing the callback lets resumeDownload restart a FAILURE; SUCCESS is refused there
		// anyway.
		info.handler = null;
		info.callback = null;
		info.state = state;
		saveQuietly(info);
	}

	/**
	 * Only the columns that change during a download. addNewDownload adds the fixed ones.
	 */
	private ContentValues values(DownloadInfo info) {
		ContentValues v = new ContentValues();
		v.put("state", info.state);
		v.put("progress", info.progress);
		v.put("fileLength", info.fileLength);
		v.put("target", info.target);
		return v;
	}

	private void save(DownloadInfo info) throws DbException {
		try {
			mHelper.getWritableDatabase().update(TABLE, values(info), "_id = ?",
					new String[] { String.valueOf(info.id) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Used from HTTP callbacks, where no caller can handle DbException. The listener is notified
	 * even when the save fails.
	 */
	private void saveQuietly(DownloadInfo info) {
		try {
			save(info);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		changed();
	}

	private void changed() {
		if (mOnChange != null) {
			mOnChange.run();
		}
	}

	private void runOnMain(Runnable r) {
		// Runs right away on the main thread, so the entry is in the list when addNewDownload
		// returns. From any other thread it is posted and added later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}

	/** 一条下载 */
	public static class DownloadInfo {
		/**
		 * The row's _id; it is 0 until the row is inserted.
		 */
		private long id;
		private String url;
		private String fileName;
		private String target;
		private boolean autoResume;
		private boolean autoRename;
		private int state = WAITING;
		private long progress;
		private long fileLength;
		/**
		 * handler and callback are set only while a download is live, and neither is stored in the
		 * database.
		 */
		private HttpHandler<File> handler;
		private RequestCallBack<File> callback;

		public String getFileName() {
			return fileName;
		}

		public int getState() {
			return state;
		}

		public long getProgress() {
			return progress;
		}

		public long getFileLength() {
			return fileLength;
		}
	}
}
