/*
 * Stand-in for the cloud SDK's alarm-push settings reply, one entry a device.
 */
package com.Player.web.response;

import java.io.Serializable;

public class ResponseQueryAlarmSettings implements Serializable {
	public Header h;
	public Body b;

	public static class Body implements Serializable {
		public DevAlarmSettings[] devs;
	}

	/** bIfSetAlarm is 1 while push is armed for some of alarm_events. */
	public static class DevAlarmSettings implements Serializable {
		public String sDevId;
		public int bIfSetAlarm;
		public int[] alarm_events;
	}
}
