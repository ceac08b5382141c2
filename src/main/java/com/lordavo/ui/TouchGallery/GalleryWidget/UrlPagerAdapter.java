/*
 * Builds one full-page ImageView for each position. The constructor used decides whether the list
 * holds user-image packs, shown from their bitmap, or strings loaded through Glide.
 */
package com.lordavo.ui.TouchGallery.GalleryWidget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lordavo.R;
import com.lordavo.entity.UserImgStructPack;

import java.io.File;
import java.util.List;

/**
 * Pages of images: local paths or urls, or the bitmaps of user images (the three-argument form).
 */
public class UrlPagerAdapter extends BasePagerAdapter {
	private boolean isUserImg = false;

	public UrlPagerAdapter(Context context, List<String> resources) {
		super(context, resources);
	}

	public UrlPagerAdapter(Context context, List<UserImgStructPack> resources, int type) {
		super(context, resources);
		isUserImg = true;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Object item = mResources.get(position);
		if (isUserImg) {
			imageView.setImageBitmap(((UserImgStructPack) item).bitmap);
		} else {
			String path = (String) item;
			File file = new File(path);
			// An existing local path is loaded as a file, and anything else is passed to Glide as
			// a url; both show localfile_body_nofiles_n on failure.
			if (file.exists()) {
				Glide.with(mContext).load(file).error(R.drawable.localfile_body_nofiles_n).into(imageView);
			} else {
				Glide.with(mContext).load(path).error(R.drawable.localfile_body_nofiles_n).into(imageView);
			}
		}
		container.addView(imageView, 0);
		// The view is also the page key, which isViewFromObject compares and destroyItem removes.
		return imageView;
	}
}
