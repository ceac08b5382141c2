/*
 * Binds a list of MessageInfo records to alarm event rows. Each row shows the device name and
 * alarm type behind localized labels, the time, and a marker for new items. When a web image link
 * is present, the row also shows an icon. setNodeList swaps the backing list and refreshes the
 * rows, and getView reuses rows through a ViewHolder stored in the tag. Tapping the icon opens
 * AcImageViewer with that single image URL.
 */
package com.lordavo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavo.AcImageViewer;
import com.lordavo.R;
import com.lordavo.entity.MessageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmEventAdapter extends BaseAdapter {
	private List<MessageInfo> nodeList = new ArrayList<MessageInfo>();
	private LayoutInflater inflater;
	Activity context;
	 /**
	  * Holder of the row being bound; getView reassigns it on every call.
	  */
	 ViewHolder vh = null;

	 /**
	  * Read once in the constructor and put in front of each row's name and type.
	  */
	 String nameLabel,typeLabel;
	public AlarmEventAdapter(Activity ac) {
		this.context = ac;
		inflater = LayoutInflater.from(ac); 
		nameLabel=ac.getString(R.string.modify_device_name);
		typeLabel=ac.getString(R.string.alarm_type);
	}

	public List<MessageInfo> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<MessageInfo> nodeList) {
		this.nodeList = nodeList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_alarm_event_item, null);
			vh.tv = (TextView) convertView.findViewById(R.id.show_name);
			vh.alarmImg = (ImageView) convertView.findViewById(R.id.alarm_img);
			vh.tvTime = (TextView) convertView.findViewById(R.id.show_time);
			vh.newIcon = (ImageView) convertView.findViewById(R.id.item_new);
			vh.tvMessage = (TextView) convertView.findViewById(R.id.tv_message);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		MessageInfo node = nodeList.get(position);

		if (node.isNew()) {
			vh.newIcon.setVisibility(View.VISIBLE);
		}else{
			vh.newIcon.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(node.bigImg) && (node.bigImg.contains("http://") || node.bigImg.contains("https://"))){
			vh.alarmImg.setVisibility(View.VISIBLE);
			vh.alarmImg.setOnClickListener(new ShowBigImg(node.bigImg));
		}
		else{
			vh.alarmImg.setVisibility(View.GONE);
			vh.alarmImg.setOnClickListener(null);
		}
		
		vh.tv.setText(nameLabel + node.getName());
		vh.tvMessage.setText(typeLabel + node.getMessage());
		vh.tvTime.setText(node.getTime());
		return convertView;
	}
	
	class ViewHolder {
		TextView tv, tvTime,tvMessage;
		ImageView newIcon,alarmImg;
	}
	
		
	class ShowBigImg implements View.OnClickListener{
		private String imgUrl;
		public ShowBigImg(String imgUrl){
			this.imgUrl = imgUrl;
		}
		@Override
			public void onClick(View v) {
				
			List<String> urls = new ArrayList<String>();
			Intent it = new Intent(context,AcImageViewer.class);
			urls.add(imgUrl);
			// The viewer gets a one-element list, so 0 is the only valid position.
			it.putExtra("imgList", (Serializable)urls);
			it.putExtra("position", 0);
			it.putExtra("type", 105);
			context.startActivity(it);
			}
	}
	
}
