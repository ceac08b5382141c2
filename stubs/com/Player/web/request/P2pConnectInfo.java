/*
 * Stand-in for the cloud SDK's P2P connection info of a device, registered for alarm push.
 */
package com.Player.web.request;

import java.io.Serializable;

public class P2pConnectInfo implements Serializable {
	public String umid;
	public String user;
	public String passwd;
	public String dev_name;
	public String dev_id;
	public int channel;
}
