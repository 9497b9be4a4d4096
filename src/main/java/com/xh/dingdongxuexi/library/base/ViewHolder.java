package com.xh.dingdongxuexi.library.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表行的ViewHolder. A new row view is inflated and tagged with its holder; a recycled one
 * reuses the holder in its tag. The holder of the row being bound is kept statically for
 * MyAdapter's $ lookups.
 */
public class ViewHolder {
	//当前正在绑定的行
	private static ViewHolder mHolder;
	//已找到的控件
	private SparseArray<View> mViews;
	private View mConvertView;

	public ViewHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			mViews = new SparseArray<View>();
			mConvertView.setTag(this);
			mHolder = this;
		} else {
			// 复用行: 沿用标签里的holder和它已找到的控件
			mHolder = (ViewHolder) convertView.getTag();
			mConvertView = convertView;
			mViews = mHolder.mViews;
		}
	}

	/**
	 * @return 当前正在绑定的行的holder
	 */
	public static ViewHolder getViewhoHolder() {
		return mHolder;
	}

	/**
	 * @param viewId R.id中的控件id
	 * @return 行中的控件, 找过一次后缓存
	 */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
