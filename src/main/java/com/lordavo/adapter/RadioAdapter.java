/*
 * Supplies one ChoiceListItemView per entry of a string array, each labeled with that entry.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class RadioAdapter extends BaseAdapter {

	private Context c;

	private String[] names;

	public RadioAdapter(Context c, String[] names) {
		this.c = c;
		this.names = names;
	}

	public int getCount() {
		return this.names.length;
	}

	/**
	 * Returns no item, so callers index names by position.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is ignored, so each bind creates its
		// own ChoiceListItemView.
		ChoiceListItemView choiceListItemView = new ChoiceListItemView(c, null);
		choiceListItemView.setName(names[position]);
		return choiceListItemView;
	}

}
