/*
 * Abstract base for the app's fragments: onCreateView inflates the subclass layout, then runs
 * initView and initData, and the remaining methods are helpers a subclass calls. Child fragments
 * are switched either by show/hide in one container or through a ViewPager, and both ways share
 * the fra array. Network helpers send xUtils requests only after a connectivity check and pass
 * each response body to onResult, which subclasses override. A banner carousel wraps one ImageView
 * per banner in an effectively endless adapter and advances it every 7 seconds through messages on
 * handler, kept in step by the page-change listener.
 */
package com.xh.dingdongxuexi.library.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.xh.dingdongxuexi.library.application.MyApplication;
import com.xh.dingdongxuexi.utils.ViewpagerHeight;
import com.xh.dingdongxuexi.vo.home.belongsbanner.BelongsBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MyFragment extends Fragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not resolved
        // against container; view must be set before initView runs, because $ looks up children in
        // it.
        view = inflater.inflate(setlayout(), null);
        // initView runs before initData, so data loading can rely on views already found with $.
        initView();
        initData();
        return view;
    }

    // 初始化试图方法.
    public abstract void initView();

    // 初始化数据
    public abstract void initData();

    // 添加布局的方法
    public abstract int setlayout();

    /**
     * Unchecked cast: the caller's target type decides T, so a mismatched id fails with
     * ClassCastException at the call site, and a call before onCreateView fails because view is
     * still null.
     */
    public <T extends View> T $(int id) {
        return (T) view.findViewById(id);
    }

    public void toast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fragment管理
     */
    private MyFragment[] fra;

    /**
     * Adds every fragment to the same container and hides it in one transaction, so nothing is
     * visible until showFragment is called; this array replaces any array set earlier by
     * viewPagerMannger.
     */
    public void fragmentMannger(MyFragment[] fra, int layout_id) {
        this.fra = fra;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        for (int i = 0; i < fra.length; i++) {
            tran.add(layout_id, fra[i]).addToBackStack(null).hide(fra[i]);
        }
        tran.commit();
    }

    /**
     * Requires fragmentMannger or viewPagerMannger first, since fra is null until then. Shows
     * exactly the fragment at index id and hides the rest; an id outside the array hides all of
     * them.
     */
    public void showFragment(int id) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        for (int i = 0; i < fra.length; i++) {
            if (i == id) {
                tran.show(fra[i]);
            } else {
                tran.hide(fra[i]);
            }
        }
        tran.commit();
    }

    /*********************************
     * ViewPager的使用
     **************************************/
    // 承载Fragment的ViewPager
    private ViewPager viewPagers;

    /**
     * Each page comes straight from fra by position, and the shared listener also drives the
     * banner timer messages.
     */
    public void viewPagerMannger(MyFragment[] fra, ViewPager viewPager) {
        this.fra = fra;
        this.viewPagers = viewPager;
        viewPagers.setAdapter(new ViewpagerAdapter(getChildFragmentManager()));
        viewPagers.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    class ViewpagerAdapter extends FragmentPagerAdapter {
        public ViewpagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // 获取fragment方法
        public MyFragment getItem(int position) {
            return fra[position];
        }

        // 返回数量
        public int getCount() {
            return fra.length;
        }
    }

    // ViewPager的监听事件
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        // 页面被切换中.
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        // 页面选中的方法.
        public void onPageSelected(int position) {
            // RECORD sets mCount to the selected page, so auto-advance continues from where the
            // user swiped: after a swipe to page 12 the next UPDATE moves to 13.
            handler.sendMessage(Message.obtain(handler, RECORD, position, 0));
            // img is null when this listener serves viewPagerMannger rather than the banner, so
            // the callbacks only fire for a filled banner list. Example: 5 banners and position 12
            // give p = 12 % 5 = 2.
            if (img != null && img.size() != 0) {
                int p = position % img.size();
                pageChangeListener(p);
                viewPagerIndex(p);
            }

        }

        // 页面切换状态改变的回调
        public void onPageScrollStateChanged(int state) {
            // Idle restarts the 7 s timer. Dragging cancels any pending UPDATE. Settling leaves
            // the timer alone.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    handler.sendEmptyMessage(START);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    handler.sendEmptyMessage(STOP);
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }

    }

    // 空方法
    public void pageChangeListener(int position) {

    }

    public void viewPagerIndex(int index) {

    }

    /**
     * Requires viewPagerMannger first; viewPagers is null until then. showTitle does the same.
     */
    public void showViewPager(int index) {
        viewPagers.setCurrentItem(index);
    }

    public void showTitle(int index) {
        viewPagers.setCurrentItem(index);
    }

    /***
     * activity intent 跳转
     */

    public void intentValue(Class<?> clas, HashMap<String, String> map) {
        intent(clas, map);
    }

    public void intentNull(Class<?> clas) {
        intent(clas, new HashMap<String, String>());
    }

    /**
     * Every map entry becomes a String extra under its own key; intentNull passes an empty map, so
     * the target activity starts with no extras.
     */
    private void intent(Class<?> clas, HashMap<String, String> map) {
        Intent in = new Intent(getActivity(), clas);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            in.putExtra(entry.getKey(), entry.getValue());
        }
        startActivity(in);
    }

    /**
     * get请求网络访问
     */
    public void UrlGet(String url) {
        setUrl(url, HttpRequest.HttpMethod.GET, new RequestParams());
    }

    /**
     * 请求网络访问 xutils
     */
    public void UrlGetToken(String url) {
        // When the check fails, the request is skipped and the only feedback is the connectivity
        // toast.
        if (isActiveNetwork()) {
            HttpUtils utils = new HttpUtils();
            // Cached responses for this request expire after 1000 ms.
            utils.configCurrentHttpCacheExpiry(1000);
            RequestParams requestParams = new RequestParams();
            SharedPreferences shared = getActivity().getSharedPreferences("token", getActivity().MODE_PRIVATE);
            // With no stored token, string concatenation sends the header value "JWT null".
            String token = shared.getString("token", null);
            requestParams.addHeader("Authorization", "JWT " + token);
            utils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    onResult(responseInfo.result.toString());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // A failure message of exactly "Unauthorized" asks the user to log in; any
                    // other failure shows the generic network error. The other three request paths
                    // handle failure the same way.
                    if (msg.equals("Unauthorized")) {
                        Toast.makeText(MyApplication.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * post请求网络访问
     */
    public void UrlPost(String url, HashMap<String, String> mMap) {
        // Every map entry becomes a form body parameter; the parameters are built even when the
        // network check then skips the request.
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, String> entry : mMap.entrySet()) {
            requestParams.addBodyParameter(entry.getKey(), entry.getValue());
        }
        if (isActiveNetwork()) {
            HttpUtils utils = new HttpUtils();
            utils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    onResult(responseInfo.result.toString());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (msg.equals("Unauthorized")) {
                        Toast.makeText(MyApplication.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * post请求网络访问2
     */
    public void UrlPost2(String url) {
        // Sends a POST with an empty parameter set; the result still arrives through onResult.
        RequestParams requestParams = new RequestParams();
        if (isActiveNetwork()) {
            HttpUtils utils = new HttpUtils();
            utils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    onResult(responseInfo.result.toString());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (msg.equals("Unauthorized")) {
                        Toast.makeText(MyApplication.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /*** request bitmap */
    public void Bitmap(ImageView imageView, String imgUrl) {
        // A new BitmapUtils is built for each call, and its cache is cleared before display.
        BitmapUtils bu = new BitmapUtils(getActivity());
        bu.clearCache();

        bu.display(imageView, imgUrl);
    }

    // 子类复写此方法处理请求结果
    public void onResult(String result) {
    }


    /**
     * 配置网络请求
     */

    private void setUrl(String url, HttpRequest.HttpMethod meth, RequestParams p) {
        if (isActiveNetwork()) {
            HttpUtils utils = new HttpUtils();
            // Sets both the default and the current request's cache expiry to 5000 ms.
            utils.configDefaultHttpCacheExpiry(5000);
            utils.configCurrentHttpCacheExpiry(5000);
            utils.send(meth, url, p, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    onResult(responseInfo.result.toString());
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    if (msg.equals("Unauthorized")) {
                        Toast.makeText(MyApplication.getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyApplication.getContext(), "访问网络失败！", Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }
    }

    /**
     * 检测网络连接
     **/
    private boolean isActiveNetwork() {
        boolean isActive = false;
        // Reports active only when an active network exists and is available; otherwise it shows a
        // toast and returns false.
        ConnectivityManager cManager = (ConnectivityManager) MyApplication.getContext().getSystemService(
                getActivity().CONNECTIVITY_SERVICE);
        NetworkInfo netInfor = cManager.getActiveNetworkInfo();
        if (netInfor != null && netInfor.isAvailable()) {
            isActive = true;
        } else {
            Toast.makeText(MyApplication.getContext(), "网络未连接！", Toast.LENGTH_SHORT).show();
        }
        return isActive;
    }


    /**
     * 轮播图的实现
     */
    private ViewPager mViewPager;
    /**
     * Message codes for handler: START schedules one UPDATE after 7000 ms, STOP removes pending
     * UPDATEs, UPDATE advances one page, RECORD stores the selected page.
     */
    public static final int START = -1;
    public static final int STOP = -2;
    public static final int UPDATE = -3;
    public static final int RECORD = -4;
    private List<ImageView> img;
    private List<TextView> pntitle;
    private MyAdapter myAdapter;
    /**
     * Page index the carousel moves to next; UPDATE increments it and RECORD overwrites it with
     * the selected position.
     */
    private int mCount = 0;

    /**
     * Only cancels the pending UPDATE; the next idle scroll state sends START again and restarts
     * the timer.
     */
    public void stopViewPager() {
        handler.sendEmptyMessage(STOP);
    }

    /**
     * Each UPDATE schedules nothing further; the next START comes from the listener once the page
     * change settles to idle, which keeps the 7-second cycle going.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case START:
                    handler.sendEmptyMessageDelayed(UPDATE, 7000);
                    break;
                case STOP:
                    handler.removeMessages(UPDATE);
                    break;
                case UPDATE:
                    mCount++;
                    // 显示到ViewPager上
                    if (mViewPager != null) {
                        // Guarded because UPDATE can arrive before splashViewpageUrlList has set
                        // mViewPager.
                        mViewPager.setCurrentItem(mCount);
                    }
                    break;
                case RECORD:
                    mCount = msg.arg1;
                    break;
            }
        }

        ;
    };

    /**
     * Reports Integer.MAX_VALUE pages and maps each position onto the image list by modulo, so the
     * banner can be swiped forward with no visible end.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Left empty, so page views stay in the container; instantiateItem detaches a view from
         * its parent before adding it again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View view = null;
            if (img.size() != 0) {
                // Example: 3 images, position 7 gives index 1. With few images two nearby
                // positions map to the same ImageView, hence the detach below.
                position = position % img.size();
                view = img.get(Math.abs(position));

                // 从其他的父布局中移除
                ViewParent vp = view.getParent();
                if (vp != null) {
                    ViewGroup group = (ViewGroup) vp;
                    group.removeView(view);
                }
                container.addView(view);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 回调点击
                        viewPagerItemClick();
                    }
                });
            }
            // Returns null when the image list is empty, so the pager then has no view to match.
            return view;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        private int p = 0;

        public void handleMessage(android.os.Message msg) {
            p++;
            if (img.size() > 0) {
                if (p == img.size()) {
                    p = 0;
                }
                showViewPager(p);
            }
        }

        ;
    };


    /**
     * 自动轮播的线程
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            mHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * 将json解析为指定类型, 失败时返回null
     */
    public <T> T JsonToClass(String json, Class<T> tClass) {
        // Any exception, including malformed JSON, is swallowed, so callers must check for null.
        T t = null;
        try {
            Gson gson = new Gson();
            t = gson.fromJson(json, tClass);
        } catch (Exception ex) {
        }
        return t;
    }

    /**
     * Only the third argument is used: it becomes the banner pager, and the first argument is
     * ignored.
     */
    public void splashViewpageUrlList(ViewPager viewpager, List<BelongsBanner.Datas> imgList, ViewpagerHeight viewPager) {
        mViewPager = viewPager;
        // 准备广告图 从网络获取
        //  设置图片加载的配置信息
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)//在内存中
                .displayer(new RoundedBitmapDisplayer(50))//is num圆角弧度（弯曲度）
                .displayer(new FadeInBitmapDisplayer(100))//100ms 渐变显示
                .cacheOnDisk(true)//SDcard
                .bitmapConfig(Bitmap.Config.RGB_565)//内存使用最少
                .build();


        // Rebuilt on every call, one ImageView per banner in list order, each loaded
        // asynchronously by ImageLoader from its picture URL.
        img = new ArrayList<ImageView>();
        for (int i = 0; i < imgList.size(); i++) {
            ImageView img1 = new ImageView(getActivity());
            img1.setScaleType(ImageView.ScaleType.CENTER_CROP);//表示填充手机充满空间
            ImageLoader.getInstance().displayImage(imgList.get(i).getPnPictureUrl(), img1, options);
            img.add(img1);
        }

        myAdapter = new MyAdapter();
        mViewPager.setAdapter(myAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        // Starts the auto-advance loop: the first page change follows 7 seconds later.
        handler.sendEmptyMessage(START);
    }

    // 空方法
    public void viewPagerItemClick() {

    }

    /**
     * 判断是否弹出键盘, 并隐藏键盘
     */
    public static boolean checkKeyboardShowing(View focusView, View editText, Activity act) {
        // Focus moves to focusView before checking, so the result reflects whether the keyboard
        // was active for editText before hiding.
        focusView.requestFocus();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Service.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive(editText);
        // Hiding uses editText's window token, so editText must still be attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        editText.clearFocus();
        return isOpen;
    }
}
