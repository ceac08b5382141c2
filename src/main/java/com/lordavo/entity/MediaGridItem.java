package com.lordavo.entity;

import android.graphics.Bitmap;

/**
 * One local file in a day group: its path, the name shown under it and its thumbnail.
 */
public class MediaGridItem {
	public String fileName;
	public String deviceName;
	public boolean isVideo;
	public boolean isSelected;
	public Bitmap bmp;
}
