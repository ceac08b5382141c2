/*
 * Stand-in for the camera SDK's date-time bean (months 1-based).
 */
package com.Player.Source;

import java.io.Serializable;

public class TDateTime implements Serializable {
	private static final long serialVersionUID = 1L;
	public int iYear;
	public int iMonth;
	public int iDay;
	public int iHour;
	public int iMinute;
	public int iSecond;

	public TDateTime() {
	}
}
