/*
 * Shows the favorite PlayNode entries, each row holding a name and a clear button, and keeps three
 * stores in step when a row is cleared. The constructor opens the SharedPreferences file named by
 * FgFavorite.fileName and keeps one editor for it. A ClearItem listener, bound in getView, removes
 * the device id key from that file. Only after the commit succeeds does it drop the row from this
 * adapter's list, set isFavorite to false on matching nodes in AppMain's node list, and redraw.
 */
package com.lordavo.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavo.AppMain;
import com.lordavo.R;
import com.lordavo.entity.PlayNode;
import com.lordavo.fragment.FgFavorite;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
	private List<PlayNode> nodeList;
	Context context;

	private LayoutInflater inflater;
	/**
	 * One editor is reused for every clear, and each removal is committed before the list changes.
	 */
	private SharedPreferences.Editor editor;

	public FavoriteAdapter(Context context, List<PlayNode> list) {
		this.context = context;
		nodeList = list;

		appMain = (AppMain) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				FgFavorite.fileName, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	private AppMain appMain;

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PlayNode; callers read the node through
		// getNodeList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tv;
		ImageView img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_favorite_item, null);

			vh.tv = (TextView) convertView.findViewById(R.id.show_name);
			vh.img = (ImageView) convertView.findViewById(R.id.item_clear);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		PlayNode node = nodeList.get(position);
		// A new listener is attached on every bind, so a recycled row clears the node at the
		// position it now shows, not the one it showed before.
		vh.img.setOnClickListener(new ClearItem(position, node.getDeviceId()));
		vh.tv.setText(node.getName());

		return convertView;
	}

	class ClearItem implements View.OnClickListener {
		int position;
		String deviceId;

		public ClearItem(int position, String deviceId) {
			this.position = position;
			this.deviceId = deviceId;
		}

		@Override
		public void onClick(View v) {
			String name = nodeList.get(position).getName();
			String id = nodeList.get(position).getDeviceId();
			Log.w("name", "name------------>" + name + ";id----------->" + id);
			// The preference key is the device id, so favorites are stored as one key per device.
			editor.remove(deviceId);
			boolean committed = editor.commit();
			// If commit returns false the file still holds the key, so the list and the isFavorite
			// flags are left unchanged to match it.
			if (committed) {
				nodeList.remove(position);
				List<PlayNode> list = appMain.getNodeList();
				// The loop clears isFavorite on every node with the same device id, not just the
				// first match.
				for (int i = 0; i < list.size(); i++) {
					PlayNode playNode = list.get(i);
					if (id.equals(playNode.getDeviceId())) {
						appMain.getNodeList().get(i).isFavorite = false;
					}
				}
				notifyDataSetChanged();
			}
		}
	}
}
