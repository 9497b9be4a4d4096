/*
 * Shows paged search results for the title passed in the intent, ten per page. Each request goes
 * out through UrlPost2, with the encoded title, the stored userId and belongs, and a pager_offset.
 * onResult appends each returned page to datas. It builds a new adapter on the first page and only
 * notifies it on later pages. Refresh and restart reset to page 1 with a new list. Load more
 * requests the offset held in XlistIndex and then increments it. Both pull handlers wait 2000 ms
 * before acting.
 */
package com.xh.dingdongxuexi.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.HomeSearchAdatpter;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.xlistview.XListView;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.examin.CourseList;
import com.xh.dingdongxuexi.vo.examin.Response;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity implements XListView.IXListViewListener{
	private ImageView mBack;
	private XListView mListView;
	private TextView mTitle;
	private LoadingDialog mLoadingDialog;
	private Handler mHandler;
	private String url,url2,title,userId,belongs;
	private HomeSearchAdatpter mHomeSearchAdapter;
	private Context mContext;
	private BitmapUtils bitmapUtils;
	/**
	 * 1 means the first page is shown; onLoadMore sends the current value as pager_offset and then
	 * increments it, so successive load-mores ask for offsets 1, 2, 3.
	 */
	private int XlistIndex = 1;
	/**
	 * Backing list handed to the adapter; refresh and restart replace it with a new list rather
	 * than clearing it.
	 */
	private List<CourseList.datas> datas;
	
	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_homesearch;
	}

	@Override
	protected void initView() {
		mLoadingDialog = new LoadingDialog(this);
		bitmapUtils = new BitmapUtils(mContext);
		datas = new ArrayList<CourseList.datas>();
		mHandler = new Handler();
		mBack = $(R.id.mBack);
		mTitle = $(R.id.mTitle);
		mListView = $(R.id.mListView);
	}

	@Override
	protected void initData() {
		title = getIntent().getStringExtra("title");
		SharedPreferences sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		belongs = sharedPreferences.getString("belongs",null);
		userId = sharedPreferences.getString("userId",null);
		mTitle.setText(title);
		// From here title is the encoded query value, which load more reuses.
		title = Urls.encode(title);
		// The first page uses pager_offset=0. userId and belongs are appended as they are, so a
		// missing preference becomes the text "null".
		url=Urls.HOMEPAGESEARCH+"userId="+userId+"&extend1="+belongs+"&ps=10&title="+title+"&pager_offset=0";
		mLoadingDialog.showDialog();
		UrlPost2(url);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
	
	@Override
	public void onResult(String result) {
		super.onResult(result);
		// The reply is parsed twice: first for the success flag, then for the result list.
		ResultFlag re = JsonToClass(result,ResultFlag.class);
		if(re.isResultFlag()){
			Response info = JsonToClass(result,Response.class);
			if(info.getResponseParams().homeSearchList!=null){
				if(info.getResponseParams().homeSearchList.size()!=0){
					datas.addAll(info.getResponseParams().homeSearchList);
					// After a load-more XlistIndex is above 1, so the existing adapter is
					// notified. For a first page a new adapter is built, because refresh and
					// restart replaced datas and the old adapter still holds the previous list.
					if(XlistIndex>1){
						mHomeSearchAdapter.notifyDataSetChanged();
					}else {
						
						if(mContext!=null){
							mHomeSearchAdapter = new HomeSearchAdatpter(mContext, datas);
							mListView.setAdapter(mHomeSearchAdapter);
						}else {
							mListView.setAdapter(null);
						}
					}
					mLoadingDialog.cancelDialog();
				}else {
					mLoadingDialog.cancelDialog();
					// An empty page after rows exist toasts only for load-more; an empty first
					// page stays silent.
					if(XlistIndex>1){
						toast("没有更多数据了");
					}
				}
			}else {
				// Like an empty page: the rows already shown stay.
				if(datas.size()==0){
					mListView.setAdapter(null);
				}
				mLoadingDialog.cancelDialog();
				if(XlistIndex>1){
					toast("没有更多数据了");
				}
			}
		}else{
			mLoadingDialog.cancelDialog();
			// On a failure flag, the server's errorMsg is shown as a toast.
			toast(re.getErrorMsg());
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen reloads the first page with the stored offset-0 url.
		XlistIndex = 1;
		datas = new ArrayList<CourseList.datas>();
		UrlPost2(url);
		if(mHomeSearchAdapter!=null){
			mHomeSearchAdapter.notifyDataSetChanged();
		}
	}
	

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		String time=XListView.time();
		mListView.setRefreshTime(time);
	}

	@Override
	public void onRefresh() {
		// The reload runs 2000 ms after the pull, then onLoad ends the animation.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				XlistIndex = 1;
				datas = new ArrayList<CourseList.datas>();
				UrlPost2(url);
				if(mHomeSearchAdapter!=null){
					mHomeSearchAdapter.notifyDataSetChanged();
				}
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Same query as the first page with the current index as offset: XlistIndex 1
				// gives pager_offset=1, and the index then becomes 2.
				url2 = Urls.HOMEPAGESEARCH+"userId="+userId+"&extend1="+belongs+"&ps=10&title="+title+"&pager_offset="+XlistIndex;
				XlistIndex++;
				UrlPost2(url2);
				onLoad();
				
			}
		}, 2000);
	}

}
