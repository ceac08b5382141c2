/*
 * Stand-in for the camera SDK's attendance time of one week day.
 */
package com.Player.Source;

import java.io.Serializable;

public class AttendTime implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean bEnable;
	public int tOnDutyTimeHour;
	public int tOnDutyTimeMin;
	public int tOffDutyTimeHour;
	public int tOffDutyTimeMin;

	public AttendTime() {
	}
}
