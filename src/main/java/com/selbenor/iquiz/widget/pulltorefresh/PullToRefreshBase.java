/*
 * Turns a downward drag at the top of the child into a refresh. Touches go to the child until
 * checkPull sees a move down past the touch slop while isReadyForPull holds. From then on,
 * onTouchEvent moves the header with the finger, and lifting past the header height starts a
 * refresh. The subclass places the inflated header, which stays hidden through a negative top
 * margin on its inner loading view.
 */
package com.selbenor.iquiz.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbenor.iquiz.R;

/**
 * 下拉刷新: 列表在顶部时下拉超过头部高度后松开, 显示正在刷新并回调 OnRefreshListener,
 * onRefreshComplete() 后头部收起.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * RESET hides the header; PULL and RELEASE follow the finger, and RELEASE means a lift now
	 * refreshes; REFRESHING pins the header open and blocks new pulls.
	 */
	private static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

	/** 头部: 外层 (getHeaderLayout) 和其中的加载区域 fl_inner (getHeaderLoadingView) */
	protected final View headerLayout;
	protected final View headerLoadingView;
	private final TextView headerText;
	private final TextView headerSubText;
	private final View headerImage;
	private final View headerProgress;
	/**
	 * Taken from the inner view's layout height, so the layout must give that view a fixed size;
	 * it is both the hidden offset and the drag needed to reach RELEASE.
	 */
	private final int headerHeight;
	private final int touchSlop;

	private OnRefreshListener<T> listener;
	private int state = STATE_RESET;
	private float startY;
	private boolean pulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		headerLoadingView = headerLayout.findViewById(R.id.fl_inner);
		headerText = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_text);
		headerSubText = (TextView) headerLayout.findViewById(R.id.pull_to_refresh_sub_text);
		headerImage = headerLayout.findViewById(R.id.pull_to_refresh_image);
		headerProgress = headerLayout.findViewById(R.id.pull_to_refresh_progress);
		headerHeight = headerLoadingView.getLayoutParams().height;
		setState(STATE_RESET);
	}

	public abstract T getRefreshableView();

	/** 列表已在顶部, 可以下拉 */
	protected abstract boolean isReadyForPull();

	/** 开始下拉时调用, 让头部回到列表中 */
	protected abstract void onPullStart();

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * Must be called once the refresh finishes, since no pull can start while the state is
	 * REFRESHING.
	 */
	public void onRefreshComplete() {
		setState(STATE_RESET);
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			headerSubText.setText(label);
			headerSubText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			checkPull(ev);
		}
		// Once pulling turns true, returning true takes the rest of the gesture away from the
		// child.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			// Reached on ACTION_DOWN only when no child took the event; the view claims the
			// gesture only if a pull could start.
			return state != STATE_REFRESHING && isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			checkPull(ev);
			if (pulling) {
				// 阻尼: 头部露出手指移动距离的一半
				int shown = Math.max(0, (int) (ev.getY() - startY) / 2);
				// With a 100-pixel header, a 150-pixel drag shows 75 (top -25, PULL) and a
				// 220-pixel drag shows 110 (top 10, RELEASE); the int cast comes before the
				// halving, and upward drags clamp to 0.
				setHeaderTop(shown - headerHeight);
				setState(shown >= headerHeight ? STATE_RELEASE : STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				if (state == STATE_RELEASE) {
					setState(STATE_REFRESHING);
					if (listener != null) {
						listener.onRefresh(this);
					}
				} else {
					setState(STATE_RESET);
				}
			}
			return true;
		}
		return false;
	}

	private void checkPull(MotionEvent ev) {
		if (!pulling && state != STATE_REFRESHING && ev.getY() - startY > touchSlop && isReadyForPull()) {
			pulling = true;
			onPullStart();
		}
	}

	private void setState(int newState) {
		state = newState;
		// Only RESET and REFRESHING move the header; PULL and RELEASE leave its position to
		// onTouchEvent.
		if (state == STATE_RESET) {
			setHeaderTop(-headerHeight);
		} else if (state == STATE_REFRESHING) {
			setHeaderTop(0);
		}
		headerText.setText(state == STATE_REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: state == STATE_RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
		headerImage.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		headerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
	}

	/** 以加载区域的上边距收起 (-headerHeight) 或露出头部 */
	private void setHeaderTop(int top) {
		MarginLayoutParams lp = (MarginLayoutParams) headerLoadingView.getLayoutParams();
		lp.topMargin = top;
		headerLoadingView.setLayoutParams(lp);
	}
}
