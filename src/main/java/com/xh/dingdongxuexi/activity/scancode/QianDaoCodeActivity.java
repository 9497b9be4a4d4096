/*
 * Shows the details of one sign-in event and lets the current user sign in to it. initData picks a
 * detail URL from the intent's state extra and shows a loading dialog. After a two-second pause on
 * a worker thread it sends that request. onResult then fills the dates, title, creator and up to
 * seven picture views, and keeps the ids a sign-in needs. The index field is the state shared
 * between these steps: it tells onResult whether a reply answers the detail load (1) or the
 * sign-in sent from the button (2). Tapping a picture opens CodeImageActivity at that picture's
 * position.
 */
package com.xh.dingdongxuexi.activity.scancode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.code.qiandaocode.QianDaoCodeParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动Activity
 *
 */
public class QianDaoCodeActivity extends BaseActivity implements View.OnClickListener {

    // constance
    private static HttpUtils httpUtils = new HttpUtils();
    private static Gson gson = new Gson();
    // Global
    private List<ImageView> imageList;
    /**
     * Which request the next result belongs to. The detail-loading thread sets it to 1 and the
     * sign-in button sets it to 2, each just before calling UrlGet, because onResult switches on
     * it.
     */
    private int index;
    private String url;
    private BitmapUtils mBu;
    private LoadingDialog mLoadingDialog;
    /**
     * Intent extra. With "1", the detail is loaded by QR code id plus user id, and the server's
     * sign state can disable the button. With "0", the button is disabled at once. Any other value
     * loads the detail by plain id.
     */
    private String state;
    private String codeId;
    private String userId ;
    private String userName;
    /**
     * mCreateBy, mSignId and mCreateName are filled only by a successful detail load. Until then
     * the sign-in button sends nothing.
     */
    private String mCreateBy;
    private String mSignId;
    private String mCreateName;
    /**
     * 1 when state is "1", else 2. It is forwarded to CodeImageActivity as a string, so a state of
     * "0" reaches it as "2".
     */
    private int stateint = 0;
    private String mLocation;

    // View
    private ImageView mBack;
    private TextView mName;
    private TextView mTitle;
    private TextView  mUpdateBtn;
    private EditText mHuoDongName;
    private TextView mCreateDate;
    private TextView mCreateTiem;
    private TextView mEndDate;
    private TextView mEndTitme;
    private ImageView mImage1;
    private ImageView mImage2;
    private ImageView mImage3;
    private ImageView mImage4;
    private ImageView mImage5;
    private ImageView mImage6;
    private ImageView mImage7;
    private Button mQianDaoBtn;

    /**
     * 布局文件
     */
    @Override
    protected int setlayout() {
        return R.layout.activity_createcode2;
    }

    /**
     * 初始化VIEW
     */
    @Override
    protected void initView() {
        // 初始化Popup和Img
        mBu=new BitmapUtils(this);
        imageList = new ArrayList<>();
        mLoadingDialog=new LoadingDialog(this);

        mBack=(ImageView)findViewById(R.id.mBack);
        mName =(TextView) findViewById(R.id.cName);
        mTitle=(TextView)findViewById(R.id.title);
        mUpdateBtn=(TextView) findViewById(R.id.mCreateBtn);
        mHuoDongName =(EditText) findViewById(R.id.huodongName);
        mQianDaoBtn=(Button)findViewById(R.id.mQianDaoBtn);
        mCreateDate=(TextView) findViewById(R.id.createdate);
        mCreateTiem=(TextView) findViewById(R.id.createtime);
        mEndDate =(TextView) findViewById(R.id.enddate);
        mEndTitme=(TextView) findViewById(R.id.endtime);
        mImage1=(ImageView) findViewById(R.id.i1);
        mImage2=(ImageView) findViewById(R.id.i2);
        mImage3=(ImageView) findViewById(R.id.i3);
        mImage4=(ImageView) findViewById(R.id.i4);
        mImage5=(ImageView) findViewById(R.id.i5);
        mImage6=(ImageView) findViewById(R.id.i6);
        mImage7=(ImageView) findViewById(R.id.i7);

        // The list order matches i1 to i7, the same order in which onResult fills attachments.
        imageList.add(mImage1);
        imageList.add(mImage2);
        imageList.add(mImage3);
        imageList.add(mImage4);
        imageList.add(mImage5);
        imageList.add(mImage6);
        imageList.add(mImage7);

         // This screen only displays and signs in, so the update button of the shared layout is
         // hidden and the sign-in button is made visible and clickable.
         mUpdateBtn.setVisibility(View.GONE);
         mTitle.setText("签到信息");

         mQianDaoBtn.setVisibility(View.VISIBLE);
         mQianDaoBtn.setOnClickListener(this);

        mBack.setOnClickListener(this);
        mImage1.setOnClickListener(this);
        mImage2.setOnClickListener(this);
        mImage3.setOnClickListener(this);
        mImage4.setOnClickListener(this);
        mImage5.setOnClickListener(this);
        mImage6.setOnClickListener(this);
        mImage7.setOnClickListener(this);
    }
    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        Intent it=getIntent();
        codeId= it.getStringExtra("codeId");
        state=it.getStringExtra("state");

        // Both values come from the preferences file named "userId"; a missing key yields null.
        SharedPreferences shared=getSharedPreferences("userId", MODE_PRIVATE);
        userId=shared.getString("userId",null);
        userName=shared.getString("userName",null);

        // Example: with codeId "7", state "1" gives Urls.CODE + "qrcodeId=7&userId=" + userId, and
        // any other state gives Urls.CODEID + "id=7".
        if(state.equals("1")){
            url=Urls.CODE+"qrcodeId="+codeId+"&userId="+userId;
            stateint=1;
        }else{
            url=Urls.CODEID+"id="+codeId;
            stateint=2;
        }

        // State "0" greys the button out before any load, so sign-in cannot be pressed while the
        // detail is fetched.
        if(state.equals("0")){
            mQianDaoBtn.setText("已签到");
            mQianDaoBtn.setEnabled(false);
            mQianDaoBtn.setBackgroundColor(Color.parseColor("#C4C4C4"));
        }

        mLoadingDialog.showDialog();
        // The request runs on a new thread after a fixed 2000 ms sleep while the loading dialog
        // shows. If the sleep is interrupted, no request is sent and the dialog stays open.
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
    }

    /**
     * @describe 返回结果 根据index判断返回结果
     */
    @Override
    public void onResult(String result) {
        super.onResult(result);
        switch (index){
            case 1:
                // A first parse reads only the success flag and the error message. The full
                // QianDaoCodeParams parse happens only on success.
                ResultFlag re=JsonToClass(result, ResultFlag.class);
                if(re.isResultFlag()){
                    QianDaoCodeParams params=JsonToClass(result, QianDaoCodeParams.class);

                    mLoadingDialog.cancelDialog();

                    // Only a load made with state "1" consults the sign state in the response; a
                    // sign state of "0" greys the button out as already signed.
                    if(state.equals("1")) {
                        if (params.getResponseParams().getSignState().equals("0")) {
                            mQianDaoBtn.setText("已签到");
                            mQianDaoBtn.setEnabled(false);
                            mQianDaoBtn.setBackgroundColor(Color.parseColor("#C4C4C4"));
                        }
                    }
                    // A start value "D T" splits on the space into "D" for the date view and "T"
                    // for the time view, and any parts after the second are dropped. With no
                    // space, the whole value goes to the date view and the time view is left
                    // unchanged.
                    if(params.getResponseParams().getStartDate().contains(" ")) {
                        String[] startParts=params.getResponseParams().getStartDate().split(" ");
                        String startDate=startParts[0];
                        String startTime=startParts[1];
                        mCreateDate.setText(startDate);
                        mCreateTiem.setText(startTime);
                    }else{
                        mCreateDate.setText(params.getResponseParams().getStartDate());
                    }
                    // The end value is split the same way as the start value.
                    if(params.getResponseParams().getEndDate().contains(" ")) {
                        String[] endParts=params.getResponseParams().getEndDate().split(" ");
                        String endDate=endParts[0];
                        String endTime=endParts[1];
                        mEndDate.setText(endDate);
                        mEndTitme.setText(endTime);
                    }else{
                        mEndDate.setText(params.getResponseParams().getEndDate());
                    }
                    // These fields feed the sign-in request. mSignId becoming non-null is what
                    // lets the sign-in button in onClick send anything.
                    mCreateName=params.getResponseParams().getCreateName();
                    mCreateBy=params.getResponseParams().getCreateBy();
                    mSignId=params.getResponseParams().getId();
                    mHuoDongName.setText(params.getResponseParams().getSignTitle());
                    // The event title sits in an EditText; making it non-focusable keeps it
                    // read-only on this screen.
                    mHuoDongName.setFocusable(false);
                    mName.setText(mCreateName);
                    // Attachments fill the image views in order, one per entry. A list with zero
                    // entries or more than seven matches no case and shows no pictures.
                    switch (params.getResponseParams().getSignAttList().size()){
                        case 1:
                            mBu.display(mImage1,params.getResponseParams().getSignAttList().get(0).getFilePath());
                            break;
                        case 2:
                            mBu.display(mImage1,params.getResponseParams().getSignAttList().get(0).getFilePath());
                            mBu.display(mImage2,params.getResponseParams().getSignAttList().get(1).getFilePath());
                            break;
                        case 3:
                            mBu.display(mImage1,params.getResponseParams().getSignAttList().get(0).getFilePath());
                            mBu.display(mImage2,params.getResponseParams().getSignAttList().get(1).getFilePath());
                            mBu.display(mImage3,params.getResponseParams().getSignAttList().get(2).getFilePath());
                            break;
                        case 4:
                            mBu.display(mImage1,params.getResponseParams().getSignAttList().get(0).getFilePath());
                            mBu.display(mImage2,params.getResponseParams().getSignAttList().get(1).getFilePath());
                            mBu.display(mImage3,params.getResponseParams().getSignAttList().get(2).getFilePath());
                            mBu.display(mImage4,params.getResponseParams().getSignAttList().get(3).getFilePath());
                            break;
                        case 5:
                            mBu.display(mImage1,params.getResponseParams().getSignAttList().get(0).getFilePath());
                            mBu.display(mImage2,params.getResponseParams().getSignAttList().get(1).getFilePath());
                            mBu.display(mImage3,params.getResponseParams().getSignAttList().get(2).getFilePath());
                            mBu.display(mImage4,params.getResponseParams().getSignAttList().get(3).getFilePath());
                            mBu.display(mImage5,params.getResponseParams().getSignAttList().get(4).getFilePath());
                            break;
                        case 6:
                            mBu.display(mImage1,params.getResponseParams().getSignAttList().get(0).getFilePath());
                            mBu.display(mImage2,params.getResponseParams().getSignAttList().get(1).getFilePath());
                            mBu.display(mImage3,params.getResponseParams().getSignAttList().get(2).getFilePath());
                            mBu.display(mImage4,params.getResponseParams().getSignAttList().get(3).getFilePath());
                            mBu.display(mImage5,params.getResponseParams().getSignAttList().get(4).getFilePath());
                            mBu.display(mImage6,params.getResponseParams().getSignAttList().get(5).getFilePath());
                            break;
                        case 7:
                            mBu.display(mImage1,params.getResponseParams().getSignAttList().get(0).getFilePath());
                            mBu.display(mImage2,params.getResponseParams().getSignAttList().get(1).getFilePath());
                            mBu.display(mImage3,params.getResponseParams().getSignAttList().get(2).getFilePath());
                            mBu.display(mImage4,params.getResponseParams().getSignAttList().get(3).getFilePath());
                            mBu.display(mImage5,params.getResponseParams().getSignAttList().get(4).getFilePath());
                            mBu.display(mImage6,params.getResponseParams().getSignAttList().get(5).getFilePath());
                            mBu.display(mImage7,params.getResponseParams().getSignAttList().get(6).getFilePath());
                            break;
                    }
                }else{
                    mLoadingDialog.cancelDialog();
                    toast(re.getErrorMsg());
                }
                break;
            case 2:
                // For the sign-in reply, success shows a toast and greys the button out as signed.
                // Failure closes the loading dialog and shows the server's error message.
                QianDaoCodeParams params=JsonToClass(result, QianDaoCodeParams.class);
                if(params.isResultFlag()){
                    toast("签到成功");
                    mQianDaoBtn.setText("已签到");
                    mQianDaoBtn.setEnabled(false);
                    mQianDaoBtn.setBackgroundColor(Color.parseColor("#C4C4C4"));
                }else{
                    mLoadingDialog.cancelDialog();
                    toast(params.getErrorMsg());
                }
                break;
        }
    }

    /**
     * @describe 单击事件的调用
     */
    public void show(int index){
        // index is the tapped picture's 1-based position (i1 gives 1). It is passed along with the
        // code id and the numeric state.
        Intent intent=new Intent(this,CodeImageActivity.class);
        intent.putExtra("ID",index);
        intent.putExtra("codeId", codeId);
        intent.putExtra("state",""+stateint);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // 单击事件的设置
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.i1:
                show(1);
                break;
            case R.id.i2:
                show(2);
                break;
            case R.id.i3:
                show(3);
                break;
            case R.id.i4:
                show(4);
                break;
            case R.id.i5:
                show(5);
                break;
            case R.id.i6:
                show(6);
                break;
            case R.id.i7:
                show(7);
                break;
            case R.id.mQianDaoBtn:
                // Until a detail load succeeds there is no sign id to sign in to.
                if(mSignId==null){
                    break;
                }
                // userId and userName come from the "userId" preferences file read in initData.
                // The user name is free text, so it is URL-encoded.
                String url=Urls.QIANDAOCOD+"signId="+mSignId+"&signUserId="+userId+"&signUser="+Urls.encode(userName)+"&location="+mLocation;
                index=2;
                UrlGet(url);
            default:
                break;
        }
    }
}
