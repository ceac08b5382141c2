/*
 * Backs a ListView with PlayNode rows supplied through setNodeList. Each recycled view is inflated
 * once and its children are cached in a ViewHolder. Row icons come from four drawables loaded in
 * the constructor, chosen by whether the node is a DVR and whether it is online. The settings
 * button starts its activity through the fragment, so the result comes back to that fragment under
 * FgMkListManager.requestCode.
 */
package com.lordavo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavo.AcModifyDevice;
import com.lordavo.R;
import com.lordavo.entity.OnClickItemToAddListener;
import com.lordavo.entity.PlayNode;
import com.lordavo.fragment.FgMkListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the device list: DVRs with their open or closed mark, cameras, and a settings button
 * that opens AcModifyDevice for the row's node.
 */
public class DeviceManagerAdapterNew extends BaseAdapter {
	private Activity con;
	private FgMkListManager fragment;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 before the first setNodeList.
	 */
	private List<PlayNode> nodeList = new ArrayList<PlayNode>();
	private Drawable onLineDvrImg, offLineDvrImg, onLineImg, offLineImg;
	boolean isShowSelecter = false;
	OnClickItemToAddListener onClickItemToAddListener;

	public DeviceManagerAdapterNew(Activity con, FgMkListManager fragment) {
		this.con = con;
		this.fragment = fragment;
		inflater = LayoutInflater.from(con);
		onLineDvrImg = con.getResources().getDrawable(R.drawable.list_equipment);
		offLineDvrImg = con.getResources().getDrawable(R.drawable.list_equipment_dis);
		onLineImg = con.getResources().getDrawable(R.drawable.camera_online);
		offLineImg = con.getResources().getDrawable(R.drawable.camera_offline);
	}

	public void setOnClickItemToAddListener(OnClickItemToAddListener onClickItemToAddListener) {
		this.onClickItemToAddListener = onClickItemToAddListener;
	}

	public boolean isShowSelecter() {
		return isShowSelecter;
	}

	public void setNodeList(List<PlayNode> nodeList) {
		// The list is kept by reference. notifyDataSetChanged makes the ListView rebind its
		// visible rows.
		this.nodeList = nodeList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int position) {
		return nodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.device_manager_item, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.show_name);
			vh.imgThumb = (ImageView) convertView.findViewById(R.id.item_img);
			vh.imgState = (ImageView) convertView.findViewById(R.id.item_img1);
			vh.btnSetting = (Button) convertView.findViewById(R.id.btn_setting);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final PlayNode node = nodeList.get(position);
		vh.tvName.setText(node.getName());
		// Only DVR rows show the open or closed mark, taken from isExanble. Camera rows hide it
		// with GONE, which also removes its space.
		if (node.IsDvr()) {
			vh.imgState.setVisibility(View.VISIBLE);
			vh.imgState.setBackgroundResource(node.isExanble ? R.drawable.list_put_open : R.drawable.list_put_away);
			vh.imgThumb.setImageDrawable(node.isOnline() ? onLineDvrImg : offLineDvrImg);
		} else {
			vh.imgState.setVisibility(View.GONE);
			vh.imgThumb.setImageDrawable(node.isOnline() ? onLineImg : offLineImg);
		}
		// A new listener is set on each bind, so a recycled view's button opens the node it now
		// shows, not the one it was built for.
		vh.btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(con, AcModifyDevice.class);
				// The extra named position carries the node id, not the list index, and iChNo is
				// always 0.
				it.putExtra("iConnMode", node.node.iConnMode);
				it.putExtra("iChNo", 0);
				it.putExtra("position", node.node.dwNodeId);
				fragment.startActivityForResult(it, FgMkListManager.requestCode);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		ImageView imgThumb, imgState;
		Button btnSetting;
	}
}
