/*
 * Stand-in for the SlidingMenu library: a menu panel that slides in from the left (or right) over
 * the activity's content. attachToActivity moves the content into it; a swipe from the edge opens
 * the menu when sliding is enabled, a tap on the content beside the open menu closes it.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The menu is a second child above the content, sized to the whole layout less behindOffset on the
 * side that faces the content. A drag only records that an edge swipe began, and the menu appears
 * whole on release rather than following the finger.
 */
public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	FrameLayout content;
	FrameLayout menu;
	int mode = LEFT;
	int touchModeAbove = TOUCHMODE_MARGIN;
	int behindOffset;
	boolean slidingEnabled = true;
	float downX;
	float downY;
	boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menu = new FrameLayout(context);
		menu.setBackgroundColor(Color.DKGRAY);
		menu.setClickable(true);
		menu.setVisibility(View.GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		placeMenu();
	}

	/** Moves the activity's content (or its whole window decor, SLIDING_WINDOW) into the menu's content. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			content.addView(child);
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		menu.removeAllViews();
		menu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, menu, false));
	}

	public void setMode(int mode) {
		this.mode = mode;
		placeMenu();
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** The width of content left visible beside the open menu. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		placeMenu();
	}

	public void setBehindOffsetRes(int resId) {
		setBehindOffset(getResources().getDimensionPixelSize(resId));
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	/**
	 * The menu simply becomes visible over the content, with no slide animation and the content
	 * left in place, whereas the library's showMenu slides the content aside.
	 */
	public void showMenu() {
		menu.setVisibility(View.VISIBLE);
		menu.bringToFront();
	}

	public void showContent() {
		menu.setVisibility(View.GONE);
	}

	public void toggle() {
		if (isMenuShowing())
			showContent();
		else
			showMenu();
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == View.VISIBLE;
	}

	void placeMenu() {
		LayoutParams lp = (LayoutParams) menu.getLayoutParams();
		lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		lp.leftMargin = mode == RIGHT ? behindOffset : 0;
		lp.rightMargin = mode == RIGHT ? 0 : behindOffset;
		menu.setLayoutParams(lp);
	}

	boolean onEdge(float x) {
		if (touchModeAbove == TOUCHMODE_FULLSCREEN)
			return true;
		int edge = (int) (getResources().getDisplayMetrics().density * 48);
		return mode == RIGHT ? x > getWidth() - edge : x < edge;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// a tap on the content beside the open menu closes it
			if (isMenuShowing() && (mode == RIGHT ? downX < menu.getLeft() : downX > menu.getRight()))
				return true;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!isMenuShowing() && slidingEnabled && touchModeAbove != TOUCHMODE_NONE && onEdge(downX)
					&& Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY) && (mode == RIGHT ? dx < 0 : dx > 0)) {
				dragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && !dragging && !isMenuShowing())
			return onInterceptTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP) {
			if (dragging)
				showMenu();
			else if (isMenuShowing())
				showContent();
			dragging = false;
		}
		return true;
	}
}
