/*
 * Shows the user agreement: the title and body come from string resources, and tapping the back
 * view closes the page.
 */
package com.xh.dingdongxuexi.activity.login;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;

/**
 * 用户协议
 */
public class ProtocolActivity extends BaseActivity {

	private View mBack;// 返回
	private TextView mTitle;// 标题
	private TextView mProtocolText;// 协议内容

	@Override
	protected int setlayout() {
		return R.layout.activity_protocol;
	}

	@Override
	protected void initView() {
		mBack = $(R.id.mBack);
		mTitle = $(R.id.title);
		mProtocolText = $(R.id.mProtocolText);
	}

	@Override
	protected void initData() {
		// Both texts are resources, so the agreement is changed in the strings, not in this class.
		mTitle.setText(R.string.protocol_title);
		mProtocolText.setText(R.string.protocol_text);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
