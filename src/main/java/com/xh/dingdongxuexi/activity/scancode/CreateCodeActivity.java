/*
 * Collects an activity name, a start and end date and time, and one to seven pictures, then posts
 * them as one multipart request and, when the reply carries a url, opens SaveCodeActivity with the
 * form values and that url. The pictures live in the shared static list Bimp.drr. The camera
 * result here appends to that list, and onResume redraws the seven slots from it, so the slots
 * also reflect changes made while another screen was in front. The form is checked in a fixed
 * order, and only the first failing rule is shown as a toast. The index field tells onResult which
 * request the reply belongs to.
 */
package com.xh.dingdongxuexi.activity.scancode;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.DatePickerUtil;
import com.xh.dingdongxuexi.utils.DecodeFile;
import com.xh.dingdongxuexi.utils.FileUtil;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.MyActivityManager;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.photopic.Bimp;
import com.xh.dingdongxuexi.utils.photopic.PhotoActivity;
import com.xh.dingdongxuexi.utils.photopic.TestPicActivity;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.code.createcode.Code;

import java.io.File;
import java.text.SimpleDateFormat;

public class CreateCodeActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private ImageView mBack;// 返回
	private TextView mCreateBtn;// 生成
	private LinearLayout mLinear;// 点击空白处收键盘
	private EditText huodongName;// 活动名称
	private TextView mCreateDate;// 开始日期

	private TextView mCreateTiem;// 开始时间
	private TextView mEndDate;// 截止日期
	private TextView mEndTitme;// 截止时间
	/**
	 * getDate, getTime, getDate2 and getTime2 are set once in initView, so "now" in the checks and
	 * in createDate is the moment the screen opened, not the moment create is pressed.
	 */
	private String getDate;
	private String getDate2;
	private String getTime2;
	private String getTime;
	private String mStartDate;
	private String mEndDate2;
	private String mEndTime2;
	private String mStarteTime;
	private ImageView i1, i2, i3, i4, i5, i6, i7;
	private Dialog mDialog;
	private LinearLayout mXiangCe, mPaiZhao;// 选择相册和相机
	private File[] files;
	/**
	 * Request code passed to startActivityForResult in photo and matched in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;// 相机的标识
	/**
	 * Set by photo to the file the camera is told to write, and read back in onActivityResult,
	 * because the result intent is not used for the path.
	 */
	private String path = "";
	private String filename = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/" + "peixun" + ".png";
	private String userName;
	private LoadingDialog mLoadingDialog;
	private String mHDMC;
	private int i;
	/**
	 * Set to 1 just before the create post; onResult only handles a reply while it is 1.
	 */
	private int index;

	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_createcode;
	}

	@Override
	protected void initView() {
		MyActivityManager.getInstance().addActivity(this);
		mLoadingDialog = new LoadingDialog(this);
		mBack = $(R.id.mBack);
		mCreateBtn = $(R.id.mCreateBtn);
		mLinear = $(R.id.Linear);
		huodongName = $(R.id.huodongName);
		mCreateDate = $(R.id.createdate);
		mCreateTiem = $(R.id.createtime);
		mEndDate = $(R.id.enddate);
		mEndTitme = $(R.id.endtime);

		i1 = $(R.id.i1);
		i2 = $(R.id.i2);
		i3 = $(R.id.i3);
		i4 = $(R.id.i4);
		i5 = $(R.id.i5);
		i6 = $(R.id.i6);
		i7 = $(R.id.i7);

		// The display formats fill the text views; onClick later strips '-' and ':' from that text
		// to get yyyyMMddHHmm, the same shape as sdf3 and sdf4 together, so all three values
		// compare as plain numbers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf4 = new SimpleDateFormat("HHmm");
		// java.sql.Date extends java.util.Date, so SimpleDateFormat can print both its date and
		// its time fields.
		java.sql.Date curDate = new java.sql.Date(System.currentTimeMillis());// 获取当前日期
		java.sql.Date curTime = new java.sql.Date(System.currentTimeMillis());// 获取当前时间
		getDate = sdf.format(curDate);
		getTime = sdf2.format(curTime);
		getDate2 = sdf3.format(curDate);
		getTime2 = sdf4.format(curTime);

		// Start and end both default to now, so pressing create without changing them passes the
		// first two checks but fails the start-equals-end check.
		mCreateDate.setText(getDate);
		mCreateTiem.setText(getTime);
		mEndDate.setText(getDate);
		mEndTitme.setText(getTime);

		mBack.setOnClickListener(this);
		mCreateBtn.setOnClickListener(this);
		mCreateDate.setOnClickListener(this);
		mCreateTiem.setOnClickListener(this);
		mEndDate.setOnClickListener(this);
		mEndTitme.setOnClickListener(this);
		huodongName.setOnClickListener(this);
		i1.setOnClickListener(this);
		i2.setOnClickListener(this);
		i3.setOnClickListener(this);
		i4.setOnClickListener(this);
		i5.setOnClickListener(this);
		i6.setOnClickListener(this);
		i7.setOnClickListener(this);
	}

	@Override
	protected void initData() {

		/*
		 * 活动名称获得焦点时清空提示并改变文字颜色
		 */
		huodongName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					huodongName.setHint("");
					huodongName.setTextColor(Color.parseColor("#4392FB"));
				} else {
					huodongName.setTextColor(Color.parseColor("#c4c4c4"));
				}
			}

		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBack:
			finish();
			break;
		case R.id.mCreateBtn:
			mHDMC = huodongName.getText().toString();

			mStartDate = mCreateDate.getText().toString() + " "// 开始时间
					+ mCreateTiem.getText().toString();

			mEndDate2 = mEndDate.getText().toString() + " "
					+ mEndTitme.getText().toString();

			// Each string is a 12-digit yyyyMMddHHmm number, whose numeric order matches time
			// order at minute resolution; this relies on the pickers writing the same yyyy-MM-dd
			// and HH:mm shapes, or Long.valueOf throws.
			String strStartDate = mCreateDate.getText().toString()
					.replace("-", "")
					+ mCreateTiem.getText().toString().replace(":", "");
			String strEndDate = mEndDate.getText().toString().replace("-", "")
					+ mEndTitme.getText().toString().replace(":", "");

			String createTime = getDate2 + getTime2;// 规定格式的创建时间

			long creat = Long.valueOf(createTime).longValue(); // 当前时间转换为long类型

			long startDate = Long.valueOf(strStartDate).longValue();// 开始时间转换为long类型
			// end + 1 > start means end >= start; for example, start ending 1030 and end ending
			// 1029 on the same day gives 1030 > 1030, which is false, so the toast shows. Equal
			// times pass here and are rejected later.
			long endDateend = Long.valueOf(strEndDate).longValue() + 1;
			long endDate = Long.valueOf(strEndDate).longValue();

			if (endDateend > startDate) {// 判断结束时间不能小于开始时间
				// User values come from the "userId" preferences file and are read only once the
				// end time check has passed; a missing key yields null.
				SharedPreferences sp = getSharedPreferences("userId",
						Context.MODE_PRIVATE);
				String userId = sp.getString("userId", null);
				userName = sp.getString("userName", null);
				String belongs = sp.getString("belongs", null);

				// start + 1 > creat means the start may equal the opening minute but not be
				// earlier.
				if (startDate + 1 > creat) {// 开始时间不能小于当前时间

					if (endDate != startDate) {// 开始时间不能等于截止时间

						// Only an exactly empty name is rejected; a name of spaces passes.
						if (!huodongName.getText().toString().equals("")) {// 判断名称不能为空

							RequestParams re = new RequestParams();

							if (Bimp.drr.size() != 0) {

								// Each picture becomes a file part named by its list index ("0",
								// "1", ...); the loop counter is the field i.
								for (i = 0; i < Bimp.drr.size(); i++) {
									File file = new File(Bimp.drr.get(i));

									re.addBodyParameter(i + "", file);

								}

								re.addBodyParameter("signTitle", mHDMC);
								re.addBodyParameter("createName", userName);
								re.addBodyParameter("createBy", userId);
								// createDate is the opening time of the screen, the same value
								// that creat was built from.
								re.addBodyParameter("createDate", getDate + " "
										+ getTime);
								re.addBodyParameter("startDate", mStartDate);
								re.addBodyParameter("endDate", mEndDate2);
								re.addBodyParameter("belongs", belongs);
								re.addBodyParameter("state", "0");

								mLoadingDialog.showDialog();
								// index is set before the post so that the reply reaching onResult
								// is routed to case 1.
								index = 1;
								UrlPost3(Urls.MYCRAETECODE, re);

							} else {
								Toast.makeText(mContext, "请选择图片",
										Toast.LENGTH_SHORT).show();

							}

						} else {
							Toast.makeText(mContext, "请输入活动名称",
									Toast.LENGTH_SHORT).show();

						}

					} else {
						Toast.makeText(mContext, "开始时间不能等于截止时间，请重新调整时间",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(mContext, "开始时间不能小于当前时间",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(mContext, "结束时间不能小于开始时间",
						Toast.LENGTH_SHORT).show();

			}

			break;
		// Each slot passes its 0-based position; showdialog decides whether that means add,
		// preview or nothing.
		case R.id.i1:
			showdialog(0);
			break;
		case R.id.i2:
			showdialog(1);
			break;
		case R.id.i3:
			showdialog(2);
			break;
		case R.id.i4:
			showdialog(3);
			break;
		case R.id.i5:
			showdialog(4);
			break;
		case R.id.i6:
			showdialog(5);
			break;
		case R.id.i7:
			showdialog(6);
			break;
		// The pickers write straight into these text views, and onClick reads the values only when
		// create is pressed.
		case R.id.createdate:
			DatePickerUtil.chooseDate(this, mCreateDate);
			break;
		case R.id.createtime:
			DatePickerUtil.time(this, mCreateTiem);
			break;
		case R.id.enddate:
			DatePickerUtil.chooseDate(this, mEndDate);
			break;
		case R.id.endtime:
			DatePickerUtil.time(this, mEndTitme);
			break;
		// These two ids belong to the picture dialog, so they are clicked only after creatDialog
		// has set mDialog; the dialog is dismissed after the next screen or the camera is
		// launched.
		case R.id.xiangce:
			Intent intent = new Intent(this, TestPicActivity.class);
			startActivity(intent);
			mDialog.dismiss();
			break;
		case R.id.paizhao:
			photo();
			mDialog.dismiss();
			break;
		default:
			break;
		}
	}

	// 获取签到URl成功获取结果
	public void onResult(String result) {
		super.onResult(result);
		switch (index) {
		case 1:
			mLoadingDialog.cancelDialog();
			// Removing every bracket lets a reply wrapped in an array parse as one object;
			// brackets inside string values are removed too.
			String json = result.replace("[", "").replace("]", "");
			Code code = JsonToClass(json, Code.class);
			// A failure reply carries no url: its message shows and the form stays.
			if (code.getUrl() == null) {
				toast(JsonToClass(json, ResultFlag.class).getErrorMsg());
				break;
			}
			// SaveCodeActivity receives the form values as they were when create was pressed, plus
			// the url from the reply.
			Intent it = new Intent(mContext, SaveCodeActivity.class);
			it.putExtra("hdname", mHDMC);
			it.putExtra("startdate", mStartDate);
			it.putExtra("endname", mEndDate2);
			it.putExtra("username", userName);
			it.putExtra("createname", getDate + " " + getTime);
			it.putExtra("codeImage", code.getUrl());
			startActivity(it);
			// Finishing keeps Back from returning to the submitted form.
			finish();
			break;
		}

	}

	/*
	 * 点击弹出窗口效果
	 */
	@SuppressWarnings("deprecation")
	public void creatDialog() {

		// A new dialog and view are built on every call, and mDialog then points to the newest
		// one.
		View view = LayoutInflater.from(this).inflate(
				R.layout.alert_picture, null);

		mXiangCe = (LinearLayout) view.findViewById(R.id.xiangce);
		mPaiZhao = (LinearLayout) view.findViewById(R.id.paizhao);

		mXiangCe.setOnClickListener(this);
		mPaiZhao.setOnClickListener(this);

		mDialog = new Dialog(this, R.style.dialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);

		mDialog.show();
	}

	/*
	 * 拍照返回图片
	 */
	public void photo() {
		// The camera writes to a file in the external storage root named by the current
		// millisecond, for example 1700000000000.jpg.
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		File file = new File(Environment.getExternalStorageDirectory(),
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file.getPath();

		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent,
				TAKE_PICTURE);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// The cap of 7 matches the seven slots, so a cancelled or eighth photo is ignored.
			if (Bimp.drr.size() < 7 && resultCode == RESULT_OK) {
				// The last path segment is the bare file name, e.g. ".../1700000000000.jpg" gives
				// "1700000000000.jpg", reused as the name of the saved copy.
				String pathParts[] = path.split("/");
				String fileName = pathParts[pathParts.length - 1];
				// The degree from readPictureDegree is applied by rotaingImageView to the decoded
				// bitmap before the copy is saved.
				int degree = FileUtil.readPictureDegree(path);
				BitmapDrawable bd = (BitmapDrawable) DecodeFile
						.decodeFiles(path, mContext);
				FileUtil.saveMyBitmap(FileUtil.rotaingImageView(degree, bd.getBitmap()), fileName);
				// This path must match where saveMyBitmap writes fileName, since the list entry is
				// what gets previewed and uploaded.
				Bimp.drr.add(Environment.getExternalStorageDirectory() + "/"
						+ "peixun" + "/" + fileName);

				// Redraws so the new picture fills its slot and the add image moves one slot
				// along.
				setImag(Bimp.drr.size());
			}
			break;
		}
	}

	/*
	 * 设置返回结果 重新加载
	 */
	protected void onResume() {
		super.onResume();
		// A null list is drawn as zero pictures, showing only the first add slot.
		if (Bimp.drr != null) {
			setImag(Bimp.drr.size());
		} else {
			setImag(0);
		}
	}

	/**
	 * Opens PhotoActivity with the slot index in the "ID" extra.
	 */
	public void show(int index) {
		Intent intent = new Intent(this, PhotoActivity.class);
		intent.putExtra("ID", index);
		startActivity(intent);
	}

	/**
	 * A slot index equal to the picture count is the add slot and opens the chooser; a lower
	 * index opens PhotoActivity at that index and a higher one does nothing. With no pictures, only
	 * the first slot responds. For example, with 2 pictures, i3 (i = 2) adds and i1, i2 preview.
	 */
	public void showdialog(int i) {
		if (Bimp.drr.size() != 0) {
			if (Bimp.drr.size() == i) {
				creatDialog();
			} else if (i < Bimp.drr.size()) {
				show(i);
			}
		} else {
			if (i == 0) {
				creatDialog();
			}
		}
	}

	/*
	 * 返回图片的 效果
	 */
	public void setImag(int size) {
		// All seven slots are cleared first so that slots past the current count do not keep
		// pictures from an earlier, longer list.
		i1.setBackgroundDrawable(null);
		i2.setBackgroundDrawable(null);
		i3.setBackgroundDrawable(null);
		i4.setBackgroundDrawable(null);
		i5.setBackgroundDrawable(null);
		i6.setBackgroundDrawable(null);
		i7.setBackgroundDrawable(null);
		// For a size n from 1 to 6, slots 1..n show pictures and slot n+1 shows addbacgroud2; 0
		// shows addbacgroud in slot 1, 7 fills every slot with no add slot, and any other size
		// leaves all slots blank. If a decode throws, the remaining slots of that case stay blank.
		switch (size) {
		case 0:
			try {
				i1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(0),
						mContext));
				i2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			try {
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(0),
						mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(1),
						mContext));
				i3.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(0),
						mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(1),
						mContext));
				i3.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(2),
						mContext));
				i4.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(0),
						mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(1),
						mContext));
				i3.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(2),
						mContext));
				i4.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(3),
						mContext));
				i5.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(0),
						mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(1),
						mContext));
				i3.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(2),
						mContext));
				i4.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(3),
						mContext));
				i5.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(4),
						mContext));
				i6.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6:
			try {
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(0),
						mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(1),
						mContext));
				i3.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(2),
						mContext));
				i4.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(3),
						mContext));
				i5.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(4),
						mContext));
				i6.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(5),
						mContext));
				i7.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 7:
			try {
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(0),
						mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(1),
						mContext));
				i3.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(2),
						mContext));
				i4.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(3),
						mContext));
				i5.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(4),
						mContext));
				i6.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(5),
						mContext));
				i7.setBackgroundDrawable(DecodeFile.decodeFiles(Bimp.drr.get(6),
						mContext));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

}
