/*
 * Stand-in for the cloud SDK's own preferences helper: keeps a ResponseServer1 as JSON in the
 * SDK's SharedPreferences under the given key.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.text.TextUtils;

import com.Player.web.response.ResponseServer1;
import com.alibaba.fastjson.JSON;

public class SharedPrefsUtil {
	static final String PREFS = "websocket_sdk";

	public static ResponseServer1 getLoginInfo1(Context context, String key) {
		String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
		if (TextUtils.isEmpty(json))
			return null;
		return JSON.parseObject(json, ResponseServer1.class);
	}

	public static boolean setLoginInfo1(Context context, String key, ResponseServer1 responseServer) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(key, responseServer == null ? "" : JSON.toJSONString(responseServer)).commit();
	}
}
