/*
 * Builds a channel-picking list in which device rows (DVRs) group camera rows, each tracked by a
 * numeric selectState, and keeps parent and child states consistent as the user taps. getView
 * binds each node through stateSetting. The setting button's listener rewrites selectState on the
 * tapped node, its parent or its children, searching the application-wide node list from AppMain.
 * It then counts the checked cameras into the caption of the separately supplied btnAdd view and
 * redraws. In single-select mode the button is hidden and gets no listener.
 */
package com.lordavo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Source.TDevNodeInfor;
import com.lordavo.AppMain;
import com.lordavo.R;
import com.lordavo.entity.OnClickItemToAddListener;
import com.lordavo.entity.PlayNode;
import com.lordavo.fragment.FgFavorite;
import com.lordavo.utils.CommonData;

import java.util.ArrayList;
import java.util.List;

public class SelectChannelAdapter extends BaseAdapter {

	public static TDevNodeInfor info;

	private Context con;
	private LayoutInflater inflater;
	private List<PlayNode> nodeList;
	public TextView txtName, txtParameters, txtDelete;
	private ViewHolder vh = new ViewHolder();
	private Drawable offLineDvrImg;
	private Drawable onLineDvrImg;
	private Drawable defaultImg;

	AppMain appMain;
	boolean isSingleSelect = false;
	boolean isPlayBack = false;
	/* favorite */
	private SharedPreferences.Editor editor;

	int currentPosition;

	OnClickItemToAddListener onClickItemToAddListener;

	public void setOnClickItemToAddListener(
			OnClickItemToAddListener onClickItemToAddListener) {
		this.onClickItemToAddListener = onClickItemToAddListener;
	}

	private Drawable online, offline;

	@SuppressLint("HandlerLeak")
	public SelectChannelAdapter(Context con, boolean isSingleSelect) {
		this.con = con;
		this.isSingleSelect = isSingleSelect;
		inflater = LayoutInflater.from(con);
		this.nodeList = new ArrayList<PlayNode>();
		this.defaultImg = con.getResources().getDrawable(R.drawable.list_channel);
		this.offLineDvrImg = con.getResources().getDrawable(R.drawable.list_equipment_dis);
		this.onLineDvrImg = con.getResources().getDrawable(R.drawable.list_equipment);
		appMain = (AppMain) con.getApplicationContext();

		// favorite
		SharedPreferences editPreferences = con.getSharedPreferences(FgFavorite.fileName, Context.MODE_PRIVATE);
		editor = editPreferences.edit();

		Resources re = con.getResources();
		online = re.getDrawable(R.drawable.camera_online);
		offline = re.getDrawable(R.drawable.camera_offline);
		online.setBounds(0, 0, online.getIntrinsicWidth(), online.getIntrinsicHeight());
		offline.setBounds(0, 0, offline.getIntrinsicWidth(), offline.getIntrinsicHeight());
	}

	private TextView btnAdd;

	public TextView getBtnAdd() {
		return btnAdd;
	}

	/**
	 * Must be called before any setting button is clicked, because OnClickListstener writes the
	 * selected-camera count into this view.
	 */
	public void setBtnAdd(TextView btnAdd) {
		this.btnAdd = btnAdd;
	}

	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
		notifyDataSetChanged();
	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	@Override
	public int getCount() {
		return nodeList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PlayNode node = nodeList.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.channel_list_item, null);
			vh.tvName = (TextView) convertView.findViewById(R.id.show_name);
			vh.btnSetting = (Button) convertView.findViewById(R.id.item_select);
			vh.imgThumb = (ImageView) convertView.findViewById(R.id.item_img);
			vh.imgState = (ImageView) convertView.findViewById(R.id.item_img1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Icons and the button background are set on every bind because a recycled row still shows
		// the previous node's state.
		this.stateSetting(convertView, node, vh.tvName, vh.imgThumb, vh.imgState, vh.btnSetting, position);
		if (isSingleSelect) {
			vh.btnSetting.setVisibility(View.GONE);
		} else {
			vh.btnSetting.setOnClickListener(new OnClickListstener(node));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		Button btnSetting;
		ImageView imgThumb, imgState;
	}

	void stateSetting(View parentView, PlayNode node, TextView name,
					  ImageView imgThumb, ImageView imgState, Button btnSetting, int position) {
		name.setText("" + node.getName());
		// For a DVR row, selectState means none (0), some (1) or all (2) of its cameras are
		// chosen: 1 uses the radio-style mark and 2 the checked box. Any other value leaves a
		// recycled row's previous background in place.
		if (node.IsDvr()) {
			imgState.setVisibility(View.VISIBLE);
			// isExanble picks the expanded or collapsed arrow image.
			if (node.isExanble) {
				imgState.setBackgroundResource(R.drawable.list_put_open);
			} else {

				imgState.setBackgroundResource(R.drawable.list_put_away);
			}
			if (node.selectState == 1) {
				btnSetting.setBackgroundResource(R.drawable.list_rabiobox_btn_sel);
			} else if (node.selectState == 0) {
				btnSetting.setBackgroundResource(R.drawable.list_checkbox_btn);
			} else if (node.selectState == 2) {
				btnSetting.setBackgroundResource(R.drawable.list_checkbox_btn_sel);
			}
			if (node.isOnline()) {
				imgThumb.setImageDrawable(onLineDvrImg);
			} else {
				imgThumb.setImageDrawable(offLineDvrImg);
			}

		} else {
			// A camera row is a plain two-state box: 1 is checked and anything else is unchecked.
			if (node.selectState == 1) {
				btnSetting.setBackgroundResource(R.drawable.list_checkbox_btn_sel);
			} else {
				btnSetting.setBackgroundResource(R.drawable.list_checkbox_btn);
			}
			imgState.setVisibility(View.GONE);
			imgThumb.setImageDrawable(defaultImg);
		}

	}

	public class CheckListener implements CompoundButton.OnCheckedChangeListener {

		int position;

		public CheckListener(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking the favorite box stores the device id as a key in the favorites preferences
			// file, and unchecking removes it. commit writes the change synchronously before
			// returning.
			if (buttonView.getId() == R.id.ck_favorite) {// 收藏
				if (isChecked) {
					nodeList.get(position).isFavorite = true;
					editor.putString(nodeList.get(position).getDeviceId(), "");
				} else {
					nodeList.get(position).isFavorite = false;
					editor.remove(nodeList.get(position).getDeviceId());
				}
				editor.commit();
			} else {

				PlayNode node = nodeList.get(position);
				// For a DVR, the new checked state is copied to each child in the application node
				// list whose parent node id equals this node's id.
				if (node.IsDvr()) {
					// 设置当前以及子选中状态
					setChildrenListToChoose(node, isChecked, appMain.getNodeList());
				}

				if (isChecked)
					nodeList.get(position).isSelectToPlay = true;
				else
					nodeList.get(position).isSelectToPlay = false;
			}

		}

		private void setChildrenListToChoose(PlayNode playNode,
											 boolean isChecked, List<PlayNode> NodeList) {
			int i;
			for (i = 0; i < NodeList.size(); ++i) {
				PlayNode temp = NodeList.get(i);
				if (temp.node.dwParentNodeId.equals(playNode.node.dwNodeId)) {
					temp.isSelectToPlay = isChecked;
				}
			}
			notifyDataSetChanged();

		}
	}

	public class OnClickListstener implements View.OnClickListener {
		PlayNode node;

		public OnClickListstener(PlayNode node) {
			this.node = node;
		}

		@Override
		public void onClick(View v) {

			AppMain appMain = (AppMain) con.getApplicationContext();
			List<PlayNode> NodeList = appMain.getNodeList();
			// Cameras toggle between 0 and 1 and then recompute their parent's state. Any other
			// node acts as a group and toggles itself and its children together.
			if (node.isCamera()) {
				// The parent is looked up in this adapter's list, but siblings are read from
				// AppMain's list. The tapped node's new state is seen by that scan only if both
				// lists share the same PlayNode objects.
				PlayNode parentNode = CommonData.GetCurrentParent(node
						.getNode().dwParentNodeId, nodeList);
				if (node.selectState == 0) {
					// close----check
					node.selectState = 1;
					if (parentNode != null) {
						// if all select ---check_right
						int i;
						boolean isAllSelected = true;
						// The tapped node already holds 1 here, so it counts as selected. Example:
						// a DVR has three cameras and two are already at 1. Tapping the third
						// finds no 0 and sets the parent to 2; if one sibling were still at 0, the
						// parent would become 1.
						for (i = 0; i < NodeList.size(); ++i) {
							PlayNode cnode = NodeList.get(i);
							if (cnode.getParentId().equals(
									parentNode.getNode().dwNodeId)
									&& cnode.selectState == 0) {
								isAllSelected = false;
								break;
							}

						}
						if (isAllSelected)
							parentNode.selectState = 2;
						else
							parentNode.selectState = 1;

					}

				} else {
					// check----close
					node.selectState = 0;
					if (parentNode != null) {
						// if all select -- none check_right
						int i;
						boolean isAllUnSelected = true;
						// Any sibling still at 1 keeps the parent partial (1). If none remain, for
						// example because the last checked camera was just cleared, the parent
						// drops to 0.
						for (i = 0; i < NodeList.size(); ++i) {
							PlayNode cnode = NodeList.get(i);
							if (cnode.getParentId().equals(
									parentNode.getNode().dwNodeId)
									&& cnode.selectState == 1)
								isAllUnSelected = false;
						}
						if (isAllUnSelected)
							parentNode.selectState = 0;
						else
							parentNode.selectState = 1;
					}
				}

			} else {
				// all select or none
				if (node.selectState != 2) {
					node.selectState = 2;
					int i;
					for (i = 0; i < NodeList.size(); ++i) {
						PlayNode cnode = NodeList.get(i);
						if (cnode.getParentId().equals(
								node.getNode().dwNodeId))
							cnode.selectState = 1;
					}
				} else {
					node.selectState = 0;
					int i;
					for (i = 0; i < NodeList.size(); ++i) {
						PlayNode cnode = NodeList.get(i);
						if (cnode.getParentId().equals(
								node.getNode().dwNodeId))
							cnode.selectState = 0;
					}
				}
			}
			// Counts checked cameras across the whole application list, so cameras under other
			// groups are included. Example: with 4 checked, the caption is the kStartLiveView text
			// followed by (4); with 0 it is the text alone.
			int startNum = 0;
			for (int i = 0; i < NodeList.size(); ++i) {
				PlayNode cnode = NodeList.get(i);
				if (cnode.isCamera() && cnode.selectState == 1) {
					startNum++;
				}
			}
			if (startNum != 0) {
				btnAdd.setText(con.getResources().getString(
						R.string.kStartLiveView)
						+ "(" + startNum + ")");
			} else {
				btnAdd.setText(con.getResources().getString(
						R.string.kStartLiveView));
			}
			notifyDataSetChanged();
		}

	}

}
