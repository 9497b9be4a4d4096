/*
 * Opens an exam or questionnaire page in a web view. initData reads the user id and "belongs" from
 * the "userId" preferences, gathers the intent extras, chooses the base URL by typeIndex ("kaoshi"
 * selects the exam URL, any other value the questionnaire URL), appends the values as query
 * parameters and asks WebViewUtils to load the result. WebViewUtils receives the web view in
 * initView before it is asked to load.
 */
package com.xh.dingdongxuexi.activity.examination;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.WebViewUtils;

public class ExaminationInfoActivity extends BaseActivity {
    private ImageView mBack;
    private TextView mTitle;
    private WebView mWebView;
    private String userID;
    private String index;
    private String contendId;
    private String paperbId;
    private String open;
    private String pub;
    private String roid;
    private String title;
    private String state;
    private String belongs;
    private String kaoShiUrl;
    private String typeIndex;
    private String url;
    @Override
    protected int setlayout() {
        return R.layout.activity_examinationinfo;
    }

    @Override
    protected void initView() {
        mWebView = $(R.id.mWebView);
        mBack=$(R.id.mBack);
        mTitle=$(R.id.mTitle);
        WebViewUtils.web(mWebView, this);

    }

    @Override
    protected void initData() {
        SharedPreferences sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
        userID = sharedPreferences.getString("userId", null);
        belongs = sharedPreferences.getString("belongs", null);
        Intent it = getIntent();
        index = it.getStringExtra("index");
        contendId = it.getStringExtra("contendId");
        paperbId = it.getStringExtra("paperbId");
        open = it.getStringExtra("open");
        pub = it.getStringExtra("pub");
        roid = it.getStringExtra("roid");
        title = it.getStringExtra("title");
        state = it.getStringExtra("state");
        typeIndex = it.getStringExtra("typeIndex");
        mTitle.setText(title);
        // typeIndex must be present in the intent, since equals is called on it.
        if (typeIndex.equals("kaoshi")) {
            url=Urls.KAOSHI;
        }else{
            url=Urls.WENJUAN;
        }
        // index must also be present; both branches build the same query and differ only in the
        // log line.
        if (index.equals("1")) {
            // Missing values are joined as the word "null", e.g. ...&paperbId=null&contendId=5.
            kaoShiUrl =  url+"id="+roid+"&userId="+userID+"&state="+state+"&paperbId=" + paperbId + "&contendId=" + contendId + "&belongs=" + belongs + "&pub=" + pub + "&open=" + open;
            System.out.println("==========888888888888888=========>>"+kaoShiUrl);
        }else{
            kaoShiUrl =  url+"id="+roid+"&userId="+userID+"&state="+state+"&paperbId=" + paperbId + "&contendId=" + contendId + "&belongs=" + belongs + "&pub=" + pub + "&open=" + open;
            System.out.println("===================>>"+kaoShiUrl);
        }
        WebViewUtils.webViewUrl(kaoShiUrl);
        // The back button only finishes the screen.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
