/*
 * Stand-in for the camera SDK's answer to a face-compare record query: one page of records, its
 * size and the number of records matching the query.
 */
package com.Player.Source;

public class FaceContrastRecordResponse {
	public FaceContrastRecord[] faceContrastRecords;
	public int o_iCount;
	public int o_iTotalCount;

	public FaceContrastRecordResponse() {
	}
}
