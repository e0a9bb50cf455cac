/*
 * A LinearLayout that watches vertical drags over its child list and turns a long enough pull into
 * a refresh request. onInterceptTouchEvent takes the gesture from the list once checkPull sees a
 * drag past the touch slop in a direction the list cannot scroll further. onTouchEvent then
 * follows it and, on ACTION_UP, calls the header or footer listener if the drag reached
 * mThreshold. The refreshing flag blocks new pulls until the caller reports completion with
 * onHeaderRefreshComplete or onFooterRefreshComplete; both just clear it.
 */
package com.misarix.coach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * A vertical layout around a list (its first AdapterView child): pulling down while the list is
 * at its top asks for a refresh, pulling up while it is at its end asks for more.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;

	private final int mTouchSlop;
	// How far a pull must go to count, in px.
	private final int mThreshold;
	private float mDownY;
	private int mPullState = PULL_NONE;
	private boolean refreshing;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 40 dp in pixels: with density 2.0 a pull must travel 80 px; the cast truncates, so
		// density 1.5 gives 60.
		mThreshold = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true hands this and the rest of the gesture to onTouchEvent and cancels it
			// for the list.
			return checkPull(ev.getY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Nothing below took the touch: follow it here.
			mDownY = ev.getY();
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_NONE) {
				checkPull(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			if (!refreshing) {
				// dy is measured from the ACTION_DOWN point; a drag that passed the slop and came
				// back short of mThreshold triggers nothing.
				if (mPullState == PULL_DOWN && dy >= mThreshold && mHeaderListener != null) {
					refreshing = true;
					mHeaderListener.onHeaderRefresh(this);
				} else if (mPullState == PULL_UP && -dy >= mThreshold && mFooterListener != null) {
					refreshing = true;
					mFooterListener.onFooterRefresh(this);
				}
			}
			mPullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Whether a vertical drag of dy starts a pull; sets the pull state if so. */
	private boolean checkPull(float dy) {
		// The slop check leaves taps and small jitters to the list, and no pull starts while a
		// refresh is still pending.
		if (refreshing || Math.abs(dy) <= mTouchSlop) {
			return false;
		}
		AdapterView<?> list = getList();
		if (dy > 0 && isAtTop(list)) {
			mPullState = PULL_DOWN;
		} else if (dy < 0 && isAtEnd(list)) {
			mPullState = PULL_UP;
		} else {
			return false;
		}
		return true;
	}

	private AdapterView<?> getList() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView) {
				return (AdapterView<?>) child;
			}
		}
		return null;
	}

	private static boolean isAtTop(AdapterView<?> list) {
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		// At the top means the first item is shown and its top edge is not cut off by the top
		// padding; an empty or missing list counts as both at the top and at the end.
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private static boolean isAtEnd(AdapterView<?> list) {
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
