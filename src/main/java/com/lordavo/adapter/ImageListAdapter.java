/*
 * Fills a grid with user images fetched one at a time from the player client, one page at a time.
 * setData swaps in a new image list and page number and clears the shared
 * AcPhotoList.imgAndBitmaps cache. getView then starts a LoadListAsyncTask on the shared executor
 * for each bound cell, unless the MyGridView parent is only measuring. Each task fetches its
 * bitmap in the background using the connection parameter given at construction. Back on the UI
 * thread, it shows the bitmap and records it in imgAndBitmaps only if the page it started for is
 * still current.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Player.Core.UserImg.UserImgEntity.UserImgStruct;
import com.lordavo.AcPhotoList;
import com.lordavo.AppMain;
import com.lordavo.R;
import com.lordavo.entity.UserImgStructPack;
import com.lordavo.ui.component.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;
	private List<UserImgStruct> imgs = new ArrayList<UserImgStruct>();

	private AppMain appMain;

	private String connectParm;

	public ImageListAdapter(Context c, String connparm) {
		this.context = c;
		appMain = (AppMain) c.getApplicationContext();
		inflater = LayoutInflater.from(c);
		// At most nine image loads run at once. The executor is static, made by the first adapter
		// and shared by every later one.
		if (LIMITED_TASK_EXECUTOR == null)
			LIMITED_TASK_EXECUTOR = Executors
					.newFixedThreadPool(9);
		this.connectParm = connparm;
	}

	/**
	 * The page the current data belongs to; each task compares its own page against it to drop
	 * results from an earlier page.
	 */
	private int currentPage;

	public void setData(List<UserImgStruct> imgs, int currentPage) {
		this.imgs = imgs;
		this.currentPage = currentPage;
		// Every slot of the shared cache is nulled, so no bitmap from the previous page stays tied
		// to a position of the new one.
		int count = AcPhotoList.imgAndBitmaps.length;
		for (int i = 0; i < count; i++) {
			AcPhotoList.imgAndBitmaps[i] = null;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.imgs.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public class HoldView {
		ImageView img;

		RelativeLayout imgBg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView hold = null;

		if (convertView == null) {
			hold = new HoldView();

			convertView = inflater.inflate(R.layout.photo_list_item, parent,
					false);

			hold.img = (ImageView) convertView.findViewById(R.id.user_img);

			hold.imgBg = (RelativeLayout) convertView.findViewById(R.id.img_bg);
			convertView.setTag(hold);
		} else {
			hold = (HoldView) convertView.getTag();
		}

		// Measuring passes of the grid also call getView; skipping them avoids starting fetches
		// for views that are only measured.
		if (!((MyGridView) parent).isOnMeasure) {
			LoadListAsyncTask task = new LoadListAsyncTask(hold.img, position,
					currentPage);
			task.executeOnExecutor(LIMITED_TASK_EXECUTOR,
					new Integer[] { position });
		}

		return convertView;
	}

	private static ExecutorService LIMITED_TASK_EXECUTOR;

	public class LoadListAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {
		ImageView imgView;

		int position;

		UserImgStruct userImgStruct;

		int page;

		public LoadListAsyncTask(ImageView imageView, int position, int page) {
			this.imgView = imageView;
			this.position = position;
			this.page = page;
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {

			// setData may have swapped in a shorter list before the task runs; a position past the
			// end yields null instead of a fetch.
			if (params[0] >= getCount()) {
				return null;
			}

			userImgStruct = imgs.get(params[0]);
			Bitmap b = appMain.getPlayerclient().getUserImgByIndex(connectParm,
					userImgStruct);
			return b;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			Log.i("page_check", page + " / " + currentPage);
			// Example: a task started for page 2 that finishes after setData(..., 3) sees 2 != 3
			// and leaves both the view and the cache alone, since the recycled view may now show
			// page 3.
			if (page == currentPage) {
				// A null result clears the image so a recycled cell does not keep an earlier
				// picture, and nothing is cached for that position.
				if (result == null) {
					imgView.setImageBitmap(null);
				} else {
					imgView.setImageBitmap(result);
					AcPhotoList.imgAndBitmaps[position] = new UserImgStructPack(
							userImgStruct, result);
				}
			}
		}
	}
}
