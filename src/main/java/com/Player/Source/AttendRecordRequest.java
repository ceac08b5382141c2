/*
 * Bundles the parameters of an attendance query: start and end time strings, library name and
 * number, page and page size, and two integer mode flags set by the caller, all listed by
 * toString.
 */
package com.Player.Source;

public class AttendRecordRequest {
	public String i_sStartTime;
	public String i_sEndTime;
	public String i_sLibName;
	public String i_sLibNum;
	public int i_iPage;
	public int i_iPageCount;
	public int i_iQueryOrPaged;
	public int i_iQuerySomedayOrStatistic;
	public AttendRecordRequest() {
		
	}
	@Override
	public String toString() {
		return "AttendRecordRequest [i_sStartTime=" + i_sStartTime + ", i_sEndTime=" + i_sEndTime + ", i_sLibName="
				+ i_sLibName + ", i_sLibNum=" + i_sLibNum + ", i_iPage=" + i_iPage + ", i_iPageCount=" + i_iPageCount
				+ ", i_iQueryOrPaged=" + i_iQueryOrPaged + ", i_iQuerySomedayOrStatistic=" + i_iQuerySomedayOrStatistic
				+ "]";
	}	
}
