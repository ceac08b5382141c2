/*
 * Stand-in for the camera SDK's custom-function answer: the JSON text the device sent back.
 */
package com.Player.Core.CoustomFun.Entity;

public class CFResponse {
	public String responseJson;

	public CFResponse() {
	}
}
