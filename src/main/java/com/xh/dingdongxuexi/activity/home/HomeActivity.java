/*
 * Main tabbed screen that shows four fragments in one container, switched by a radio group, and
 * hides the soft keyboard when a touch starts outside the focused EditText. On start it compares
 * the version stored under "elVersion" in the "version" preferences with the installed version
 * name. If they differ, it shows a dialog that cannot be dismissed by tapping outside it. "yes"
 * removes the stored version and opens a page through ACTION_VIEW. "no" calls
 * MyApplication.exitAPP.
 */
package com.xh.dingdongxuexi.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.xh.dingdongxuexi.Fragment.home.CommunityFragment;
import com.xh.dingdongxuexi.Fragment.home.CourseFragment;
import com.xh.dingdongxuexi.Fragment.home.ExaminAtionFragment;
import com.xh.dingdongxuexi.Fragment.home.HomePagerFragment;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.application.MyApplication;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.library.base.MyFragment;
import com.xh.dingdongxuexi.utils.FileUtil;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.MyDiaLog;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private RadioGroup mRadioGroup;
	private RadioButton  mHomeBtn,  mShequBtn;
	private Context mContext;
	/**
	 * Stored version string from the "version" preferences; null when the key is absent, which
	 * skips the update dialog.
	 */
	private String version;
	private String installedVersion;
	private TextView mVersionContext,mYes,mNo;
	private Dialog mDialog;
	private LoadingDialog mLoadingDialog;
	
	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_home;
	}

	@Override
	protected void initView() {
		mRadioGroup =$(R.id.radioGroup1);
		mShequBtn =$(R.id.mShequBtn);
		mHomeBtn = $(R.id.mHomeBtn);
		mLoadingDialog = new LoadingDialog(this);
		SharedPreferences versionshare = getSharedPreferences("version", Context.MODE_PRIVATE);
		version = versionshare.getString("elVersion", null);
		installedVersion = FileUtil.getAppVersionName(this);
		// The dialog appears only when a stored version exists and differs from the installed one:
		// stored "2.1" with installed "2.0" shows it, while equal strings or no stored key show
		// nothing.
		if (version!=null&&!version.equals(installedVersion)) {
			creatDialog();
		}
	}
	
	@Override
	protected void initData() {
	
		// Array order fixes the indices used by showFragment: HomePagerFragment 0, CourseFragment
		// 1, ExaminAtionFragment 2, CommunityFragment 3.
		MyFragment[] frg={new HomePagerFragment(),new CourseFragment(),new ExaminAtionFragment(),new CommunityFragment()};
		fragmentMannger(frg, R.id.mLinear);
		showFragment(0);
			
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio button id to its fragment index; any other id is ignored.
				switch (checkedId) {
				case R.id.mHomeBtn:
					showFragment(0);
					break;
				case R.id.mCourseBtn:
					showFragment(1);
					break;
				case R.id.mKaoshiBtn:
					showFragment(2);
					break;
				case R.id.mShequBtn:
					showFragment(3);
					break;
				default:
					break;
				}
				
			}
		});
		
	} 
	
	/**
	 * Checks the community button and shows index 3; the explicit call still shows it when the
	 * button was already checked and the group listener does not fire.
	 */
	public void showQuestion(){
		mShequBtn.setChecked(true);
		showFragment(3);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always switches to the home tab first; the key event is then passed on, and
		// MyApplication.onKeyDown's return value becomes the result.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			mHomeBtn.setChecked(true);
			showFragment(0);
		}
		return MyApplication.onKeyDown(keyCode, event);
		
	}
	
	public void creatDialog() {
		LayoutInflater factory = LayoutInflater.from(mContext);
		View v = factory.inflate(R.layout.alert_version, null);
		mYes = (TextView)v.findViewById(R.id.yes);
		mNo = (TextView)v.findViewById(R.id.no);
		mVersionContext = (TextView) v.findViewById(R.id.m_versionContent);
		// The message embeds the stored version string read in initView.
		mVersionContext.setText("当前有新版本"+version+"，需要更新。否则应用将无法使用！");
		mYes.setOnClickListener(this);
		mNo.setOnClickListener(this);
		mDialog= new MyDiaLog(this, R.style.dialog);
		// 加载自定义的布局
		mDialog.setContentView(v);
		// 设置能否通过点击空白处消失dialog
		mDialog.setCanceledOnTouchOutside(false);
		// 显示dialog
		mDialog.show();
	}

	// 触摸时隐藏键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Only ACTION_DOWN runs the keyboard check, then normal dispatch; other actions go to the
		// window first and fall back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					// v is non-null here because isShouldHideKeyboard returns false for a null
					// view.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);

	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * bounds, edges counted as outside. With left 100 and width 200, x=350 gives true and x=150
	 * gives false.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Removing the stored version keeps the dialog from appearing on the next start, since
		// initView finds no key.
		case R.id.yes:
			SharedPreferences versionshare = getSharedPreferences("version", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=versionshare.edit();
			editor.remove("elVersion");
			// commit writes synchronously, so the removal is saved before another activity is
			// started.
			editor.commit();
			Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.xh.dingdongxuexi");  
			Intent intent=new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			break;
		case R.id.no:
			MyApplication.exitAPP();
			break;
		}
	}
}
