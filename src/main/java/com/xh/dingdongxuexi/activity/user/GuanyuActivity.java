/*
 * Fills the about screen. A GET to the about endpoint is issued as soon as the views are bound.
 * The reply is parsed twice: first for its success flag, then as About, whose response params fill
 * the product name, organisation name, Android version number and contact text views.
 */
package com.xh.dingdongxuexi.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.user.About;

public class GuanyuActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private TextView mCPMC,mGSMC,mVersion,mLianXi;

    @Override
    protected int setlayout() {
        return R.layout.activity_guanyu;
    }

    @Override
    protected void initView() {
        mBack = $(R.id.mBack);

        mBack = $(R.id.mBack);

        mTitle = $(R.id.title);
        mCPMC = $(R.id.mCPMC);
        mGSMC = $(R.id.mGSMC);
        mVersion = $(R.id.mVersion);
        mLianXi = $(R.id.mLianXi);

        String url = Urls.GUANYUWOMEN;
        // The request is sent from initView rather than from a click, so it goes out without any
        // user action.
        UrlGet(url);

    }

    @Override
    protected void initData() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResult(String result) {
        super.onResult(result);
        ResultFlag re = JsonToClass(result,ResultFlag.class);
        // The reply is parsed into About only after the flag is true; on failure the four text
        // views keep whatever the layout gave them, and only the error message is shown.
        if (re.isResultFlag()){
            About about = JsonToClass(result,About.class);
            mCPMC.setText(about.getResponseParams().getProductName());
            mGSMC.setText(about.getResponseParams().getOrganName());
            mVersion.setText(about.getResponseParams().getAndroid_versionNum());
            mLianXi.setText(about.getResponseParams().getContact());

        }else{
            toast(re.getErrorMsg());
        }
    }
}
