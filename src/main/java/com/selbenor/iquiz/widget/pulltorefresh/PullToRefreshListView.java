/*
 * Gives the pull-to-refresh base a ListView built in code, with the base's header as the list's
 * first row, and passes adapter and listener calls straight to that list. The readiness check and
 * onPullStart handle the case where the collapsed header row has scrolled out of the list.
 */
package com.selbenor.iquiz.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** 第一行为下拉刷新头部的 ListView, 点击位置因此比数据位置大 1 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private ListView listView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		listView.setId(android.R.id.list);
		// The header goes in as a non-selectable row ahead of the data.
		listView.addHeaderView(headerLayout, null, false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public android.view.View getHeaderLayout() {
		return headerLayout;
	}

	public android.view.View getHeaderLoadingView() {
		return headerLoadingView;
	}

	public void setAdapter(android.widget.ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnScrollListener(android.widget.AbsListView.OnScrollListener l) {
		listView.setOnScrollListener(l);
	}

	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener l) {
		listView.setOnItemClickListener(l);
	}

	@Override
	public ListView getRefreshableView() {
		return listView;
	}

	/** 收起的头部高 0, 第 1 行贴顶 (如 setSelection(1) 后) 时头部不在列表中, 也算到顶 */
	@Override
	protected boolean isReadyForPull() {
		View first = listView.getChildAt(0);
		// An empty list counts as being at the top; otherwise the first visible row must start at
		// or below the top padding.
		return first == null || (listView.getFirstVisiblePosition() <= 1 && first.getTop() >= listView.getPaddingTop());
	}

	@Override
	protected void onPullStart() {
		if (listView.getFirstVisiblePosition() == 1) {
			// 第 1 行下移一个分隔线高度, 头部行便重新排进列表
			listView.setSelectionFromTop(1, listView.getDividerHeight() + 1);
		}
	}
}
