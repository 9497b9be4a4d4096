/*
 * Drives the app's home screen. On each resume it posts the stored belongs and userId to the
 * home-page URL. When the reply flags success, it fills a banner pager with its title and page
 * dots, up to three topic images, the latest exam and course with their unread badges, and a
 * rotating pair of recommended questions. A timer started in onResume and cancelled in onPause
 * posts a message every four seconds to a handler, which calls evaluate to move to the next pair.
 * The last reply, the banner list and the question list stay in fields, so the click handlers can
 * open detail, scan, message and search screens with the right ids.
 */
package com.xh.dingdongxuexi.Fragment.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.community.AllQuestionInfo;
import com.xh.dingdongxuexi.activity.course.CourseInfoActivity;
import com.xh.dingdongxuexi.activity.examination.ExaminationInfoActivity;
import com.xh.dingdongxuexi.activity.home.HomeActivity;
import com.xh.dingdongxuexi.activity.home.HomeSearchActivity;
import com.xh.dingdongxuexi.activity.home.message.MessageActivity;
import com.xh.dingdongxuexi.activity.home.message.MessageInfoActivity;
import com.xh.dingdongxuexi.activity.home.zhuanti.ZhuanTiInfoActivity;
import com.xh.dingdongxuexi.library.base.MyFragment;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.ViewpagerHeight;
import com.xh.dingdongxuexi.utils.scanner.ScanActivity;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.home.belongsbanner.BelongsBanner;
import com.xh.dingdongxuexi.vo.home.belongsbanner.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Home-page fragment built on the hooks MyFragment declares (setlayout, initView, initData,
 * onResult, viewPagerItemClick, pageChangeListener). The fragment itself is the click listener for
 * the topic images, the exam and course rows, the two question rows and the more button.
 */
public class HomePagerFragment extends MyFragment  implements View.OnClickListener {

    private Context mContext;
    private HomeActivity home;
    private ImageView mQC,mExmHD,mCourseHD,mMessageHD;
    private ImageView mMore;
    private ImageView mImage1, mImage2, mImage3, mImage4, mImage5;
    private ViewpagerHeight mViewPager;
    /**
     * Banner items from the latest reply, read with pageIndex by the banner title and banner click
     * code.
     */
    private List<BelongsBanner.Datas> list;
    private TextView mNubarText;
    private Timer timer;
    /**
     * Source for the rotating pair of recommended questions; onResult appends to it and onPause
     * replaces it with an empty list.
     */
    private List<BelongsBanner.ProblemAllListDatas> allList;
    /**
     * Positions evaluate shows on the next timer tick; onResume and evaluate only ever set them to
     * an even-then-odd pair from (0,1) up to (8,9).
     */
    private int mIndex1;
    private int mIndex2;
    /**
     * Positions currently shown in the two question rows; onClick uses them for r1 and r2 to pick
     * the question id to open.
     */
    private int mID1;
    private int mID2;
    private TextView mKaoshiText, mKaoshiStartTime;//考试
    private TextView mKechengText, mKechengStartTime;//课程
    private ImageView mMessage;
    private ImageView mZhuanti1, mZhuanti2, mZhuanti3;
    private EditText mSeachEditText;
    private RelativeLayout mRelat1, mRelat2;
    private ImageView mTXImage1, mTXImage2;
    private TextView mTXTitle1, mTXTitle2;
    private BitmapUtils bitmapUtils;
    /**
     * Topic ids for the three topic images, filled by onResult and sent by the matching click;
     * typeIndex is set just before opening an exam.
     */
    private String spId1, spId2, spId3,typeIndex;
    private LinearLayout  linAll;
    private RelativeLayout r1;
    private LinearLayout r2;
    String TAG;
    /**
     * Banner page currently in view, updated by pageChangeListener and reset to 0 whenever a new
     * banner list is loaded.
     */
    private int pageIndex;
    private LoadingDialog mLoadingDialog;
    /**
     * Returns the layout and stores the activity as mContext; initView hands mContext to
     * BitmapUtils, and this is the only place it is assigned.
     */
    @Override
    public int setlayout() {
        mContext = getActivity();
        return R.layout.fragment_home;
    }

    /**
     * Looks up every view and wires the click listeners. It builds the request parameters once
     * from the private "userId" preferences; a key that was never stored puts null into the map.
     * The same map is then reused by every home-page request in onResume.
     */
    @Override
    public void initView() {
        home = (HomeActivity) getActivity();
        mLoadingDialog = new LoadingDialog(getActivity());
        bitmapUtils = new BitmapUtils(mContext);
        allList = new ArrayList<>();
        mMessageHD = $(R.id.mMessagetop);
        linAll = $(R.id.linAll);
        mExmHD = $(R.id.mKaoshiHD);
        mCourseHD = $(R.id.mKeChengHD);
        mQC = $(R.id.mImageCode);
        mNubarText = $(R.id.mNubarText);
        mMessage = $(R.id.mImageMessage);
        mViewPager = $(R.id.viewpager);
        mKaoshiText = $(R.id.mKaoshiText);
        mKaoshiStartTime = $(R.id.mKaoshiStartTime);
        mKechengText = $(R.id.mKeChengText);
        mKechengStartTime = $(R.id.mKeChengStartTime);
        mZhuanti1 = $(R.id.mZhuanti1);
        mZhuanti2 = $(R.id.mZhuanti2);
        mZhuanti3 = $(R.id.mZhuanti3);
        mSeachEditText = $(R.id.mSeachEditText);
        mImage1 = $(R.id.image1);
        mImage2 = $(R.id.image2);
        mImage3 = $(R.id.image3);
        mImage4 = $(R.id.image4);
        mImage5 = $(R.id.image5);
        mRelat1 = $(R.id.mRelat1);
        mRelat2 = $(R.id.mRelat2);
        mTXImage1 = $(R.id.mImage1);
        mTXImage2 = $(R.id.mImage2);
        mTXTitle1 = $(R.id.mText1);
        mTXTitle2 = $(R.id.mText2);
        r1 = $(R.id.r1);
        r2 = $(R.id.r2);
        mMore = $(R.id.mMore);
        mZhuanti1.setOnClickListener(this);
        mZhuanti2.setOnClickListener(this);
        mZhuanti3.setOnClickListener(this);
        mRelat1.setOnClickListener(this);
        mRelat2.setOnClickListener(this);
        mMore.setOnClickListener(this);
        r1.setOnClickListener(this);
        r2.setOnClickListener(this);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
        belongs = sharedPreferences.getString("belongs", null);
        userId = sharedPreferences.getString("userId", null);
        params = new HashMap<>();
        params.put("belongs", belongs);
        params.put("userId", userId);
        watchSearch();
    }
    /**
     * Request parameters for the home-page post; belongs and userId are also passed on when a
     * topic is opened.
     */
    private HashMap<String, String> params;
    private String belongs,userId;
    /**
     * Shows a loading dialog, which onResult closes on both the success and the failure path.
     * Setting index to 1 before posting makes onResult parse the reply as the home page.
     */
    @Override
    public void onResume() {
        super.onResume();
        mLoadingDialog.showDialog();
        index = 1;
        UrlPost(Urls.HOMEPAGE, params);
        // Rotation restarts from the first pair on every resume. Together with the fresh list from
        // onPause, this keeps positions and contents in step.
        mIndex1 = 0;
        mIndex2 = 1;
        //语句刷新指定内容
        timer = new Timer();
        // The task runs on the Timer's own thread, so it only posts what=1 to hd instead of
        // touching views. The first tick comes after one second, then one every four seconds.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message mseeage = new Message();
                mseeage.what = 1;
                hd.sendMessage(mseeage);
            }
        }, 1000, 4 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResult appends to allList, so without a fresh list each return to the screen would add
        // the same questions again.
        allList = new ArrayList<>();
        // The timer is recreated in onResume, so it is cancelled here, when the screen is left or
        // only covered, to leave only one running.
        timer.cancel();
        stopViewPager();
    }

    /**
     * Created with the no-argument Handler constructor while the fragment is built, so it is bound
     * to that thread's looper. Messages sent from the timer thread are therefore handled there,
     * where evaluate may update views.
     */
    private Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    evaluate(mIndex1, mIndex2);
                    break;
                default:
                    break;
            }
        }
    };
    // Shows the two recommended questions at the given positions and advances the positions
    public void evaluate(int index1, int index2) {
        // A lookup past the end of allList throws, for example before any reply arrives or after
        // the first tick with a single question. The catch logs it, and since the positions
        // advance only after both rows are filled, the same positions are tried again on the next
        // tick.
        try {
            if (allList.get(index1).getUserImg() != null) {
                bitmapUtils.display(mTXImage1, allList.get(index1).getUserImg());
            } else {
                mTXImage1.setBackgroundResource(R.drawable.defaultimage);
            }
            mTXTitle1.setText(allList.get(index1).getTitle());
            mID1 = index1;
            // The second row is filled only when there are at least two entries; with one question
            // it keeps whatever it showed before.
            if (allList.size() > 1) {
                if (allList.get(index2).getUserImg() != null) {
                    bitmapUtils.display(mTXImage2, allList.get(index2).getUserImg());
                } else {
                    mTXImage2.setBackgroundResource(R.drawable.defaultimage);
                }
                mTXTitle2.setText(allList.get(index2).getTitle());
                mID2 = index2;
            }
            // Positions step by two per tick: (0,1) becomes (2,3) through the two increments, then
            // (4,5), (6,7) and (8,9), and an index2 of 9 wraps back to (0,1). With three questions
            // a, b, c repeated ten times, the pairs shown run a-b, c-a, b-c, a-b, c-a.
            if (index2 == 9) {
                mIndex1 = 0;
                mIndex2 = 1;
            } else {
                mIndex1 = index1 + 1;
                mIndex2 = index2 + 1;
                mIndex1 = mIndex1+1;
                mIndex2 = mIndex2+1;
            }
            throw new Exception();
        } catch (Exception e) {
            Log.e(TAG, "Exception: ~~~~~~~~~~ index1~~~~~index2~~~~~", e);
        }
    }
    /**
     * Wires the scan and message icons.
     */
    @Override
    public void initData() {
        mQC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without camera permission the tap only requests it with request code 1. This
                // click starts the scanner only when the permission is already held.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CAMERA},
                            1);
                } else {
                    Intent it = new Intent(getActivity(), ScanActivity.class);
                    startActivity(it);
                }
            }
        });
        mMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentNull(MessageActivity.class);
            }
        });

    }
    //viewpager点击事件
    @Override
    public void viewPagerItemClick() {
        super.viewPagerItemClick();
        if (list.get(pageIndex).getPnOriginalId()!=null && !list.get(pageIndex).getPnOriginalId().equals("")){
            stopViewPager();
            Intent it = new Intent(getActivity(), MessageInfoActivity.class);
            it.putExtra("index", "2");
            it.putExtra("title",list.get(pageIndex).getPnTitle());
            it.putExtra("sendContentId",list.get(pageIndex).getPnOriginalId());
            startActivity(it);
        }


    }
    /**
     * Marks which request the next onResult answers; onResume is the only place that sets it,
     * always to 1.
     */
    private int index;
    /**
     * Last successful home-page reply; onClick reads the exam, course and topic data from it.
     */
    private Response info;
    /**
     * Parses the home-page reply and spreads it over the banner, badges, topics, exam, course and
     * question rows, then closes the loading dialog.
     */
    @Override
    public void onResult(String result) {
        super.onResult(result);
        switch (index) {
            case 1:
                // Parses only the success flag first. On failure, its error message is toasted and
                // the rest of the reply is ignored.
                ResultFlag re = JsonToClass(result, ResultFlag.class);
                if (re.isResultFlag()) {
                    info = JsonToClass(result, Response.class);
                    list = info.getResponseParams().newspushList;
                    //加载轮播图
                    splashViewpageUrlList(mViewPager,info.getResponseParams().newspushList,mViewPager);
                    // The new banner adapter starts at its first page.
                    pageIndex = 0;
                    // A message count of exactly "0" hides the message badge; any other value
                    // shows it.
                    if (info.getResponseParams().messageCounts.equals("0")){
                        mMessageHD.setVisibility(View.GONE);
                    }else{
                        mMessageHD.setVisibility(View.VISIBLE);
                    }
                    // An empty list leaves the title and the dot as they were.
                    if (info.getResponseParams().newspushList.size()!=pageIndex){
                        mNubarText.setText(list.get(pageIndex).getPnTitle());
                        selectIndex(pageIndex);
                    }
                    // Shows one dot per banner for one to five banners; a count of 0 or above 5
                    // leaves the dots' visibility as it was.
                    selectYuanDian(info.getResponseParams().newspushList.size());
                    //专题活动
                    if (info.getResponseParams().specialPositionList.size() == 1) {
                        spId1 = info.getResponseParams().specialPositionList.get(0).getSpId();
                        bitmapUtils.display(mZhuanti1, info.getResponseParams().specialPositionList.get(0).getEsPictureUrl());
                    }
                    if (info.getResponseParams().specialPositionList.size() == 2) {
                        spId1 = info.getResponseParams().specialPositionList.get(0).getSpId();
                        bitmapUtils.display(mZhuanti1,info.getResponseParams().specialPositionList.get(0).getEsPictureUrl());
                        spId2 = info.getResponseParams().specialPositionList.get(1).getSpId();
                        bitmapUtils.display(mZhuanti2, info.getResponseParams().specialPositionList.get(1).getEsPictureUrl());

                    }
                    if (info.getResponseParams().specialPositionList.size() == 3) {
                        spId1 = info.getResponseParams().specialPositionList.get(0).getSpId();
                        bitmapUtils.display(mZhuanti1, info.getResponseParams().specialPositionList.get(0).getEsPictureUrl());
                        mZhuanti2.setScaleType(ImageView.ScaleType.FIT_XY);
                        spId2 = info.getResponseParams().specialPositionList.get(1).getSpId();
                        bitmapUtils.display(mZhuanti2, info.getResponseParams().specialPositionList.get(1).getEsPictureUrl());
                        spId3 = info.getResponseParams().specialPositionList.get(2).getSpId();
                        bitmapUtils.display(mZhuanti3, info.getResponseParams().specialPositionList.get(2).getEsPictureUrl());

                    }
                 //考试
                    if (info.getResponseParams().laterlyExm != null && !info.getResponseParams().laterlyExm.isEmpty()) {
                        // Only the first exam is shown; a Read value of "0" hides its badge and
                        // any other value shows it.
                        if (info.getResponseParams().laterlyExm.get(0).getRead().equals("0")){
                        mExmHD.setVisibility(View.GONE);
                        }else {
                            mExmHD.setVisibility(View.VISIBLE);
                        }
                        mKaoshiText.setText(info.getResponseParams().laterlyExm.get(0).getTitle());
                        mKaoshiStartTime.setText(info.getResponseParams().laterlyExm.get(0).getStartTime());
                    }
                    //课程
                    if (info.getResponseParams().laterlyCourse != null && !info.getResponseParams().laterlyCourse.isEmpty()) {
                        // Only the first course is shown, with the same Read rule for its badge as
                        // the exam.
                        if (info.getResponseParams().laterlyCourse.get(0).getRead().equals("0")){
                            mCourseHD.setVisibility(View.GONE);
                        }else{
                            mCourseHD.setVisibility(View.VISIBLE);
                        }
                        mKechengText.setText(info.getResponseParams().laterlyCourse.get(0).getTitle());
                        mKechengStartTime.setText(info.getResponseParams().laterlyCourse.get(0).getStartTime());
                    }
                    //精彩推荐
                    if (info.getResponseParams().problemAllList != null && !info.getResponseParams().problemAllList.isEmpty()) {
                        // A single question is added once. Two or more are copied ten times in
                        // order, so two questions give 20 entries, which covers every position
                        // evaluate can reach (up to 9).
                        if (info.getResponseParams().problemAllList.size() == 1) {
                            for (int i = 0; i < info.getResponseParams().problemAllList.size(); i++) {
                                allList.add(info.getResponseParams().problemAllList.get(i));
                            }
                        } else {
                            for (int j = 0; j < 10; j++) {
                                for (int i = 0; i < info.getResponseParams().problemAllList.size(); i++) {
                                    allList.add(info.getResponseParams().problemAllList.get(i));
                                }
                            }
                        }
                    }
                    mLoadingDialog.cancelDialog();
                } else {
                    mLoadingDialog.cancelDialog();
                    toast(re.getErrorMsg());
                }
                break;

        }

    }
    /**
     * Dispatches taps by view id; the exam, course and topic cases read from info, the last
     * successful reply.
     */
    @Override
    public void onClick(View v) {
        {
            switch (v.getId()) {
                // Opens the question last shown in the first row (mID1). With no questions, it
                // asks the home activity to show its question section instead.
                case R.id.r1://精彩推荐
                    if (allList == null || allList.size() == 0) {
                        home.showQuestion();
                    } else {
                        Intent it3 = new Intent(getActivity(), AllQuestionInfo.class);
                        it3.putExtra("id", allList.get(mID1).getId());
                        getActivity().startActivity(it3);
                    }
                    break;
                case R.id.mRelat1://考试
                    if (info.getResponseParams().laterlyExm == null || info.getResponseParams().laterlyExm.isEmpty()){
                        toast("近期暂无考试");
                    }else{
                    // Exam type "3" is passed on as "kaoshi" and any other type as "wenjuan"; the
                    // raw type is also sent as state.
                    if (info.getResponseParams().laterlyExm.get(0).getType().equals("3")){
                        typeIndex="kaoshi";
                    }else{
                        typeIndex="wenjuan";
                    }
                    Intent intent = new Intent(getActivity(), ExaminationInfoActivity.class);
                        intent.putExtra("index","2");
                        intent.putExtra("state",info.getResponseParams().laterlyExm.get(0).getType());
                        intent.putExtra("title",info.getResponseParams().laterlyExm.get(0).getTitle());
                        intent.putExtra("open",info.getResponseParams().laterlyExm.get(0).getOpen());
                        intent.putExtra("pub",info.getResponseParams().laterlyExm.get(0).getPub());
                        intent.putExtra("contendId",info.getResponseParams().laterlyExm.get(0).getSendContendId());
                        intent.putExtra("paperbId",info.getResponseParams().laterlyExm.get(0).getPaperid());
                        intent.putExtra("typeIndex", typeIndex);
                        intent.putExtra("roid", info.getResponseParams().laterlyExm.get(0).getRoid());
                    getActivity().startActivity(intent);
                    }
                    break;
                case R.id.mRelat2://课程
                    if (info.getResponseParams().laterlyCourse == null || info.getResponseParams().laterlyCourse.isEmpty()){
                        toast("近期暂无课程");
                    }else{
                    // Opens the first course, passing its send-content id as ecCourseId.
                    Intent intent = new Intent(getActivity(), CourseInfoActivity.class);
                        intent.putExtra("index","2");
                        intent.putExtra("title",info.getResponseParams().laterlyCourse.get(0).getTitle());
                        intent.putExtra("open",info.getResponseParams().laterlyCourse.get(0).getOpen());
                        intent.putExtra("pub",info.getResponseParams().laterlyCourse.get(0).getPub());
                        intent.putExtra("ecCourseId",info.getResponseParams().laterlyCourse.get(0).getSendContendId());
                    getActivity().startActivity(intent);
                    }
                    break;

                case R.id.mZhuanti1://专题
                    // Each topic image opens only when the latest reply's list has an entry for
                    // its slot. The title comes from that entry and the id from the matching spId.
                    if (info.getResponseParams().specialPositionList.size() > 0) {
                        Intent it = new Intent(getActivity(), ZhuanTiInfoActivity.class);
                        it.putExtra("belongs", belongs);
                        it.putExtra("spid", spId1);
                        it.putExtra("userId", userId);
                        it.putExtra("title", info.getResponseParams().specialPositionList.get(0).getEsTitle());
                        startActivity(it);
                    }
                    break;
                case R.id.mZhuanti2:
                    if (info.getResponseParams().specialPositionList.size() > 1) {
                        Intent it1 = new Intent(getActivity(), ZhuanTiInfoActivity.class);
                        it1.putExtra("belongs", belongs);
                        it1.putExtra("spid", spId2);
                        it1.putExtra("userId", userId);
                        it1.putExtra("title", info.getResponseParams().specialPositionList.get(1).getEsTitle());
                        startActivity(it1);
                    }
                    break;
                case R.id.mZhuanti3:
                    if (info.getResponseParams().specialPositionList.size() > 2) {
                        Intent it2 = new Intent(getActivity(), ZhuanTiInfoActivity.class);
                        it2.putExtra("belongs", belongs);
                        it2.putExtra("spid", spId3);
                        it2.putExtra("userId", userId);
                        it2.putExtra("title", info.getResponseParams().specialPositionList.get(2).getEsTitle());
                        startActivity(it2);
                    }
                    break;
                case R.id.mMore:        //查看更多
                    // Asks the home activity to show its question section.
                    home.showQuestion();
                    break;
                case R.id.r2:
                    // Same as r1, but for the question in the second row (mID2).
                    if (allList == null || allList.size() == 0) {
                        home.showQuestion();
                    } else {
                        Intent it4 = new Intent(getActivity(), AllQuestionInfo.class);
                        it4.putExtra("id", allList.get(mID2).getId());
                        getActivity().startActivity(it4);
                    }
                    break;
            }
        }
    }

    /**
     * Marks the dot at the given index with yuanquan and the rest with yuanquan_s. Indexes outside
     * 0 to 4 change nothing, so banners past the fifth keep the previous marking.
     */
    public void selectIndex(int index) {
        switch (index) {
            case 0:
                mImage1.setBackgroundResource(R.drawable.yuanquan);
                mImage2.setBackgroundResource(R.drawable.yuanquan_s);
                mImage3.setBackgroundResource(R.drawable.yuanquan_s);
                mImage4.setBackgroundResource(R.drawable.yuanquan_s);
                mImage5.setBackgroundResource(R.drawable.yuanquan_s);
                break;
            case 1:
                mImage1.setBackgroundResource(R.drawable.yuanquan_s);
                mImage2.setBackgroundResource(R.drawable.yuanquan);
                mImage3.setBackgroundResource(R.drawable.yuanquan_s);
                mImage4.setBackgroundResource(R.drawable.yuanquan_s);
                mImage5.setBackgroundResource(R.drawable.yuanquan_s);
                break;
            case 2:
                mImage1.setBackgroundResource(R.drawable.yuanquan_s);
                mImage2.setBackgroundResource(R.drawable.yuanquan_s);
                mImage3.setBackgroundResource(R.drawable.yuanquan);
                mImage4.setBackgroundResource(R.drawable.yuanquan_s);
                mImage5.setBackgroundResource(R.drawable.yuanquan_s);
                break;
            case 3:
                mImage1.setBackgroundResource(R.drawable.yuanquan_s);
                mImage2.setBackgroundResource(R.drawable.yuanquan_s);
                mImage3.setBackgroundResource(R.drawable.yuanquan_s);
                mImage4.setBackgroundResource(R.drawable.yuanquan);
                mImage5.setBackgroundResource(R.drawable.yuanquan_s);
                break;
            case 4:
                mImage1.setBackgroundResource(R.drawable.yuanquan_s);
                mImage2.setBackgroundResource(R.drawable.yuanquan_s);
                mImage3.setBackgroundResource(R.drawable.yuanquan_s);
                mImage4.setBackgroundResource(R.drawable.yuanquan_s);
                mImage5.setBackgroundResource(R.drawable.yuanquan);
                break;

        }

    }
    /**
     * Shows the first count dots and hides the rest; counts outside 1 to 5 change nothing.
     */
    public void selectYuanDian(int count) {
        switch (count) {
            case 1:
                mImage1.setVisibility(View.VISIBLE);
                mImage2.setVisibility(View.GONE);
                mImage3.setVisibility(View.GONE);
                mImage4.setVisibility(View.GONE);
                mImage5.setVisibility(View.GONE);
                break;

            case 2:
                mImage1.setVisibility(View.VISIBLE);
                mImage2.setVisibility(View.VISIBLE);
                mImage3.setVisibility(View.GONE);
                mImage4.setVisibility(View.GONE);
                mImage5.setVisibility(View.GONE);
                break;

            case 3:
                mImage1.setVisibility(View.VISIBLE);
                mImage2.setVisibility(View.VISIBLE);
                mImage3.setVisibility(View.VISIBLE);
                mImage4.setVisibility(View.GONE);
                mImage5.setVisibility(View.GONE);
                break;
            case 4:
                mImage1.setVisibility(View.VISIBLE);
                mImage2.setVisibility(View.VISIBLE);
                mImage3.setVisibility(View.VISIBLE);
                mImage4.setVisibility(View.VISIBLE);
                mImage5.setVisibility(View.GONE);
                break;
            case 5:
                mImage1.setVisibility(View.VISIBLE);
                mImage2.setVisibility(View.VISIBLE);
                mImage3.setVisibility(View.VISIBLE);
                mImage4.setVisibility(View.VISIBLE);
                mImage5.setVisibility(View.VISIBLE);
                break;
        }

    }
    /**
     * Keeps pageIndex in step with the pager, so a banner tap opens the item on screen, then
     * updates the banner title and the highlighted dot.
     */
    @Override
    public void pageChangeListener(int index) {
        super.pageChangeListener(index);
        pageIndex=index;
        mNubarText.setText(list.get(index).getPnTitle());
        selectIndex(index);

    }
    //热词搜索
    public void watchSearch() {
        // Reacts only to the keyboard's search action and returns true to consume it. Other
        // actions return false, so their default handling goes ahead.
        mSeachEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) mSeachEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard using the window token of the view that currently has
                    // focus in the activity.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    String title=mSeachEditText.getText().toString().trim();
                    // A blank entry after trimming only shows a prompt; any other text opens the
                    // search screen with it as the title.
                    if (!title.equals("")){
                        Intent it=new Intent(getActivity(), HomeSearchActivity.class);
                        it.putExtra("title",title);
                        getActivity().startActivity(it);
                    }else{
                       toast("请输入搜索内容");
                    }
                    return true;
                }
                return false;
            }
        });
    }

}
