package com.Player.Core.UserImg.UserImgEntity;

import java.io.Serializable;

/**
 * Describes one stored library image; iBWMode uses the same 1 and 2 list codes as AddImgStruct.
 */
public class UserImgStruct implements Serializable{
	public String sFileName;		// 显示图片名称
	public int iLibIndex;			// 输入：图片所属图库
	public int iFileIndex;			// 输入：图片的索引序号
	public int iBWMode;			// 输入：1 黑名单  2  白名单
	public int iChecksum;		// 输入：图片校验码
	public boolean bEnable;		    // 输入：图片是否处于传输中
}
