/*
 * Callback handed a single snapshot image info object.
 */
package com.lordavo.CallBack;

import com.Player.Core.UserImg.UserImgEntity.UserImgSnapImgInfo;

public interface SnapCapBack {
	public void  SnapCallBack( UserImgSnapImgInfo info);

}
