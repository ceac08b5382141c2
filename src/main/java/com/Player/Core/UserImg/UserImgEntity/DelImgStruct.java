/*
 * Holds the inputs for deleting one image, and the result code returned in o_iRet.
 */
package com.Player.Core.UserImg.UserImgEntity;

import java.io.Serializable;

public class DelImgStruct implements Serializable{
    // 输入变量
    public String i_sFileName;		//输入：要删除的图片文件名称
    public int i_iFileIndex;        //输入：要删除的图片序列号
    public int i_iBWMode;			// 输入：图片类型
    public int i_iLibIndex;			//输入：目标库索引号
    // 输出变量
    public int o_iRet;
}
