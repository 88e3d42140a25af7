package com.drarono.cftdealer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的 ListView。列表本身由 getRefreshableView 取得，
 * 分割线、适配器等在代码里设到它上面。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView vList = new ListView(context);
		// As in the pull-to-refresh list the screens were written for, the list's first row is the
		// (here empty) pull header, so the screens read list position p as data index p - 1.
		vList.addHeaderView(new View(context), null, false);
		return vList;
	}

	/**
	 * 列表无数据时显示 inEmptyView（布局里另放的“暂无数据”视图），列表本身隐藏。
	 */
	public void setEmptyView(View inEmptyView) {
		getRefreshableView().setEmptyView(inEmptyView);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView vList = getRefreshableView();
		if (vList.getVisibility() != View.VISIBLE || vList.getChildCount() == 0) {
			return true;
		}
		return vList.getFirstVisiblePosition() == 0
				&& vList.getChildAt(0).getTop() >= vList.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView vList = getRefreshableView();
		if (vList.getVisibility() != View.VISIBLE || vList.getChildCount() == 0) {
			return true;
		}
		int vLast = vList.getChildCount() - 1;
		return vList.getLastVisiblePosition() == vList.getCount() - 1
				&& vList.getChildAt(vLast).getBottom() <= vList.getHeight() - vList.getPaddingBottom();
	}
}
