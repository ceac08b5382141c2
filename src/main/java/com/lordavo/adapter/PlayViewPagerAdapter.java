/*
 * Feeds a ViewPager from a fixed array of prebuilt RelativeLayout pages, using each page view
 * itself as the key object.
 */
package com.lordavo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 预览画面页
 */
public class PlayViewPagerAdapter extends PagerAdapter {
	RelativeLayout[] pages;

	public PlayViewPagerAdapter(RelativeLayout[] pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page still attached to another parent is detached first, because addView throws when a
		// view already has a parent.
		if (pages[position].getParent() != null) {
			((ViewGroup) pages[position].getParent()).removeView(pages[position]);
		}
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
