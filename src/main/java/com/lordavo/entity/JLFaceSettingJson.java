/*
 * Wraps a JLFaceSetting with a name and an integer return code.
 */
package com.lordavo.entity;

import java.io.Serializable;

public class JLFaceSettingJson implements Serializable {

	public String Name;
	
	public int Ret;
	
	public JLFaceSetting SmartFace_Param;
	
}
