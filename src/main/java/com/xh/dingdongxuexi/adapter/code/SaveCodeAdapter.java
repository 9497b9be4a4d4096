/*
 * Lists the users recorded against a code in item_savecode rows, numbering them and showing name,
 * sign date and job title. A row's location icon opens a dialog with that user's location.
 * creatDialog builds a new MyDiaLog on each tap and keeps it in mDialog so the dialog's own button
 * can close it.
 */
package com.xh.dingdongxuexi.adapter.code;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.utils.MyDiaLog;
import com.xh.dingdongxuexi.vo.code.codeinfo.CodeInfoUserItem;

import java.util.List;

public class SaveCodeAdapter extends MyAdapter<CodeInfoUserItem> {
	private Context mContext;
	private TextView mId;
	private TextView mName;
	private TextView mDate;
	private TextView mJob;
	private ImageView mLocation;
	private List<CodeInfoUserItem> list;
	private Button mYes;
	private TextView mLocationName;
	private MyDiaLog mDialog;

	public SaveCodeAdapter(Context context, List<CodeInfoUserItem> datas) {
		super(context, datas);
		this.mContext = context;
	}

	public int setItemLayout() {
		return R.layout.item_savecode;
	}

	public void getViewId() {
		mId = $(R.id.ID);
		mName = $(R.id.mName);
		mDate = $(R.id.mDate);
		mJob = $(R.id.mJob);
		mLocation = $(R.id.mLocation);
	}
	public void setData(final CodeInfoUserItem codeInfoUserItem,
			int position) {
		// Rows are numbered from one: position 0 shows "1" and position 4 shows "5".
		mId.setText("" + (position + 1));
		mName.setText(codeInfoUserItem.getSignUser());
		mDate.setText(codeInfoUserItem.getSignDate() + "");
		// Job text is cleared when there is no user, so a reused row view never keeps an earlier
		// job title.
		if (codeInfoUserItem.getUser() != null) {
			mJob.setText(codeInfoUserItem.getUser().getJobTitle());
		} else {
			mJob.setText("");
		}
		mLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				creatDialog(codeInfoUserItem.getLocation());
			}
		});
	}
	public void creatDialog(String location) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.alert_location, null);
		mYes = (Button) view.findViewById(R.id.yes);
		mLocationName = (TextView) view.findViewById(R.id.textView1);
		mLocationName.setText(location);
		// The listener reads mDialog only when clicked, which is after the assignment below, so it
		// closes the dialog built in this call.
		mYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog = new MyDiaLog(mContext, R.style.dialog);
		mDialog.setContentView(view);
		// Touching outside does not close the dialog.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
}
