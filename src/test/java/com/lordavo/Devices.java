package com.lordavo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.lordavo.entity.PlayNode;
import com.lordavo.utils.CommonData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared test helpers, and the input of the device tests: a local list on the cloud stand-in, loaded into AppMain. */
public class Devices {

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

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Waits until the latest toast shows the string resId. */
	static void toast(final int resId) throws Exception {
		idleUntil(() -> app().getString(resId).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the main looper until cond holds (the stand-ins answer from threads and handlers); fails after 20 s. */
	public static void idleUntil(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("condition not reached within 20 s");
			Thread.sleep(20);
		}
	}
}
