/*
 * Stand-in for the camera SDK's recording file bean, as PlayerSearchCore returns it: start and end
 * of one recording on the device (months 1-based), how it was made and the alarm that made it.
 */
package com.Player.Source;

import java.io.Serializable;

public class TVideoFile implements Serializable {
	private static final long serialVersionUID = 1L;
	public int syear;
	public int smonth;
	public int sday;
	public int shour;
	public int sminute;
	public int ssecond;
	public int eyear;
	public int emonth;
	public int eday;
	public int ehour;
	public int eminute;
	public int esecond;
	/** 0 timed recording, 1 alarm recording */
	public int iCreateMode;
	/** 0 none, 1 motion */
	public int iAlarmEvent;

	public TVideoFile() {
	}
}
