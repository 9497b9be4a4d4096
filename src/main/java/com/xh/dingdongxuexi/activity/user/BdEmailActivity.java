/*
 * Lets the user bind an email address. The field is prefilled from the email extra. On confirm,
 * the typed address is sent in a GET query together with the employee code and belongs value. The
 * JSON reply then either closes the screen or shows the server's error.
 */
package com.xh.dingdongxuexi.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;

public class BdEmailActivity extends BaseActivity {

    private ImageView mBack;
    private EditText mEmail;
    private Button mOk;
    private String mEmailString;
    private String empcode,belongs,email;
    private String url;

    @Override
    protected int setlayout() {
        return R.layout.activity_bdemail;
    }

    @Override
    protected void initView() {
        mBack = $(R.id.mBack);
        mEmail = $(R.id.edit1);
        mOk = $(R.id.mOK);

        Intent it = getIntent();
        // The three extras are read once here and kept in fields, because the confirm click later
        // builds its query from empcode and belongs.
        empcode = it.getStringExtra("empCode");
        belongs = it.getStringExtra("belongs");
        email = it.getStringExtra("email");

        if (email != null) {
            mEmail.setText(email);
        } else {
            mEmail.setText("");
        }
    }

    @Override
    protected void initData() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so only a completely empty field is rejected, and a
                // field holding only spaces is still sent.
                mEmailString = mEmail.getText().toString();

                if (!mEmailString.equals("")) {
                    // Only the email value goes through Urls.encode; empcode and belongs are
                    // appended exactly as they arrived in the Intent.
                    url = Urls.BDEMAIL + "empcode=" + empcode + "&belongs=" + belongs + "&email=" + Urls.encode(mEmailString);
                    UrlGet(url);
                } else {
                    toast("请输入邮箱");
                }

            }
        });
    }

    @Override
    public void onResult(String result) {
        super.onResult(result);
        ResultFlag re = JsonToClass(result,ResultFlag.class);
        // A successful bind closes the screen; on failure the screen stays open with the typed
        // address so the user can correct it.
        if (re.isResultFlag()){
            toast("绑定成功");
            finish();
        }else{
            toast(re.getErrorMsg());
        }
    }
}
