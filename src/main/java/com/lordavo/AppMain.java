/*
 * Holds process-wide state shared by the screens: a static instance set in onCreate, a lazily
 * built PlayerClient, the node list, the alarm and message lists, the logged-in user and a running
 * byte counter. onCreate records the network state in ApplicationUtils.netOK and recomputes it on
 * each connectivity broadcast. getAllChildNodeList turns the flat node list into display order,
 * placing the channels of each expanded DVR right after it. The list fields are handed out by
 * reference, so callers edit the shared lists directly.
 */
package com.lordavo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.Player.Core.PlayerClient;
import com.Player.Core.UserImg.UserImgEntity.UserImgCompareInfo;
import com.Player.web.websocket.ClientCore;
import com.lordavo.entity.LimitQueue;
import com.lordavo.entity.MessageInfo;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.UserInfo;
import com.lordavo.utils.ApplicationUtils;

public class AppMain extends Application {

	/**
	 * Set in onCreate. getInstance returns null if it is called before that runs.
	 */
	private static AppMain instance;

	/**
	 * Holds at most 50 entries and is shared by the screens through the application object.
	 */
	public LimitQueue<UserImgCompareInfo> compareInfoLimitQueue = new LimitQueue<UserImgCompareInfo>(50);

	private PlayerClient playerclient;
	private ClientCore clientCore;
	private List<PlayNode> nodeList = new ArrayList<PlayNode>();
	private ArrayList<MessageInfo> alarmList = new ArrayList<MessageInfo>();
	private ArrayList<MessageInfo> msgList = new ArrayList<MessageInfo>();
	private UserInfo userInfo;
	private long dataCount;
	private Thread writeLogThread;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ApplicationUtils.netOK = ApplicationUtils.netState(this);
		// Each connectivity change recomputes the flag from the current state rather than reading
		// the intent.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				ApplicationUtils.netOK = ApplicationUtils.netState(context);
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static AppMain getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that two threads calling at once get the same PlayerClient instead of each
	 * building one.
	 */
	public synchronized PlayerClient getPlayerclient() {
		if (playerclient == null) {
			playerclient = new PlayerClient(this);
		}
		return playerclient;
	}

	public void setClientCore(ClientCore clientCore) {
		this.clientCore = clientCore;
	}

	public List<PlayNode> getNodeList() {
		return nodeList;
	}

	public void setNodeList(List<PlayNode> nodeList) {
		this.nodeList = nodeList;
	}

	/** The rows of the device lists: each top node, and the channels of each opened DVR. */
	public List<PlayNode> getAllChildNodeList() {
		List<PlayNode> list = new ArrayList<PlayNode>();
		List<PlayNode> all = nodeList;
		for (PlayNode node : all) {
			// A node whose parent is a DVR in the list is skipped here and emitted only under that
			// parent. A closed DVR therefore hides its channels.
			if (isChild(node, all)) {
				continue;
			}
			list.add(node);
			if (node.IsDvr() && node.isExanble) {
				for (PlayNode child : all) {
					// Children keep list order. DVR A with id 5, expanded, plus channels c1 and c2
					// whose parent is 5, gives A, c1, c2.
					if (node.node.dwNodeId.equals(child.getParentId())) {
						list.add(child);
					}
				}
			}
		}
		return list;
	}

	private boolean isChild(PlayNode node, List<PlayNode> all) {
		for (PlayNode parent : all) {
			// parent != node stops a node whose parent id equals its own id from counting as its
			// own child. A node with a non-DVR parent stays a top row.
			if (parent != node && parent.IsDvr() && parent.node.dwNodeId.equals(node.getParentId())) {
				return true;
			}
		}
		return false;
	}

	public long getDataCount() {
		return dataCount;
	}

	public void setDataCount(long dataCount) {
		this.dataCount = dataCount;
	}

	/** Live view and playback add their bytes here as each closes. */
	public void addDataCount(long count) {
		dataCount += count;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public ArrayList<MessageInfo> getMsgList() {
		return msgList;
	}

	public ArrayList<MessageInfo> getAlarmList() {
		return alarmList;
	}

	public void setAlarmList(ArrayList<MessageInfo> alarmList) {
		this.alarmList = alarmList;
	}

	/** Copies this process's log into Kestrel/log.txt on the storage, until the log ends. */
	public Thread getWriteLogThread() {
		// The thread is built once and cached but not started here; the caller must start it. A
		// Thread can start only once, so starting the returned object a second time throws.
		if (writeLogThread == null) {
			writeLogThread = new Thread() {
				@Override
				public void run() {
					try {
						File file = new File(Environment.getExternalStorageDirectory(), "Kestrel/log.txt");
						file.getParentFile().mkdirs();
						// --pid limits logcat to this process, and -v time prefixes each line with
						// its timestamp.
						Process process = Runtime.getRuntime().exec(
								new String[] { "logcat", "-v", "time", "--pid=" + android.os.Process.myPid() });
						InputStream in = process.getInputStream();
						// Opened in append mode, so each run adds to the end of the existing file.
						FileOutputStream out = new FileOutputStream(file, true);
						byte[] buf = new byte[4096];
						int len;
						// read blocks until logcat writes, and the loop ends only when the stream
						// closes.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
							out.flush();
						}
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
		return writeLogThread;
	}
}
