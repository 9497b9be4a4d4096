/*
 * Lets the user pick pictures from the device gallery, counting those already in Bimp.drr toward
 * the limit. Once read permission is granted, loadImages groups MediaStore images into folders
 * shown in mBucketLv. Tapping a folder copies its items into mItems and swaps to the grid. Grid
 * taps toggle ImageItem.isSelected and add or remove paths in mSelected. Only the finish button
 * appends mSelected to Bimp.drr, so leaving by back adds nothing.
 */
package com.xh.dingdongxuexi.utils.photopic;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.library.base.MyAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选图：先列出手机里的图片文件夹，点开后勾选图片，完成时把选中的路径加入Bimp.drr（总数最多7张）后关闭。
 * 调用方在onResume里按Bimp.drr重新显示。
 */
public class TestPicActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Caps the paths already in Bimp.drr plus this session's picks together, not this screen's
	 * picks alone.
	 */
	private static final int MAX = 7;// 最多7张
	private static final int READ_PERMISSION = 2;

	private ImageView mBack;
	private TextView mTitle;
	private TextView mFinishBtn;
	private ListView mBucketLv;// 图片文件夹
	private GridView mPicGv;// 文件夹下的图片
	// 图片分组
	private List<ImageBucket> mBuckets = new ArrayList<ImageBucket>();
	// 当前打开的文件夹
	private List<ImageItem> mItems = new ArrayList<ImageItem>();
	// 本次选中的图片路径
	private List<String> mSelected = new ArrayList<String>();
	private BucketAdapter mBucketAdapter;
	private PicAdapter mPicAdapter;
	private DisplayImageOptions mOptions;

	@Override
	protected int setlayout() {
		return R.layout.activity_testpic;
	}

	@Override
	protected void initView() {
		mBack = $(R.id.mBack);
		mTitle = $(R.id.title);
		mFinishBtn = $(R.id.mFinishBtn);
		mBucketLv = $(R.id.mBucketLv);
		mPicGv = $(R.id.mPicGv);
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving thumbnail memory, and
		// considerExifParams rotates each photo by its EXIF orientation.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();
		mBucketAdapter = new BucketAdapter();
		mPicAdapter = new PicAdapter();
		mBucketLv.setAdapter(mBucketAdapter);
		mPicGv.setAdapter(mPicAdapter);
		mBack.setOnClickListener(this);
		mFinishBtn.setOnClickListener(this);

		// 点文件夹：显示其中的图片
		mBucketLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = mBuckets.get(position);
				// mItems gets the bucket's own ImageItem objects, not new ones, so a picture's
				// isSelected flag is still set when the user goes back and reopens the folder.
				mItems.clear();
				mItems.addAll(bucket.imageList);
				mTitle.setText(bucket.bucketName);
				mBucketLv.setVisibility(View.GONE);
				mPicGv.setVisibility(View.VISIBLE);
				mPicAdapter.notifyDataSetChanged();
			}
		});
		// 点图片：选中或取消，已有的加本次选中的不超过7张
		mPicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = mItems.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					// List.remove(Object) drops the first entry equal to this path.
					mSelected.remove(item.imagePath);
				} else if (picked() + mSelected.size() < MAX) {
					item.isSelected = true;
					mSelected.add(item.imagePath);
				} else {
					toast("最多选择" + MAX + "张图片");
				}
				mFinishBtn.setText("完成(" + (picked() + mSelected.size()) + "/" + MAX + ")");
				mPicAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
		mFinishBtn.setText("完成(" + picked() + "/" + MAX + ")");
		// From API level TIRAMISU on, reading images needs READ_MEDIA_IMAGES in place of
		// READ_EXTERNAL_STORAGE.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
			// When the permission is missing, images are loaded only from
			// onRequestPermissionsResult, after the user grants it.
			ActivityCompat.requestPermissions(this, new String[]{permission}, READ_PERMISSION);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == READ_PERMISSION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else {
				// On denial loadImages never runs, so the folder list stays empty.
				toast("请允许读取相册权限");
			}
		}
	}

	// 已在Bimp.drr里的张数
	private int picked() {
		return Bimp.drr == null ? 0 : Bimp.drr.size();
	}

	/**
	 * 查询手机图片，按所在文件夹分组
	 */
	private void loadImages() {
		mBuckets.clear();
		// LinkedHashMap keeps folders in the order first met. Rows arrive newest-modified first,
		// so the folder holding the most recently changed picture comes first.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cursor.moveToNext()) {
				String path = cursor.getString(dataIndex);
				// Rows without a file path are skipped and count toward no folder.
				if (path == null) {
					continue;
				}
				String name = nameIndex < 0 ? null : cursor.getString(nameIndex);
				if (name == null) {
					// All images with no folder name share one "其他" folder.
					name = "其他";
				}
				ImageBucket bucket = map.get(name);
				// A bucket is only created while adding an image to it, so every bucket holds at
				// least one item, which BucketAdapter relies on for its cover.
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = idIndex < 0 ? null : cursor.getString(idIndex);
				item.imagePath = path;
				// The original file doubles as the thumbnail; no separate thumbnail is looked up.
				item.thumbnailPath = path;
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		mBuckets.addAll(map.values());
		mBucketAdapter.notifyDataSetChanged();
		if (mBuckets.isEmpty()) {
			toast("相册中没有图片");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBack:
			// Goes through onBackPressed so the back arrow first leaves the grid, as the system
			// back key does.
			onBackPressed();
			break;
		case R.id.mFinishBtn:
			// 选中的路径加入共用列表
			if (Bimp.drr == null) {
				Bimp.drr = new ArrayList<String>();
			}
			Bimp.drr.addAll(mSelected);
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 在图片页时返回文件夹列表
		if (mPicGv.getVisibility() == View.VISIBLE) {
			// mSelected is kept when returning to the folders, so picks from several folders add
			// up.
			mPicGv.setVisibility(View.GONE);
			mBucketLv.setVisibility(View.VISIBLE);
			mTitle.setText("相册");
		} else {
			finish();
		}
	}

	class BucketAdapter extends MyAdapter<ImageBucket> {
		private ImageView mImage;
		private TextView mName;

		BucketAdapter() {
			super(TestPicActivity.this, mBuckets);
		}

		@Override
		public int setItemLayout() {
			return R.layout.item_testpic_bucket;
		}

		@Override
		public void getViewId() {
			mImage = $(R.id.mBucketImage);
			mName = $(R.id.mBucketName);
		}

		@Override
		public void setData(ImageBucket bucket, int position) {
			mName.setText(bucket.bucketName + "（" + bucket.count + "）");
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).thumbnailPath,
					mImage, mOptions);
		}
	}

	class PicAdapter extends MyAdapter<ImageItem> {
		private ImageView mImage;
		private TextView mCheck;

		PicAdapter() {
			super(TestPicActivity.this, mItems);
		}

		@Override
		public int setItemLayout() {
			return R.layout.item_testpic;
		}

		@Override
		public void getViewId() {
			mImage = $(R.id.mPicImage);
			mCheck = $(R.id.mPicCheck);
		}

		@Override
		public void setData(ImageItem item, int position) {
			// The check mark follows the item's own isSelected flag, which the grid click handler
			// flips.
			mCheck.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
			ImageLoader.getInstance().displayImage("file://" + item.thumbnailPath, mImage, mOptions);
		}
	}
}
