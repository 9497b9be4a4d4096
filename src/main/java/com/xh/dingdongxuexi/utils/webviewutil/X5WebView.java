/*
 * A WebView from the X5 SDK, fully set up in its constructor. A WebViewClient routes each link by
 * whether it starts with Urls.Home, then the settings enable JavaScript, storage and fitting the
 * page to the screen.
 */
package com.xh.dingdongxuexi.utils.webviewutil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xh.dingdongxuexi.utils.Urls;

/**
 * 课程详情页用的X5 WebView：开启JS，本站(Urls.Home)页面的链接在本控件内打开，站外的交给系统浏览器
 */
public class X5WebView extends WebView {

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 本站链接不交给系统浏览器；站外页面不在这里打开，免得它调用jsObj
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link outside Urls.Home goes to an ACTION_VIEW intent. Both branches return
				// true so the default handling is skipped, which is why in-site links are loaded
				// here explicitly.
				if (!url.startsWith(Urls.Home)) {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		initWebViewSettings();
		getView().setClickable(true);
	}

	private void initWebViewSettings() {
		WebSettings settings = getSettings();
		// 页面通过jsObj调用Java
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// A wide viewport together with overview mode zooms the page out to fit the screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
	}
}
