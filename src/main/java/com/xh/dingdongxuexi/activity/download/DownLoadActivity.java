/*
 * Shows the shared download list from DownloadService in a ListView, one row per DownloadInfo,
 * with an empty view when the list has no entries. The adapter is given the manager's live list
 * object, so entries the manager adds or removes appear on the next notifyDataSetChanged. While
 * the screen is resumed, the manager's change callback refreshes the list, and onPause clears it
 * so the manager stops calling into this activity. Each row's pause/continue and remove buttons
 * call the manager directly and then refresh.
 */
package com.xh.dingdongxuexi.activity.download;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.utils.download.DownloadManager;
import com.xh.dingdongxuexi.utils.download.DownloadManager.DownloadInfo;
import com.xh.dingdongxuexi.utils.download.DownloadService;

import java.util.List;

/**
 * 下载列表：每条显示名称、进度和状态，可暂停/继续、删除；打开即记为已查看
 */
public class DownLoadActivity extends BaseActivity {

	// 与DownloadManager的状态值对应
	private static final String[] STATES = { "等待中", "下载中", "已完成", "下载失败", "已暂停" };

	private ImageView mBack;
	private ListView mListView;
	private DownloadManager mDownloadManager;
	private DownloadAdapter mAdapter;

	@Override
	protected int setlayout() {
		return R.layout.activity_downloadlist;
	}

	@Override
	protected void initView() {
		mBack = $(R.id.mBack);
		mListView = $(R.id.mDownListView);
		mListView.setEmptyView($(R.id.mDownloadEmpty));
		mDownloadManager = DownloadService.getDownloadManager(this);
		// getDownloadInfoList hands back the manager's own list, not a snapshot, so later
		// additions and removals are visible here.
		mAdapter = new DownloadAdapter(this, mDownloadManager.getDownloadInfoList());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 看过列表后角标消失
		try {
			// Marks every unseen record in the database as seen. If this fails, the error is only
			// logged and the list still opens.
			mDownloadManager.setAllSeen();
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		// Set on each resume. The manager runs it after progress ticks, state changes, additions
		// and removals.
		mDownloadManager.setOnChange(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
		// Refresh once now, because downloads may have moved on while no callback was registered.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the callback keeps the manager from refreshing a paused screen. Anything missed
		// is picked up by the refresh in onResume.
		mDownloadManager.setOnChange(null);
	}

	/**
	 * Only WAITING and LOADING count as running, so STOPPED and FAILURE rows both offer "继续".
	 */
	private static boolean isRunning(DownloadInfo info) {
		return info.getState() == DownloadManager.WAITING || info.getState() == DownloadManager.LOADING;
	}

	private class DownloadAdapter extends MyAdapter<DownloadInfo> {
		private TextView mName, mState;
		private ProgressBar mProgress;
		private Button mStop, mRemove;

		public DownloadAdapter(Context context, List<DownloadInfo> datas) {
			super(context, datas);
		}

		@Override
		public int setItemLayout() {
			return R.layout.item_downloadlist;
		}

		@Override
		public void getViewId() {
			mName = $(R.id.mDownloadName);
			mState = $(R.id.mDownloadState);
			mProgress = $(R.id.mDownloadProgress);
			mStop = $(R.id.mDownloadStop);
			mRemove = $(R.id.mDownloadRemove);
		}

		@Override
		public void setData(final DownloadInfo info, int position) {
			int state = info.getState();
			// For example, progress 512 of fileLength 2048 gives 25. The fileLength is 0 until the
			// first onLoading, and in that case this shows 0 instead of dividing by zero.
			int percent = info.getFileLength() > 0 ? (int) (info.getProgress() * 100 / info.getFileLength()) : 0;
			mName.setText(info.getFileName());
			mProgress.setProgress(percent);
			// STATES is indexed by the state value, so its order must follow WAITING=0 through
			// STOPPED=4.
			mState.setText(STATES[state] + " " + percent + "%");
			mStop.setText(isRunning(info) ? "暂停" : "继续");
			// Completed downloads get no button; resumeDownload also ignores SUCCESS.
			mStop.setVisibility(state == DownloadManager.SUCCESS ? View.GONE : View.VISIBLE);
			// Listeners are set on every bind because a row view is reused for different items.
			mStop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (isRunning(info)) {
							mDownloadManager.stopDownload(info);
						} else {
							mDownloadManager.resumeDownload(info);
						}
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					notifyDataSetChanged();
				}
			});
			mRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Deletes the database row, the unfinished file if the download is not
						// complete, and the entry from the shared list.
						mDownloadManager.removeDownload(info);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					notifyDataSetChanged();
				}
			});
		}
	}
}
