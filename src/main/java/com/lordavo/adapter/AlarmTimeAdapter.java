/*
 * Edits a list of alarm time spans, one per row. Each row has editable start and end times, a
 * clear button, and an add button on the last row only. Each row keeps one TextWatcher per field,
 * which parses "HH:MM:SS" text back into the AlarmTimeInfo at the watcher's current position. The
 * constructor's list is therefore changed in place. getView updates the watcher positions before
 * writing the row's text, and the clear and add buttons keep the list between one and five spans.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.lordavo.R;
import com.lordavo.entity.AlarmTimeInfo;
import com.lordavo.entity.Show;
import com.lordavo.entity.Time;

import java.util.List;

public class AlarmTimeAdapter extends BaseAdapter {
	Context context;
	private List<AlarmTimeInfo> nodeList;
	private LayoutInflater inflater;
	private String SEPARATOR=":";

	public AlarmTimeAdapter(Context context,List<AlarmTimeInfo> list) {
		this.context = context;
		this.nodeList = list;
		inflater = LayoutInflater.from(context);
	}

	public List<AlarmTimeInfo> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<AlarmTimeInfo> nodeList) {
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
	public View getView(int position, View convertView,	ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_alarm_add_time_item, null);
			vh.tvStart = (EditText) convertView.findViewById(R.id.tv_start);
			vh.imgClear = (Button) convertView.findViewById(R.id.item_clear);
			vh.imgAdd = (Button) convertView.findViewById(R.id.item_add);
			vh.tvEnd = (EditText) convertView.findViewById(R.id.tv_end);
			// One watcher a field for the life of the row; each bind points it at its position.
			vh.startAction = new EditorAction(position, true,vh.tvStart);
			vh.endAction = new EditorAction(position, false,vh.tvEnd);
			vh.tvStart.addTextChangedListener(vh.startAction);
			vh.tvEnd.addTextChangedListener(vh.endAction);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		AlarmTimeInfo node = nodeList.get(position);
		// Set these before setText below: setText fires afterTextChanged, which writes the parsed
		// value back to nodeList at this position.
		vh.startAction.position = position;
		vh.endAction.position = position;
		
		setText(vh.tvStart, node.getStartTime());
		setText(vh.tvEnd, node.getEndTime());
		
		vh.imgAdd.setOnClickListener(new AddItem());
		vh.imgClear.setOnClickListener(new ClearItem(position));
		
		// only the last row offers adding another time span
		if(position == nodeList.size()-1){
			vh.imgAdd.setVisibility(View.VISIBLE);
			vh.imgAdd.setOnClickListener(new AddItem());
		}else{
			vh.imgAdd.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setText(EditText tv,Time date){
		// Formats as HH:MM:SS; for example, hour 9, minute 5 and second 0 give "09:05:00".
		String time = intToString(date.hour) + ":" + intToString(date.minute) + ":" + intToString(date.second);
		tv.setText(time);
		
	}
	
	public String intToString(int time){
		return time>9?String.valueOf(time):"0"+time;
	}
	
	class ViewHolder {
		EditText tvStart,tvEnd;
		Button imgClear,imgAdd;
		EditorAction startAction,endAction;
	}
	
   class ClearItem implements View.OnClickListener {
		
		int position;
		public ClearItem(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// keep at least one time span
			if(nodeList.size()!=1){
				nodeList.remove(position);
				notifyDataSetChanged();
			}
		}
	}
   
   class AddItem implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// at most five time spans
			if(nodeList.size()!= 5){
				nodeList.add(AlarmTimeInfo.createAlarmTimeInfo1());
				notifyDataSetChanged();
			}
			
		}
	   
   }
	/**
	 * Turns edited field text back into the start or end Time of the row at position.
	 */
	class EditorAction implements TextWatcher {
    boolean isStart;
    String txt;
    int position;
    EditText et;
		public EditorAction(int position , boolean isStart, EditText et) {
			this.position = position;
			this.isStart = isStart;
			this.et = et;
		}
		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i("onEditorAction", "onEditorAction  start---->"+start+"before---->"+before+"count---->"+count);
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		public void afterTextChanged(Editable s) {
			if(!TextUtils.isEmpty(s)){
				// Only text with exactly three colon-separated parts is applied; for example,
				// "8:30" is ignored until a third part is typed.
				String[] txts = s.toString().split(SEPARATOR);
				if(txts!=null && txts.length == 3){
					// toTime changes the existing AlarmTimeInfo and returns it, so set puts the
					// same object back.
					nodeList.set(position, toTime(txts, nodeList.get(position), isStart));
					
				}
			}
		}
		
		
		/**
		 * Parts are applied in the order hour, minute, second. The hour must be below 24, and
		 * minutes and seconds below 60; for example, "07:45:30" sets 7, 45 and 30.
		 */
		AlarmTimeInfo toTime(String[] txts,AlarmTimeInfo info,boolean isStart){
			for (int i = 0; i < txts.length; i++) {
			
				// An empty part, or one longer than two characters, stops parsing; parts handled
				// before it stay written into info.
				if(TextUtils.isEmpty(txts[i]) || txts[i].length()>2)return info; 
				
				if(isStart){
					if(i == 0){
						// An out-of-range part shows a toast and stops, and the earlier parts keep
						// their new values.
						if(Byte.parseByte(txts[0])>=24){
							Show.toast(context, "时间格式有误！");
							return info;
						}
						info.startTime.hour =Byte.parseByte(txts[0]);
						
					}else if(i == 1){
						if(Byte.parseByte(txts[1])>=60){
							Show.toast(context, "时间格式有误");
							return info;
						}
						info.startTime.minute =Byte.parseByte(txts[1]);
						
					}else{
						if(Byte.parseByte(txts[2])>=60){
							Show.toast(context, "时间格式有误");
							return info;
						}
						info.startTime.second =Byte.parseByte(txts[2]);
						
					}
				}else{
					if(i == 0){
						if(Byte.parseByte(txts[0])>=24){
							Show.toast(context, "时间格式有误！");
							return info;
						}
						info.endTime.hour =Byte.parseByte(txts[0]);
						
					}
					else if(i == 1){
						if(Byte.parseByte(txts[1])>=60){
							Show.toast(context, "时间格式有误！");
							return info;
						}
						info.endTime.minute =Byte.parseByte(txts[1]);
						
					}
					else{
						
						if(Byte.parseByte(txts[2])>=60){
							Show.toast(context, "时间格式有误！");
							return info;
						}
						info.endTime.second =Byte.parseByte(txts[2]);
						
					}
				}
			}
			return info;
		}
		

	}

}
