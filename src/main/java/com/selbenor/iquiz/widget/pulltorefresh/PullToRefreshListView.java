package com.selbenor.iquiz.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// SKELETON: made whole under the quiz-list issue.
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private ListView listView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context, attrs);
		addView(listView);
	}

	public android.view.View getHeaderLayout() {
		return listView;
	}

	public android.view.View getHeaderLoadingView() {
		return listView;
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
}
