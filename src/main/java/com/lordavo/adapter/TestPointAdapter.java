/*
 * Feeds a list view with one row per TDemoDevInfo, showing its sDevName and sShareName and the
 * bitmap stored at the same index in listMap, or defaultImg when that slot is empty. Loader code
 * fills slots by index through addBitmap(int, Bitmap), and setNodeList swaps the list and resizes
 * listMap so indexes stay aligned. softMap is a separate cache of bitmaps keyed by string id.
 * setCurrentNodeId redraws only when the id changes.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TDemoDevInfo;
import com.lordavo.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestPointAdapter extends BaseAdapter{
	
	
	/**
	 * SoftReference lets the garbage collector reclaim these bitmaps, so a stored entry can still
	 * yield null from get().
	 */
	Map<String,SoftReference<Bitmap>> softMap= new HashMap<String,SoftReference<Bitmap>>();
	
	Context context;
	private List<TDemoDevInfo> nodeList;
	private LayoutInflater inflater;
	Drawable defaultImg;
	/**
	 * getView reads listMap[position], so its length must reach getCount(); the constructor makes
	 * it empty to match the empty starting list.
	 */
	public Bitmap[] listMap;
	private ViewHolder vh =null;
	int currentNodeId;
	public TestPointAdapter(Context context)
	{
		this.context = context;
		nodeList = new ArrayList<TDemoDevInfo>();
		if (listMap == null)
		{
			listMap = new Bitmap[nodeList.size()];
		}		
		inflater=LayoutInflater.from(context);
		defaultImg = context.getResources().getDrawable(R.drawable.default_img);
		
	}
	
	public Bitmap[] getListMap() {
		return listMap;
	}
	
	/**
	 * location must be below listMap.length, which setNodeList sets to the list size; storing null
	 * empties the slot, so the row falls back to the default image.
	 */
	public synchronized void addBitmap(int location,Bitmap map){
		if (listMap == null)
		{
			listMap = new Bitmap[nodeList.size()];
		}
		listMap[location]=map;
	}
	
	public synchronized void addBitmap(String id,Bitmap map){
		if (map!=null) {
			softMap.put(id, new SoftReference<Bitmap>(map));
		}
	}
	
	public synchronized SoftReference<Bitmap> getBitmap(String id){
		if (!softMap.containsKey(id)) {
			return null;
		}
		return softMap.get(id);
	}
	
	public void setListMap(Bitmap[] listMap) {
		this.listMap = listMap;
	}

	public List<TDemoDevInfo> getNodeList() {
		return nodeList;
	}


	public void setNodeList(List<TDemoDevInfo> nodeList) {
		this.nodeList = nodeList;
		if (listMap == null)
		{
			listMap = new Bitmap[nodeList.size()];
		}
		// Keep the already loaded bitmaps that still fit the new list size
		Bitmap[] listTemp = new Bitmap[nodeList.size()];
		// Copies up to the shorter length: with 5 old slots and 3 new rows, slots 0 to 2 carry
		// over; with 2 old and 4 new, slots 2 and 3 start empty. Bitmaps follow the index, not the
		// device.
		for (int i = 0; i < listTemp.length; i++) {
			if (i==listMap.length) {
				break;
			}
			if (listMap[i]!=null) {
				listTemp[i]=listMap[i];
			}
		}
		listMap = listTemp.clone();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {	
		return nodeList.size();
	}
	
	@Override
	public Object getItem(int position) {		
		return position;
	}
	
	@Override
	public long getItemId(int position) {	
		return position;
	}
	public int getCurrentNodeId() {
		return currentNodeId;
	}
	public void setCurrentNodeId(int currentNodeId) {
		if (this.currentNodeId!=currentNodeId) {
			this.currentNodeId = currentNodeId;
			notifyDataSetChanged();
		}
	
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its ViewHolder as tag, so findViewById runs only for
		// newly inflated rows.
		if(convertView==null){
			vh=new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_play_domo_item,	null);
			vh.tv=(TextView) convertView.findViewById(R.id.show_name);
			vh.tvShare=(TextView) convertView.findViewById(R.id.show_share_name);
			vh.img=(ImageView) convertView.findViewById(R.id.item_img);
			convertView.setTag(vh);			
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		TDemoDevInfo node = nodeList.get(position);
		// Both branches set an image, so a recycled view never keeps another row's bitmap.
		if (listMap[position]!=null) {
			vh.img.setImageBitmap(listMap[position]);
		}else {
			vh.img.setImageDrawable(defaultImg);
		}
		
		vh.tv.setText(node.sDevName);
		vh.tvShare.setText(node.sShareName);
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView img;
		TextView tv,tvShare;
	}
}
