/*
 * Shows one message as a web page. initView gives the WebView to WebViewUtils. initData reads the
 * stored userId and the intent extras, builds a MESSAGEINFO url and passes it to
 * WebViewUtils.webViewUrl. An index of "1" sends id, pub, open, userId and sendContentId; any
 * other index sends only sendContentId.
 */
package com.xh.dingdongxuexi.activity.home.message;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.WebViewUtils;

public class MessageInfoActivity extends BaseActivity {
	
		private ImageView mBack,mImage1,mImage2;
		private TextView mTitle,mMessageTitle,mContent;
		private String url,userId,index,id,pub,open,sendContentId,title;
		private WebView mWebView;
		private LoadingDialog mLoadingDialog;
		private static BitmapUtils bu;
		
		@Override
		protected int setlayout() {
			// The loading dialog and BitmapUtils are created here, alongside returning the layout
			// id.
			mLoadingDialog = new LoadingDialog(this);
			bu = new BitmapUtils(this);
			return R.layout.activity_messageinfo;
		}

		@Override
		protected void initView() {
			mBack = $(R.id.mBack);
			mTitle = $(R.id.title);
			mWebView = $(R.id.mWebView);
			// The WebView is handed to WebViewUtils here; initData later passes only the url to
			// WebViewUtils.webViewUrl.
			WebViewUtils.web(mWebView,this);
		}

		@Override
		protected void initData() {
			SharedPreferences sharedPreferences = getSharedPreferences("userId", MODE_PRIVATE);
			userId = sharedPreferences.getString("userId",null);
			Intent it = getIntent();
			index = it.getStringExtra("index");
			id = it.getStringExtra("id");
			pub = it.getStringExtra("pub");
			sendContentId = it.getStringExtra("sendContentId");
			open = it.getStringExtra("open");
			title = it.getStringExtra("title");
			mTitle.setText(title);
			// The "index" extra must be present, since equals is called on it; only the exact
			// string "1" selects the full query.
			if(index.equals("1")){
				// Extras are appended without encoding; a missing extra or userId becomes the text
				// "null".
				url = Urls.MESSAGEINFO+"id="+id+"&pub="+pub+"&open="+open+"&userId="+userId+"&sendContentId="+sendContentId;
			}else {
				url = Urls.MESSAGEINFO+"sendContentId="+sendContentId;
			}
			
			WebViewUtils.webViewUrl(url);
			mBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		
}
