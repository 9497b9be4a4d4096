/*
 * Shows the user's profile screen. Name, code and avatar come from the launching intent, while
 * email and mobile phone are fetched by posting empcode and belongs to Urls.QUERYEMPCODE, both in
 * initData and in every onResume. onResult stores those two values so the email and phone rows can
 * pass them, with empCode and belongs, to their binding screens. Tapping the avatar opens a
 * picture dialog whose album and camera rows are handled by the same onClick, and the chosen image
 * comes back through onActivityResult to Photo. The logout button clears the stored login keys and
 * returns to LoginActivity.
 */
package com.xh.dingdongxuexi.activity.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.login.LoginActivity;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.photo.Photo;
import com.xh.dingdongxuexi.vo.LoginInfo;
import com.xh.dingdongxuexi.vo.ResultFlag;

import java.util.HashMap;

/**
 * 个人中心主界面
 */

public class UserActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mUserImage;
    private TextView mName;
    private String mUserName;
    private String mEmpCode;
    private String mBelongs;
    private TextView mId;
    private Button mColseBtn;
    private ImageView mBack;
    private RelativeLayout mEmail;
    private RelativeLayout mPhone;
    private RelativeLayout mUpdatePassword;
    private RelativeLayout mGuanyu;
    /**
     * Request body for the profile query, holding empcode and belongs; it is built once in
     * initData and reused by onResume.
     */
    private HashMap<String, String> m;
    private String url;
    private LinearLayout mXiangCe;
    private LinearLayout mPaiZhao;
    private Dialog mDialog;
    private Context mContext;
    private String userImage;
    private BitmapUtils mBu;
    /**
     * Filled only by a successful onResult; until then both are null, and the binding screens
     * receive null extras.
     */
    private String email;
    private String phonecode;
    private Photo photo;

    @Override
    protected int setlayout() {
        // Kept as the context for the camera-permission toast in onClick.
        mContext = this;
        return R.layout.activity_user;
    }

    @Override
    protected void initView() {
        mBu = new BitmapUtils(this);
        mUserImage = $(R.id.userImage);
        mName = $(R.id.userName);
        mId = $(R.id.mUserID);
        mColseBtn = $(R.id.mColseBtn);
        mBack = $(R.id.mBack);
        mEmail = $(R.id.mRelat1);
        mPhone = $(R.id.mRelat2);
        mUpdatePassword = $(R.id.mRelat3);
        mGuanyu = $(R.id.mRelat4);

        mUserImage.setOnClickListener(this);
        mColseBtn.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mEmail.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mUpdatePassword.setOnClickListener(this);
        mGuanyu.setOnClickListener(this);
        // Photo is tied to mUserImage here, so it must be created after the view lookups above and
        // before any album, camera or activity result reaches it.
        photo = new Photo(this, mUserImage);
    }

    @Override
    protected void initData() {
        // Relies on the views assigned in initView. Any of these extras is null if the caller did
        // not set it.
        Intent it = getIntent();
        mUserName = it.getStringExtra("username");
        mEmpCode = it.getStringExtra("empcode");
        mBelongs = it.getStringExtra("belongs");
        userImage = it.getStringExtra("userImage");
        mName.setText(mUserName);
        mId.setText(mEmpCode);
        mBu.display(mUserImage, userImage);

        m = new HashMap<>();
        m.put("empcode", mEmpCode);
        m.put("belongs", mBelongs);
        // url and m are kept in fields because onResume posts the same request again.
        url = Urls.QUERYEMPCODE;
        UrlPost(url, m);
    }

    /**
     * Builds a fresh dialog on every avatar tap, and mDialog keeps only the latest one, which is
     * the one onActivityResult dismisses. Both picture rows report to this activity's onClick.
     */
    public void creatDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.alert_picture, null);
        mXiangCe = (LinearLayout) view.findViewById(R.id.xiangce);
        mPaiZhao = (LinearLayout) view.findViewById(R.id.paizhao);
        mXiangCe.setOnClickListener(this);
        mPaiZhao.setOnClickListener(this);
        mDialog = new Dialog(this, R.style.dialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    @Override
    public void onResult(String result) {
        super.onResult(result);
        // The response is parsed twice: first as ResultFlag to read the success flag, then, only
        // on success, as LoginInfo to take the email and mobile phone from its response params. On
        // failure the error message is toasted and the previous values stay.
        ResultFlag re = JsonToClass(result, ResultFlag.class);
        if (re.isResultFlag()) {
            LoginInfo info = JsonToClass(result, LoginInfo.class);
            email = info.getResponseParams().getEmail();
            phonecode = info.getResponseParams().getMobilePhone();
        } else {
            toast(re.getErrorMsg());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.userImage:
                creatDialog();
                break;
            case R.id.mRelat1:
                Intent it1 = new Intent(this, BdEmailActivity.class);
                // Child screens get the key empCode with a capital C, unlike the empcode key used
                // in the request map and in preferences.
                it1.putExtra("empCode", mEmpCode);
                it1.putExtra("belongs", mBelongs);
                it1.putExtra("email", email);
                startActivity(it1);
                break;
            case R.id.mRelat2:
                Intent it2 = new Intent(this, BdPhoneCodeActivity.class);
                it2.putExtra("empCode", mEmpCode);
                it2.putExtra("belongs", mBelongs);
                it2.putExtra("phoneCode", phonecode);
                startActivity(it2);
                break;
            case R.id.mRelat3:
                Intent it3 = new Intent(this, UpdatePasswordActivity.class);
                it3.putExtra("empCode", mEmpCode);
                it3.putExtra("belongs", mBelongs);
                startActivity(it3);
                break;
            case R.id.mRelat4:
                intentNull(GuanyuActivity.class);
                break;
            case R.id.mColseBtn:
                // Logout removes only empcode and userName from the userId preferences. commit
                // writes them synchronously before LoginActivity starts and this screen finishes.
                SharedPreferences shared = getSharedPreferences("userId", MODE_PRIVATE);
                android.content.SharedPreferences.Editor editor = shared.edit();
                editor.remove("empcode");
                editor.remove("userName");
                editor.commit();
                Intent it4 = new Intent(this, LoginActivity.class);
                startActivity(it4);
                finish();
                break;
            case R.id.xiangce://相册
                photo.openPhones();
                break;
            case R.id.paizhao://拍照
                // Without camera permission, this click only requests it with request code 1 and
                // shows a toast; the camera is opened only on a click made while the permission is
                // granted.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 动态申请CAMERA权限
                    ActivityCompat.requestPermissions(this, new
                            String[]{Manifest.permission.CAMERA}, 1);
                    Toast.makeText(mContext, "请允许打开相机权限", Toast.LENGTH_LONG)
                            .show();
                } else
                    photo.openCamera();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the profile query with the request built in initData, so email and phone are
        // fetched again each time the screen resumes.
        UrlPost(url, m);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving here come from the album or camera started through the picture dialog,
        // so that dialog is closed before Photo processes the returned image. After the activity
        // is recreated there is no dialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Every request code and result is passed on unfiltered.
        photo.onActivityResult(requestCode, resultCode, data);
    }
}
