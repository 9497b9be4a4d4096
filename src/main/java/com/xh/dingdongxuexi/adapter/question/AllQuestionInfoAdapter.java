/*
 * Shows the answers to one question in item_questioninfo rows and lets the user praise an answer.
 * setData fills each row, marks only the first row with the mZhengjie label and checks the praise
 * box from the entry's zan flag. Tapping an unchecked box raises the count, sets zan to "1" in the
 * shared list and sends a praise request through UrlGet. onResult parses a ResultFlag and toasts
 * success or failure.
 */
package com.xh.dingdongxuexi.adapter.question;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.MyAdapter;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.question.questioninfo.ProBlemAnwersList;

import java.util.List;

/**
 * 问题的回答列表
 */
public class AllQuestionInfoAdapter extends MyAdapter<ProBlemAnwersList> {
	private Context mContext;
	private ImageView mImage;
	private TextView mName;
	private TextView mDate;
	private CheckBox mZan;
	private TextView mZhengjie;
	private TextView mPingjia;
	private String userId;
	private String str;
	private BitmapUtils bu;
	/**
	 * This is the same list reference passed to the base class; setData edits its entries by
	 * position so that rows bound later show the new count and flag.
	 */
	private List<ProBlemAnwersList> data;

	public AllQuestionInfoAdapter(Context context, List<ProBlemAnwersList> datas) {
		super(context, datas);
		this.mContext = context;
		this.bu = new BitmapUtils(mContext);
		this.data = datas;
	}

	public int setItemLayout() {
		return R.layout.item_questioninfo;
	}

	public void getViewId() {
		mImage = $(R.id.mCourseImage);
		mZan = $(R.id.mCheckBoxButton);
		mName = $(R.id.mQuestionInfoTitle);
		mDate = $(R.id.mQuestionInfoName);
		mZhengjie = $(R.id.mZhengJies);
		mPingjia = $(R.id.mPingjia);
	}

	public void setData(final ProBlemAnwersList proBlemAnwersList,
			final int position) {
		// The user id is read again from the "userId" preferences on every bind and becomes the
		// topperson parameter of the praise request.
		userId = mContext.getSharedPreferences("userId", Context.MODE_PRIVATE)
				.getString("userId", null);

		mName.setText(proBlemAnwersList.getAnwerUserName());
		mDate.setText(proBlemAnwersList.getCreateDate());
		mPingjia.setText(proBlemAnwersList.getAnswerContent());
		mZan.setText(proBlemAnwersList.getTopCount());
		if (proBlemAnwersList.getAnwerUserIMG() != null) {
			bu.display(mImage, proBlemAnwersList.getAnwerUserIMG());
		} else {
			mImage.setImageResource(R.drawable.defaultimage);
		}
		// Only position 0 shows the mZhengjie label; all other rows hide it so a recycled view
		// does not keep it.
		if (position == 0) {
			mZhengjie.setVisibility(View.VISIBLE);
		} else {
			mZhengjie.setVisibility(View.GONE);
		}

		// A zan of "1" means the answer is already praised and shows the box checked.
		if (proBlemAnwersList.getZan().equals("1")) {
			mZan.setChecked(true);
		} else {
			mZan.setChecked(false);
		}

		mZan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// an already-praised answer cannot be un-praised
				if (!((CheckBox) v).isChecked()) {
					((CheckBox) v).setChecked(true);

				} else {
					((CheckBox) v).setText(
							""
									+ (Integer.valueOf(proBlemAnwersList
											.getTopCount()) + 1));
					// The count is a numeric string: "5" becomes "6" both here and in the box text
					// above.
					int i = Integer.valueOf(data.get(position).getTopCount()) + 1;
					data.get(position).setTopCount("" + i);
					if (data.get(position).getZan().equals("0")) {
						data.get(position).setZan("1");
					}
					// The request carries this row's answer id and the stored user id.
					String url = Urls.PRAISE + "answerid="
							+ proBlemAnwersList.getAnswerid() + "&topperson="
							+ userId;
					UrlGet(url);
				}
			}
		});

	}

	@Override
	public void onResult(String result) {
		super.onResult(result);
		ResultFlag re = JsonToClass(result, ResultFlag.class);
		if (re.isResultFlag()) {
			toast("点赞成功");
		} else {
			toast("点赞失败");
		}
	}
}
