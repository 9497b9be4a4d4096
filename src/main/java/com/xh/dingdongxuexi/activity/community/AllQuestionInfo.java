/*
 * Shows one community question with its answers, lets the user mark it as also asked, and posts an
 * answer. initData reads the signed-in user from the "userId" preferences and builds the detail
 * and also-asked URLs. onResume then loads the detail. Every request goes through UrlGet and every
 * reply comes back to onResult, where the shared index field, set just before each request, picks
 * the handler: 1 fills the header and answer list, 2 updates the also-asked button, and 3 confirms
 * an answer and schedules a reload.
 */
package com.xh.dingdongxuexi.activity.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.question.AllQuestionInfoAdapter;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.question.questioninfo.Questioninfo;

public class AllQuestionInfo extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private ImageView mBack, mImage;
	private BitmapUtils mBtm;
	private TextView mTitle, mName, mDate,mTishi;
	private Button mTongWen, mJieDa;
	private EditText mContent;
	private LinearLayout mLinear;

	private Context mContext;

	// 这个字符串获取的参数
	private String empcode, userId, userName, id, belongs,isanswer;

	// 解答 题目 内容 接口
	private String answerContent;
	private String url, url2,url3;
	/**
	 * Which kind of request was sent last (1 detail, 2 also-asked, 3 answer); onResult reads it to
	 * decide how to handle a reply.
	 */
	private int index;
	private LoadingDialog mLoadingDialog;

	@Override
	protected int setlayout() {
		mContext = this;
		return R.layout.activity_allquestioninfo;
	}

	@Override
	protected void initView() {
		mLoadingDialog=new LoadingDialog(this);
		mBack = $(R.id.mBack);
		mImage = $(R.id.mCourseImage);
		mListView = $(R.id.mListView);
		mTitle = $(R.id.mMyQuestionTitle);
		mName = $(R.id.mMyQuestionName);
		mDate = $(R.id.mMyQuestionTime);
		mTongWen = $(R.id.mTongWen);
		mContent = $(R.id.mQuestionsContent);
		mJieDa = $(R.id.mQuestionsBtn);
		mLinear=$(R.id.mLinear);
		mTishi=$(R.id.mtishi);

		mBack.setOnClickListener(this);
		mTongWen.setOnClickListener(this);
		mJieDa.setOnClickListener(this);
		mBtm = new BitmapUtils(mContext);
	}

	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		SharedPreferences shared = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		empcode = shared.getString("empcode", null);
		userId = shared.getString("userId", null);
		userName = shared.getString("userName", null);
		belongs = shared.getString("belongs", null);
		isanswer=shared.getString("isanswer", null);

		// Both the empcode and the question id are fixed for the life of the screen, so this URL
		// is built once and reused by every reload.
		url = Urls.ALLQUESTIONINFO + "empcode=" + empcode + "&id=" + id;
		// userName is URL-encoded because it is free text; the other values are appended as
		// stored.
		url2=Urls.TONGWEN+"empcode="+empcode+"&questionId="+id+"&userId="+userId+"&userName="+Urls.encode(userName)+"&belongs="+belongs;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set back to 1 before every reload so the reply is handled as a detail response, even
		// after an also-asked or answer request.
		index = 1;
		mLoadingDialog.showDialog();
		UrlGet(url);
	}

	@Override
	public void onResult(String result) {
		super.onResult(result);
		ResultFlag re = JsonToClass(result, ResultFlag.class);
		// A reply is matched to its request only through index, so it is handled as whatever kind
		// index names when the reply arrives.
		switch (index) {
		case 1:
			if (re.isResultFlag()) {
				Questioninfo info = JsonToClass(result, Questioninfo.class);
				// Only the first problem entry fills the header; a null or empty list clears the
				// answer list instead.
				if (info.getResponseParams().getProblemList() != null && info.getResponseParams().getProblemList().size() != 0) {
					mTitle.setText(info.getResponseParams().getProblemList().get(0).getTitle());
					mName.setText(info.getResponseParams().getProblemList().get(0).getUserName());
					mDate.setText(info.getResponseParams().getProblemList().get(0).getCreateDate());
					mBtm.display(mImage,info.getResponseParams().getProblemList().get(0).getUserImg());
					//判断是否同问
					String tw=info.getResponseParams().getProblemList().get(0).getIsAsk();
					
					//回答问题框
					if (isanswer.equals("1")) {
						mLinear.setVisibility(View.VISIBLE);
					}else {
						mLinear.setVisibility(View.GONE);
					}
					
					// Null, or any value other than "1", leaves the button active; "1" greys it
					// out as already asked, which is the same state case 2 sets after a successful
					// request.
					if (tw==null) {
						mTongWen.setClickable(true);
					}else {
						if (tw.equals("1")) {
						mTongWen.setClickable(false);
						mTongWen.setText("已同问");
						mTongWen.setBackgroundColor(Color.parseColor("#C4C4C4"));
						}else {
							mTongWen.setClickable(true);
						}
					}
					
					//是否显示提示内容
					if (info.getResponseParams().getProblemAnwersList()!=null&&info.getResponseParams().getProblemAnwersList().size()!=0) {
						// The hint is shown only when there are no answers, whether the list is
						// null or empty.
						mTishi.setVisibility(View.GONE);
					}else {
						mTishi.setVisibility(View.VISIBLE);
					}
					
					mListView.setAdapter(new AllQuestionInfoAdapter(this, info.getResponseParams().getProblemAnwersList()));
					mLoadingDialog.cancelDialog();
				} else {
					mLoadingDialog.cancelDialog();
					mListView.setAdapter(null);
				}
			} else {
				mLoadingDialog.cancelDialog();
				toast(re.getErrorMsg());
			}
			break;
		case 2:
			if (re.isResultFlag()) {
				toast("同问成功");
				mTongWen.setText("已同问");
				mTongWen.setClickable(false);
				mTongWen.setBackgroundColor(Color.parseColor("#C4C4C4"));
			} else {
				toast(re.getErrorMsg());
			}
			break;
		case 3:
			if (re.isResultFlag()) {
				// The reload runs on a new thread after a 2000 ms pause while the success toast
				// appears at once; it sets index back to 1 so the refreshed detail goes through
				// case 1.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
							index = 1;
							UrlGet(url);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
				toast("解答成功");
			} else {
				toast(re.getErrorMsg());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mBack:
			finish();
			break;
		case R.id.mTongWen:
			index = 2;
			UrlGet(url2);
			break;
		case R.id.mQuestionsBtn:
			//点击解答后 隐藏输入时软键盘
			InputMethodManager imm = (InputMethodManager) mContent.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mContent.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Trimmed so that an answer made only of spaces counts as empty and is rejected.
			answerContent = mContent.getText().toString().trim();
			if (answerContent.equals("")) {
				toast("请输入内容");
			} else {
				// The name and the answer are URL-encoded, so '%', '&', '#' and '+' arrive as typed.
				url3 = Urls.ANSWER + "empcode="+empcode+"&questionId="+id+"&userId="+ userId+
						"&userName=" +Urls.encode(userName)+"&answerContent="+Urls.encode(answerContent);
				// The input is cleared right after the request is sent, before the reply has come
				// back.
				index = 3;
				UrlGet(url3);
				mContent.setText("");
				mContent.setHint("请输入答案");
			}
			break;
		}
	}
}
