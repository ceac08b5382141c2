package com.lordavo.utils;

import java.util.List;

import com.Player.Core.PlayerClient;
import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmMotionDetect;
import com.lordavo.AppMain;
import com.lordavo.entity.PlayNode;

public class CommonData {

	/** The device of the latest record search. */
	public static String VideoDeviceId;

	/** Gives each node its route: the name of its DVR, then its own name. */
	public static void GetChildrenRoute(List<PlayNode> nodeList) {
		for (PlayNode node : nodeList) {
			PlayNode parent = GetCurrentParent(node.getParentId(), nodeList);
			if (parent != null) {
				node.setRoute(parent.getName() + "/" + node.getName());
			} else {
				node.setRoute(node.getName());
			}
		}
	}

	public static PlayNode getPlayNode(List<PlayNode> nodeList, String dwNodeId) {
		for (PlayNode node : nodeList) {
			if (node.node.dwNodeId.equals(dwNodeId)) {
				return node;
			}
		}
		return null;
	}

	public static PlayNode GetCurrentParent(String parentId, List<PlayNode> nodeList) {
		if (parentId == null) {
			return null;
		}
		for (PlayNode node : nodeList) {
			if (node.IsDvr() && parentId.equals(node.node.dwNodeId)) {
				return node;
			}
		}
		return null;
	}

	/** Turns on the device's alarm detection when events ("1,2,3") names any event type. */
	public static boolean SetAlarmEx(PlayerClient pc, String deviceId, String events) {
		if (events == null || events.trim().length() == 0) {
			return false;
		}
		PlayerCore core = new PlayerCore(AppMain.getInstance());
		TAlarmMotionDetect motion = new TAlarmMotionDetect();
		if (core.CameraGetAlarmMotionEx(0, deviceId, motion) != 0) {
			return false;
		}
		motion.bIfEnable = 1;
		if (motion.iLevel == 0) {
			motion.iLevel = 3;
		}
		return core.CameraSetAlarmMotion(deviceId, motion) == 0;
	}
}
