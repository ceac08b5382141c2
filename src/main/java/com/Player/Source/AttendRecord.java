/*
 * Holds one attendance summary for a library entry: on-duty and off-duty status, and counts of
 * normal, late, early and absent check-ins. It also holds the on-duty and off-duty times, each
 * split into week, hour, minute and second, plus the expected and actual check-in counts.
 */
package com.Player.Source;

public class AttendRecord {
	public String sLibName;
	public String sLibNum;
	public int tOnDutyStat;
	public int tOffDutyStat;
	public int iNormalNum;
	public int iLateNum;
	public int iEarlyNum;
	public int iAbsentNum;
	public int iLibIndex;
	public int tOnDutyTimeWeek;
	public int tOnDutyTimeHour;
	public int tOnDutyTimeMin;
	public int tOnDutyTimeSecond;
	public int tOffDutyTimeWeek;
	public int tOffDutyTimeHour;
	public int tOffDutyTimeMin;
	public int tOffDutyTimeSecond;
	public String sCheckOnDate;
	public int iShouldTimes;
	public int iActualTimes;
	
	public AttendRecord() {
		
	}

	@Override
	public String toString() {
		// The text leaves out sCheckOnDate, iShouldTimes and iActualTimes, so these three never
		// appear in toString output.
		return "AttendRecord [sLibName=" + sLibName + ", sLibNum=" + sLibNum + ", tOnDutyStat=" + tOnDutyStat
				+ ", tOffDutyStat=" + tOffDutyStat + ", iNormalNum=" + iNormalNum + ", iLateNum=" + iLateNum
				+ ", iEarlyNum=" + iEarlyNum + ", iAbsentNum=" + iAbsentNum + ", iLibIndex=" + iLibIndex
				+ ", tOnDutyTimeWeek=" + tOnDutyTimeWeek + ", tOnDutyTimeHour=" + tOnDutyTimeHour + ", tOnDutyTimeMin="
				+ tOnDutyTimeMin + ", tOnDutyTimeSecond=" + tOnDutyTimeSecond + ", tOffDutyTimeWeek="
				+ tOffDutyTimeWeek + ", tOffDutyTimeHour=" + tOffDutyTimeHour + ", tOffDutyTimeMin=" + tOffDutyTimeMin
				+ ", tOffDutyTimeSecond=" + tOffDutyTimeSecond + "]";
	}
}
