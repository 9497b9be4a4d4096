/*
 * Shows the URL from the "url" intent extra in a web view through WebViewUtils, with a back button
 * that closes the screen.
 */
package com.xh.dingdongxuexi.activity.examination;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.WebViewUtils;

public class PdfInfoActivity extends BaseActivity {
    private ImageView mBack;
    private WebView mWebView;

    @Override
    protected int setlayout() {
        return R.layout.activity_pdfinfo;
    }

    @Override
    protected void initView() {
        mBack=$(R.id.mBack);
        mWebView=$(R.id.mWebView);
        WebViewUtils.web(mWebView, this);
    }

    @Override
    protected void initData() {
        Intent it = getIntent();
        final String url = it.getStringExtra("url");
        // A missing extra passes null on to WebViewUtils.webViewUrl.
        WebViewUtils.webViewUrl(url);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
