/*
 * Callback handed a channel number, image compare info and an image path.
 */
package com.lordavo.CallBack;

import com.Player.Core.UserImg.UserImgEntity.UserImgCompareInfo;

public interface SnapCallBack {
	public void  SnapCallBack( int channel, UserImgCompareInfo info, String imgPath);

}
