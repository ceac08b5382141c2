/*
 * Stand-in for the camera SDK's picture parameter bean.
 */
package com.Player.Source;

public class TCameraParam {
	public int iIfPictureFlip;

	public TCameraParam() {
	}
}
