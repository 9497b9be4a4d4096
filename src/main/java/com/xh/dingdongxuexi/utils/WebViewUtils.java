/*
 * Static bridge between a WebView page and the app. web or web2 must run first to store the
 * WebView, the Activity and a download manager in static fields. webViewUrl then configures the
 * WebView, installs a client and the "jsObj" JavaScript interface, and loads the page. Page
 * JavaScript calls jsMethod to queue a file with the download manager, or jsPdf to fetch a PDF
 * over HTTP and open it in a viewer. The loading ProgressDialog is shared static state created by
 * webViewUrl, so the page callbacks and getPdfUrl need webViewUrl to have run first.
 */
package com.xh.dingdongxuexi.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.xh.dingdongxuexi.utils.download.DownloadManager;
import com.xh.dingdongxuexi.utils.download.DownloadService;
import com.xh.dingdongxuexi.vo.DownLoad;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * H5文件交互
 * 
 *
 */
public class WebViewUtils {
 
	/**
	 * A single set of static references serves whichever screen called web or web2 last; a later
	 * screen overwrites the earlier one's values.
	 */
	private static WebView mWebView;
	private static Activity mActivity;
	public static String tag = "CourseInfo";
	private static DownloadManager downloadManager;
	private static ProgressDialog mDialog;
	private static ImageView mDownload;

	public static void web(WebView webView, Activity activity) {

		mWebView = webView;
		mActivity = activity;
		downloadManager = DownloadService.getDownloadManager(mActivity);
	}

	/**
	 * Same as web, plus mdownload, the icon JsonClass makes visible when a download is queued;
	 * mfrag is not stored.
	 */
	public static void web2(WebView webView, Activity activity,
			ImageView mdownload, FrameLayout mfrag) {

		mWebView = webView;
		mActivity = activity;
		mDownload = mdownload;
		downloadManager = DownloadService.getDownloadManager(mActivity);
	}

	public static void webViewUrl(String url) {
		// A new dialog per load; it is shown on page start and dismissed on finish or error.
		mDialog = new ProgressDialog(mActivity);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setMessage("正在加载中...");
		mDialog.setIndeterminate(true);
		// 拿到WebView的设置
		WebSettings settings = mWebView.getSettings();
		// 适应屏幕, 内容将自动缩放
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 不支持缩放
		settings.setBuiltInZoomControls(false);
		// 设置自适应尺寸
		settings.setUseWideViewPort(true);
		// 支持JS的参数
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 可以与JS交互
		settings.setJavaScriptEnabled(true);
		// 保存密码
		settings.setSavePassword(true);
		// 保存表格数据
		settings.setSaveFormData(true);
		// 开启定位
		settings.setGeolocationEnabled(true);
		settings.setAllowFileAccess(true);// 设置允许访问文件数据
		// 提高渲染优先级
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 开启本地DOM存储
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		// web应用缓存API
		settings.setAppCacheEnabled(true);
		// 任意放大对HTML页面自适应。
		settings.setLoadWithOverviewMode(true);
		// 让WebView能支持Js的提示框
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			// 本站(Urls.Home)的页面在WebView内打开，站外页面交给系统浏览器，不让它调用jsObj
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only URLs beginning with the Home prefix stay in this WebView and keep access to
				// jsObj; any other URL goes to an ACTION_VIEW intent.
				if (!url.startsWith(Urls.Home)) {
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// The page loads in the same view, and returning true marks the navigation as
				// handled.
				view.loadUrl(url);
				if (url
						.contains("userRank")) {
					mDialog.setTitle("123");
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Shown on every page start, including in-site navigation.
				mDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Both branches dismiss, so any finished load closes the dialog.
				if (url.contains("data:text/plain")) {
					// 关闭加载页
					mDialog.dismiss();
				} else {
					mDialog.dismiss();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Errors also dismiss the dialog, so the spinner never stays up after a failed
				// load.
				mDialog.dismiss();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// 加载地址
		mWebView.loadUrl(url);
		// Javascript调用Android的类
		mWebView.addJavascriptInterface(new JsToJava(), "jsObj");
	}

	/**
	 * @类描述：JavaScript调用Android的类
	 */
	public static class JsToJava {
		/**
		 * The WebView calls JavascriptInterface methods on its own background thread, not on the
		 * UI thread.
		 */
		@JavascriptInterface
		public void jsMethod(final String paramFromJS) {
			System.out.println("js返回结果" + paramFromJS);

			// Waits one second on a new thread, then calls JsonClass, which posts its UI work back
			// through runOnUiThread.
			new Thread() {
				public void run() {
					try {
						sleep(1000);

						WebViewUtils.JsonClass(paramFromJS);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.start();

		}

		/**
		 * Runs getPdfUrl directly on the JavaScript bridge thread.
		 */
		@JavascriptInterface
		public void jsPdf(final String paramFromJS) {
			// 解析pdf文件操作
			getPdfUrl(paramFromJS);
		}

	}

	/**
	 * The JSON is parsed into DownLoad; filepath is used as the download URL. filename is read,
	 * but downLoadPdf always saves to the fixed App.pdf.
	 */
	public static void getPdfUrl(String paramFromJS) {
		System.out.println("js返回结果" + paramFromJS);
		Gson gson = new Gson();
		DownLoad download = gson.fromJson(paramFromJS, DownLoad.class);
		// 获取文件地址
		String filepath = download.getFilepath();
		// 获取文件名
		String filename = download.getFilename();
		// Uses the dialog created by webViewUrl; mDialog is null if that method has not run.
		mDialog.setIndeterminate(true);
		// 下载文件
		downLoadPdf(filepath, filename);
	}

	public static void JsonClass(String paramFromJS) {
		// On Android N and later, a missing storage permission triggers a request and an immediate
		// return. Nothing here retries after the grant, so the page must call again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String[] mPermissionList = new String[] {

					Manifest.permission.WRITE_EXTERNAL_STORAGE };
			// The Activity receives this code in its permission result callback.
			int REQUEST_CODE_STORAGE = 101;
			// 验证是否许可权限
			for (String permission : mPermissionList) {
				if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					// 申请权限
					mActivity
							.requestPermissions(mPermissionList,
									REQUEST_CODE_STORAGE);

					return;
				}
			}
		}

		// 得到文件名称
		Gson gson = new Gson();
		// The JSON must carry filetitle and filepath.
		DownLoad download = gson.fromJson(paramFromJS, DownLoad.class);
		String filetitle = download.getFiletitle();
		// Titles that resolve outside the folder, such as "../x.pdf", and null titles end the call
		// silently with no toast.
		if (!isInsideFolder("/sdcard/xinhepeixun/", filetitle)) {
			return;
		}
		// 文件地址
		String filepath = download.getFilepath();
		// 判断本地是否存在该文件
		if (FileUtil.fileIsExists("/sdcard/xinhepeixun/" + filetitle)) {

			// 在子线程里面
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mActivity, "已下载", Toast.LENGTH_SHORT).show();
				}
			});
		} else {

			// 在子线程里面
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mDownload != null) mDownload.setVisibility(View.VISIBLE);
					Toast.makeText(mActivity, "已添加到下载列表",
							Toast.LENGTH_SHORT).show();

				}
			});
			// 先拿到文件地址
			String filepaths = "/sdcard/xinhepeixun/" + filetitle;

			// 下载文件
			try {
				// Queues the download from filepath into the local path; a database failure is
				// only logged, after the "已添加到下载列表" toast has already been posted.
				downloadManager.addNewDownload(filepath, filetitle, filepaths,
						true, false, null);

			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);

			}
		}
	}

	/**
	 * Canonical paths resolve "." and ".." segments and symlinks. Requiring the base plus a
	 * separator as the prefix means the name must land strictly inside the folder: "a/../b.pdf"
	 * passes and "../b.pdf" fails.
	 */
	private static boolean isInsideFolder(String folder, String name) {
		if (name == null) {
			return false;
		}
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, name).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public static void downLoadPdf(String url, String fileName) {

		HttpUtils utils = new HttpUtils();

		// A fixed target, so each PDF download overwrites the previous App.pdf.
		String filePath = Environment.getExternalStorageDirectory()
				+ "/xinhepeixun/App.pdf";

		utils.download(url, filePath, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> arg0) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Uri uri;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					String[] mPermissionList = new String[] {

							Manifest.permission.WRITE_EXTERNAL_STORAGE };
					int REQUEST_CODE_STORAGE = 101;
					// 验证是否许可权限
					for (String permission : mPermissionList) {
						if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
							// 申请权限
							mActivity
									.requestPermissions(mPermissionList,
											REQUEST_CODE_STORAGE);

							return;
						}
					}

					File file = new File(
							Environment.getExternalStorageDirectory()
									+ "/xinhepeixun/", "App.pdf");// 获取外部储存目录，注意这里的路径设置一定要与FileProvider设置的路径对应

					// The authority must match a provider declared in the manifest; otherwise
					// getUriForFile throws IllegalArgumentException.
					uri = FileProvider.getUriForFile(mActivity,
							"com.xh.caifupeixun.fileprovider", file);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(uri, "application/pdf");
					List<ResolveInfo> resInfoList = mActivity
							.getPackageManager().queryIntentActivities(intent,
									PackageManager.MATCH_DEFAULT_ONLY);
					// Grants read access to each viewer package that matches the intent, in
					// addition to the flag set on the intent.
					for (ResolveInfo resolveInfo : resInfoList) {
						String packageName = resolveInfo.activityInfo.packageName;
						mActivity.grantUriPermission(packageName, uri,
								Intent.FLAG_GRANT_READ_URI_PERMISSION);

					}

				} else {
					// Below Android N, a plain file URI is passed directly.
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory()
							+ "/xinhepeixun/App.pdf"));
				}
				intent.setDataAndType(uri, "application/pdf");

				// Throws ActivityNotFoundException if no installed app handles application/pdf.
				mActivity.startActivity(intent);

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				// A failed download shows only a toast; no viewer is opened.
				Toast.makeText(mActivity, "获取失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
