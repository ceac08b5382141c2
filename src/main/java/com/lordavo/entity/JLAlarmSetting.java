/*
 * Serializable set of five public int push flags, each zero until set.
 */
package com.lordavo.entity;

import java.io.Serializable;

public class JLAlarmSetting implements Serializable {
	
	public int PushEnable;
	
	public int NWPushEnable;
	
	public int WPushEnable;
	
	public int VPushEnable;
	
	public int BPushEnable;

}
