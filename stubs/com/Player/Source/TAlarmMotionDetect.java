/*
 * Stand-in for the camera SDK's motion detection bean: channel, sensitivity (1..5) and switch.
 */
package com.Player.Source;

public class TAlarmMotionDetect {
	public int iChNo;
	public int iLevel;
	public int bIfEnable;

	public TAlarmMotionDetect() {
	}
}
