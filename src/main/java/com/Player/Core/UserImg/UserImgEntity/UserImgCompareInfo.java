/*
 * Holds one comparison between a library face image and a captured photo. Both images arrive as
 * byte arrays with their lengths, along with the similarity score, the library's name, number,
 * index and list mode, and the capture time. The byte fields carry face attributes, using the
 * value codes noted beside them.
 */
package com.Player.Core.UserImg.UserImgEntity;

import java.io.Serializable;

public class UserImgCompareInfo implements Serializable{
    // 输入变量
    public byte[] i_libImg;				    //输入：人脸库图片
    public int i_iLibLength;                             //输入：人脸库图片大小

    public float i_fSimilarity;			// 输入：比对匹配度

    public int i_iCount;						//输入：搜索结果总数：
    public String i_sLibName;                  //输入：人脸库名称
    public String i_sLibNum;      		//输入：人脸集合编码
    public int i_iLibIndex;             		    //输入：人脸库索引号
    public int i_iBWMode;                		//输入：名单模式

    public int i_iFileIndex;					//输入：图片索引

    // 抓拍图片文件
    public int i_iLibFlag;
    public int i_iCapLength;		        //输入：照片文件大小
    public byte[] i_snapImg;                   //输入：照片
    public String i_sCapTime;				//输入:照片搜索时间

    public String i_sCurName;				//输出：图片名称

    // 人脸库属性
    public byte i_iAge;					    //输出：年龄估计：0:计算错误,1~100:年龄
    public byte i_iGender;                   //输出：性别估计：0:未知,1:男,2:女
    public byte i_iGlasses;			        //输出：眼镜遮挡：0:未知,1:有,2:没有
    public byte i_iBeard;			        //输出：胡子遮挡：0:未知,1:有,2:没有
    public byte i_iMask;					//输出：口罩遮挡：0:未知,1:有,2:没有
    public byte i_iRace;		            //输出：人种类别：0:未知，1：黄种人，2:欧美人，3：黑人
    public byte i_iSmile;					//输出：微笑:0:未知,1:有,2:没有
    public byte i_iEmotion;                  //输出：表情：0:未知，1:高兴，2:惊奇，3:悲伤，4:生气，5恐惧，6厌恶，7平静
    public byte i_iEye;				        //输出：眼睛特征：0:未知，1:睁眼，2:闭眼
    public byte i_iMouth;                    //输出：嘴巴特征：0:未知，1:张开，2:闭上
    public byte i_iAttractive;			    //输出：魅力值：0~100,仅供参考

    // 输出变量
    public int o_iRet;
}
