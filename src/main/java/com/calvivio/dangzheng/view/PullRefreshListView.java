package com.calvivio.dangzheng.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that refreshes when pulled down from its top. The pull indicator is the list's first
 * header (getHeaderView); removing that header from the list turns pulling off.
 */
public class PullRefreshListView extends FrameLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private ListView listView;
	private TextView headerView;
	private OnRefreshListener listener;
	private boolean pullEnabled = true;
	private boolean refreshing = false;
	private boolean pulling = false;
	private float startX, startY;
	private int touchSlop;
	/** Header height at which letting go refreshes */
	private int threshold;

	public PullRefreshListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		setHeaderHeight(0);
		listView = new ListView(context) {
			@Override
			public boolean removeHeaderView(View v) {
				if (v == headerView) {
					pullEnabled = false;
				}
				return super.removeHeaderView(v);
			}
		};
		listView.addHeaderView(headerView, null, false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	/** A pull let go: shows the refreshing header and tells the listener. */
	private void setRefreshing() {
		refreshing = true;
		setHeaderHeight(threshold);
		headerView.setText("正在刷新...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	/** Ends the refresh and hides the header. */
	public void onRefreshComplete() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/** The list measures a row of height 0 by its content, so the text's height is capped too. */
	private void setHeaderHeight(int height) {
		headerView.setMaxHeight(height);
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	private boolean isAtTop() {
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	/** Half the distance pulled, so the header follows the finger slowly. */
	private int pulled(MotionEvent ev) {
		return (int) Math.min((ev.getY() - startY) / 2, threshold * 2);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - startY;
			if (pullEnabled && !refreshing && dy > touchSlop
					&& dy > Math.abs(ev.getX() - startX) && isAtTop()) {
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setHeaderHeight(Math.max(pulled(ev), 0));
			headerView.setText(pulled(ev) >= threshold ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (ev.getAction() == MotionEvent.ACTION_UP && pulled(ev) >= threshold) {
				setRefreshing();
			} else {
				setHeaderHeight(0);
			}
			break;
		}
		return true;
	}
}
