/*
 * Groups the grid items of one calendar day with the adapter that shows them in that day's grid.
 */
package com.lordavo.entity;

import com.lordavo.adapter.LocalFileGridViewAdapter;

import java.util.List;

/**
 * The local files of one day.
 */
public class MediaListItem {
	public int years;
	public int months;
	public int days;
	public boolean isVideo;
	public List<MediaGridItem> gridsItems;
	public LocalFileGridViewAdapter gridViewAdapter;
}
