package com.lordavo.entity;

import android.graphics.Bitmap;

import com.Player.Core.UserImg.UserImgEntity.UserImgStruct;

/**
 * A user image of the device together with its loaded picture.
 */
public class UserImgStructPack {
	public UserImgStruct userImgStruct;
	public Bitmap bitmap;

	public UserImgStructPack(UserImgStruct userImgStruct, Bitmap bitmap) {
		this.userImgStruct = userImgStruct;
		this.bitmap = bitmap;
	}
}
