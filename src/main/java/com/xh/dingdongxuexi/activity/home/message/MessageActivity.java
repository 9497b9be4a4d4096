/*
 * Paged message list with a search box, ten messages per page. url is the unfiltered first page. A
 * search sent from the keyboard builds urlSearch with the trimmed, encoded text kept in
 * mSearchString. Refresh and load more use the search query only while the box has text and a
 * search has been submitted; otherwise they use the unfiltered query. onResult appends each page
 * to datas. A first page rebuilds the adapter and re-enables pulling. A null list with nothing
 * loaded disables pulling.
 */
package com.xh.dingdongxuexi.activity.home.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.MessageAdapter;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.xlistview.XListView;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.message.MessageDataList;
import com.xh.dingdongxuexi.vo.message.ResponseParams;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private ImageView mBack;
	private XListView mListView;
	private EditText mSeachEditText;
	private LoadingDialog mLoadingDialog;
	private MessageAdapter mMessageAdapter;
	private Context mContext;
	/**
	 * url is the fixed unfiltered first page, url2 an unfiltered later page, urlSearch a search
	 * page; mSearchString holds the last submitted encoded search text.
	 */
	private String url,url2,userId,belongs,mSearchString,urlSearch;
	private Handler mHandler;
	/**
	 * Page counter shared by both queries: 1 after any first-page request, and used as
	 * pager_offset by load more before being incremented.
	 */
	private int XlistIndex = 1;
	private List<MessageDataList.datas> datas;
	
	

	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_message;
	}

	@Override
	protected void initView() {
		mHandler = new Handler();
		mLoadingDialog = new LoadingDialog(this);
		datas = new ArrayList<MessageDataList.datas>();
		mBack = $(R.id.mBack);
		mListView = $(R.id.mListView);
		mSeachEditText = $(R.id.mSeach);
		
	}

	@Override
	protected void initData() {
		SharedPreferences sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
		belongs = sharedPreferences.getString("belongs",null);
		userId = sharedPreferences.getString("userId",null);
		// Unfiltered query: the same parameters as a search, without title.
		url=Urls.MESSAGELIST+"userId="+userId+"&extend1="+belongs+"&ps=10&pager_offset=0";
		mLoadingDialog.showDialog();
		UrlPost2(url);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		
		// Searching starts only from the keyboard's search action, which watchSearch listens for.
		watchSearch();
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		XlistIndex = 1;
		datas = new ArrayList<MessageDataList.datas>();
		// Restart reloads the unfiltered first page, even if a search was showing, and forgets
		// that search so refresh and load more stay on the unfiltered list.
		mSearchString = null;
		UrlPost2(url);
		if(mMessageAdapter!=null){
			mMessageAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResult(String result) {
		super.onResult(result);
		// The reply is read first for the success flag, then as ResponseParams for the message
		// list.
		ResultFlag re = JsonToClass(result,ResultFlag.class);
		if(re.isResultFlag()){
			ResponseParams info = JsonToClass(result,ResponseParams.class);
			if(info.getResponseParams().getMessageList()!=null){
				if(info.getResponseParams().getMessageList().size()!=0){
					datas.addAll(info.getResponseParams().getMessageList());
					// Later pages notify the existing adapter. A first page re-enables both pulls
					// and builds a new adapter over the current datas, since search, refresh and
					// restart replace that list.
					if(XlistIndex>1){
						mMessageAdapter.notifyDataSetChanged();
					}else {
						
						if(this!=null){
							mListView.setPullLoadEnable(true);
							mListView.setPullRefreshEnable(true);
							mMessageAdapter = new MessageAdapter(mContext, datas);
							mListView.setAdapter(mMessageAdapter);
						}else {
							mListView.setAdapter(null);
						}
						mLoadingDialog.cancelDialog();
					}
				}else {
					mLoadingDialog.cancelDialog();
					// An empty page with nothing loaded clears the list but, unlike a null list,
					// leaves pulling enabled.
					if(datas.size()==0){
						mListView.setAdapter(null);
					}
					// The "no more data" toast appears only for load-more pages.
					if(XlistIndex>1){
						toast("没有更多数据了");
					}
				}
			}else {
				// A null list with nothing loaded clears the list and turns off pull-to-refresh and
				// load-more until a first page with rows turns them back on. Rows already shown stay.
				if(datas.size()==0){
					mListView.setPullLoadEnable(false);
					mListView.setPullRefreshEnable(false);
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
	
	/**
	 * Resets to page 1 with a fresh list, then requests the first search page with the trimmed,
	 * encoded text. Empty text still sends "title=" with no value.
	 */
	private void getUrl() {
		// Trims before encoding, so "  math " is sent as "math".
		mSearchString = Urls.encode(mSeachEditText.getText().toString().trim());
		XlistIndex = 1;
		datas = new ArrayList<MessageDataList.datas>();
		// Search first page, offset 0, ten rows.
		urlSearch = Urls.MESSAGELIST+"userId="+userId+"&extend1="+belongs+"&ps=10&title="+mSearchString+"&pager_offset=0";
		mLoadingDialog.showDialog();
		UrlPost2(urlSearch);
		if(mMessageAdapter!=null){
			mMessageAdapter.notifyDataSetChanged();
		}
	}

	public void watchSearch(){
		mSeachEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {   

			@Override   
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {   
				// Only the search action is handled; any other action returns false and gets
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
					InputMethodManager imm = (InputMethodManager) mSeachEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard using the window token of whichever view has focus.
					imm.hideSoftInputFromWindow(MessageActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					getUrl();
					return true;   
				}   
				return false; 
			} });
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
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// With text present, refresh restarts the last submitted search (mSearchString) at
				// page 1. Text never submitted leaves mSearchString null; the list shown is then
				// unfiltered.
				if(mSeachEditText.length()>0&&mSearchString!=null){
					XlistIndex = 1;
					datas = new ArrayList<MessageDataList.datas>();
					// Same parameters as getUrl's query, with title after pager_offset.
					urlSearch=Urls.MESSAGELIST+"userId="+userId+"&extend1="+belongs+"&ps=10&pager_offset=0&title="+mSearchString;
					UrlPost2(urlSearch);
					onLoad();
				}else {
					// Otherwise refresh starts over: page index 1, a new list, and the
					// offset-0 url.
					XlistIndex = 1;
					datas = new ArrayList<MessageDataList.datas>();
					UrlPost2(url);
					if(mMessageAdapter!=null){
						mMessageAdapter.notifyDataSetChanged();
					}
					onLoad();
				}
				
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Same choice as refresh: search paging only when the box has text and a search
				// was submitted. The current XlistIndex is the offset, e.g. 1 sends pager_offset=1
				// and leaves 2.
				if(mSeachEditText.length()>0&&mSearchString!=null){
					urlSearch=Urls.MESSAGELIST+"userId="+userId+"&extend1="+belongs+"&ps=10&pager_offset="+XlistIndex+"&title="+mSearchString;
					XlistIndex++;
					UrlPost2(urlSearch);
					onLoad();
				}else {
					url2=Urls.MESSAGELIST+"userId="+userId+"&extend1="+belongs+"&ps=10&pager_offset="+XlistIndex;
					XlistIndex++;
					UrlPost2(url2);
					onLoad();
				}
				
			}
		}, 2000);
	}
	
}
