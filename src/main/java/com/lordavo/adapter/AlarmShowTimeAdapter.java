/*
 * Lists alarm schedules, one per row, with each row's time spans as text, the weekdays it applies
 * to, and a clear button. The constructor's list is used directly, so a removal shows in every
 * holder of that list. getView builds the two text lines with timesToString and weeksToString.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lordavo.R;
import com.lordavo.entity.AlarmTimeListInfo;
import com.lordavo.entity.Time;

import java.util.List;

public class AlarmShowTimeAdapter extends BaseAdapter {
	Context context;
	private List<AlarmTimeListInfo> nodeList;
	private LayoutInflater inflater;
	private String SEPARATOR=":";

	
	public AlarmShowTimeAdapter(Context context,List<AlarmTimeListInfo> list) {
		this.context = context;
		this.nodeList = list;
		inflater = LayoutInflater.from(context);
	}

	public List<AlarmTimeListInfo> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<AlarmTimeListInfo> nodeList) {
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_alarm_show_time_item, null);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.img = (ImageButton) convertView.findViewById(R.id.item_clear);
			vh.tvWeeks = (TextView) convertView.findViewById(R.id.tv_weeks);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A new listener on each bind makes the button remove the row's current position, not the
		// one it had when the row was first made.
		vh.img.setOnClickListener(new ClearItem(position));
		AlarmTimeListInfo node = nodeList.get(position);
		vh.tvTime.setText(timesToString(node));
		vh.tvWeeks.setText(weeksToString(node));
		
		return convertView;
	}

	public String timesToString(AlarmTimeListInfo node){
		
		StringBuilder sb = new StringBuilder();
		// Each span becomes "HH:MM~HH:MM" plus two spaces; for example, 8:05 to 17:30 gives
		// "08:05~17:30  ".
		for (int i = 0; i < node.timeList.size(); i++) {
				
			Time start =node.timeList.get(i).startTime;
			Time end =node.timeList.get(i).endTime;
			
			sb.append(checkNumber(start.hour)+SEPARATOR+checkNumber(start.minute)+"~"+checkNumber(end.hour)+SEPARATOR+checkNumber(end.minute)+"  ");
		}
		
		return sb.toString();
	}
	
	public String checkNumber(int number){
		// Pads single digits to two; for example, 7 gives "07" and 12 stays "12".
		return number>9?String.valueOf(number):("0"+number);
	}
	
	public String weeksToString(AlarmTimeListInfo node){
		StringBuilder sb = new StringBuilder();
		boolean isEveryDay=true;
		
		// Indexes 0 to 6 map to week_1 to week_7, and each nonzero entry adds its day. For
		// example, {1,0,1,0,0,0,0} gives the week_1 and week_3 labels; indexes past 6 add nothing.
		for (int i = 0; i < node.weeks.length; i++) {
			if(node.weeks[i]==0){
				isEveryDay=false;
			}else{
				switch (i) {
				case 0:
					sb.append(context.getString(R.string.week_1)+"  ");
					break;
				case 1:
					sb.append(context.getString(R.string.week_2)+"  ");
					break;
				case 2:
					sb.append(context.getString(R.string.week_3)+"  ");
					break;
				case 3:
					sb.append(context.getString(R.string.week_4)+"  ");
					break;
				case 4:
					sb.append(context.getString(R.string.week_5)+"  ");
					break;
				case 5:
					sb.append(context.getString(R.string.week_6)+"  ");
					break;
				case 6:
					sb.append(context.getString(R.string.week_7)+"  ");
					break;
				default:
					break;
				}
			}
		}
		// If no entry is zero, the day list is replaced by the everyday label; an empty weeks
		// array also ends up here.
		if(isEveryDay){
			sb.delete(0, sb.length());
			sb.append(context.getString(R.string.week_everyday));
		}
		return sb.toString();
	}
	
	
	class ViewHolder {
		TextView tvTime,tvWeeks;
		ImageButton img;
	}
	
   class ClearItem implements View.OnClickListener {
		
		int position;
		public ClearItem(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Removes the entry from the list shared with the constructor's caller, then redraws.
			nodeList.remove(position);
			notifyDataSetChanged();
		}
	}

}
