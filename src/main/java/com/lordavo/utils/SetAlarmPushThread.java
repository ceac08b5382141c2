/*
 * Turns on alarm push for one device through ClientCore and reports the result to a Handler. When
 * a PlayNode is given, start first sends that node's P2P connection info, then asks for arming
 * with the token and event types. On a 200 response every AppMain node with the same sDevId is
 * marked armed and the handler gets what 0; otherwise it gets what 1.
 */
package com.lordavo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.request.P2pConnectInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.lordavo.AppMain;
import com.lordavo.entity.PlayNode;

import java.util.List;

public class SetAlarmPushThread {
	AppMain appMain;
	String deviceId;
	String token;
	int[] event;
	PlayNode playNode;
	Handler handler;

	public SetAlarmPushThread(Context context, String deviceId, String token,int[] eventType, PlayNode playNode,Handler handler) {
		appMain = (AppMain) context.getApplicationContext();
		this.deviceId = deviceId;
		this.handler = handler;
		this.playNode = playNode;
		this.token = token;
		event = eventType;
	}
	public SetAlarmPushThread(Context context, String deviceId, String token,Handler handler) {
		appMain = (AppMain) context.getApplicationContext();
		this.deviceId = deviceId;
		this.handler = handler;
		this.token = token;
		// Without explicit types all five event types 1 to 5 are requested.
		event = new int[]{1,2,3,4,5};
		 playNode = null;
	}


	public void start() {
		ClientCore clientCore = ClientCore.getInstance();
		String[] devs = new String[]{deviceId};
		// Connection info is sent only for the constructor that takes a node.
		if(playNode!=null){
			P2pConnectInfo p2pConnectInfo =createConnectInfo(clientCore,playNode);
			P2pConnectInfo[] p2pConnectInfos = new P2pConnectInfo[]{p2pConnectInfo};
			clientCore.alarmSettings(p2pConnectInfos);
		}
		clientCore.alarmSettings(1, token, event, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseCommon commonSocketText = (ResponseCommon) msg.obj;
				// A null response is treated as failure and reported as 1.
				if ((commonSocketText != null)&&(commonSocketText.h.e == 200)) {
							List<PlayNode> nodeList = appMain.getNodeList();
							// No break: every node sharing the device id is marked armed.
							for (int j = 0; j < nodeList.size(); j++) {
								PlayNode node = nodeList.get(j);
								if (deviceId.equals(nodeList.get(j).node.sDevId)) {

									node.node.ucIfArming = 1;
								}
							}
							handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}, devs);
	}
	/**
	 * Builds the P2P connection info from the node's parsed device info; a null node or unparsable
	 * device id yields an empty P2pConnectInfo.
	 */
	public P2pConnectInfo createConnectInfo(ClientCore clientCore, PlayNode playNode) {
		if (playNode == null)
			return new P2pConnectInfo();
		TDevNodeInfor evi = TDevNodeInfor.changeToTDevNodeInfor(playNode.getDeviceId(), playNode.node.iConnMode);

		P2pConnectInfo p2pConnectInfo = null;
		if (evi != null) {
			p2pConnectInfo = new P2pConnectInfo();
			p2pConnectInfo.umid = evi.pDevId;
			p2pConnectInfo.user = evi.pDevUser;
			p2pConnectInfo.passwd = evi.pDevPwd;

			p2pConnectInfo.dev_name = playNode.getName();
			// The cloud device id is derived from the node id, device id and channel by
			// ClientCore.
			String sDevId = clientCore.encryptDevId(playNode.node.dwNodeId, evi.pDevId, evi.iChNo);

			p2pConnectInfo.dev_id = sDevId;
			p2pConnectInfo.channel = evi.iChNo;
		} else {
			p2pConnectInfo = new P2pConnectInfo();
		}
		return p2pConnectInfo;
	}

}
