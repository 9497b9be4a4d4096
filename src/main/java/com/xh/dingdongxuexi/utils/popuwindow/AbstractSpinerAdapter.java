/*
 * Base adapter for the drop-down popup list. Callers swap in a whole data set through refreshData,
 * and each row is built from spiner_item_layout with the item's text.
 */
package com.xh.dingdongxuexi.utils.popuwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框列表的适配器，每行显示item的toString()
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * 下拉框选中回调，pos为选中的位置
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context mContext;
	private List<T> mObjects = new ArrayList<T>();

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objects) {
		// The caller's list is kept by reference, not copied, so the adapter reads whatever that
		// list holds from then on.
		mObjects = objects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public T getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; a reused row just gets new
		// text.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.spiner_item_text);
		text.setText(getItem(pos).toString());
		return convertView;
	}
}
