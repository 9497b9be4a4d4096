/*
 * Abstract list adapter over a caller-owned List<T>. For each row, getView builds a ViewHolder for
 * the setItemLayout layout, then calls getViewId and setData so the subclass can bind views
 * through $. That method reads ViewHolder's static holder. The adapter also offers toast, image
 * display, Gson parsing and a GET helper whose body goes to onResult.
 */
package com.xh.dingdongxuexi.library.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.xh.dingdongxuexi.library.application.MyApplication;

import java.util.List;

public abstract class  MyAdapter<T> extends BaseAdapter {
	private ViewHolder holder;
	//view布局
	private LayoutInflater mInflater;
	//数据集合
	private List<T> mDatas;
	private Context mContext;

	public MyAdapter(Context context, List<T> datas) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Keeps the caller's list reference rather than a copy, so changes the caller makes show
		// after the list view refreshes.
		mDatas = datas;
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int index) {
		return mDatas.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row position doubles as its id.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// The holder is built before getViewId and setData because $ in those calls resolves
		// through ViewHolder.getViewhoHolder().
		ViewHolder holder = new ViewHolder(mContext, convertView, parent, setItemLayout(),index);
		getViewId();
		setData(mDatas.get(index), index);
		return holder.getConvertView();
	}
	public abstract int setItemLayout();
	public abstract void setData(T data, int position);
	public abstract void getViewId();

	/**
	 * @param resView R.id中的控件view的id
	 * @return 找到的控件
	 */
	@SuppressWarnings("unchecked")
	public<T extends View> T $(int resView){
		return (T) ViewHolder.getViewhoHolder().getView(resView);
	}
	/**
	 * @param toast 显示短时间土司
	 */
	public void toast(String toast){
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
	}
	/**
	 * @param imageView Bitmap图片显示
	 * @param imgUrl
	 */
	public void Bitmap(ImageView imageView, String imgUrl) {
		BitmapUtils bu = new BitmapUtils(mContext);
		bu.display(imageView, imgUrl);
	}

	/**
	 * @param url HttpGet请求
	 */
	public void UrlGet(String url){
		setUrl(url, HttpMethod.GET);
	}
	/**
	 * @param url Url请求的网址地址
	 * @param Method GET或者Post请求
	 */
	private void setUrl(String url, HttpMethod Method) {
		if(isActiveNetwork()==true){
			// Passes 10000 to the HttpUtils constructor and sets both the default and the current
			// cache expiry to 5000 ms for this GET.
			HttpUtils utils=new HttpUtils(10000);
			utils.configDefaultHttpCacheExpiry(5000);
			utils.configCurrentHttpCacheExpiry(5000);
			utils.send(Method, url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					onResult(responseInfo.result.toString());
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Unlike BaseActivity, every failure here, including "Unauthorized", shows the
					// same network-error toast.
					Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	/**
	 * @return 检查网络
	 */
	private boolean isActiveNetwork() {
		boolean isConnected;
		ConnectivityManager cManager = (ConnectivityManager) MyApplication.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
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
 * Empty hook that subclasses override to receive the GET response body sent through UrlGet.
 */
public void onResult(String result){

}
	/**
	 * @param jsonString 要解析的数据
	 * @param cls
	 * @return 中间类
	 */
	public <T> T JsonToClass(String jsonString, Class<T> cls) {
		// A parse exception is swallowed and null is returned, so malformed JSON reaches the
		// caller as null.
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(jsonString, cls);
		} catch (Exception e) {

		}
		return t;
	}


}
