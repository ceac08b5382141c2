/*
 * Stand-in for the camera SDK's face snapshot bean (a face the device caught, JPEG bytes).
 */
package com.Player.Core.UserImg.UserImgEntity;

import java.io.Serializable;

public class UserImgSnapImgInfo implements Serializable {
	public byte[] i_snapImg;
	public int i_iCapLength;
	public String i_sCapTime;
}
