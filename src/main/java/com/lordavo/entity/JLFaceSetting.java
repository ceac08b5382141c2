/*
 * Serializable holder of twelve public int fields, all zero until set; no ranges or validation are
 * enforced here.
 */
package com.lordavo.entity;

import java.io.Serializable;

public class JLFaceSetting implements Serializable {
	
	public int SnapNum;
	
	public int SnapMode;
	
	public int TrackFrameNum;
	
	public int CompareMode;
	
	public int FaceSize;
	
	public int AlarmInfoType;
	
	public int IntervalSnapNum;

	public int IntervalTime;
	
	public int IntervalFrame;
	
	public int CompareCount;
	
	public int GateIntervalFrame;
	
	public int Similarity;
	
}
