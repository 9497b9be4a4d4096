/*
 * Shows the community tab: a user header with avatar, name and points, a download badge, and a
 * two-page ViewPager holding the all-question and my-question fragments with matching tab buttons.
 * initData reads empcode, userName and belongs from the "userId" SharedPreferences. onResume posts
 * empcode to Urls.QUERYEMPCODE, and onResult fills the header from the reply, keeping userImage
 * and email for the UserActivity launch. Tab clicks and page swipes both end in selectBtn, and
 * onPageSelected re-sets the adapter when the page changes.
 */
package com.xh.dingdongxuexi.Fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.DbException;
import com.xh.dingdongxuexi.Fragment.community.AllQusetion;
import com.xh.dingdongxuexi.Fragment.community.MyQusetion;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.download.DownLoadActivity;
import com.xh.dingdongxuexi.activity.user.UserActivity;
import com.xh.dingdongxuexi.library.base.MyFragment;
import com.xh.dingdongxuexi.utils.FileUtil;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.download.DownloadManager;
import com.xh.dingdongxuexi.utils.download.DownloadService;
import com.xh.dingdongxuexi.vo.LoginInfo;
import com.xh.dingdongxuexi.vo.ResultFlag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityFragment extends MyFragment {
    private ViewPager mViewpager;
    private List<Fragment> mFragList;
    private List<RelativeLayout> mBtnList;
    private RelativeLayout mAllQuestionBtn, mMyQuestionBtn,mRelat;
    private TextView mAllText, mMyText, mUserName,mIntegration;
    private Fragment mAllFragment, mMyFragment;
    private CommunityFragment.ViewpagerAdapter mViewpagerAdapter;
    private ImageView mImage,mDownloadHD;
    private BitmapUtils mBu;
    private String username, empcode, userImage, belongs,email;
    private Context mContext;
    private Button mDownLoadList;
    private TextView textView1,textView2;
    private int downloadcount;
    private DownloadManager downloadManager;
    int index = 0;

    @Override
    public int setlayout() {
        // initView passes mContext, set here, to DownloadService.getDownloadManager, so this
        // method has to run before initView.
        mBu = new BitmapUtils(getActivity());
        mContext=getActivity();
        return R.layout.fragment_shequ;
    }

    @Override
    public void initView() {
        mRelat = $(R.id.mRelat);
        mImage = $(R.id.mUserImage);
        mViewpager = $(R.id.mCotext);
        mUserName = $(R.id.mUserName);
        mIntegration = $(R.id.mIntegration);
        mDownLoadList=$(R.id.mDownLoadList);
        mAllQuestionBtn = $(R.id.mAllQuestion);
        mMyQuestionBtn = $(R.id.mMyquestion);
        textView1 = $(R.id.text1);
        textView2 = $(R.id.text2);
        mAllText = $(R.id.mText1);
        mMyText = $(R.id.mText2);
        mDownloadHD=$(R.id.mDownloadHD);
        // Both fragments and both buttons are added in the same order, so index 0 means
        // all-questions and 1 means my-questions for the adapter, selectBtn and the click
        // handlers.
        mFragList = new ArrayList<>();
        mBtnList = new ArrayList<>();
        mMyFragment = new MyQusetion();
        mAllFragment = new AllQusetion();
        downloadManager = DownloadService.getDownloadManager(mContext);   // 获取缓存数据库
        mFragList.add(mAllFragment);
        mFragList.add(mMyFragment);
        mBtnList.add(mAllQuestionBtn);
        mBtnList.add(mMyQuestionBtn);
        FragmentManager manager = getChildFragmentManager();  // 获取fragment管理的对象
        mViewpagerAdapter = new CommunityFragment.ViewpagerAdapter(manager);
        // The adapter reads mFragList on demand, so the lists are filled before it is attached.
        mViewpager.setAdapter(mViewpagerAdapter);
        mViewpager.setOnPageChangeListener(new pagerChangedListener());
        // selectBtn iterates mBtnList, so it is called only after both buttons are in the list;
        // with an empty list it would change nothing.
        selectBtn(0);
    }

    @Override
    public void initData() {
        mAllQuestionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Styles the tab right away; setCurrentItem then fires onPageSelected when the
                // page actually changes, which calls selectBtn again and may re-set the adapter.
                selectBtn(0);
                mViewpager.setCurrentItem(0, true);
            }
        });
        mMyQuestionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBtn(1);
                mViewpager.setCurrentItem(1, true);
            }
        });
        // These values are read once here; username, empcode and belongs feed the UserActivity
        // extras and the onResume query.
        SharedPreferences shared = getActivity().getSharedPreferences("userId", Activity.MODE_PRIVATE);
        empcode = shared.getString("empcode", null);
        username = shared.getString("userName", null);
        belongs = shared.getString("belongs", null);
        mRelat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userImage and email come from the last successful onResult, so they are null
                // extras if the header query has not answered yet.
                Intent it = new Intent(getActivity(), UserActivity.class);
                it.putExtra("username", username);
                it.putExtra("empcode", empcode);
                it.putExtra("belongs", belongs);
                it.putExtra("userImage", userImage);
                it.putExtra("email", email);
                startActivity(it);
            }
        });
        mDownLoadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentNull(DownLoadActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the header on every resume with the stored empcode; the reply comes back
        // through onResult.
        HashMap<String, String> m = new HashMap<>();
        m.put("empcode", empcode);
        UrlPost(Urls.QUERYEMPCODE, m);

        try {
            // On DbException, downloadcount keeps its previous value (0 at first), so the badge
            // then reflects the last count read.
            downloadcount = downloadManager.stateNew(0);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The badge is hidden only for a count of exactly 0; any other value shows it.
        if(downloadcount==0){
            mDownloadHD.setVisibility(View.GONE);
        }else{
            mDownloadHD.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onResult(String result) {
        super.onResult(result);
        // The reply is parsed twice: first as ResultFlag to test success, then as LoginInfo for
        // the user fields.
        ResultFlag re = JsonToClass(result, ResultFlag.class);
        if (re.isResultFlag()) {
            LoginInfo info = JsonToClass(result, LoginInfo.class);
            userImage = info.getResponseParams().getUserImg();
            mBu.display(mImage, info.getResponseParams().getUserImg());
            mUserName.setText(info.getResponseParams().getUserName());
            mIntegration.setText(info.getResponseParams().getUserIntegral());
            email=info.getResponseParams().getEmail();
        } else {
            toast(re.getErrorMsg());
        }
    }

    private void selectBtn(int position) {
        // Each pass sets the same four views, so only the last pass (i = 1) decides the outcome.
        // Position 1 turns mMyText blue (93,184,241) and shows textView2. Position 0 takes the
        // else branch, turning mAllText blue and showing textView1.
        for (int i = 0; i < mBtnList.size(); i++) {
            if (i == position) {
                mAllText.setTextColor(Color.rgb(98, 98, 98));
                mMyText.setTextColor(Color.rgb(93,184,241));
                textView2.setVisibility(View.VISIBLE);
                textView1.setVisibility(View.GONE);
            } else {
                mAllText.setTextColor(Color.rgb(93,184,241));
                mMyText.setTextColor(Color.rgb(98,98,98));
                textView2.setVisibility(View.GONE);
                textView1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Serves the two fragments from mFragList by position through the child fragment manager
     * passed in initView.
     */
    class ViewpagerAdapter extends FragmentPagerAdapter {
        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragList.get(position);
        }

        @Override
        public int getCount() {
            return mFragList.size();
        }
    }

    class pagerChangedListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Any change of scroll state, including the start of a drag, hides the soft keyboard.
            FileUtil.hideInput(getActivity(),mViewpager);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            selectBtn(position);

            // Re-setting the adapter resets the pager, so the selected page is restored
            // afterwards. index is updated first, so if the restore fires onPageSelected again,
            // index equals position and the block is skipped.
            if (index != position) {
                mViewpager.setAdapter(mViewpagerAdapter);
                index = position;
                mViewpager.setCurrentItem(position);
            }
        }
    }
}
