/*
 * ListView with a pull-down header and a load-more footer. onTouchEvent resizes the header while
 * the finger drags at the top, and on release decides whether to start a refresh. The footer hint
 * click and onScrollStateChanged both start load-more. mPullRefreshing and mPullLoading block
 * repeats until the caller's stopRefresh or stopLoadMore. The header's own layout height is the
 * state the touch code reads back.
 */
package com.xh.dingdongxuexi.utils.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.xh.dingdongxuexi.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、加载更多的ListView。
 * 头部下拉超过阈值松手调用onRefresh；点击底部"查看更多"或滚动到底部调用onLoadMore
 * (需setPullLoadEnable(true))。调用方结束后用stopRefresh/stopLoadMore复位。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel is divided by this, so dragging 90 px grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;// 下拉阻尼

	/**
	 * -1 means no reference point yet; onTouchEvent then takes the current y, so that move gives a
	 * delta of 0.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderHeight;// 刷新阈值
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		// The header starts with height 0, hidden until pulled. getHeaderHeight reads its height
		// back from these LayoutParams.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// Added as not selectable, so taps on the header or footer are not list item clicks.
		addHeaderView(mHeaderView, null, false);
		// 60 dp in pixels, e.g. 180 px at density 3. The header must be pulled past this to
		// refresh, and is held at exactly this height while refreshing.
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		// Load-more starts off, which hides the footer hint until a caller enables it.
		setPullLoadEnable(false);
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// During a refresh the header keeps its height; stopRefresh collapses it later.
		if (!enable && !mPullRefreshing) {
			setHeaderHeight(0);
		}
	}

	/**
	 * 是否可以加载更多(关闭时隐藏底部)
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any pending loading state and resets the footer text.
			mPullLoading = false;
			mFooterHint.setText("查看更多");
			mFooterHint.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.GONE);
		}
	}

	/**
	 * 结束刷新
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	/**
	 * 设置头部显示的上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("上次更新：" + time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * @return 当前时间，用作刷新时间
	 */
	public static String time() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void setHeaderHeight(int height) {
		// Pushing back up can make the new height negative, so it is clamped to 0.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		// The refreshing text wins over the others. Past mHeaderHeight the hint says release to
		// refresh, otherwise pull down.
		if (mPullRefreshing) {
			mHeaderHint.setText("正在刷新...");
		} else if (height > mHeaderHeight) {
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mHeaderHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Both the footer click and the scroll path call here, so this guard stops a second load
		// while one runs or while load-more is off.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉，或头部已拉出时，改变头部高度
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		// Any other action, such as up or cancel, ends the gesture. The reference y is reset, and
		// an open header either starts a refresh or collapses.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// Example with a 180 px threshold: released at 200 px it refreshes, released at
				// 150 px it collapses to 0.
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 列表滚动后停在底部时加载更多(刷新中不加载)
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullRefreshing
				&& getFirstVisiblePosition() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新、加载更多回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
