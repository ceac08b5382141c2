/*
 * Stand-in for the camera SDK's image helper.
 */
package com.Player.Core.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CommenUtil {

	/** Decodes JPEG/PNG bytes; null when there are none or they do not decode. */
	public static Bitmap getBitmapFromByte(byte[] b) {
		if (b == null || b.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
}
