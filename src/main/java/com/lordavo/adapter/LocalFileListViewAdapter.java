/*
 * Lists dated groups of local media, each row holding a date header above a GridView of that
 * group's items. Each MediaListItem gets its own LocalFileGridViewAdapter, created on its first
 * bind and kept on the item. Later binds and recycled rows reuse that adapter. Check mode, set by
 * setShowCheck or setDefault, is copied into each grid adapter as its row binds.
 * notifyDataSetChanged(int) refreshes just one group's grid.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lordavo.R;
import com.lordavo.entity.MediaGridItem;
import com.lordavo.entity.MediaListItem;

import java.util.List;

public class LocalFileListViewAdapter extends BaseAdapter {

	private Context mContext;
	public List<MediaListItem> mList;

	public LocalFileListViewAdapter(List<MediaListItem> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	public boolean isShowCheck() {
		return isShowCheck;
	}

	/**
	 * Leaves check mode and redraws the list; each grid picks up the change when its row binds
	 * again.
	 */
	public void setDefault() {
		isShowCheck = false;
		notifyDataSetChanged();
	}

	public void setShowCheck(boolean isShowCheck) {
		this.isShowCheck = isShowCheck;
		notifyDataSetChanged();
	}

	boolean isShowCheck;

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Refreshes the grid of one group without rebinding the whole list; a group whose row has
	 * never been bound has no adapter and is skipped.
	 */
	public void notifyDataSetChanged(int position) {
		MediaListItem mediaListItem = mList.get(position);
		if (mediaListItem.gridViewAdapter != null) {
			mediaListItem.gridViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MediaListItem mediaListItem = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			if (mediaListItem.isVideo) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.localfile_listview_item, null, false);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.localfile_listview_photo_item, null, false);
			}

			holder.tvDate = (TextView) convertView
					.findViewById(R.id.listview_item_imageview);
			holder.gridView = (GridView) convertView
					.findViewById(R.id.listview_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null) {
			if (holder.tvDate != null) {
				// The header is built from the group's years, months and days through the format
				// string resource.
				String header = mContext.getString(
						R.string.file_manager_grid_header_format, mediaListItem.years, mediaListItem.months, mediaListItem.days);
				holder.tvDate.setText(header);
			}
			List<MediaGridItem> arrayListForEveryGridView = mediaListItem.gridsItems;
			if (holder.gridView != null
					&& arrayListForEveryGridView != null) {
				// The adapter is stored on the MediaListItem, not on the view holder, so a
				// recycled row gets the adapter of the group it now shows.
				if (mediaListItem.gridViewAdapter == null) {
					mediaListItem.gridViewAdapter = new LocalFileGridViewAdapter(
							mContext, arrayListForEveryGridView);
				}

				holder.gridView.setAdapter(mediaListItem.gridViewAdapter);
				// The grid is redrawn only when its flag actually changes, so rebinding a row
				// whose mode already matches causes no extra redraw.
				if (this.isShowCheck != mediaListItem.gridViewAdapter.isShowCheck) {
					mediaListItem.gridViewAdapter.isShowCheck = this.isShowCheck;
					mediaListItem.gridViewAdapter.notifyDataSetChanged();
				}
			}
		}
		return convertView;
	}


	private class ViewHolder {
		TextView tvDate;
		GridView gridView;
	}
}
