/*
 * Stand-in for the camera SDK's attendance week: seven days, index 0 is Sunday. The days exist
 * from construction (all 00:00, off) and CameraGetAttendTime fills them in place.
 */
package com.Player.Source;

import java.io.Serializable;

public class AttendTimeWeek implements Serializable {
	private static final long serialVersionUID = 1L;
	public AttendTime[] attendTimes = new AttendTime[7];

	public AttendTimeWeek() {
		for (int i = 0; i < attendTimes.length; i++)
			attendTimes[i] = new AttendTime();
	}
}
