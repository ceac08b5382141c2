/*
 * Shows one group of local media files, videos and photos, as a grid with an optional selection
 * mode. getView binds each MediaGridItem: a video shows its stored thumbnail or a default
 * drawable, and a photo is loaded from its file path with Glide. Tapping the image opens
 * AcVideoPlayback for a video, or AcImageViewer for a photo, passing the paths of all photos in
 * this adapter and the tapped position. When isShowCheck is set, the check overlays appear, and
 * tapping one toggles the item's isSelected flag and redraws.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lordavo.AcImageViewer;
import com.lordavo.AcVideoPlayback;
import com.lordavo.R;
import com.lordavo.entity.MediaGridItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalFileGridViewAdapter extends BaseAdapter {
	private List<MediaGridItem> mList;
	private Context mContext;

	public LocalFileGridViewAdapter(Context mContext, List<MediaGridItem> list) {
		this.mContext = mContext;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		MediaGridItem mediaGridItem = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			if (mediaGridItem.isVideo) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.localfile_gridview_item, null, false);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.localfile_gridview_photo_item, null, false);
			}

			holder.check_view = convertView
					.findViewById(R.id.check_view);
			holder.check_view_1 = convertView
					.findViewById(R.id.check_view_1);
			holder.img = (ImageView) convertView
					.findViewById(R.id.gridview_item_img);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Views whose layout has no gridview_item_img view are returned without binding.
		if (holder.img != null && mediaGridItem != null) {
			// Concatenating an empty string turns a null deviceName into the text "null" instead
			// of throwing.
			holder.tvName.setText(mediaGridItem.deviceName + "");
			if (mediaGridItem.isVideo) {
				if (mediaGridItem.bmp != null) {
					holder.img.setImageBitmap(mediaGridItem.bmp);
				} else {
					Glide.with(mContext)
							.load(R.drawable.localfile_body_dav_n)
							.into(holder.img);
				}
			} else {
				Glide.with(mContext).load(new File(mediaGridItem.fileName))
						.error(R.drawable.localfile_body_nofiles_n)
						.into(holder.img);
			}

			holder.img.setOnClickListener(new OnGridViewItemClickListener(
					mediaGridItem, position));
			// In check mode the overlay takes the tap listener and a translucent background;
			// otherwise both overlays are hidden, so taps reach only the image.
			if (isShowCheck) {
				holder.check_view
						.setOnClickListener(new OnGridViewItemCheckListener(
								mediaGridItem));
				holder.check_view.setVisibility(View.VISIBLE);
				holder.check_view
						.setBackgroundResource(R.color.transparent_background_w);
				holder.check_view_1.setVisibility(View.VISIBLE);
			} else {
				holder.check_view.setBackgroundResource(R.color.transparent);
				holder.check_view.setVisibility(View.GONE);
				holder.check_view_1.setVisibility(View.GONE);
			}

			// check_view_1 reflects isSelected in either mode, but the name text is drawn selected
			// only while check mode is on.
			if (mediaGridItem.isSelected) {
				holder.check_view_1.setSelected(true);
				if (isShowCheck) {
					holder.tvName.setSelected(true);
				} else {
					holder.tvName.setSelected(false);
				}
			} else {
				holder.check_view_1.setSelected(false);
				holder.tvName.setSelected(false);
			}
		}

		return convertView;
	}

	public class OnGridViewItemCheckListener implements View.OnClickListener {
		MediaGridItem mediaGridItem;

		public OnGridViewItemCheckListener(MediaGridItem mediaGridItem) {
			this.mediaGridItem = mediaGridItem;
		}

		@Override
		public void onClick(View v) {
			// The flag lives on the shared MediaGridItem, so the selection survives view recycling
			// and is seen by any code holding the same list.
			mediaGridItem.isSelected = !mediaGridItem.isSelected;
			LocalFileGridViewAdapter.this.notifyDataSetChanged();
		}

	}

	public class OnGridViewItemClickListener implements View.OnClickListener {
		MediaGridItem item;
		int position;

		public OnGridViewItemClickListener(MediaGridItem item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (item.isVideo) {
				OpenMp4(item.fileName);
			} else {
				OpenImage(item, position);
			}

		}

	}

	public void OpenMp4(String fileName) {
		Intent intent = new Intent(mContext, AcVideoPlayback.class);
		intent.putExtra("fileName", fileName);
		mContext.startActivity(intent);
	}

	public void OpenImage(MediaGridItem item, int position) {
		Intent it = new Intent(mContext, AcImageViewer.class);

		// Only photos go into the list, kept in their mList order; videos are skipped.
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < mList.size(); i++) {
			MediaGridItem m = mList.get(i);
			if (!m.isVideo) {
				urls.add(m.fileName);
			}
		}

		// The cast makes putExtra take its Serializable overload; the ArrayList built above is
		// Serializable.
		it.putExtra("imgList", (Serializable) urls);
		it.putExtra("position", position);
		mContext.startActivity(it);
	}

	private class ViewHolder {
		ImageView img;
		View check_view;
		View check_view_1;
		TextView tvName;
	}

	/**
	 * Set directly by LocalFileListViewAdapter, which calls notifyDataSetChanged after changing
	 * it.
	 */
	public boolean isShowCheck;
	public static List<MediaGridItem> imgList;
}
