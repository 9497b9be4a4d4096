/*
 * Bare screen that inflates the message list layout and does no view setup or data loading itself.
 */
package com.xh.dingdongxuexi.activity.home.message;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;

public class MessageImageActivity extends BaseActivity {

	@Override
	protected int setlayout() {
		return R.layout.activity_message;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}
}
