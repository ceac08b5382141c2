package com.lordavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Builds a fresh ChoiceListItemView on every call and ignores convertView, so nothing carries over
 * between rows.
 */
public class RadioAdapter extends BaseAdapter {

	private Context c;

	private String[] authors;

	public RadioAdapter(Context c, String[] authors) {
		this.c = c;
		this.authors = authors;
	}

	public int getCount() {
		return this.authors.length;
	}

	/**
	 * Returns no item, so callers index authors by position.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChoiceListItemView choiceListItemView = new ChoiceListItemView(c, null);
		choiceListItemView.setName(authors[position]);
		return choiceListItemView;
	}

}
