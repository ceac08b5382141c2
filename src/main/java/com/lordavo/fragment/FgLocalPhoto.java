/*
 * Lists the jpeg files of the image directory in a ListView, grouped into one item per calendar
 * day, newest first. onResume clears the list and starts a background thread that scans the disk;
 * the result reaches the UI thread as an INIT_LIST message to MyHandler, which appends it to data,
 * the list the adapter shows. The parent FgLocalFile drives showCheck, selectAll, isSelectImg and
 * delete, and after a delete the handler calls the parent's hideOption. The inflated view is kept
 * and returned again on later onCreateView calls.
 */
package com.lordavo.fragment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavo.R;
import com.lordavo.adapter.LocalFileListViewAdapter;
import com.lordavo.entity.Config;
import com.lordavo.entity.MediaGridItem;
import com.lordavo.entity.MediaListItem;
import com.lordavo.entity.Show;
import com.lordavo.utils.LocalFile;
import com.lordavo.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FgLocalPhoto extends Fragment {
	private ListView list;
	public static Boolean isRefresh = true;
	public static Boolean isDelete = false;
	public ImageView noVideo;
	public TextView noText;
	public LinearLayout emputyView;
	private View view;
	/**
	 * Shared with the adapter; created once with the view and refilled by MyHandler rather than
	 * replaced.
	 */
	private List<MediaListItem> data = null;
	/**
	 * Message codes handled by MyHandler; they only need to differ from each other.
	 */
	private final int INIT_LIST = 8888;
	private final int CREATE_FAILE = 8889;
	private final int REFRESH_FILE = 8887;
	private final int DELETE_FILE = 8886;
	private final int NO_FILE_TO_DELETE = 8885;
	private boolean isEdit = false;

	private Handler handler;
	/**
	 * Always false here, so LoadMediaData reads the image directory and marks every item as a
	 * non-video.
	 */
	private boolean isVideo = false;
	public EditText input;
	public LocalFileListViewAdapter mListViewAdapter;

	public static Boolean getIsRefresh() {
		return isRefresh;
	}

	/**
	 * Walks the day groups in order and returns true at the first selected item; false when
	 * nothing, or no data, is selected.
	 */
	public boolean isSelectImg() {
		boolean isSelect = false;
		for (int i = 0; i < data.size(); i++) {
			List<MediaGridItem> gridsItems = data.get(i).gridsItems;
			for (int j = 0; j < gridsItems.size(); j++) {
				if (gridsItems.get(j).isSelected) {
					isSelect = true;
					return isSelect;
				}
			}
		}
		return isSelect;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once; on later calls it is taken off its old parent first, because a
		// View with a parent cannot be added to another container.
		if (view == null) {
			view = inflater.inflate(R.layout.video_list, container, false);
			data = new ArrayList<MediaListItem>();
			findView();
			mListViewAdapter = new LocalFileListViewAdapter(data, getActivity());

			list.setAdapter(mListViewAdapter);
			handler = new MyHandler();
		}

		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	/**
	 * Set while a load runs so a second resume does not start another scan; LoadMediaData clears
	 * it on both success and failure.
	 */
	boolean isLoad=false;
	@Override
	public void onResume() {
		if(!isLoad)
		{
			isLoad=true;
			// The list is emptied before loading, so it stays blank until the INIT_LIST message
			// arrives and never shows a stale copy next to the new one.
			data.clear();
			mListViewAdapter.notifyDataSetChanged();
			new LoadDataThread().start();
		}
		super.onResume();
	}


	/**
	 * Runs the directory scan off the UI thread.
	 */
	class LoadDataThread extends Thread {
		public void run() {
			LoadMediaData();
		}
	}

	public void findView() {
		 list = (ListView)view.findViewById(R.id.listView);
		 emputyView=(LinearLayout)view.findViewById(R.id.emputy_view);
		 noVideo=(ImageView)view.findViewById(R.id.emputy_img);
		 noVideo.setImageResource(R.drawable.no_image);
		 noText=(TextView)view.findViewById(R.id.emputy_text);
		 noText.setText(R.string.no_img);
	}

	/**
	 * File deletion is posted to the UI thread, which alone changes the lists the adapters show, and
	 * reports through the handler. The return value only says whether data exists, not whether
	 * anything was deleted.
	 */
	public boolean delete() {
		if (data == null) {
			return false;
		}
		handler.post(new Runnable() {
			public void run() {
				Iterator<MediaListItem> sListIterator = data.iterator();
				boolean isSelected = false;
				while (sListIterator.hasNext()) {
					MediaListItem item = sListIterator.next();
					if (item.gridsItems != null) {
						Iterator<MediaGridItem> gridIterator = item.gridsItems
								.iterator();
						while (gridIterator.hasNext()) {
							MediaGridItem gridItem = gridIterator.next();
							// An item is removed from its group only if its file was deleted;
							// otherwise it stays listed and selected. isSelected is still true in
							// that case, so DELETE_FILE is sent even when every deletion fails.
							if (gridItem.isSelected) {
								isSelected = true;
								File file = new File(gridItem.fileName);
								boolean isSuccess = file.delete();
								if (isSuccess) {
									gridIterator.remove();
								}
							}
						}
						// A day whose last item was removed is dropped from the list entirely.
						if(item.gridsItems.size()==0){
							sListIterator.remove();
						}
					}
				}
				if (isSelected) {
					handler.sendEmptyMessage(DELETE_FILE);
				} else {
					handler.sendEmptyMessage(NO_FILE_TO_DELETE);
				}
			}
		});
		return true;
	}

	/**
	 * Sets the flag on every item of every day, then asks the handler to refresh the adapter;
	 * returns isEdit rather than the number of items changed.
	 */
	public boolean selectAll(boolean isSelete) {
		if (data == null) {
			return false;
		}

		Iterator<MediaListItem> sListIterator = data.iterator();
		while (sListIterator.hasNext()) {
			MediaListItem item = sListIterator.next();
			if (item.gridsItems != null) {
				Iterator<MediaGridItem> gridIterator = item.gridsItems
						.iterator();
				while (gridIterator.hasNext()) {
					MediaGridItem gridItem = gridIterator.next();
					gridItem.isSelected = isSelete;
				}
			}
		}
		handler.sendEmptyMessage(REFRESH_FILE);

		return isEdit;
	}

	/**
	 * Fills each item's bmp: videos get a micro thumbnail if the file exists, falling back to
	 * tempBitmap when none can be made, and images get Utility.GetThumbImage. After each item it
	 * publishes the day-group index i, which onProgressUpdate passes to the adapter's
	 * notifyDataSetChanged(int).
	 */
	public class ImageLoadTask extends AsyncTask<Void, Integer, Integer> {
		Bitmap tempBitmap;

		@Override
		protected Integer doInBackground(Void... params) {
			for (int i = 0; i < data.size(); i++) {
				MediaListItem mediaListItem = data.get(i);
				if (mediaListItem.gridsItems == null) {
					continue;
				}
				for (int j = 0; j < mediaListItem.gridsItems.size(); j++) {
					MediaGridItem item = mediaListItem.gridsItems.get(j);
					if (item.isVideo) {
						File file = new File(item.fileName);
						if (file.exists()) {
							Bitmap getThumbBmp = ThumbnailUtils
									.createVideoThumbnail(item.fileName,
											MediaStore.Video.Thumbnails.MICRO_KIND);
							if (getThumbBmp == null) {
								item.bmp = tempBitmap;
							} else {
								item.bmp = getThumbBmp;
							}

						}
					} else {
						item.bmp = Utility.GetThumbImage(item.fileName);
					}
					this.publishProgress(i);
				}

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			mListViewAdapter.notifyDataSetChanged(values[0].intValue());
		}
	}

	/**
	 * Runs on LoadDataThread, so it builds its result in a local list and hands it to the UI
	 * thread instead of touching data.
	 */
	public void LoadMediaData() {
		String path;
		if (isVideo) {
			path = Config.UserVideoDir;
		} else {
			path = Config.UserImageDir;
		}
		boolean b = LocalFile.CreateDirectory(path);
		// If the directory cannot be created, a toast is shown and the list stays empty; isLoad is
		// cleared so the next resume tries again.
		if (!b) {
			handler.sendEmptyMessage(CREATE_FAILE);
			isLoad=false;
			return;
		}
		List<File> files = LocalFile.GetMatchExtFiles(path, "jpeg");
		// Newest first, so files of one day sit next to each other and each change of date starts
		// a new group.
		Collections.sort(files, new SortByTime());

		// Files are grouped into one list item per calendar day
		MediaListItem item = null;
		List<MediaListItem> found = new ArrayList<MediaListItem>();
		for (int i = 0; i < files.size(); i++) {
			if (item == null) {
				item = new MediaListItem();
			}
			File file = files.get(i);
			String fileName = file.getPath();
			Date date = new Date(file.lastModified());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DAY_OF_MONTH);
			Log.d("MediaListItem", "year:" + year + ",mouth :" + month);

			// Files modified on 5 March at 14:00, 5 March at 09:00 and 4 March give two groups: 5
			// March with two files, then 4 March with one. Only groups made here are added to
			// found.
			if (year != item.years || month != item.months
					|| day != item.days) {

				MediaListItem newItem = new MediaListItem();
				newItem.months = month;
				newItem.years = year;
				newItem.days = day;
				item = newItem;
				found.add(item);
			}

			if (item.gridsItems == null) {
				item.gridsItems = new ArrayList<MediaGridItem>();
			}

			MediaGridItem mediaGridItem = new MediaGridItem();
			mediaGridItem.fileName = fileName;
			// Keeps the text after the last '/', so "/x/y/a.jpeg" becomes "a.jpeg".
			String name = fileName.substring(fileName.lastIndexOf("/") + 1);
			mediaGridItem.deviceName = name;
			mediaGridItem.isVideo = isVideo;
			item.gridsItems.add(mediaGridItem);
		}

		Message msg = Message.obtain();
		msg.what = INIT_LIST;
		msg.obj = found;
		handler.sendMessage(msg);
		isLoad=false;
	}

	public void AddPicture(Bitmap bmp, String name, String fileName,
			String des) {
	}

	public void showCheck(boolean show) {
		if (mListViewAdapter != null) {
			mListViewAdapter.setShowCheck(show);
		}
	}

	/**
	 * Created on the UI thread in onCreateView, so handleMessage and the posted delete runnable
	 * run there.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INIT_LIST) {
				data.addAll((List<MediaListItem>) msg.obj);
				mListViewAdapter.notifyDataSetChanged();
				// Set after the first load, so the empty image and text appear only once loading
				// has finished with no files.
				list.setEmptyView(emputyView);
				
			} else if (msg.what == CREATE_FAILE) {

				// The fragment may be detached by the time the message arrives, leaving no
				// Activity for the toast.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.sdcard_unavaible,
							Toast.LENGTH_SHORT).show();
				}
			} else if (msg.what == REFRESH_FILE) {
				mListViewAdapter.notifyDataSetChanged();
			} else if (msg.what == DELETE_FILE) {
				((FgLocalFile)getParentFragment()).hideOption();
				mListViewAdapter.notifyDataSetChanged();
			} else if (msg.what == NO_FILE_TO_DELETE) {
				Show.toast(getActivity(), R.string.delete_one_at_least);
			}

			super.handleMessage(msg);
		}
	}

	class OnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}
	}

	/**
	 * Orders by lastModified descending: a file modified at time 200 comes before one modified at
	 * 100, and equal times compare as 0.
	 */
	class SortByTime implements Comparator {

		public int compare(Object o1, Object o2) {
			File s1 = (File) o1;
			File s2 = (File) o2;
			if (s1.lastModified() > s2.lastModified()) {
				return -1;
			} else if (s1.lastModified() < s2.lastModified()) {
				return 1;
			} else {
				return 0;
			}
		}

	}

	/**
	 * Returns the path up to its last '/', so "/a/b/c.jpeg" gives "/a/b"; a path without '/' makes
	 * substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	public String subDeviceName(String path) {
		String fileName = path.substring(0, path.lastIndexOf("/"));
		return fileName;
	}
}
