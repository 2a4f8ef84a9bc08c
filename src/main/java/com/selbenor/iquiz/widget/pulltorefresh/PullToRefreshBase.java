package com.selbenor.iquiz.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

// SKELETON: made whole under the quiz-list issue.
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getRefreshableView();

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
	}

	public void onRefreshComplete() {
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
		}
	}
}
