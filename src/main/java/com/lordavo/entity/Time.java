/*
 * Hour, minute and second, each kept in one byte.
 */
package com.lordavo.entity;

import java.io.Serializable;

public class Time implements Serializable {

	private static final long serialVersionUID = 1L;

	public byte hour;
	public byte minute;
	public byte second;

}
