/*
 * Stand-in for the Getui push SDK: initialize gives this install a client id (kept in its
 * preferences), which getClientid returns from then on; null before.
 */
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
	static final String PREFS = "getui_push";
	static PushManager instance;

	public static synchronized PushManager getInstance() {
		if (instance == null)
			instance = new PushManager();
		return instance;
	}

	public void initialize(Context context) {
		if (getClientid(context) == null) {
			String cid = UUID.randomUUID().toString().replace("-", "");
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("clientid", cid).commit();
		}
	}

	public String getClientid(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("clientid", null);
	}
}
