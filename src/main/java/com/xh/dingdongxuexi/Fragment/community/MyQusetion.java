/*
 * Shows a paged list from the MYQUESTION endpoint and lets the user post a new question. initData
 * reads the ids stored in the "userId" preferences, loads offset 0 and registers the pull listener
 * and the submit button; onRefresh and onLoadMore fetch again after 2000 ms. All requests go
 * through UrlPost2, and onResult branches on index (1 for a list page, 2 for a submission), which
 * is set right before each call. XlistIndex gives the next pager_offset and decides whether a
 * reply starts a new adapter over info or is appended to it.
 */
package com.xh.dingdongxuexi.Fragment.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.xh.dingdongxuexi.Fragment.home.CommunityFragment;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.question.AllQuestionAdapter;
import com.xh.dingdongxuexi.library.base.MyFragment;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.xlistview.XListView;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.question.AllQuestion;
import com.xh.dingdongxuexi.vo.question.MyQuestion;
import com.xh.dingdongxuexi.vo.question.QuestionListItem;

import java.util.ArrayList;
import java.util.List;

public class MyQusetion extends MyFragment implements XListView.IXListViewListener {
    private XListView mMyQuesTionLv;
    private String empcode;
    private String belongs;
    private String url2, url;
    private TextView mText;
    private ImageView mImage;
    private CommunityFragment question;
    private Context mContext;
    private String username, userId;
    private Gson g = new Gson();
    private LoadingDialog mLoadingDialog;
    private HttpUtils hu = new HttpUtils();
    /**
     * Tells onResult how to parse the next reply: 1 for a list page, 2 for the reply to a posted
     * question.
     */
    private int index;
    private Handler mHandler;
    /**
     * Rows backing the adapter; rows added here show up after notifyDataSetChanged.
     */
    private List<QuestionListItem> info;
    /**
     * Next pager_offset for load-more; at 1 the next reply builds a new adapter, above 1 it is
     * appended.
     */
    private int XlistIndex = 1;
    private EditText mQuestionsContent;
    private String textcontext;
    private Button mQuestionsBtn;
    private AllQuestionAdapter mMyQuestionAdapter;

    @Override
    public int setlayout() {
        // Kept for the toasts shown inside the submit click handler.
        mContext = getActivity();
        return R.layout.fragment_myquestion;
    }

    @Override
    public void initView() {
        mHandler = new Handler();
        info = new ArrayList<QuestionListItem>();
        mLoadingDialog = new LoadingDialog(getActivity());
        mMyQuesTionLv = $(R.id.mMyQuesTionLv);
        mQuestionsBtn = $(R.id.mQuestionsBtn);
        mQuestionsContent = $(R.id.mQuestionsContent);
        // Pulling up at the end of the list triggers onLoadMore.
        mMyQuesTionLv.setPullLoadEnable(true);
    }

    @Override
    public void initData() {
        SharedPreferences shared = getActivity().getSharedPreferences("userId",
                Context.MODE_PRIVATE);
        empcode = shared.getString("empcode", null);
        username = shared.getString("userName", null);
        belongs = shared.getString("belongs", null);
        userId = shared.getString("userId", null);
        // The first page always starts at pager_offset 0 with 10 rows; onRefresh sends this same
        // url again.
        url = Urls.MYQUESTION + "empcode=" + empcode + "&belongs=" + belongs + "&ps=10&pager_offset=" + 0;
        index = 1;
        // A rebuilt view makes the next list reply count as a first page.
        XlistIndex = 1;
        mLoadingDialog.showDialog();
        UrlPost2(url);
        mMyQuesTionLv.setXListViewListener(this);

        mQuestionsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) mQuestionsContent.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mQuestionsContent.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                textcontext = mQuestionsContent.getText().toString().trim();
                // The count uses the trimmed text, so leading and trailing spaces do not help reach
                // 7 characters.
                int count = textcontext.length();
                // Empty input shows "enter content"; 1 to 6 characters, for example "hello" with
                // length 5, shows the "more than 6 characters" toast; 7 or more are sent.
                if (textcontext.equals("")) {
                    Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (count < 7) {
                    Toast.makeText(mContext, "提问问题要大于6个字", Toast.LENGTH_SHORT).show();
                } else {
                    MyFragment.checkKeyboardShowing(mQuestionsBtn, mQuestionsContent, getActivity());
                    // Submission goes to MYQUESTIONS, separate from the MYQUESTION list endpoint
                    // used for paging.
                    // The name and the title are URL-encoded, so '%', '&', '#' and '+' arrive
                    // as typed.
                    String url = Urls.MYQUESTIONS + "empcode=" + empcode
                            + "&userId=" + userId + "&userName=" + Urls.encode(username)
                            + "&title=" + Urls.encode(textcontext) + "&belongs=" + belongs;
                    // Routes the reply to the submission branch; the list is not reloaded after
                    // posting.
                    index = 2;
                    UrlPost2(url);
                    // The box is emptied right after sending, before any reply comes back.
                    mQuestionsContent.setText("");
                    mQuestionsContent.setHint("请输入问题");
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the loading dialog while the fragment is paused.
        mLoadingDialog.cancelDialog();
    }

    @Override
    public void onResult(String result) {
        super.onResult(result);
        // Each reply is checked as a ResultFlag first; list data is parsed only on success.
        ResultFlag re = JsonToClass(result, ResultFlag.class);
        switch (index) {
            case 1:
                if (re.isResultFlag()) {
                    // List pages are parsed as MyQuestion and read through getProblemList, yet
                    // shown with the same AllQuestionAdapter as the all-questions list.
                    MyQuestion my = JsonToClass(result, MyQuestion.class);
                    if (my.getResponseParams().getProblemList() != null) {
                        info.addAll(my.getResponseParams().getProblemList());
                        if (XlistIndex > 1) {
                            mMyQuestionAdapter.notifyDataSetChanged();
                        } else {
                            // getActivity() is null after the fragment is detached, so no adapter
                            // is created in that case.
                            if (getActivity() != null) {
                                mMyQuestionAdapter = new AllQuestionAdapter(getActivity(), info);
                                mMyQuesTionLv.setAdapter(mMyQuestionAdapter);
                            } else {
                                mMyQuesTionLv.setAdapter(null);
                            }
                            mLoadingDialog.cancelDialog();
                        }
                    } else {
                        mLoadingDialog.cancelDialog();
                        // A null list on a later page only toasts "no more data"; on the first
                        // page it removes the adapter and disables both pull gestures.
                        if (XlistIndex > 1) {
                            toast("没有更多数据了");
                        } else {
                            mMyQuesTionLv.setAdapter(null);
                            mMyQuesTionLv.setPullRefreshEnable(false);
                            mMyQuesTionLv.setPullLoadEnable(false);
                        }
                    }
                } else {
                    mLoadingDialog.cancelDialog();
                    toast(re.getErrorMsg());
                }
                break;
            case 2:
                // Submission replies are parsed as AllQuestion only to read the result flag and
                // error message.
                AllQuestion all = JsonToClass(result, AllQuestion.class);
                if (all.isResultFlag()) {
                    toast("您的问题已提交，请耐心等待审核");
                } else {
                    toast(all.getErrorMsg());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 停止刷新
     */
    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        // Both indicators stop right after the request is sent, not when its reply arrives, and
        // the header time text is refreshed.
        mMyQuesTionLv.stopRefresh();
        mMyQuesTionLv.stopLoadMore();
        String time = XListView.time();
        mMyQuesTionLv.setRefreshTime(time);
    }

    @Override
    public void onRefresh() {
        // The Handler created in initView runs the reload 2000 ms later on the thread that created
        // it.
        mHandler.postDelayed(new Runnable() {
            public void run() {
             // Resetting to 1 makes the reply build a new adapter over the freshly created info
             // list.
             XlistIndex = 1;
                index = 1;
                info = new ArrayList<QuestionListItem>();
                UrlPost2(url);
                mMyQuestionAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                index = 1;
                // Example: after the first page at offset 0, the first load-more asks for
                // pager_offset=1 and raises XlistIndex to 2; the next asks for 2.
                url2 =Urls.MYQUESTION + "empcode=" + empcode + "&ps=10&pager_offset="
                                    + XlistIndex + "&belongs=" + belongs;
                          // Raised before the reply arrives, so onResult sees a value above 1 and
                          // appends the rows.
                          XlistIndex++;
                UrlPost2(url2);
                // This notify runs before the new page arrives; the appended rows are notified
                // again in onResult.
                mMyQuestionAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }
}
