/*
 * Stores a recording's frame total and its millisecond start and end times, and derives frames per
 * second from them.
 */
package com.Player.Source;

public class Mp4RecordInfo {
	
	public int framesTotal = 0;
	public long startTime = 0;
	public long endTime = 0;
	
	public Mp4RecordInfo() {
		
	}
	
	/**
	 * 获取录像帧率，结果为0时返回1
	 */
	public int frameRate() {
		// Example: 250 frames over 10000 ms gives 25; when truncation yields 0, the method returns
		// 1.
		int fps = (int) (framesTotal / ((endTime - startTime)/1000.0));  //帧率
		return fps != 0? fps : 1;
	}
}
