/*
 * A thread that arms alarm event types 1 to 5 on a device through CommonData.SetAlarmEx and
 * reports what 2 on success or 3 on failure to the handler.
 */
package com.lordavo.utils;

import android.content.Context;
import android.os.Handler;

import com.Player.Core.PlayerClient;
import com.lordavo.AppMain;

public class SetAlarmThread extends Thread {
	AppMain appMain;
	String deviceId;
	String parameters;
	PlayerClient pc;
	Handler handler;

	public SetAlarmThread(Context context, PlayerClient pc, String deviceId, String parameters,Handler handler) {
		appMain = (AppMain) context.getApplicationContext();
		this.deviceId = deviceId;
		this.handler = handler;
		this.parameters = parameters;
		this.pc = pc;
	}

	public void run() {
		// Runs on the worker thread; the result arrives on the handler's own thread.
		if (CommonData.SetAlarmEx(pc, deviceId, "1,2,3,4,5")) {
			handler.sendEmptyMessage(2);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

}
