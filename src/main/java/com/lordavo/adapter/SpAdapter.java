/*
 * Supplies plain text rows, one per string, to an AdapterView using the adpter_item layout.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordavo.R;

import java.util.ArrayList;
import java.util.List;

public class SpAdapter extends BaseAdapter {
	private List<String> items;
	private LayoutInflater inflater;
	private Context c;

	public SpAdapter(Context c,List<String> items){
		this.c = c;
		inflater = LayoutInflater.from(c);
		this.items = items;
	}
	/**
	 * Copies the array element by element into a new list, so later changes to the array do not
	 * affect the rows. The List constructor instead keeps the caller's list itself.
	 */
	public  SpAdapter(Context c,String[] items){
		this.c = c;
		inflater = LayoutInflater.from(c);
		//类型转换

		this.items = new ArrayList<String>();
		for (int i=0;i<items.length;i++){
			this.items.add(items[i]);
		}
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is a local variable, so each bind uses only the holder tagged on its own
		// view.
		HoldView hold;
		if(convertView==null){
			hold = new HoldView();
			convertView = inflater.inflate(R.layout.adpter_item, null);
			hold.selectText = (TextView) convertView.findViewById(R.id.item_text);
			convertView.setTag(hold);
		}else{
			hold = (HoldView) convertView.getTag();
		}

		hold.selectText.setText(items.get(position));
		return convertView;
	}

	public class HoldView{
		TextView selectText;
	}
	

}
