/*
 * A background task downloads each record's image URL, saves it as a JPEG in the peixun folder on
 * external storage, and then, on the main thread, appends the saved paths to Bimp.drr and passes
 * the new count to UpdateCodeActivity.setImag.
 */
package com.xh.dingdongxuexi.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.xh.dingdongxuexi.activity.scancode.UpdateCodeActivity;
import com.xh.dingdongxuexi.utils.photopic.Bimp;
import com.xh.dingdongxuexi.vo.code.qiandaocode.QianDaoCodeItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改签到码：把已有的图片（网址）下载到本地peixun目录，加入Bimp.drr，再刷新UpdateCodeActivity的图片格
 */
public class SaveFile extends AsyncTask<Void, Void, List<String>> {
	private List<QianDaoCodeItem.Record> mList;
	private UpdateCodeActivity mActivity;

	public SaveFile(List<QianDaoCodeItem.Record> list, UpdateCodeActivity activity) {
		mList = list;
		mActivity = activity;
	}

	@Override
	protected List<String> doInBackground(Void... params) {
		List<String> paths = new ArrayList<String>();
		if (mList == null) {
			return paths;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + "/peixun");
		dir.mkdirs();
		// One timestamp per run plus the index gives distinct names, <time>_0.jpg, <time>_1.jpg
		// and so on, even when records share a URL.
		long time = System.currentTimeMillis();
		for (int i = 0; i < mList.size(); i++) {
			String url = mList.get(i).getFilePath();
			File file = new File(dir, time + "_" + i + ".jpg");
			try {
				// A null URL, a failed fetch or a failed write skips that record. The list can
				// then be shorter than mList, but the remaining paths keep record order.
				Bitmap bitmap = url == null ? null : FileUtil.bimUrl(url);
				if (bitmap != null && FileUtil.writeJpeg(bitmap, file)) {
					paths.add(file.getPath());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return paths;
	}

	@Override
	protected void onPostExecute(List<String> paths) {
		// 页面已关闭或已提交（Bimp.drr为null）时不再加入
		if (Bimp.drr == null || mActivity.isFinishing()) {
			return;
		}
		// The new paths go after any images already in Bimp.drr.
		Bimp.drr.addAll(paths);
		mActivity.setImag(Bimp.drr.size());
	}
}
