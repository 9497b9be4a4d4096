/*
 * Wraps two loading indicators for one Activity: a custom-layout Dialog shown by showAlertDialog,
 * and a spinner ProgressDialog shown by showDialog. Each has its own cancel method.
 */
package com.xh.dingdongxuexi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.xh.dingdongxuexi.R;

import java.util.Timer;

public class LoadingDialog {
	private ProgressDialog mDialog;
	private Dialog alert;
	private Activity activity;
	public LoadingDialog(Activity activity){
		this.activity=activity;
		// Created up front so cancelAlertDialog never sees a null dialog.
		alert = new Dialog(activity, R.style.dialog2);
	}
	public void  showAlertDialog() {
		
		LayoutInflater inflater = LayoutInflater.from(activity);

		View v = inflater.inflate(R.layout.rv3_loading_dialog_layout, null);
		alert.setContentView(v);
		// Touching outside does not dismiss it; only cancelAlertDialog or the back key does.
		alert.setCanceledOnTouchOutside(false);
		Timer timer = new Timer();
		 
		alert.show();
		
	}
	public void cancelAlertDialog() {
		alert.cancel();
		// A fresh Dialog replaces the cancelled one, so the next showAlertDialog inflates its
		// layout into a new dialog.
		alert = new Dialog(activity, R.style.dialog2);

	}

	public void showDialog() {
		
		
		// A new ProgressDialog is made on each call, so cancelDialog dismisses only the most
		// recent one. Calling cancelDialog before any showDialog hits a null mDialog.
		mDialog = new ProgressDialog(activity);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setMessage("正在加载中...");
		mDialog.setIndeterminate(true);
		
		mDialog.show();
	}

	public void cancelDialog() {
		mDialog.dismiss();
	}
}
