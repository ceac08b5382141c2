/*
 * Stand-in for the camera SDK's demo (shared) device bean.
 */
package com.Player.Source;

import java.io.Serializable;

public class TDemoDevInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sDevName;
	public String sShareName;

	public TDemoDevInfo() {
	}
}
