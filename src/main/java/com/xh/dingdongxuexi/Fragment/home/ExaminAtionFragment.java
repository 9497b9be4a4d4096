/*
 * Shows the user's exam list in an XListView, with pull-to-refresh, load more, keyword search and
 * a status filter picked from a SpinerPopWindow. Every request goes through UrlPost2 and returns
 * in onResult. onResult appends the page to datas and either builds a new adapter (XlistIndex 1)
 * or notifies the existing one (load more). The search flag decides whether refresh and load more
 * page the default url or the last search built by getUrl. onResume returns to the default list
 * each time.
 */
package com.xh.dingdongxuexi.Fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.ExaminAtionAdatpter;
import com.xh.dingdongxuexi.library.base.MyFragment;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.popuwindow.AbstractSpinerAdapter;
import com.xh.dingdongxuexi.utils.popuwindow.SpinerPopWindow;
import com.xh.dingdongxuexi.utils.xlistview.XListView;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.examin.CourseList;
import com.xh.dingdongxuexi.vo.examin.Response;

import java.util.ArrayList;
import java.util.List;

public class ExaminAtionFragment extends MyFragment implements XListView.IXListViewListener {
    private ExaminAtionAdatpter mExaminAtionAdatpter;
    private XListView mListView;
    private Handler mHandler;
    private EditText mSeachEditText;
    private TextView mPup;
    private String userId, belongs;
    private LoadingDialog mLoadingDialog;
    private Context mContext;

    /**
     * Rows from every page received since the last reset; each reset assigns a new list rather
     * than clearing the old one.
     */
    private List<CourseList.datas> datas;
    private String url, url2, url3, searchtitle, searchtype;
    /**
     * search becomes 1 in getUrl and 0 again when onResume reloads the default list. After a
     * search, refresh and load more keep using searchtype and searchtitle.
     */
    private int search;
    /**
     * Next pager_offset for load more; 1 marks a fresh first page, and values above 1 tell
     * onResult to append to the existing adapter.
     */
    private int XlistIndex = 1;
    private SpinerPopWindow SpinerCountry;
    String[] country ;

    @Override
    public int setlayout() {
        mContext = getActivity();
        return R.layout.fragment_kaoshi;
    }

    @Override
    public void initView() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mHandler = new Handler();
        datas = new ArrayList<>();
        mListView = $(R.id.mListView);
        mPup = $(R.id.mPup);
        mSeachEditText = $(R.id.mSeach);
        country = getResources().getStringArray(R.array.spinner_examin);

        SpinerCountry = new SpinerPopWindow(getActivity());
        SpinerCountry.setSpinnerAdatper(country);
    }

    private void setCountry(int pos) {
        // A position outside the array leaves the label unchanged.
        if (pos >= 0 && pos < country.length) {
            mPup.setText(country[pos]);
        }

    }

    /**
     * 显示考试状态下拉框
     */
    private void showCountry() {
        // Matches the popup's width to the label it drops down from.
        SpinerCountry.setWidth(mPup.getWidth());
        SpinerCountry.showAsDropDown(mPup);
    }

    @Override
    public void initData() {
        mPup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountry();
            }
        });
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userId", Activity.MODE_PRIVATE);
        belongs = sharedPreferences.getString("belongs", null);
        userId = sharedPreferences.getString("userId", null);
        // Default list with status 3 and pager_offset 0; onResume posts it and onRefresh reuses
        // it.
        url = Urls.FIXEDLIST + "userId=" + userId + "&extend1=" + belongs + "&ps=10&status=3&pager_offset=0";
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        watchSearch();
    }

    /**
     * Clears any search text restored with the view state, so a recreated view starts with an
     * empty box.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mSeachEditText.setText("");
    }

    @Override
    public void onResult(String result) {
        super.onResult(result);
        ResultFlag re = JsonToClass(result, ResultFlag.class);
        if (re.isResultFlag()) {
            Response info = JsonToClass(result, Response.class);
            if (info.getResponseParams().courseList != null) {
                if (info.getResponseParams().courseList.size() != 0) {
                    datas.addAll(info.getResponseParams().courseList);
                    // onLoadMore has already raised XlistIndex before the reply arrives, so a
                    // value above 1 means this page is appended to the adapter built for page 1.
                    if (XlistIndex > 1) {
                        mExaminAtionAdatpter.notifyDataSetChanged();
                    } else {
                        // Without an activity the adapter cannot be built, so the list is cleared
                        // instead.
                        if(getActivity()!=null){
                            mListView.setPullLoadEnable(true);
                            mExaminAtionAdatpter = new ExaminAtionAdatpter(getActivity(), datas);
                            mListView.setAdapter(mExaminAtionAdatpter);
                        }else{
                            mListView.setAdapter(null);
                        }
                    }
                    mLoadingDialog.cancelDialog();
                } else {
                    mLoadingDialog.cancelDialog();
                    // An empty first page clears the list and turns off load more; an empty later
                    // page keeps the rows and only shows a toast that nothing more exists.
                    if (datas.size() == 0) {
                        mListView.setAdapter(null);
                        mListView.setPullLoadEnable(false);
                    }
                    if (XlistIndex > 1) {
                        toast("没有更多数据了");
                    }
                }
            } else {
                // Like an empty page: the rows already shown stay.
                if (datas.size() == 0) {
                    mListView.setAdapter(null);
                }
                mLoadingDialog.cancelDialog();
                if (XlistIndex > 1) {
                    toast("没有更多数据了");
                }
            }
        } else {
            mLoadingDialog.cancelDialog();
            toast(re.getErrorMsg());
        }
    }

    /* 确定搜索类型和内容 */
    private void selectType() {
        String keyword = mSeachEditText.getText().toString();
        String statusLabel = mPup.getText().toString();
        // Maps the filter label's text to the status code sent: 已考 to 0, 未考 to 1, 全部 to 3; any
        // other label sends nothing. An empty keyword only shows a toast.
        if (!keyword.equals("")) {
            if (statusLabel.equals("已考")) {
                getUrl(keyword, "0");
            }
            if (statusLabel.equals("未考")) {
                getUrl(keyword, "1");
            }
            if (statusLabel.equals("全部")) {
                getUrl(keyword, "3");
            }
        } else {
            toast("请输入搜索内容");
        }
    }

    private void getUrl(String keyword, String status) {
        // Resets paging to page 1 and switches refresh and load more to search mode with this
        // keyword and status.
        XlistIndex = 1;
        search = 1;
        // The keyword is URL-encoded once here and stored, so later refresh and load-more URLs
        // reuse the encoded text.
        searchtitle = Urls.encode(keyword);
        searchtype = status;
        // The adapter keeps the list it was built with; the new rows appear when onResult, seeing
        // XlistIndex 1, builds a fresh adapter over this new datas.
        datas = new ArrayList<>();
        url3 = Urls.FIXEDLIST + "userId=" + userId + "&extend1=" + belongs + "&ps=10&status=" + status + "&pager_offset=0&title=" + searchtitle;
        mLoadingDialog.showDialog();
        UrlPost2(url3);
        if (mExaminAtionAdatpter != null) {
            mExaminAtionAdatpter.notifyDataSetChanged();
        }
    }

    // 监听搜索按钮
    public void watchSearch() {
        mSeachEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; returning true consumes it, while
                // other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mSeachEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    selectType();
                    handled = true;
                }
                return handled;
            }
        });

        SpinerCountry.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                setCountry(pos);
                // Unlike selectType, a filter pick searches even with an empty keyword, mapping
                // position 0 to status 3, 1 to 0 and 2 to 1.
                String keyword = mSeachEditText.getText().toString();
                if (pos==0) {
                    getUrl(keyword, "3");
                }

                if (pos==1) {
                    getUrl(keyword, "0");
                }
                if (pos==2) {
                    getUrl(keyword, "1");
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setCountry(0);
        // Each resume resets the filter to the first entry, clears the search text and reloads
        // page 1 of the default list, which load more then pages.
        mSeachEditText.setText("");
        mLoadingDialog.showDialog();
        XlistIndex = 1;
        search = 0;
        datas = new ArrayList<>();
        UrlPost2(url);
    }

    @SuppressLint("SimpleDateFormat")
    private void onLoad() {
        // Called right after each request is posted, so both indicators stop and the time is
        // stamped before the reply arrives.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        String time = XListView.time();
        mListView.setRefreshTime(time);
    }

    @Override
    public void onRefresh() {
        // The request is made only after a 2000 ms delay posted through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a search, refresh restarts that search at page 1 using searchtype and
                // searchtitle from the last getUrl, not the current text. Otherwise it restarts
                // the default list at page 1.
                if (search == 1) {
                    XlistIndex = 1;
                    datas = new ArrayList<>();
                    url3 = Urls.FIXEDLIST + "userId=" + userId + "&extend1=" + belongs + "&ps=10&status=" + searchtype + "&pager_offset=0&title=" + searchtitle;
                    UrlPost2(url3);
                    onLoad();
                } else {
                    XlistIndex = 1;
                    datas = new ArrayList<>();
                    UrlPost2(url);
                    if (mExaminAtionAdatpter != null) {
                        mExaminAtionAdatpter.notifyDataSetChanged();
                    }
                    onLoad();
                }

            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Requests offset XlistIndex and then raises it. After a reset (offset 0,
                // XlistIndex 1), the first load more asks for offset 1 and leaves XlistIndex at 2;
                // the next asks for 2 and leaves 3. onResult then sees a value above 1 and
                // appends.
                if (search != 1) {
                    url2 = Urls.FIXEDLIST + "userId=" + userId + "&extend1=" + belongs + "&ps=10&status=3&pager_offset=" + XlistIndex;
                    XlistIndex++;
                    UrlPost2(url2);
                    onLoad();
                } else {
                    // Search mode pages the last getUrl query with its stored status and encoded
                    // title, not the current text or filter.
                    url3 = Urls.FIXEDLIST + "userId=" + userId + "&extend1=" + belongs + "&ps=10&status=" + searchtype + "&pager_offset=" + XlistIndex + "&title=" + searchtitle;
                    XlistIndex++;
                    UrlPost2(url3);
                    onLoad();
                }
            }
        }, 2000);
    }
}
