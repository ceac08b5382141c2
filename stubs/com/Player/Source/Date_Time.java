/*
 * Stand-in for the camera SDK's search time bean (months 1-based).
 */
package com.Player.Source;

import java.io.Serializable;

public class Date_Time implements Serializable {
	private static final long serialVersionUID = 1L;
	public short year;
	public short month;
	public byte day;
	public byte hour;
	public byte minute;
	public byte second;

	public Date_Time() {
	}
}
