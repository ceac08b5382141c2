/*
 * Sends the cancel request through the ClientCore singleton and handles the reply in an inner
 * Handler. On success it clears the arming flag of every node in the app's list whose device id
 * matches, then sends 0 to the caller's handler. Any other reply sends 1.
 */
package com.lordavo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.lordavo.AppMain;
import com.lordavo.entity.PlayNode;

import java.util.List;

/**
 * 取消设备报警推送。和SetAlarmPushThread一样，start()在调用线程发出请求，结果通过handler返回：0成功，1失败
 */
public class CancelAlarmPushThread {
	AppMain appMain;
	String deviceId;
	String token;
	/**
	 * Event types sent with the request. Subclasses may replace this array before start() is
	 * called.
	 */
	int[] event;
	Handler handler;

	public CancelAlarmPushThread(Context context, String deviceId, String token, Handler handler) {
		appMain = (AppMain) context.getApplicationContext();
		this.deviceId = deviceId;
		this.handler = handler;
		this.token = token;
		event = new int[]{1,2,3,4,5};
	}

	public void start() {
		ClientCore clientCore = ClientCore.getInstance();
		// The no-argument Handler is bound to the Looper of the thread that calls start(), so that
		// thread needs a Looper.
		clientCore.alarmSettings(2, token, event, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseCommon res = (ResponseCommon) msg.obj;
				// Only a reply with a header code of 200 counts as success. A null reply or null
				// header goes to the failure branch.
				if (res != null && res.h != null && res.h.e == 200) {
					List<PlayNode> nodeList = appMain.getNodeList();
					for (int j = 0; j < nodeList.size(); j++) {
						PlayNode node = nodeList.get(j);
						if (deviceId.equals(node.node.sDevId)) {
							node.node.ucIfArming = 0;
						}
					}
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}, new String[]{deviceId});
	}
}
