/*
 * Holds device version, model, type and serial strings plus three int counters starting at zero.
 */
package com.lordavo.entity;

public class DevHardInfo {
	
	public String SYS_Version;
	
	public String P2P_Version;
	
	public String Dev_Model;
	
	public String Dev_Type;
	
	public String Dev_Serial;
	
	public int Channel_Num = 0;
	
	public int Cloud_Fail = 0;
	
	public int Cloud_State = 0;
	
}
