/*
 * A drop-down popup holding one ListView. setSpinnerAdatper wraps plain strings in CustemObject
 * rows for CustemSpinerAdapter. A tap dismisses the popup and passes the tapped position to the
 * listener given to setItemListener. That position is the index into the strings last supplied, so
 * callers map it back to their own array.
 */
package com.xh.dingdongxuexi.utils.popuwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xh.dingdongxuexi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择框：点选一项后关闭并回调位置
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private CustemSpinerAdapter mAdapter;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable, with the non-null background set below, lets a touch
		// outside the popup or the back key close it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListView = (ListView) view.findViewById(R.id.spiner_listview);
		mAdapter = new CustemSpinerAdapter(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 设置下拉项文字
	 */
	public void setSpinnerAdatper(String[] items) {
		List<CustemObject> list = new ArrayList<CustemObject>();
		for (String item : items) {
			CustemObject object = new CustemObject();
			object.data = item;
			list.add(object);
		}
		mAdapter.refreshData(list);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismissed first, so the popup is already closed when the listener runs.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
