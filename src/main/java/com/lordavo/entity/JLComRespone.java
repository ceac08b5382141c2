/*
 * Serializable pair of a name and an integer return code.
 */
package com.lordavo.entity;

import java.io.Serializable;

public class JLComRespone implements Serializable {

	public String Name;
	
	public int Ret;
	
}
