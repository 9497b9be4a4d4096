/*
 * A one-method callback that receives a string tag on each call.
 */
package com.xh.dingdongxuexi.utils.webviewutil;

/**
 * 类名：Js 接口类
 */
public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);

}
