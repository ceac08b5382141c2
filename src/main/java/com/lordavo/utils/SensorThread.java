/*
 * A thread whose run only sends an empty message with what 8 to the given handler; of its fields
 * only the handler is ever set.
 */
package com.lordavo.utils;

import android.os.Handler;

import com.Player.Core.PlayerClient;
import com.lordavo.AcAlarmMotionDetect;

public class SensorThread extends Thread {
	String deviceId;
	String sensor;
	PlayerClient pc;
	Handler handler;
	public SensorThread(AcAlarmMotionDetect acAlarmMotionDetect,Handler handler) {
		this.handler = handler;
	}

	public void run() {
		// Sent from the worker thread; the Handler delivers it on its own looper's thread.
		handler.sendEmptyMessage(8);

		super.run();
	}
}
