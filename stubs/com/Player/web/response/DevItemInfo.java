/*
 * Stand-in for the cloud SDK's device-list node: a DVR (iNodeType 1) whose channels name it as
 * parent, or a camera (iNodeType 2). conn_params is the address the camera client connects to.
 */
package com.Player.web.response;

import java.io.Serializable;

public class DevItemInfo implements Serializable {
	public String dwNodeId;
	public String dwParentNodeId = "0";
	public int iNodeType;
	public int id_type;
	public int iConnMode;
	public String node_name;
	public String conn_params;
	public String dev_user;
	public String dev_passwd;
	public String sDevId;
	public int ucIfArming;
	public int online;
}
