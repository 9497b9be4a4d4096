/*
 * Shows the text from the "content" extra and closes when the yes button is tapped.
 */
package com.xh.dingdongxuexi.activity.scancode;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;

public class ErrorCodeActivity extends BaseActivity {
	private Button mYes;
	private TextView mContent;
	
	@Override
	protected int setlayout() {
		return R.layout.alert_erweima3;
	}

	@Override
	protected void initView() {
		mYes = (Button)findViewById(R.id.yes);
		mContent = (TextView)findViewById(R.id.textView1);
		String content = this.getIntent().getStringExtra("content");
		mContent.setText(content);
	}

	@Override
	protected void initData() {
		mYes.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ErrorCodeActivity.this.finish();
			}
			
		});
	}


}
