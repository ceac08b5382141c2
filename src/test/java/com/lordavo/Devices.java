package com.lordavo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.lordavo.entity.PlayNode;
import com.lordavo.utils.CommonData;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test input of the device tests: a local list on the cloud stand-in, loaded into AppMain. */
class Devices {

	static AppMain app() {
		return (AppMain) RuntimeEnvironment.getApplication();
	}

	/** The local session with a camera "Cam" (tag+"cam") and a DVR "Dvr" (tag+"dvr", 2 channels). */
	static void localList(String tag) throws Exception {
		app().getPlayerclient(); // the camera stand-in starts this install's devices anew
		ClientCore cc = ClientCore.getInstance();
		cc.setLocalList(true);
		Handler h = new Handler(Looper.getMainLooper());
		cc.loginServerAtUserId(app(), ClientCore.LOCAL_USER, "", h);
		cc.addNodeInfo("Cam", 2, 2, tag + "cam", "admin", "123", 1, h);
		cc.addNodeInfo("Dvr", 1, 2, tag + "dvr", "admin", "123", 2, h);
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (DevItemInfo item : server())
			list.add(PlayNode.ChangeData(item));
		CommonData.GetChildrenRoute(list);
		app().setNodeList(list);
	}

	/** The session's list as the server holds it. */
	static List<DevItemInfo> server() throws Exception {
		final List<DevItemInfo> nodes = new ArrayList<DevItemInfo>();
		final boolean[] done = { false };
		ClientCore.getInstance().getNodeList("", 0, 0, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ResponseDevList res = (ResponseDevList) msg.obj;
				if (res.b != null)
					nodes.addAll(res.b.nodes);
				done[0] = true;
			}
		});
		idleUntil(() -> done[0]);
		return nodes;
	}

	static PlayNode node(String name) {
		for (PlayNode n : app().getNodeList())
			if (n.getName().equals(name))
				return n;
		return null;
	}

	/** Runs the main looper until cond holds (the stand-ins answer from threads and handlers). */
	static void idleUntil(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("condition not reached");
	}
}
