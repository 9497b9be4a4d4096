/*
 * A ViewPager that ignores the height its parent offers and always measures at exactly 29% of the
 * default display height. For example, a 1920 px screen gives 0.29 × 1920 = 556.8, which is
 * truncated to 556 px.
 */
package com.xh.dingdongxuexi.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.xh.dingdongxuexi.library.application.MyApplication;

public class ViewpagerHeight  extends ViewPager { 
  public ViewpagerHeight(Context context) {
        super(context);
    }

    public ViewpagerHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

     @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // 高度固定为屏幕高度的29%
        double  viewpagerH= 0.29*MyApplication.getActivity().getWindowManager().getDefaultDisplay().getHeight();
     
        // The width spec passes through unchanged, while EXACTLY forces that height.
        // MyApplication.getActivity() must be non-null whenever measuring happens.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) viewpagerH, MeasureSpec.EXACTLY));  
    } 
}
