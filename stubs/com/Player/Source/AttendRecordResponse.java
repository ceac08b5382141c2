/*
 * Stand-in for the camera SDK's answer to an attendance query: one page of records, its size and
 * the number of records matching the query.
 */
package com.Player.Source;

public class AttendRecordResponse {
	public AttendRecord[] attendRecords;
	public int o_iCount;
	public int o_iTotalCount;

	public AttendRecordResponse() {
	}
}
