/*
 * Abstract base for screens. onCreate registers the screen with MyApplication, stacks a
 * status-bar-height spacer above the subclass layout, and then calls initView and initData in that
 * order. The Url* helpers check connectivity and send xUtils requests. They hand a successful body
 * to onResult, which subclasses override, and show a toast on failure. Further helpers switch
 * fragments, drive a ViewPager whose page changes reach viewPagerIndex, start Activities with
 * string extras, and parse JSON with Gson.
 */
package com.xh.dingdongxuexi.library.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.application.MyApplication;
import com.xh.dingdongxuexi.library.util.ImageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set by upUserImage and sent by UrlPostToken as "touxiang" while non-null; nothing here
	 * clears it, so later UrlPostToken calls send it again.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets MyApplication.exitAPP finish this screen and makes it the getActivity
		// result that the Bitmap helper uses.
		MyApplication.addActivity(this);
		//透明状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			//透明导航栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
 		}
		// Reads the platform's "status_bar_height" dimension so the spacer below matches the bar
		// that the translucent flags let content draw under.
		int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");//获取系统提供的内部资源中的状态栏高度的id
		int statusbarHeight = this.getResources().getDimensionPixelOffset(resourceId);//获取id对应的高度


		//整个大布局
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout layout=new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		//状态栏底层
		View headview=getLayoutInflater().inflate(R.layout.activity_headview, null);
		TextView line= (TextView) headview.findViewById(R.id.line);
		// The spacer's height equals the status bar, so the subclass layout added next starts
		// below the bar instead of under it.
		line.setHeight(statusbarHeight);
		layout.addView(headview);

		//内容布局
		View view=	LayoutInflater.from(this).inflate(setlayout(), null);
		layout.addView(view);
		// The content is set before initView, so $ can find views there, and initData runs only
		// after the views are bound.
		setContentView(layout);
		initView();
		initData();
	}

	protected abstract void initData();
	protected abstract void initView();
	protected abstract int setlayout();

	/**
	 * @param id R.id中的控件view的id
	 * @return 找到的控件
	 */
	@SuppressWarnings("unchecked")
	public<T extends View> T $(int id){
		// Unchecked cast: if the caller's target type differs from the real view class, a
		// ClassCastException occurs at the assignment; an unknown id gives null.
		return (T) findViewById(id);
	}
	/**
	 * @param toast 显示短时间土司
	 */
	public void toast(String toast){
		Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Shared by fragmentMannger and viewPagerMannger, so whichever ran last decides the array used
	 * by showFragment and by the pager adapter.
	 */
	private MyFragment[] fra;
	private int id;
	/**
	 * @param margerFra 放Fragment的数组
	 * @param fl 显示的id
	 */
	public void fragmentMannger(MyFragment[] margerFra,int fl ){
		this.fra=margerFra;
		this.id=fl;
	}
	/**
	 * @param index 你要显示第几个Fragment
	 */
	public void showFragment(int  index){
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Only i == index acts, so an index outside the array commits an empty transaction. Each
		// shown fragment goes on the back stack, so Back returns to the previous one.
		for (int i = 0; i < fra.length; i++) {
			if(i==index){
				fragmentTransaction.replace(id, fra[i]);
				fragmentTransaction.addToBackStack(null);
			}
		}
		fragmentTransaction.commit();
	}
	private ViewPager viewPager;
	/**
	 * 写多个fgment和ViewPager时调
	 * @param margerFra 放Fragment的数组
	 * @param vp 显示的VP
	 */
	public void viewPagerMannger(MyFragment[] margerFra, ViewPager vp ){
		this.fra=margerFra;
		this.viewPager=vp;
		// The adapter reads fra on each call, which is why fra is assigned before the adapter is
		// attached.
		viewPager.setAdapter(new ViewpagerAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	class ViewpagerAdapter extends FragmentPagerAdapter {
		public ViewpagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public MyFragment getItem(int index) {
			// Returns the array entry itself, so each page is the fragment instance that was
			// passed to viewPagerMannger.
			return fra[index];
		}
		@Override
		public int getCount() {
			return fra.length;
		}

	}
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Forwards the selected position to viewPagerIndex, an empty hook that subclasses
			// override to react to page changes.
			viewPagerIndex(position);
		}
	}
	//显示Vp第几个索引
	public void showViewPager(int index){
		// Needs viewPagerMannger to have run first; otherwise viewPager is null.
		viewPager.setCurrentItem(index);
	}
	//获取vp的索引
	public  void viewPagerIndex(int index){

	}
	//有值放
	public void intentValue(Class<?> cls,HashMap<String, String> hashMap){
		intent(cls, hashMap);
	}
	//没值放
	public void intentNull(Class<?> cls){
		HashMap<String, String>hashMap=new HashMap<>();
		intent(cls, hashMap);
	}
	private void  intent(Class<?> cls,HashMap<String, String> hashMap){
		Intent in=new Intent(this, cls);
		// Each map entry becomes a String extra under its key; the empty map from intentNull
		// starts the Activity with no extras.
		for(Map.Entry<String, String> entry : hashMap.entrySet()){
			in.putExtra(entry.getKey(), entry.getValue());
		}
		startActivity(in);
	}
	//HttpGet请求
	public void UrlGet(String url){
		// When offline, isActiveNetwork has already shown a toast and no request is sent, so
		// onResult is never called.
		if(isActiveNetwork()==true){
			HttpUtils utils=new HttpUtils();
			// This GET uses a current cache expiry of 0 ms, whereas UrlGetToken uses 1000 ms.
			utils.configCurrentHttpCacheExpiry(0);
			utils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					onResult(responseInfo.result.toString());
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failure message of exactly "Unauthorized" brings a login prompt, and any
					// other failure brings a generic network-error toast; onResult is not called
					// in either case.
					if(msg.equals("Unauthorized")){
						Toast.makeText(MyApplication.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	//活Token
	public void UrlGetToken(String url){
		if(isActiveNetwork()==true){
			HttpUtils utils=new HttpUtils();
			utils.configCurrentHttpCacheExpiry(1000);
			RequestParams requestParams=new RequestParams();
			SharedPreferences preferences=getSharedPreferences("token", MODE_PRIVATE);
			// The token comes from the private "token" preferences. If it is missing, getString
			// returns null and the header reads "JWT null".
			String headrsJWT="JWT "+preferences.getString("token", null);
			requestParams.addHeader("Authorization", headrsJWT
					);
			utils.send(HttpMethod.GET, url,requestParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					onResult(responseInfo.result.toString());
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					if(msg.equals("Unauthorized")){
						Toast.makeText(MyApplication.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}


	//头像上传
	public void upUserImage(Bitmap bitmap){
		// Only converts the bitmap and keeps the file; the upload happens on the next UrlPostToken
		// call.
		file=ImageUtil.getFile2Bitmap(bitmap);
	}
	//HttpPost请求
	public void UrlPost(String url,HashMap<String, String> mMap){
		RequestParams requestParams=new RequestParams();
		// Every map entry becomes a form body parameter; the body is built before the connectivity
		// check.
		for(Entry<String, String> entry: mMap.entrySet()){
			requestParams.addBodyParameter(entry.getKey(), entry.getValue());
		}
		if(isActiveNetwork()==true){
			HttpUtils utils=new HttpUtils();
			utils.send(HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					onResult(responseInfo.result.toString());
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					if(msg.equals("Unauthorized")){
						Toast.makeText(MyApplication.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	//HttpPost请求
	public void UrlPost2(String url){
		RequestParams requestParams=new RequestParams();
		if(isActiveNetwork()==true){
			HttpUtils utils=new HttpUtils();
			// Removes every "\n" and "\r" from the URL, then trims the ends; for example
			// "/a\nb\r\n " becomes "/ab". This POST sends an empty body.
			utils.send(HttpMethod.POST, url.replaceAll("\n","").replaceAll("\r","").trim(), requestParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					onResult(responseInfo.result.toString());
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					if(msg.equals("Unauthorized")){
						Toast.makeText(MyApplication.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	//HttpPost请求
	public void UrlPost3(String url,RequestParams re){
		if(isActiveNetwork()==true){
			HttpUtils utils=new HttpUtils();
			// The caller builds the RequestParams itself here, so any body parts or headers it
			// needs must already be added.
			utils.send(HttpMethod.POST, url.replaceAll("\n","").replaceAll("\r","").trim(), re, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					onResult(responseInfo.result.toString());
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					if(msg.equals("Unauthorized")){
						Toast.makeText(MyApplication.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	//活Token
	public void UrlPostToken(String url,HashMap<String, String> mMap){
		RequestParams requestParams=new RequestParams();
		for(Entry<String, String> entry: mMap.entrySet()){
			requestParams.addBodyParameter(entry.getKey(), entry.getValue());
		}
		if(file!=null){
			// Adds the avatar file as a body part next to the string fields, under the same
			// Authorization header.
			requestParams.addBodyParameter("touxiang", file);
		}
		SharedPreferences preferences=getSharedPreferences("token", MODE_PRIVATE);
		String headrsJWT="JWT "+preferences.getString("token", null);
		requestParams.addHeader("Authorization", headrsJWT);
		if(isActiveNetwork()==true){
			HttpUtils utils=new HttpUtils();
			utils.send(HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					onResult(responseInfo.result.toString());
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					if(msg.equals("Unauthorized")){
						Toast.makeText(MyApplication.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
					}

				}
			});
		}
	}
	//Bitmap图片显示
	public void Bitmap(ImageView imageView, String imgUrl) {
		// Builds BitmapUtils on the last registered Activity, which may not be this one, and loads
		// imgUrl into imageView.
		BitmapUtils bu = new BitmapUtils(MyApplication.getActivity());
		bu.display(imageView, imgUrl);
	}

	/**
	 * @param url Url请求的网址地址
	 * @param Method GET或者Post请求
	 */
	private void setUrl(String url, HttpMethod Method) {

	}


	/**
	 * Empty hook: subclasses override it to receive the response body string from every successful
	 * Url* request.
	 */
	public void onResult(String result){

	}
	private boolean isActiveNetwork() {
		boolean isConnected;
		ConnectivityManager cManager = (ConnectivityManager) MyApplication.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active; both null and unavailable
		// count as offline and show a toast.
		NetworkInfo netInfor = cManager.getActiveNetworkInfo();
		if (netInfor != null && netInfor.isAvailable()) {
			isConnected = true;
		} else {
			Toast.makeText(MyApplication.getContext(), "网络未连接！", Toast.LENGTH_SHORT).show();
			isConnected = false;
		}
		return isConnected;
	}
	/**
	 * @param jsonString 要解析的数据
	 * @param cls
	 * @return 中间类
	 */
	public <T> T  JsonToClass(String jsonString, Class<T> cls) {
		// Any parse exception is swallowed and null is returned, so callers must null-check the
		// result; malformed JSON gives null, not an error.
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(jsonString, cls);
		} catch (Exception e) {

		}
		return t;
	}

}
