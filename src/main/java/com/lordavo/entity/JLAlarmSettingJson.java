/*
 * Wraps a JLAlarmSetting with a name and an integer return code.
 */
package com.lordavo.entity;

import java.io.Serializable;

public class JLAlarmSettingJson implements Serializable {

	public String Name;
	
	public int Ret;
	
	public JLAlarmSetting SmartFace_Push;
	
}
