/*
 * Shows a course detail page in a web view and takes download requests from the page's script
 * through a bridge object registered as "jsObj". jsMethod passes JSON to JsonClass, which parses
 * it with Gson, puts a running counter in front of the file title, skips titles already on disk
 * and queues the rest in the shared DownloadManager. jsPdf passes JSON to getPdfUrl, which fetches
 * the file to one fixed path and opens it in a PDF viewer. The counter filetitleIndex is read from
 * the "fileIndex" preferences in initData and written back on the back button and back key, so
 * numbering carries across visits. Most state is static so the static bridge methods can reach the
 * activity, web view, indicator and dialog; those fields are filled in setlayout and initView.
 */
package com.xh.dingdongxuexi.activity.course;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.activity.download.DownLoadActivity;
import com.xh.dingdongxuexi.library.application.MyApplication;
import com.xh.dingdongxuexi.library.base.BaseActivity;
import com.xh.dingdongxuexi.utils.AndroidBug5497Workaround;
import com.xh.dingdongxuexi.utils.FileUtil;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.utils.download.DownloadManager;
import com.xh.dingdongxuexi.utils.download.DownloadService;
import com.xh.dingdongxuexi.utils.webviewutil.X5WebView;
import com.xh.dingdongxuexi.vo.DownLoad;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class CourseInfoActivity extends BaseActivity {

    private ImageView mBack;
    private TextView mTitle;
    private static String TAG = "---------------->";
    /**
     * Static handle to the current instance, set in setlayout, used by the static bridge and
     * download code for permission checks, toasts and starting activities.
     */
    private static Activity mActivity;
    private static ImageView mDownloadHD;
    public static String tag = "CourseInfo";
    private static RelativeLayout mRela;
    private static X5WebView mWebView;
    private String userId;
    private String url;
    /**
     * Raw counter text from the "fileIndex" preferences; null on the first run, when
     * filetitleIndex keeps its starting value of 0.
     */
    public static String savedFileIndex;
    private TextView mDowaLoadList;
    private static DownloadManager downloadManager;
    private int downloadcount;
    /**
     * Counter put in front of each queued file title so names on disk read e.g. "0a.pdf",
     * "1b.pdf"; only grows, and is static so it survives between instances in one process.
     */
    private static int filetitleIndex = 0;
    /**
     * Created and shown in initView, cancelled in webViewUrl right after the load is started.
     */
    private static LoadingDialog mLoadingDialog;
    @Override
    protected int setlayout() {
        mActivity = this;
        return R.layout.activity_kechenginfo;
    }

    @Override
    protected void initView() {
        AndroidBug5497Workaround.assistActivity(mActivity);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        downloadManager = DownloadService.getDownloadManager(mActivity);
        mLoadingDialog=new LoadingDialog(this);
        mBack = $(R.id.mBack);
        mRela = $(R.id.r1);
        mWebView = $(R.id.mWebView);
        mTitle = $(R.id.mTitle);
        mDowaLoadList = $(R.id.mDowaLoadList);
        mDownloadHD = $(R.id.mDownloadHD);
        mLoadingDialog.showDialog();
    }

    @Override
    protected void initData() {
        SharedPreferences sharedPreferences = getSharedPreferences("userId", Context.MODE_PRIVATE);
        SharedPreferences mSharedPreferences = getSharedPreferences("fileIndex", Context.MODE_PRIVATE);
        // The stored value is always written with String.valueOf(int), so parseInt gets a number;
        // e.g. "3" restores the counter to 3.
        savedFileIndex = mSharedPreferences.getString("fileIndex", null);
        if (savedFileIndex != null) filetitleIndex = Integer.parseInt(savedFileIndex);

        userId = sharedPreferences.getString("userId", null);
        Intent it = getIntent();
        String index = it.getStringExtra("index");
        String ecCourseId = it.getStringExtra("ecCourseId");
        String open = it.getStringExtra("open");
        String pub = it.getStringExtra("pub");
        String title = it.getStringExtra("title");
        mTitle.setText(title);
        // index must be present in the intent, since equals is called on it; both branches build
        // the same query.
        if (index.equals("1")) {
            // Extras are joined as text, so a missing extra shows up as the word "null" in the
            // query, e.g. ...userId=7&id=12&pub=null&open=1.
            url = Urls.COURSEINFO + "userId=" + userId + "&id=" + ecCourseId + "&pub=" + pub + "&open=" + open;
        } else {
            url = Urls.COURSEINFO + "userId=" + userId + "&id=" + ecCourseId  + "&pub=" + pub + "&open=" + open;
        }
        System.out.println("===========>>" + url);
        webViewUrl(url);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes the counter synchronously before finishing, so the next visit
                // continues numbering from here.
                SharedPreferences mSharedPreferences = getSharedPreferences("fileIndex", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("fileIndex", String.valueOf(filetitleIndex)); // 存入String类型数据
                editor.commit();
                MyApplication.removeActivity(mActivity);
                finish();
            }
        });

        mDowaLoadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentNull(DownLoadActivity.class);
            }
        });
    }

    /**
     * Loads the page, closes the loading dialog as soon as the load is started rather than when it
     * ends, and binds JsToJava under the name page script uses, "jsObj".
     */
    public static void webViewUrl(String urls) {
        mWebView
                .getView()
                .setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mWebView.loadUrl(urls);
        mLoadingDialog.cancelDialog();
        mWebView.addJavascriptInterface(new JsToJava(), "jsObj");
    }


    public static class JsToJava {

        @JavascriptInterface
        public void jsMethod(String paramFromJS) {

            System.out.println("js返回结果" + paramFromJS);
            JsonClass(paramFromJS);

        }

        @JavascriptInterface
        public void jsPdf(String paramFromJS) {
            getPdfUrl(paramFromJS);
        }

    }

    //获取到PDF链接
    public static void getPdfUrl(final String info) {
        System.out.println("js返回结果" + info);

        // The JSON must carry the fields DownLoad maps as filepath and filename; downLoadPdf
        // stores every file as App.pdf, so each fetch replaces the last one.
        Gson gson = new Gson();
        DownLoad downLoad = gson.fromJson(info, DownLoad.class);
        String pdfUrl = downLoad.getFilepath();
        String fileName = downLoad.getFilename();
        downLoadPdf(pdfUrl, fileName);
    }

    ///进行数据的解析处理并且加入到下载列表并进行下载
    public static void JsonClass(String info) {
        // On API 24 and later without write-storage permission, the request is dropped after
        // asking for permission; the page has to call again once it is granted.
        int REQUEST_CODE_STORAGE = 101;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            //验证是否许可权限
            for (String permission : permissions) {
                if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    mActivity.requestPermissions(permissions, REQUEST_CODE_STORAGE);
                    return;
                }
            }

        }
        System.out.println("=================>>>"+savedFileIndex);
        Gson gson = new Gson();
        DownLoad downLoad = gson.fromJson(info, DownLoad.class);
        // The counter value before any increment is used, e.g. counter 2 and title "a.pdf" give
        // "2a.pdf".
        String filetitle = filetitleIndex + downLoad.getFiletitle();
        final String filepath = downLoad.getFilepath();
        // Canonical paths resolve ".." parts, so a title like "../x" ends up outside the folder
        // and the request is ignored with a log line.
        if (!isInsideFolder("/sdcard/xinhepeixun/", "/sdcard/xinhepeixun/" + filetitle)) {
            Log.w(TAG, "JsonClass: file title outside download folder");
            return;
        }
        //判断文件是否存在（之前下载时的序号是0到filetitleIndex中的一个）
        boolean exists = false;
        // Earlier downloads of the same title may carry any prefix from 0 up to the counter; with
        // counter 2 it checks "0a.pdf", "1a.pdf", "2a.pdf" and stops at the first hit.
        for (int i = 0; i <= filetitleIndex && !exists; i++) {
            exists = FileUtil.fileIsExists("/sdcard/xinhepeixun/" + i + downLoad.getFiletitle());
        }
        if (exists) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, "已下载", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Raised only for a new download, after filetitle was built, so the next new file gets
            // the next number.
            filetitleIndex++;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    mDownloadHD.setVisibility(View.VISIBLE);
                    Toast.makeText(mActivity, "已添加到下载列表", Toast.LENGTH_SHORT).show();
                }
            });
            String targetPath = "/sdcard/xinhepeixun/" + filetitle;
            try {
                // A DbException here is only logged; the toast and indicator were posted just
                // before.
                downloadManager.addNewDownload(filepath, filetitle, targetPath, true, false, null);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }

    }

    private static boolean isInsideFolder(String base, String path) {
        try {
            // The trailing separator keeps a sibling such as ".../xinhepeixun2/..." from matching
            // by prefix; any IOException counts as outside.
            String basePath = new File(base).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    //根据下载地址下载Pdf
    public static void downLoadPdf(String pdfUrl, String fileName) {
        // Every PDF is saved to the same path, App.pdf under the download folder, and opened from
        // there on success.
        HttpUtils httpUtils = new HttpUtils();
        final String target = Environment.getExternalStorageDirectory() + "/xinhepeixun/App.pdf";

        httpUtils.download(pdfUrl, target, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> fileResponseInfo) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                int REQUEST_CODE_STORAGE = 101;
                // From API 24, file URIs cannot be handed to other apps, so a FileProvider content
                // URI is used; the authority must match a provider the app declares.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    //验证是否许可权限
                    for (String permission : permissions) {
                        if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                            //申请权限
                            mActivity.requestPermissions(permissions, REQUEST_CODE_STORAGE);
                            return;
                        }
                    }
                    File file = new File(Environment.getExternalStorageDirectory() + "/xinhepeixun/", "App.pdf");
                    uri = FileProvider.getUriForFile(mActivity, "com.xh.caifupeixun.fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uri, "application/pdf");

                        // Read access is granted to each activity that can handle the view intent,
                        // so whichever viewer the user picks can open the content URI.
                        List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    Iterator<ResolveInfo> resInfoIterator = resInfoList.iterator();
                    while (resInfoIterator.hasNext()) {
                        ResolveInfo resolveInfo = resInfoIterator.next();
                        String packageName = resolveInfo.activityInfo.packageName;
                        mActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } else {
                    // Before API 24 a plain file URI is passed.
                    uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/xinhepeixun/App.pdf"));

                }
                intent.setDataAndType(uri, "application/pdf");
                // The activity is started with FLAG_ACTIVITY_NEW_TASK added above.
                mActivity.startActivity(intent);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(mActivity, "获取失败", Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: activity");
        // Pauses the page and its JavaScript timers while the screen is hidden; onResume reverses
        // both.
        mWebView.onPause();
        mWebView.pauseTimers();

        if (mWebView != null) {
            try {
                // Calls the public onPause again by reflection; any failure is printed and
                // ignored.
                mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume: activity");
        mWebView.onResume();
        mWebView.resumeTimers();
        // 非横屏时设为竖屏
        if (getRequestedOrientation() !=  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        try {
            // If the query throws, downloadcount keeps its earlier value, 0 on the first resume,
            // which hides the indicator.
            downloadcount = downloadManager.stateNew(0);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The indicator shows while stateNew(0) reports at least one entry; JsonClass also shows
        // it when a download is queued.
        if (downloadcount == 0) {
            mDownloadHD.setVisibility(View.GONE);
        }else{
            mDownloadHD.setVisibility(View.VISIBLE);
        }
        super.onResume();



    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed:activity ");
        // Back walks the page history first and leaves the screen only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        // Timers are resumed before the view is destroyed, so they are not left paused by onPause.
        mWebView.resumeTimers();
        mWebView.destroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The counter is saved on every back key press, including ones that only step back in page
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferences mSharedPreferences = getSharedPreferences("fileIndex", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("fileIndex", String.valueOf(filetitleIndex)); // 存入String类型数据
            editor.commit();
        }
        return super.onKeyDown(keyCode, event);
    }


}
