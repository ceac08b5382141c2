/*
 * Lists playable devices, showing each one's name, online state and thumbnail, and highlights the
 * current node. Thumbnails are kept in listMap, an array indexed by list position. addBitmap
 * stores a bitmap at a position, and setNodeList resizes the array to the new list size. getView
 * shows the stored bitmap, or a default image if that slot is empty. A row is drawn with the
 * selected background when its node's dwNodeId equals currentNodeId as text.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavo.R;
import com.lordavo.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

public class PlayDeviceAdapter extends BaseAdapter {
	private List<PlayNode> nodeList;
	Context context;
	/**
	 * Compared as decimal text with each node's dwNodeId in getView.
	 */
	int currentNodeId;

	/**
	 * One slot per position in nodeList; null means no thumbnail has been stored for that position
	 * yet.
	 */
	private Bitmap[] listMap;

	private LayoutInflater inflater;
	private ViewHolder vh = null;
	Drawable defaultImg;
	int colorSelector;
	int colorNormal;

	public PlayDeviceAdapter(Context context) {
		this.context = context;
		nodeList = new ArrayList<>();

		inflater = LayoutInflater.from(context);
		defaultImg = context.getResources().getDrawable(R.drawable.default_img);
		colorNormal = context.getResources().getColor(R.color.select_item_bg);
		colorSelector = context.getResources().getColor(
				R.color.select_item_bg_h);
	}
	
	/**
	 * Synchronized so concurrent callers create the array only once; on first use it is sized from
	 * the current list, and id is a position in that list.
	 */
	public synchronized void addBitmap(int id, Bitmap map) {
		if (listMap == null) {
			listMap = new Bitmap[nodeList.size()];
		}
		listMap[id] = map;
	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
		if (listMap == null) {
			listMap = new Bitmap[nodeList.size()];
		}
		// Keep the cached bitmaps for positions that still exist
		Bitmap[] listTemp = new Bitmap[nodeList.size()];
		for (int i = 0; i < listTemp.length; i++) {
			if (i == listMap.length)
				break;
			if (listMap[i] != null)
				listTemp[i] = listMap[i];
		}
		listMap = listTemp.clone();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the node.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getCurrentNodeId() {
		return currentNodeId;
	}

	public void setCurrentNodeId(int currentNodeId) {
		// Redraws only when the id actually changes.
		if (this.currentNodeId != currentNodeId) {
			this.currentNodeId = currentNodeId;
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView tv;
		ImageView img;
		ImageView img_state;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			vh = new ViewHolder();

			convertView = inflater.inflate(R.layout.layout_play_device_item,
					null);
			vh.tv = (TextView) convertView.findViewById(R.id.show_name);
			vh.img = (ImageView) convertView.findViewById(R.id.item_img);

			vh.img_state = (ImageView) convertView
					.findViewById(R.id.item_img_state);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PlayNode node = nodeList.get(position);
		vh.img_state.setBackgroundResource(node.isOnline() ? R.drawable.img_state_online
				: R.drawable.img_state_offline);

		Bitmap map = listMap[position];
		if (map == null) {
			vh.img.setImageDrawable(defaultImg);
		} else {
			vh.img.setImageBitmap(map);
		}

		vh.tv.setText(node.getName());

		// currentNodeId is turned into decimal text, so 12 matches only a dwNodeId of exactly
		// "12".
		if (node.node.dwNodeId.equals(String.valueOf(this.currentNodeId))) {
			vh.img.setBackgroundColor(colorSelector);
		} else {
			vh.img.setBackgroundColor(colorNormal);
		}

		return convertView;
	}

}
