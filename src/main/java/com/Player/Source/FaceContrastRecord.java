/*
 * Holds one stored face comparison result: row id, similarity score, snapshot time string,
 * channel, mode, library index and number, and two picture names. It also holds integer codes for
 * guest, age, gender, glasses, mask, race, eye, attractiveness, emotion and beard.
 */
package com.Player.Source;

public class FaceContrastRecord {
	public int sLibRowid;
	public float sLibSimilarity;
	public String sLibSnapTime;
	public int sLibChannelid;
	public int sLibMode;
	public int sLibIndex;
	public int sLibNumber;
	public String sLibNpicname;
	public String sLibCpicname;
	public int sLibGuest;
	public int sLibAge;
	public int sLibGender;
	public int sLibGlasses;
	public int sLibMask;
	public int sLibRace;
	public int sLibEye;
	public int sLibAttractive;
	public int sLibEmotion;
	public int sLibBeard;
	public int res0;
	public FaceContrastRecord() {
	}
	@Override
	public String toString() {
		// Every field, including res0, appears in the returned text in declaration order.
		return "FaceContrastRecord [sLibRowid=" + sLibRowid + ", sLibSimilarity=" + sLibSimilarity + ", sLibSnapTime="
				+ sLibSnapTime + ", sLibChannelid=" + sLibChannelid + ", sLibMode=" + sLibMode + ", sLibIndex="
				+ sLibIndex + ", sLibNumber=" + sLibNumber + ", sLibNpicname=" + sLibNpicname + ", sLibCpicname="
				+ sLibCpicname + ", sLibGuest=" + sLibGuest + ", sLibAge=" + sLibAge + ", sLibGender=" + sLibGender
				+ ", sLibGlasses=" + sLibGlasses + ", sLibMask=" + sLibMask + ", sLibRace=" + sLibRace + ", sLibEye="
				+ sLibEye + ", sLibAttractive=" + sLibAttractive + ", sLibEmotion=" + sLibEmotion + ", sLibBeard="
				+ sLibBeard + ", res0=" + res0 + "]";
	}
}
