/*
 * Pairs a TDateTime value with a format string, both public.
 */
package com.lordavo.entity;

import com.Player.Source.TDateTime;

public class DateTime {
	public TDateTime tDateTime = new TDateTime();
	public String format;

}
