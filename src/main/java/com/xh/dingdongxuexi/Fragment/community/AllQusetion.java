/*
 * Shows a paged list of questions and lets the user post a new one. initData reads the user's ids
 * from the "userId" preferences, requests offset 0 and wires the pull listener and the submit
 * button, while onRefresh and onLoadMore request more pages after a 2000 ms delay. Each request
 * goes through UrlPost2, and onResult picks its handling from index, which is set just before each
 * call: 1 for a list page, 2 for a posted question. XlistIndex both supplies the next pager_offset
 * and tells onResult whether to build a new adapter or append to the shared info list.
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
import com.xh.dingdongxuexi.vo.question.QuestionListItem;

import java.util.ArrayList;
import java.util.List;

public class AllQusetion extends MyFragment implements XListView.IXListViewListener {
    private XListView mAllQuesTionLv;
    private String empcode, userId;
    private String belongs;
    private String url2, url;
    private String username;
    private CommunityFragment question;
    private TextView mText;
    private EditText mQuestionsContent;
    private String textcontext;
    private Button mQuestionsBtn;
    private ImageView mImage;
    private Context mContext;
    private Gson g = new Gson();
    private LoadingDialog mLoadingDialog;
    private HttpUtils hu = new HttpUtils();
    /**
     * Selects how onResult reads the next reply: 1 means a list page, 2 means the answer to a
     * posted question.
     */
    private int index;
    private Handler mHandler;
    /**
     * Rows shown by the list; the adapter is built over this list, so rows added to it appear
     * after notifyDataSetChanged.
     */
    private List<QuestionListItem> info;
    /**
     * Next pager_offset for load-more and the page mode for onResult: at 1 the next reply gets a
     * new adapter, above 1 it is appended to the existing one.
     */
    private int XlistIndex = 1;
    private AllQuestionAdapter allQusetion;
    private AllQuestionAdapter mAllQuestionAdapter;

    @Override
    public int setlayout() {
        // The activity is kept here because the submit click handler uses it for its toasts.
        mContext = getActivity();
        return R.layout.fragment_allquestion;
    }

    @Override
    public void initView() {
        mHandler = new Handler();
        info = new ArrayList<QuestionListItem>();
        mLoadingDialog = new LoadingDialog(getActivity());
        mAllQuesTionLv = $(R.id.mAllQuesTionLv);
        mQuestionsBtn = $(R.id.mQuestionsBtn);
        mQuestionsContent = $(R.id.mQuestionsContent);
        // Lets the user pull up at the end of the list, which calls onLoadMore.
        mAllQuesTionLv.setPullLoadEnable(true);
    }

    @Override
    public void initData() {
        SharedPreferences shared = getActivity().getSharedPreferences("userId",
                Context.MODE_PRIVATE);
        empcode = shared.getString("empcode", null);
        username = shared.getString("userName", null);
        belongs = shared.getString("belongs", null);
        userId = shared.getString("userId", null);
        // The first page always uses pager_offset 0 with 10 rows per page; onRefresh reuses this
        // same url.
        url = Urls.ALLQUESTION + "empcode=" + empcode + "&belongs=" + belongs + "&ps=10&pager_offset=" + 0;
        index = 1;
        // A rebuilt view starts from the first page, so its reply is treated as a first page again.
        XlistIndex = 1;
        mLoadingDialog.showDialog();
        UrlPost2(url);
        mAllQuesTionLv.setXListViewListener(this);

        mQuestionsBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) mQuestionsContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mQuestionsContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                textcontext = mQuestionsContent.getText().toString().trim();
                // Length comes from the trimmed text, so surrounding spaces do not count toward the
                // 7-character minimum.
                int count = textcontext.length();
                // An empty title gets the "enter content" toast; a title of 1 to 6 characters, for
                // example "abc" with length 3, gets the "more than 6 characters" toast; only 7 or
                // more characters are sent.
                if (textcontext.equals("")) {
                    Toast.makeText(mContext, "请输入内容", Toast.LENGTH_SHORT).show();
                } else if (count < 7) {
                    Toast.makeText(mContext, "提问问题要大于6个字", Toast.LENGTH_SHORT).show();
                } else {
                    MyFragment.checkKeyboardShowing(mQuestionsBtn, mQuestionsContent, getActivity());
                    // The name and the title are URL-encoded, so '%', '&', '#' and '+' arrive as
                    // typed.
                    String url = Urls.MYQUESTIONS + "empcode=" + empcode
                            + "&userId=" + userId + "&userName=" + Urls.encode(username)
                            + "&title=" + Urls.encode(textcontext) + "&belongs=" + belongs;

                    // Switches onResult to the submission branch; the list itself is not requested
                    // again after posting.
                    index = 2;
                    UrlPost2(url);
                    // The box is cleared as soon as the request is sent, without waiting for the
                    // reply.
                    mQuestionsContent.setText("");
                    mQuestionsContent.setHint("请输入问题");
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the loading dialog so it does not stay on screen while the fragment is paused.
        mLoadingDialog.cancelDialog();
    }

    @Override
    public void onResult(String result) {
        super.onResult(result);
        // Every reply is first read as a ResultFlag to check success before the page data is
        // parsed.
        ResultFlag re = JsonToClass(result, ResultFlag.class);
        switch (index) {
            case 1:
                if (re.isResultFlag()) {
                    AllQuestion all = JsonToClass(result, AllQuestion.class);
                    // Rows are appended to info in both page modes; only the first page creates an
                    // adapter, and later pages just notify the existing one.
                    if (all.getResponseParams().getProblemAllList() != null) {
                        info.addAll(all.getResponseParams().getProblemAllList());
                        if (XlistIndex > 1) {
                            allQusetion.notifyDataSetChanged();
                        } else {
                            // getActivity() returns null once the fragment is detached, so no
                            // adapter is built then.
                            if (getActivity() != null) {
                                allQusetion = new AllQuestionAdapter(getActivity(), info);
                                mAllQuesTionLv.setAdapter(allQusetion);
                            } else {
                                mAllQuesTionLv.setAdapter(null);
                            }
                            mLoadingDialog.cancelDialog();
                        }
                    } else {
                        mLoadingDialog.cancelDialog();
                        // A null list on a later page only reports that there is no more data; on
                        // the first page it detaches the adapter and turns off both pull gestures.
                        if (XlistIndex > 1) {
                            toast("没有更多数据了");
                        } else {
                            mAllQuesTionLv.setAdapter(null);
                            mAllQuesTionLv.setPullRefreshEnable(false);
                            mAllQuesTionLv.setPullLoadEnable(false);
                        }
                    }
                } else {
                    mLoadingDialog.cancelDialog();
                    toast(re.getErrorMsg());
                }
                break;
            case 2:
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
        // Both indicators are stopped right after the request is sent rather than when its reply
        // arrives, and the header's time text is updated.
        mAllQuesTionLv.stopRefresh();
        mAllQuesTionLv.stopLoadMore();
        String time = XListView.time();
        mAllQuesTionLv.setRefreshTime(time);
    }

    @Override
    public void onRefresh() {
        // The Handler from initView runs the reload 2000 ms later on the thread that created it.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Setting XlistIndex back to 1 sends the reply down the first-page branch, which
                // builds a fresh adapter over the new info list.
                XlistIndex = 1;
                index = 1;
                info = new ArrayList<QuestionListItem>();
                UrlPost2(url);
                allQusetion.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                index = 1;
                // Example: after the first page at offset 0, the first load-more sends
                // pager_offset=1 and raises XlistIndex to 2; the next one sends 2, and so on.
                url2 = Urls.ALLQUESTION + "empcode=" + empcode + "&ps=10&pager_offset="
                        + XlistIndex + "&belongs=" + belongs;
                // The increment happens before the reply arrives, so onResult already sees
                // XlistIndex above 1 and appends.
                XlistIndex++;
                UrlPost2(url2);
                onLoad();
            }
        }, 2000);
    }
}
