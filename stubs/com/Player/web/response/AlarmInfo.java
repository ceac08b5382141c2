/*
 * Stand-in for the cloud SDK's alarm record: dev_id is the node's sDevId.
 */
package com.Player.web.response;

import java.io.Serializable;

public class AlarmInfo implements Serializable {
	public String alarm_id;
	public String dev_id;
	public int alarm_event;
	public String alarm_time;
	public String alarm_img;
}
