/*
 * Dialog subclass whose back key also finishes the Activity returned by
 * MyApplication.getActivity(), then lets Dialog handle the key as usual.
 */
package com.xh.dingdongxuexi.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.xh.dingdongxuexi.library.application.MyApplication;

public  class MyDiaLog extends Dialog{
  
	public MyDiaLog(Context context) {  
        super(context);  
    }  
  
    public MyDiaLog(Context context, int theme) {  
        super(context, theme);  
    } 
      @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
       // The finish happens on key down, before the default Dialog handling in super.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           MyApplication.getActivity().finish();
       }
        return  super.onKeyDown(keyCode, event);
    }
	
}
