/*
 * Stand-in for the camera SDK's alarm-push settings of one device, as the cloud answers them.
 */
package com.Player.Source;

import com.Player.web.response.ResponseQueryAlarmSettings;

public class TAlarmSetInfor {
	public String sDevId;
	public int bIfSetAlarm;
	public int[] alarm_events;

	public TAlarmSetInfor() {
	}

	public static TAlarmSetInfor toTAlarmSetInfor(ResponseQueryAlarmSettings.DevAlarmSettings dev) {
		TAlarmSetInfor info = new TAlarmSetInfor();
		info.sDevId = dev.sDevId;
		info.bIfSetAlarm = dev.bIfSetAlarm;
		info.alarm_events = dev.alarm_events;
		return info;
	}
}
