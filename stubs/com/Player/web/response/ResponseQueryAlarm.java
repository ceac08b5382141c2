/*
 * Stand-in for the cloud SDK's alarm-list reply.
 */
package com.Player.web.response;

import java.io.Serializable;

public class ResponseQueryAlarm implements Serializable {
	public Header h;
	public Body b;

	public static class Body implements Serializable {
		public AlarmInfo[] alarms;
	}
}
