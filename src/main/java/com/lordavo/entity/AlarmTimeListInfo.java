/*
 * Groups a list of AlarmTimeInfo intervals with a seven-slot weeks array of int flags. The
 * two-argument constructor and the setters store the given references as they are.
 */
package com.lordavo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmTimeListInfo implements Serializable {
	
	private static final long serialVersionUID = 4924294123193985037L;
	
	public List<AlarmTimeInfo> timeList = new ArrayList<AlarmTimeInfo>();
	public int[] weeks = new int[7];
	
	public AlarmTimeListInfo(){}
	
	public AlarmTimeListInfo(List<AlarmTimeInfo> timeList,int[] weeks) {
		this.timeList = timeList;
		this.weeks    = weeks;
	}
	
	public static AlarmTimeListInfo createAlarmTimeListInfo()
	{
		AlarmTimeListInfo alarmTimeList = new AlarmTimeListInfo();
		// Two passes add both presets each time, giving four entries (9:00–12:30, 14:00–18:00,
		// repeated) and setting weeks[0] and weeks[1]. The lines after also set slots 2 and 3, so
		// slots 0 to 3 hold 1 and slots 4 to 6 stay 0.
		for(int i=0;i<2;i++)
		{
			alarmTimeList.timeList.add(AlarmTimeInfo.createAlarmTimeInfo1());
			alarmTimeList.timeList.add(AlarmTimeInfo.createAlarmTimeInfo2());
			alarmTimeList.weeks[i] = 1;
		}
		alarmTimeList.weeks[2] = 1;
		alarmTimeList.weeks[3] = 1;
		return alarmTimeList;
	}
	
	
	public List<AlarmTimeInfo> getTimeList() {
		return timeList;
	}
	
	public void setTimeList(List<AlarmTimeInfo> timeList) {
		this.timeList = timeList;
	}
	public int[] getWeeks() {
		return weeks;
	}
	public void setWeeks(int[] weeks) {
		this.weeks = weeks;
	}
}
