/*
 * Shows one picture at a time from the shared Bimp.drr path list, starting at the index passed in
 * the "ID" int extra. Deleting removes the path from Bimp.drr itself, so the screen that opened
 * this one sees the shorter list. After each change, showPhoto re-clamps the index into range, or
 * closes the screen once the list is empty.
 */
package com.xh.dingdongxuexi.utils.photopic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.DecodeFile;

/**
 * 已选图片预览：显示Bimp.drr中第ID张（int），删除后显示下一张，删完关闭
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBack;
	private TextView mTitle;
	private TextView mDeleteBtn;// 删除
	private ImageView mPhotoImage;
	private int mIndex;// 当前显示的下标

	@Override
	protected int setlayout() {
		return R.layout.activity_photo;
	}

	@Override
	protected void initView() {
		mBack = $(R.id.mBack);
		mTitle = $(R.id.title);
		mDeleteBtn = $(R.id.mDeleteBtn);
		mPhotoImage = $(R.id.mPhotoImage);
		mBack.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mIndex = getIntent().getIntExtra("ID", 0);
		showPhoto();
	}

	// 显示当前下标的图片，没有图片时关闭
	private void showPhoto() {
		if (Bimp.drr == null || Bimp.drr.size() == 0) {
			finish();
			return;
		}
		// After deleting the last of three pictures, mIndex is 2 and the size is 2, so the index
		// drops to 1 and the new last picture is shown. In any other case the next picture moves
		// into the same index.
		if (mIndex >= Bimp.drr.size()) {
			mIndex = Bimp.drr.size() - 1;
		}
		if (mIndex < 0) {
			mIndex = 0;
		}
		// The title is 1-based, so index 1 of 3 reads "2/3".
		mTitle.setText((mIndex + 1) + "/" + Bimp.drr.size());
		mPhotoImage.setImageDrawable(DecodeFile.decodeFiles(Bimp.drr.get(mIndex), this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBack:
			finish();
			break;
		case R.id.mDeleteBtn:
			// 从共用列表中删除当前图片，返回时创建/修改界面按列表重新显示
			if (Bimp.drr != null && mIndex < Bimp.drr.size()) {
				Bimp.drr.remove(mIndex);
			}
			showPhoto();
			break;
		}
	}
}
