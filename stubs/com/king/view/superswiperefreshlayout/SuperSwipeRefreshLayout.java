/*
 * Stand-in for the SuperSwipeRefreshLayout library: wraps one scrolling view (a list); pulling it
 * down from its top refreshes (Direction.TOP), pulling it up from its end loads more
 * (Direction.BOTTOM, while setCanScrollPullUp(true)). A spinner shows at that edge while refreshing.
 */
package com.king.view.superswiperefreshlayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Only the interceptor picks a pull direction, and only after the finger passes the touch slop
 * while the list cannot scroll further that way. Release then fires the listener once the pull
 * exceeds 64 dp. Nothing moves with the finger during the drag, and the spinner stays hidden until
 * release.
 */
public class SuperSwipeRefreshLayout extends FrameLayout {

	public enum Direction {
		TOP, BOTTOM
	}

	public interface OnRefreshListener {
		void onRefresh(Direction direction);
	}

	OnRefreshListener listener;
	ProgressBar progress;
	boolean refreshing;
	boolean canScrollPullUp = true;
	Direction pulling;
	float downY;

	public SuperSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		progress.setVisibility(View.GONE);
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		addView(progress, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setColorScheme(int... colorResIds) {
		if (colorResIds.length > 0)
			progress.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
	}

	public void setCanScrollPullUp(boolean canScrollPullUp) {
		this.canScrollPullUp = canScrollPullUp;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Shows or hides the spinner; it does not call the listener. */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		if (refreshing) {
			((LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
					| (pulling == Direction.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
			progress.requestLayout();
			progress.bringToFront();
		}
		progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	View target() {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i) != progress)
				return getChildAt(i);
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = target();
		if (refreshing || target == null || !isEnabled())
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				if (dy > 0 && !target.canScrollVertically(-1))
					pulling = Direction.TOP;
				else if (dy < 0 && canScrollPullUp && !target.canScrollVertically(1))
					pulling = Direction.BOTTOM;
			}
			return pulling != null;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulling == null)
				onInterceptTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_UP:
			float distance = Math.abs(ev.getY() - downY);
			if (pulling != null && !refreshing && distance > 64 * getResources().getDisplayMetrics().density) {
				setRefreshing(true);
				if (listener != null)
					listener.onRefresh(pulling);
			}
			pulling = null;
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulling = null;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
