/*
 * Shows one QR sign-in code. The code id from the intent is fetched with a GET request, and the
 * reply fills a header view (title, dates, creator, sign-in count, QR image) above a list of
 * sign-in records. A share icon downloads the QR image on a worker thread and saves it as a JPEG
 * named after the title. It then asks the media scanner to index the file and reports the outcome
 * on the UI thread. The save button passes the same id to UpdateCodeActivity and closes this
 * screen.
 */
package com.xh.dingdongxuexi.activity.scancode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.code.SaveCodeAdapter;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.FileUtil;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.MyActivityManager;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.code.Saveinfo;
import com.xh.dingdongxuexi.vo.code.codeinfo.CodeInfoUserItem;
import com.xh.dingdongxuexi.vo.code.codeinfo.CodeInfos;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class CheckCodeActivity extends BaseActivity {

	private Context mContext;
	private ImageView mBack, mImage;
	private ListView mListView;
	private TextView mTitle, mHDMC, mStartDate, mEndDate, mCreateName, mCreateDate, mNum;
	private View view;
	private ImageView mSharephone;
	private LinearLayout mLinear;
	private Button saveBtn;
	private LoadingDialog mLoadingDialog;
	private static BitmapUtils bu;
	private String codeid;
	private CodeInfos info;
	private String index;

	private BitmapUtils mBu;
	private String mUsernameStr;
	private String mCreateDataStr;
	private String mStartDataStr;
	private String mEndDataStr;
	private String mCodeImage;
	private SaveCodeAdapter mAdapter;
	private String mHdName;
	private List<Saveinfo> list;

	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_checkcode;
	}

	@Override
	protected void initView() {

		MyActivityManager.getInstance().addActivity(this);
		bu = new BitmapUtils(mContext);
		Intent it = getIntent();
		codeid = it.getStringExtra("codeid");
		index = it.getStringExtra("index");

		mLoadingDialog = new LoadingDialog(this);
		mBu = new BitmapUtils(mContext);
		// The header is inflated with no parent, so its child views are found through view rather
		// than $().
		view = LayoutInflater.from(mContext).inflate(R.layout.view_head_checkcode, null);

		mTitle = $(R.id.title);
		mBack = $(R.id.mBack);
		mListView = $(R.id.qiandaoLv);
		saveBtn = $(R.id.saveBtn);
		mLinear = $(R.id.mLinear);
		mHDMC = (TextView) view.findViewById(R.id.huodongmingcheng);
		mImage = (ImageView) view.findViewById(R.id.imageView1);
		mStartDate = (TextView) view.findViewById(R.id.startdate);
		mSharephone = (ImageView) view.findViewById(R.id.mSharephone);
		mEndDate = (TextView) view.findViewById(R.id.enddate);
		mCreateName = (TextView) view.findViewById(R.id.chuangjianzhe);
		mCreateDate = (TextView) view.findViewById(R.id.createdate);
		mNum = (TextView) view.findViewById(R.id.qiandaocont);

		String url = Urls.CODEINFO + "qrcodeId=" + codeid;
		mLoadingDialog.showDialog();
		UrlGet(url);
		// Passing isSelectable false keeps taps on the header from acting as list item clicks.
		mListView.addHeaderView(view, null, false);

	}

	@Override
	protected void initData() {
		mBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		saveBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(mContext, UpdateCodeActivity.class);
				it.putExtra("codeId", codeid);
				startActivity(it);
				// finish() removes this screen, so going back from the edit screen does not return
				// here.
				finish();
			}
		});
	}

	public void onResult(String result) {
		super.onResult(result);
		// The reply is parsed twice: first as ResultFlag for the success flag, then as CodeInfos
		// for the details. The loading dialog is cancelled on every path.
		ResultFlag re = JsonToClass(result, ResultFlag.class);

		if (re.isResultFlag()) {
			info = JsonToClass(result, CodeInfos.class);
			if (info.getResponseParams().getSignRecordDetails() != null) {
				List<CodeInfoUserItem> list = info.getResponseParams().getSignRecordDetails();
				mListView.setAdapter(new SaveCodeAdapter(this, list));
				// The count shown is the number of returned records. When the record list is null,
				// the count text is left unchanged.
				mNum.setText(list.size() + "");
				mLoadingDialog.cancelDialog();
			} else {
				mLoadingDialog.cancelDialog();
				mListView.setAdapter(null);
			}

			// Appending "" turns a null field into the text "null" instead of failing.
			mHDMC.setText(info.getResponseParams().getSignTitle() + "");
			mStartDate.setText(info.getResponseParams().getStartDate() + "");
			mEndDate.setText(info.getResponseParams().getEndDate() + "");
			mCreateName.setText(info.getResponseParams().getCreateName() + "");
			mCreateDate.setText(info.getResponseParams().getCreateDate() + "");
			if (info.getResponseParams().getQrcodePath() != null) {
				mBu.display(mImage, info.getResponseParams().getQrcodePath());

				mSharephone.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						new Thread(new Runnable() {
							public void run() {
								Bitmap bt = null;
								try {
									// If the download throws, bt stays null and is still passed to
									// saveMyBitmap. Its returned flag decides which toast appears.
									bt = FileUtil.bimUrl(info.getResponseParams().getQrcodePath());
								} catch (IOException e) {
									e.printStackTrace();
								}
								String fileName = toFileName(info.getResponseParams().getSignTitle()) + ".jpg";
								final boolean saved = FileUtil.saveMyBitmap(bt, fileName);
								// The broadcast asks the media scanner to index the file at
								// /peixun/<fileName> on external storage.
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
										+ "/peixun/" + fileName));
								intent.setData(uri);
								sendBroadcast(intent);
								// Toasts must be shown on the main thread, hence runOnUiThread
								// from the worker.
								runOnUiThread(() -> toast(saved ? "保存成功" : "保存失败"));
							}
						}).start();

					}
				});
			} else {
				mImage.setBackgroundResource(R.drawable.codeimage);
			}
		} else {
			mLoadingDialog.cancelDialog();
			toast(re.getErrorMsg());
		}

	}

	/**
	 * Turns a title into a file name by replacing both slash kinds with underscores, e.g. "A/B\C"
	 * becomes "A_B_C". String.valueOf turns a null title into "null".
	 */
	static String toFileName(String title) {
		return String.valueOf(title).replace('/', '_').replace('\\', '_');
	}

}
