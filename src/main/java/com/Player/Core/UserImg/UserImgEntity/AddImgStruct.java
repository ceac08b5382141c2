package com.Player.Core.UserImg.UserImgEntity;

import java.io.Serializable;

/**
 * Carries input fields (i_ prefix) and output fields (o_ prefix) for one image add or modify call.
 */
public class AddImgStruct implements Serializable{
    //输入变量
    public int i_dwImgLength;		//输入：抓拍图片文件长度
    public int i_iBWMode;			//输入：抓拍图片类型 1  黑名单  2  白名单
    public int i_iCtrlType;         // 控制类型 :  0:Add , 1 : Modify
    public String i_sImgId;				//输入：抓拍图片标识
    public String i_sImgName;       	//输入：抓拍图片名称

    //输出变量
    public String o_sFileName;			//输出：生成的文件名
    public int o_iRet; // 1:SUCCESS ; else ERROR
}
