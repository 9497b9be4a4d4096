/*
 * Lets the user edit an existing code record, identified by the codeId extra: it loads the
 * record's title and start and end date-times, lets the user pick up to seven images, and posts
 * the new title with those images. initData sends a GET tagged index 1, and the shared onResult
 * callback fills the form from the reply. The save button sends a multipart POST tagged index 2;
 * its reply either shows an error or opens SaveCodeActivity with the code image URL and closes
 * this screen. Selected image paths live in the static list Bimp.drr, which the gallery and
 * preview screens also use, so onResume redraws the seven slots from it.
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.DecodeFile;
import com.xh.dingdongxuexi.utils.FileUtil;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.MyActivityManager;
import com.xh.dingdongxuexi.utils.SaveFile;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.photopic.Bimp;
import com.xh.dingdongxuexi.utils.photopic.PhotoActivity;
import com.xh.dingdongxuexi.utils.photopic.TestPicActivity;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.code.createcode.Code;
import com.xh.dingdongxuexi.vo.code.qiandaocode.QianDaoCodeParams;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class UpdateCodeActivity extends BaseActivity implements View.OnClickListener {
	
	private Context mContext;
	private ImageView i1,i2,i3,i4,i5,i6,i7;
	private ImageView mBack;
	private TextView mTitle;
	private TextView mSave;
	private EditText huodongName;
	private TextView mCreateDate;
	private TextView mCreateTiem;
	private TextView mEndDate;
	private TextView mEndTitme;
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;
	/**
	 * Camera output path; photo sets it and onActivityResult reads it back, so the two must run in
	 * that order.
	 */
	private String path="";
	private LinearLayout mLinear;
	/**
	 * 1 means loading the record and 2 means saving; it is set just before each request so
	 * onResult can tell which reply arrived.
	 */
	private int index; //请求标识
	/**
	 * Record id from the launching intent, used both in the load URL and as the "id" field of the
	 * save request.
	 */
	private String codeId;
	public  LoadingDialog mLoadingDialog;
	private Dialog mDialog;
	private LinearLayout mXiangCe;
	private LinearLayout mPaiZhao;
	/**
	 * Captured when the user saves and forwarded as extras to SaveCodeActivity once the server
	 * replies.
	 */
	private String mHDMC,mStartDate,mEndDate2,userName;
	private String mStarteTime;
	private String mEndTime2;
	private File[] files;
	private int i;
	/**
	 * Date and time when this screen was opened, later sent as the "createname" extra rather than
	 * any time from the server.
	 */
	private String getDate;
	private String getTime;
	
	@Override
	protected int setlayout() {
		// The context is stored here because this is the earliest hook shown, before initView and
		// initData run.
		mContext=this;
		return R.layout.activity_createcode;
	}

	@Override
	protected void initView() {
		MyActivityManager.getInstance().addActivity(this);
		mLoadingDialog = new LoadingDialog(this);
		// Resets the shared selection so images picked on an earlier screen do not carry over into
		// this one.
		Bimp.drr = new ArrayList<String>();
		mLinear = (LinearLayout) findViewById(R.id.Linear);
		mBack = (ImageView) findViewById(R.id.mBack);
		mTitle = (TextView) findViewById(R.id.title);
		mSave = (TextView) findViewById(R.id.mCreateBtn);
		huodongName = (EditText) findViewById(R.id.huodongName);
		mCreateDate = (TextView) findViewById(R.id.createdate);
		mCreateTiem = (TextView) findViewById(R.id.createtime);
		mEndDate = (TextView) findViewById(R.id.enddate);
		mEndTitme = (TextView) findViewById(R.id.endtime);
		mImageView1 = (ImageView) findViewById(R.id.imageView1);
		mImageView2 = (ImageView) findViewById(R.id.imageView2);
		mImageView3 = (ImageView) findViewById(R.id.imageView3);
		mImageView4 = (ImageView) findViewById(R.id.imageView4);
		i1 = (ImageView) findViewById(R.id.i1);
		i2 = (ImageView) findViewById(R.id.i2);
		i3 = (ImageView) findViewById(R.id.i3);
		i4 = (ImageView) findViewById(R.id.i4);
		i5 = (ImageView) findViewById(R.id.i5);
		i6 = (ImageView) findViewById(R.id.i6);
		i7 = (ImageView) findViewById(R.id.i7);
		mImageView1.setVisibility(View.GONE);
		mImageView2.setVisibility(View.GONE);
		mImageView3.setVisibility(View.GONE);
		mImageView4.setVisibility(View.GONE);
		// The date and time fields are not focusable, so a tap fires the click listener and opens
		// no keyboard.
		mCreateDate.setFocusable(false);
		mCreateTiem.setFocusable(false);
		mEndDate.setFocusable(false);
		mEndTitme.setFocusable(false);
		
		//当前时间 年月日 
        SimpleDateFormat format_date = new SimpleDateFormat( "yyyy-MM-dd");
        //当前时间 时分
        SimpleDateFormat format_time = new SimpleDateFormat( "HH:mm");
        
    	Date date=new Date(System.currentTimeMillis());
    	Date time=new Date(System.currentTimeMillis());
    	
        getDate = format_date.format(date);
        getTime = format_time.format(time);
        // These current-time defaults stay in place whenever the server's value lacks a time part.
        mCreateDate.setText(getDate);
      	mCreateTiem.setText(getTime);
      	
      	
      	mEndDate.setText(getDate);
      	mEndTitme.setText(getTime);
      	
		mSave.setText("完成");
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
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
		// On focus the hint is cleared and the text turns blue; when focus leaves, the text turns
		// grey.
		huodongName.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变的监听
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {//获得焦点时调用
					huodongName.setHint("");
					huodongName.setTextColor(Color.parseColor("#4392FB"));
				}else {//失去焦点时调用
					huodongName.setTextColor(Color.parseColor("#c4c4c4"));
				}
			}
		});
	}

	@Override
	protected void initData() {
		Intent it = getIntent();
		codeId=it.getStringExtra("codeId");
		// The id is added straight after the base URL, so Urls.CODEINFO must already end in a form
		// that accepts a query parameter.
		String url = Urls.CODEINFO + "qrcodeId=" + codeId;
		mLoadingDialog.showDialog();
		index = 1;
		UrlGet(url);
	}

	@Override
	public void onResult(String result) {
		super.onResult(result);
		switch (index) {
		case 1:
			ResultFlag re=JsonToClass(result, ResultFlag.class);
			if(re.isResultFlag()){
				mLoadingDialog.cancelDialog();
				// The same reply is parsed twice: first as ResultFlag for the success flag, then
				// as the full parameter object.
				QianDaoCodeParams params=JsonToClass(result, QianDaoCodeParams.class);
				new SaveFile(params.getResponseParams().getSignAttList(), this).execute();
				
				// A value in the form "yyyy-MM-dd HH:mm" splits into a date field and a time
				// field; with no space, only the date field changes and the time keeps its
				// default. With several spaces, only the first two parts are used.
				if(params.getResponseParams().getStartDate().contains(" ") ){
					String startParts[] = params.getResponseParams().getStartDate().split(" ");
					String startDate=startParts[0];
					String startTime=startParts[1];
					
					mCreateDate.setText(startDate);
					mCreateTiem.setText(startTime);
				}else{
					mCreateDate.setText(params.getResponseParams().getStartDate());
				}
				if(params.getResponseParams().getEndDate().contains(" ") ){
					String endParts[] = params.getResponseParams().getEndDate().split(" ");
					String endDate=endParts[0];
					String endTime=endParts[1];
					
					mEndDate.setText(endDate);
					mEndTitme.setText(endTime);
				}else{
					mEndDate.setText(params.getResponseParams().getEndDate());
				}
				
				
				huodongName.setText(params.getResponseParams().getSignTitle());	
				
			}else{
				mLoadingDialog.cancelDialog();
				toast(re.getErrorMsg());
			}
			break;
		case 2:
			mLoadingDialog.cancelDialog();
			// Every square bracket is removed, so a one-element JSON array such as [{...}] becomes
			// a single object that JsonToClass can read.
			String json = result.replace("[", "").replace("]", "");
			Code code=JsonToClass(json, Code.class);
			// A failure reply carries no url: its message shows and the screen and selection stay.
			if (code.getUrl() == null) {
				toast(JsonToClass(json, ResultFlag.class).getErrorMsg());
				break;
			}
			// The shared selection is set to null before this screen finishes; any screen that
			// reads Bimp.drr afterwards must expect that.
			Bimp.drr=null;
			Intent it=new Intent(mContext,SaveCodeActivity.class);
			it.putExtra("hdname", mHDMC);
			it.putExtra("startdate", mStartDate);
			it.putExtra("endname", mEndDate2);
			it.putExtra("username", userName);
			// Sent as the creation time, but it holds the time this screen opened, taken in
			// initView.
			it.putExtra("createname", getDate+" "+getTime);
			it.putExtra("codeImage", code.getUrl());
			startActivity(it);
			finish();
			break;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBack:
			finish();
			break;
		// Both picker options dismiss the dialog that creatDialog most recently built.
		case R.id.paizhao:
			photo();
			mDialog.dismiss();
			break;
		case R.id.xiangce:
			Intent intent = new Intent(this, TestPicActivity.class);
			startActivity(intent);
			mDialog.dismiss();
			break;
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
		case R.id.mCreateBtn:
			// The start and end values are joined as "date time" for SaveCodeActivity only; the
			// save request itself sends just the images, title, id and state.
			mHDMC=huodongName.getText().toString();
			mStartDate=mCreateDate.getText().toString()+" "+mCreateTiem.getText().toString();
			mEndDate2=mEndDate.getText().toString()+" "+mEndTitme.getText().toString();
			
			SharedPreferences shared = getSharedPreferences("userId", Context.MODE_PRIVATE);// 实例化SharedPreferences
			String userId = shared.getString("userId", null);// 用户ID
			userName= shared.getString("userName", null);// 用户名称
			String belongs = shared.getString("belongs", null);// 院校id

			RequestParams re = new RequestParams();
			// A null list gives a failure toast, and an empty list asks the user to pick an image;
			// a request goes out only when at least one image is selected.
			if (Bimp.drr != null) {
				if (Bimp.drr.size() == 0) {
					Toast.makeText(mContext, "请选择图片", Toast.LENGTH_SHORT).show();
				} else {
					for (i = 0; i < Bimp.drr.size(); i++) {
						File file=new File(Bimp.drr.get(i));
						// Each image is sent under its list position as the field name, "0", "1"
						// and so on, in selection order.
						re.addBodyParameter(""+i, file);
					}
					re.addBodyParameter("signTitle", mHDMC);
					re.addBodyParameter("id", codeId);
					re.addBodyParameter("state", "1");
					mLoadingDialog.showDialog();
					index = 2;
					UrlPost3(Urls.MYCRAETECODE, re);
				}
			} else {
				Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * 选择图片dialog跳转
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
	
	/**
	 * 设置view控件的图片
	 * 
	 * @param size
	 *            已选图片数量
	 */
	public void setImag(int size) {
		// Every tile is cleared first, so slots past the add tile end up blank.
		i1.setBackgroundDrawable(null);
		i2.setBackgroundDrawable(null);
		i3.setBackgroundDrawable(null);
		i4.setBackgroundDrawable(null);
		i5.setBackgroundDrawable(null);
		i6.setBackgroundDrawable(null);
		i7.setBackgroundDrawable(null);
		try {
			// The first size tiles show decoded images and tile number size shows the add
			// placeholder. A size of 0 uses the first placeholder drawable, and a size of 7 fills
			// every tile with no placeholder. Any other size leaves all tiles cleared.
			switch (size) {
			case 0:
				i1.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud));
				break;
			case 1:
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(0), mContext));
				i2.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
				break;
			case 2:
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(0), mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(1), mContext));
				i3.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
				break;
			case 3:
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(0), mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(1), mContext));
				i3.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(2), mContext));
				i4.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
				break;
			case 4:
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(0), mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(1), mContext));
				i3.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(2), mContext));
				i4.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(3), mContext));
				i5.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
				break;
			case 5:
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(0), mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(1), mContext));
				i3.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(2), mContext));
				i4.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(3), mContext));
				i5.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(4), mContext));
				i6.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
				break;
			case 6:
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(0), mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(1), mContext));
				i3.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(2), mContext));
				i4.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(3), mContext));
				i5.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(4), mContext));
				i6.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(5), mContext));
				i7.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.addbacgroud2));
				break;
			case 7:
				i1.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(0), mContext));
				i2.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(1), mContext));
				i3.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(2), mContext));
				i4.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(3), mContext));
				i5.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(4), mContext));
				i6.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(5), mContext));
				i7.setBackgroundDrawable(DecodeFile.decodeFiles(
						Bimp.drr.get(6), mContext));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * 创建对话框 选择照片或者 拍照
	 */
	public void creatDialog() {
		// A new dialog is built on each call; its two options route back to onClick, which
		// dismisses it through mDialog.
		View v = View.inflate(this, R.layout.alert_picture, null);
		mXiangCe = (LinearLayout) v.findViewById(R.id.xiangce);
		mPaiZhao = (LinearLayout) v.findViewById(R.id.paizhao);
		mXiangCe.setOnClickListener(this);
		mPaiZhao.setOnClickListener(this);
		mDialog = new Dialog(UpdateCodeActivity.this,
				R.style.dialog);
		mDialog.setContentView(v);
		mDialog.setCanceledOnTouchOutside(true);// 设置点击外部是否取消弹框
		mDialog.show();
	}
	
	/**
	 * 启动相机
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name comes from the current time in milliseconds, placed at the root of
		// external storage.
		File file = new File(Environment.getExternalStorageDirectory(),
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		// 保存至本地文件路径
		path = file.getPath();
		// 转为Uri路径
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
		// The result comes back to onActivityResult under this request code.
		this.startActivityForResult(openCameraIntent, TAKE_PICTURE); // 调起相机
	}
	
	// 1.获取相机照片的路径
		// 2.保存图片到本地
		private static final int TAKE_PICTURE = 0;// 相机

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// The limit of 7 matches the seven image slots.
				if (Bimp.drr.size() < 7 && resultCode == RESULT_OK) {
					String[] pathParts = path.split("/");
					String fileName = pathParts[pathParts.length - 1];
					// The photo is rotated by its recorded orientation and saved under the same
					// file name. The list then records a path in the peixun folder, not the
					// camera's original path.
					int degree = FileUtil.readPictureDegree(path);
					BitmapDrawable bd = (BitmapDrawable) DecodeFile.decodeFiles(path,
							mContext);
					FileUtil.saveMyBitmap(
							FileUtil.rotaingImageView(degree, bd.getBitmap()),
							fileName);
					Bimp.drr.add(Environment.getExternalStorageDirectory()
							+ "/peixun" + "/" + fileName);
					setImag(Bimp.drr.size());
				}
				break;
			}
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Redraws after returning from the gallery or preview screens, which may have changed
			// the shared list.
			setImag(Bimp.drr.size());
		}
		
		public void show(int id) {
			Intent intent = new Intent(this, PhotoActivity.class);
			// The tile index is passed as "ID", so the preview screen can refer to that position
			// in Bimp.drr.
			intent.putExtra("ID", id);
			startActivity(intent);
		}
}
