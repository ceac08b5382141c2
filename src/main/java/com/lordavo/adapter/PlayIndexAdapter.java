/*
 * Shows drawable resources in a grid, each cell sized to half the given window width and height.
 * The cell at currentPosition gets a blue frame and the others a gray one. setCurrentPosition only
 * stores the index, so the caller must call notifyDataSetChanged for the highlight to move.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lordavo.R;

import java.util.List;

public class PlayIndexAdapter extends BaseAdapter {

	private Context c;

	private LayoutInflater inflater;
	/**
	 * Drawable resource ids, one per cell, in display order.
	 */
	private List<Integer> imgs;

	private int width;
	private int height;

	public PlayIndexAdapter(Context c, List<Integer> imgs, int windowWidth,
			int windowHeight) {
		this.c = c;
		inflater = LayoutInflater.from(c);
		this.imgs = imgs;

		this.width = windowWidth;
		this.height = windowHeight;
	}

	public void setCurrentPosition(int postion) {
		this.currentPosition = postion;
	}

	/**
	 * Starts at 0, so the first cell is highlighted until another position is set.
	 */
	private int currentPosition = 0;

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class HoldView {
		ImageView img;
		RelativeLayout imgBg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView hold = null;
		if (convertView == null) {
			hold = new HoldView();
			convertView = inflater.inflate(R.layout.photo_list_item, null);

			hold.img = (ImageView) convertView.findViewById(R.id.user_img);
			hold.imgBg = (RelativeLayout) convertView.findViewById(R.id.img_bg);

			convertView.setTag(hold);
		} else {
			hold = (HoldView) convertView.getTag();
		}
		// The cast requires img_bg in photo_list_item to carry FrameLayout params; any other
		// params type throws ClassCastException here.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hold.imgBg
				.getLayoutParams();
		// Example: a 1080 by 1920 window gives 540 by 960 cells; integer division drops the odd
		// pixel of an odd size.
		layoutParams.width = width / 2;
		layoutParams.height = height / 2;
		hold.imgBg.setLayoutParams(layoutParams);

		hold.img.setImageDrawable(c.getResources().getDrawable(
				imgs.get(position)));
		if (currentPosition == position) {
			hold.imgBg.setBackgroundResource(R.drawable.photo_blue_bg);
		} else {
			hold.imgBg.setBackgroundResource(R.drawable.photo_gray_bg);
		}
		return convertView;
	}
}
