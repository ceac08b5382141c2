/*
 * Serializable pair of start and end Time values, and each new instance gets its own Time objects.
 * The two factories return preset intervals, 09:00:00 to 12:30:00 and 14:00:00 to 18:00:00.
 */
package com.lordavo.entity;

import java.io.Serializable;

public class AlarmTimeInfo implements Serializable {
	
	private static final long serialVersionUID = 1079062005313550256L;
	
	public Time getStartTime() {
		return startTime;
	}
	public void setStartTime(Time startTime) {
		this.startTime = startTime;
	}
	public Time getEndTime() {
		return endTime;
	}
	public void setEndTime(Time endTime) {
		this.endTime = endTime;
	}
	public Time startTime = new Time();
	public Time endTime 	= new Time();

	
	public static AlarmTimeInfo createAlarmTimeInfo1()
	{
		AlarmTimeInfo alarmTimeInfo = new AlarmTimeInfo();
		
		alarmTimeInfo.startTime.hour   = 9;
		// 00 is an octal literal equal to zero, so these fields are set to 0.
		alarmTimeInfo.startTime.minute = 00;
		alarmTimeInfo.startTime.second = 00;
		
		alarmTimeInfo.endTime.hour   = 12;
		alarmTimeInfo.endTime.minute = 30;
		alarmTimeInfo.endTime.second = 00;
		
		return alarmTimeInfo;
	}
	public static AlarmTimeInfo createAlarmTimeInfo2()
	{
		AlarmTimeInfo alarmTimeInfo = new AlarmTimeInfo();
		
		alarmTimeInfo.startTime.hour   = 14;
		alarmTimeInfo.startTime.minute = 00;
		alarmTimeInfo.startTime.second = 00;
		
		alarmTimeInfo.endTime.hour   = 18;
		alarmTimeInfo.endTime.minute = 00;
		alarmTimeInfo.endTime.second = 00;
		
		return alarmTimeInfo;
	}
}
