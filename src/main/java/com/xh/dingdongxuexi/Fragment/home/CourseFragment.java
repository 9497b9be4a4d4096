/*
 * Lists top-level course categories for the user's organization. initData builds the request map
 * from the "userId" SharedPreferences with ecLevel 1 and ecParentId 0, shows the loading dialog
 * and posts it to Urls.COURSEASSORTAPP, and onResume posts the same map again. onResult shows the
 * reply's list through CourseAdapter, or clears the list when it is null.
 */
package com.xh.dingdongxuexi.Fragment.home;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.xh.dingdongxuexi.R;
import com.xh.dingdongxuexi.adapter.CourseAdapter;
import com.xh.dingdongxuexi.library.base.MyFragment;
import com.xh.dingdongxuexi.utils.LoadingDialog;
import com.xh.dingdongxuexi.utils.Urls;
import com.xh.dingdongxuexi.vo.ResultFlag;
import com.xh.dingdongxuexi.vo.course.Response;

import java.util.HashMap;

public class CourseFragment extends MyFragment {
    private ListView mListView;
    private LoadingDialog mLoadingDialog;
    private String userId,belongs;
    private HashMap<String, String> m;

    @Override
    public int setlayout() {
        return R.layout.fragment_kecheng;
    }
    @Override
    public void initView() {
        mLoadingDialog=new LoadingDialog(getActivity());
        mListView = $(R.id.mListView);
    }
    @Override
    public void initData() {
        SharedPreferences sharedPreferences=getActivity().getSharedPreferences("userId",Activity.MODE_PRIVATE);
         belongs=sharedPreferences.getString("belongs",null);
        userId=sharedPreferences.getString("userId",null);
        m = new HashMap<String, String>();
        m.put("ecOrgan",belongs);
        m.put("userId",userId);
        // ecName and ecSort are sent as null entries rather than left out of the map.
        m.put("ecName",null);
        m.put("ecLevel","1");
        m.put("ecParentId","0");
        m.put("ecSort",null);
        mLoadingDialog.showDialog();
        UrlPost(Urls.COURSEASSORTAPP,m);
    }

    @Override
    public void onResult(String result) {
        super.onResult(result);
        ResultFlag re = JsonToClass(result, ResultFlag.class);
        if(re.isResultFlag()){
            Response info=JsonToClass(result, Response.class);
            // Every branch cancels the loading dialog; a null list also removes any adapter so old
            // categories don't stay on screen.
            if(info.getResponseParams().list!=null){
                mListView.setAdapter(new CourseAdapter(getActivity(),info.getResponseParams().list));
                mLoadingDialog.cancelDialog();
            }else{
                mLoadingDialog.cancelDialog();
                mListView.setAdapter(null);
            }
        }else{
            mLoadingDialog.cancelDialog();
            toast(re.getErrorMsg());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the map built in initData, so categories reload on each return without showing
        // the loading dialog.
        UrlPost(Urls.COURSEASSORTAPP,m);
    }
}
