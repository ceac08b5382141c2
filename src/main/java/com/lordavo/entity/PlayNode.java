/*
 * Wraps one DevItemInfo from the device list for display and playback. ChangeData copies the
 * item's connection parameters, user and name into fields and keeps the item itself in node.
 * getDeviceId returns the copied connecParams, while the name, parent id, type and online checks
 * read node directly, so node must be set before those are called.
 */
package com.lordavo.entity;

import java.io.Serializable;

import com.Player.web.response.DevItemInfo;

/**
 * One entry of the device list: a DVR (iNodeType 1) with its channels, or a camera (iNodeType 2),
 * a channel when node.dwParentNodeId names a DVR of the list.
 */
public class PlayNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int NODE_TYPE_DVR = 1;
	public static final int NODE_TYPE_CAMERA = 2;

	public DevItemInfo node;
	public String connecParams;
	public String dev_user;
	public int selectState = 0;
	public boolean isExanble = false;
	public boolean isFavorite = false;
	public boolean isSelectToPlay = false;
	private String route;

	public static PlayNode ChangeData(DevItemInfo item) {
		PlayNode playNode = new PlayNode();
		playNode.node = item;
		playNode.connecParams = item.conn_params;
		playNode.dev_user = item.dev_user;
		// route starts as the node name; setRoute can replace it without touching node.node_name.
		playNode.route = item.node_name;
		return playNode;
	}

	public DevItemInfo getNode() {
		return node;
	}

	public String getName() {
		return node.node_name;
	}

	public String getDeviceId() {
		return connecParams;
	}

	public String getParentId() {
		return node.dwParentNodeId;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public boolean IsDvr() {
		return node.iNodeType == NODE_TYPE_DVR;
	}

	public boolean isCamera() {
		return node.iNodeType == NODE_TYPE_CAMERA;
	}

	public boolean isOnline() {
		return node.online == 1;
	}
}
