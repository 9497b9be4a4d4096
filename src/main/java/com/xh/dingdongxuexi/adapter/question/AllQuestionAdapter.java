/*
 * Binds QuestionListItem entries to item_question rows and opens AllQuestionInfo with the question
 * id when a row is tapped. Each row shows the asker's avatar, the title, author, date and answer
 * count. getViewId stores the row's widgets in fields that setData relies on, so it must run first
 * for the same row. All rows load avatars through one AsyncImageLoader.
 */
package com.xh.dingdongxuexi.adapter.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.community.AllQuestionInfo;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.utils.imageload.AsyncImageLoader;
import com.xh.dingdongxuexi.vo.question.QuestionListItem;

import java.util.List;

public class AllQuestionAdapter extends MyAdapter<QuestionListItem> {
	private Context mContext;
	private TextView mTitle;
	private TextView mName;
	private TextView mTime;
	private TextView mCount;
	private ImageView mImg;
	private List<QuestionListItem> list;
	private RelativeLayout mRelativeLayout;
	private AsyncImageLoader imageLoader;

	public AllQuestionAdapter(Context context, List<QuestionListItem> datas) {
		super(context, datas);
		this.mContext = context;

		imageLoader = new AsyncImageLoader(mContext);
	}

	public int setItemLayout() {
		return R.layout.item_question;
	}

	public void getViewId() {
		mTitle = $(R.id.mMyQuestionTitle);
		mName = $(R.id.mMyQuestionName);
		mTime = $(R.id.mMyQuestionTime);
		mCount = $(R.id.mQuestionMessageCount);
		mImg = $(R.id.mCourseImage);
		mRelativeLayout = $(R.id.relativeLayout1);
	}

	public void setData(final QuestionListItem questionListItem, int position) {

		String tmpImageUrl = questionListItem.getUserImg();
		// A null or empty URL skips loading, so the avatar view keeps whatever it already shows.
		if (!TextUtils.isEmpty(tmpImageUrl)) {
			// The loader is given the view itself; a bitmap it returns is set here at once, and a
			// null return leaves the view as it is.
			Bitmap bitmap = imageLoader.loadImage(mImg, tmpImageUrl);
			if (bitmap != null) {
				mImg.setImageBitmap(bitmap);
			}

		}

		mTitle.setText(questionListItem.getTitle());
		mName.setText(questionListItem.getCreateUser());
		mTime.setText(questionListItem.getCreateDate());
		mCount.setText(questionListItem.getAnswerCount());
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an Activity context can start the detail screen; otherwise the tap is
				// ignored.
				if (Activity.class.isInstance(mContext)) {
					Activity activity = (Activity) mContext;
					Intent it = new Intent(activity, AllQuestionInfo.class);
					it.putExtra("id", questionListItem.getId());
					activity.startActivity(it);
				}
			}
		});

	}
}
