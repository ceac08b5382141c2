/*
 * Stand-in for the vendor's cloud service and its client (no network). For the life of the app
 * process it keeps: the accounts (user, password), the account logged in, each account's
 * device list and the phone's local list (user "nologinuser", allowed by setLocalList(true)), the
 * alarm-push registrations (which push client id asked for which event types of which device),
 * and the alarms the devices raised (deviceAlarm, called by the camera stand-in).
 * Every call with a Handler answers on it with the reply object, h.e 200 on success; otherwise
 * 400 bad input, 401 not logged in, 404 unknown device, 406 wrong password, unknown user or
 * name taken, 409 device already there, -101 no server known.
 * The state goes with the Application: a new Application (as Robolectric makes for each test)
 * finds a new ClientCore.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Player.Source.LogOut;
import com.Player.Source.TDevNodeInfor;
import com.Player.web.request.P2pConnectInfo;
import com.Player.web.response.AlarmInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.Header;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseServer1;
import com.alibaba.fastjson.JSON;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ClientCore {
	public static final String LOCAL_USER = "nologinuser";
	public static boolean isSuportLocalAlarmPush;

	static ClientCore clientCore;
	static final String BEST_SERVER_KEY = "loginInfo_clientCore";

	Object app;
	Context context;
	String aHost = "";
	int aPort;
	String aClientId;
	int aLangId;
	String aCustomFlag;
	String aClientVer;
	String[] currentServer;

	boolean localList;
	String loginUser;
	String pushToken;
	int lastId = 100;

	final Map<String, String> accounts = new HashMap<String, String>();
	final Map<String, List<DevItemInfo>> lists = new HashMap<String, List<DevItemInfo>>();
	/** sDevId -> push client id -> event types */
	final Map<String, Map<String, TreeSet<Integer>>> pushRegs = new HashMap<String, Map<String, TreeSet<Integer>>>();
	final Map<String, P2pConnectInfo> p2pInfos = new HashMap<String, P2pConnectInfo>();
	final List<AlarmInfo> alarms = new ArrayList<AlarmInfo>();

	public static synchronized ClientCore getInstance() {
		Object app = currentApplication();
		if (clientCore == null || clientCore.app != app) {
			clientCore = new ClientCore();
			clientCore.app = app;
		}
		return clientCore;
	}

	static Object currentApplication() {
		try {
			return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized boolean IsLogin() {
		return loginUser != null;
	}

	public synchronized void setupHost(Context context, String host, int port, String clientId, int aLangId, String customFlag,
			String aClientVer, String aClientTime, String reserve) {
		this.context = context.getApplicationContext();
		this.aHost = host == null ? "" : host;
		this.aPort = port;
		this.aClientId = clientId;
		this.aLangId = aLangId;
		this.aCustomFlag = customFlag;
		this.aClientVer = aClientVer;
	}

	public synchronized void setLocalList(boolean localList) {
		this.localList = localList;
	}

	/** Whether the session is on the phone's local list (before a login: whether it may be). */
	public synchronized boolean isLocalList() {
		return loginUser == null ? localList : LOCAL_USER.equals(loginUser);
	}

	/** The server cached by setCurrentBestServer, else the host given to setupHost. */
	public void getCurrentBestServer(Context con, Handler handler) {
		ResponseServer1 res = SharedPrefsUtil.getLoginInfo1(con, BEST_SERVER_KEY);
		synchronized (this) {
			if (res == null || res.b == null || TextUtils.isEmpty(res.b.ust_ip) || !aHost.equals(res.host)) {
				res = new ResponseServer1();
				if (!TextUtils.isEmpty(aHost)) {
					String[] hostPort = aHost.split(":");
					res.b = new ResponseServer1.Body();
					res.b.auth_ip = aHost;
					res.b.ust_ip = hostPort[0];
					res.b.ust_port = hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : aPort > 0 ? aPort : 8300;
					res.host = aHost;
					SharedPrefsUtil.setLoginInfo1(con, BEST_SERVER_KEY, res);
				}
			}
			if (res.b == null) {
				currentServer = null;
				res.h = new Header(ChainClient.SERVER_CONNECT_FAILED);
			} else {
				currentServer = new String[] { res.host, res.b.ust_ip + ":" + res.b.ust_port };
				res.h = new Header(200);
			}
		}
		reply(handler, res, res.h.e);
	}

	/** Caches ip:port as the best server of the current host; an empty ip clears the cache. */
	public boolean setCurrentBestServer(Context con, String ip, int port) {
		if (TextUtils.isEmpty(ip))
			return SharedPrefsUtil.setLoginInfo1(con, BEST_SERVER_KEY, null);
		ResponseServer1 res = new ResponseServer1();
		res.b = new ResponseServer1.Body();
		res.b.ust_ip = ip;
		res.b.ust_port = port;
		res.b.auth_ip = aHost;
		res.host = aHost;
		return SharedPrefsUtil.setLoginInfo1(con, BEST_SERVER_KEY, res);
	}

	/** {host, server address}, or null before a best server is known. */
	public synchronized String[] getCurrentServer() {
		return currentServer;
	}

	/** Ends the session and forgets the server. */
	public synchronized void RelaseClient() {
		loginUser = null;
		currentServer = null;
	}

	public void loginServerAtUserId(Context con, String user, String password, Handler handler) {
		ResponseCommon res;
		synchronized (this) {
			if (localList && LOCAL_USER.equals(user)) {
				res = new ResponseCommon(200);
				res.isLocalLogin = true;
				loginUser = LOCAL_USER;
			} else if (accounts.containsKey(user) && accounts.get(user).equals(password)) {
				res = new ResponseCommon(200);
				loginUser = user;
			} else {
				res = new ResponseCommon(406);
			}
		}
		LogOut.i("ClientCore", "login " + user + ": " + res.h.e);
		reply(handler, res, res.h.e);
	}

	/** Creates an account; 406 when the name is taken. */
	public void registeredUser(String user, String password, Handler handler) {
		int e;
		synchronized (this) {
			if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password))
				e = 400;
			else if (accounts.containsKey(user) || LOCAL_USER.equals(user))
				e = 406;
			else {
				accounts.put(user, password);
				e = 200;
			}
		}
		reply(handler, new ResponseCommon(e), e);
	}

	/** Sends the account's owner a mail to reset the password; the password stays until then. */
	public void resetUserPassword(String user, int lang, Handler handler) {
		int e = 406;
		synchronized (this) {
			if (accounts.containsKey(user)) {
				LogOut.i("ClientCore", "password reset mail sent to " + user);
				e = 200;
			}
		}
		reply(handler, new ResponseCommon(e), e);
	}

	public void modifyUserPassword(String oldPassword, String newPassword, Handler handler) {
		int e;
		synchronized (this) {
			String account = loginUser == null ? null : accounts.get(loginUser);
			if (account == null)
				e = 401;
			else if (!account.equals(oldPassword))
				e = 406;
			else if (TextUtils.isEmpty(newPassword))
				e = 400;
			else {
				accounts.put(loginUser, newPassword);
				e = 200;
			}
		}
		reply(handler, new ResponseCommon(e), e);
	}

	/** The local list (local true, also starting a session on it) or the account's list. */
	public void getNodeList(boolean local, String parentId, int pageIndex, int pageSize, Handler handler) {
		synchronized (this) {
			if (local)
				loginUser = LOCAL_USER;
			else if (LOCAL_USER.equals(loginUser))
				loginUser = null;
		}
		getNodeList(parentId, pageIndex, pageSize, handler);
	}

	/** The session's list: the nodes under parentId ("" all), page pageIndex of pageSize (0 all). */
	public void getNodeList(String parentId, int pageIndex, int pageSize, Handler handler) {
		ResponseDevList res = new ResponseDevList();
		synchronized (this) {
			List<DevItemInfo> list = sessionList();
			if (list == null) {
				res.h = new Header(401);
			} else {
				res.h = new Header(200);
				res.b = new ResponseDevList.Body();
				res.b.nodes = new ArrayList<DevItemInfo>();
				int from = pageSize > 0 ? pageIndex * pageSize : 0;
				for (DevItemInfo item : list) {
					if (!TextUtils.isEmpty(parentId) && !parentId.equals(item.dwParentNodeId))
						continue;
					if (from-- > 0)
						continue;
					if (pageSize > 0 && res.b.nodes.size() == pageSize)
						break;
					DevItemInfo copy = JSON.parseObject(JSON.toJSONString(item), DevItemInfo.class);
					copy.ucIfArming = isArmed(item.sDevId) ? 1 : 0;
					res.b.nodes.add(copy);
				}
			}
		}
		reply(handler, res, res.h.e);
	}

	/**
	 * Adds a device to the session's list: a camera (iNodeType 2), or a DVR (iNodeType 1) with
	 * channels camera nodes under it. The address is "umid,user,password[,channel]".
	 */
	public void addNodeInfo(String nodeName, int iNodeType, int iConnMode, String umid, String devUser, String devPwd,
			int channels, Handler handler) {
		int e;
		synchronized (this) {
			List<DevItemInfo> list = sessionList();
			if (list == null)
				e = 401;
			else if (TextUtils.isEmpty(nodeName) || TextUtils.isEmpty(umid) || (iNodeType != 1 && iNodeType != 2))
				e = 400;
			else if (findByUmid(list, umid) != null)
				e = 409;
			else {
				DevItemInfo node = newNode(nodeName, iNodeType, iConnMode, umid, devUser, devPwd, "0", -1);
				list.add(node);
				for (int i = 0; iNodeType == 1 && i < channels; i++)
					list.add(newNode(nodeName + "-" + (i + 1), 2, iConnMode, umid, devUser, devPwd, node.dwNodeId, i));
				e = 200;
			}
		}
		reply(handler, new ResponseCommon(e), e);
	}

	/** Changes a node's name, and the address of every node of its device (a DVR and its channels). */
	public void modifyNodeInfo(String dwNodeId, String nodeName, String umid, String devUser, String devPwd, Handler handler) {
		int e;
		synchronized (this) {
			List<DevItemInfo> list = sessionList();
			DevItemInfo node = list == null ? null : find(list, dwNodeId);
			String oldUmid = node == null ? null : node.conn_params.split(",")[0];
			if (list == null)
				e = 401;
			else if (node == null)
				e = 404;
			else if (TextUtils.isEmpty(nodeName) || TextUtils.isEmpty(umid))
				e = 400;
			else if (!umid.equals(oldUmid) && findByUmid(list, umid) != null)
				e = 409;
			else {
				node.node_name = nodeName;
				for (DevItemInfo item : list) {
					String[] old = item.conn_params.split(",");
					if (old[0].equals(oldUmid))
						setAddress(item, umid, devUser, devPwd, old.length > 3 ? Integer.parseInt(old[3]) : -1);
				}
				e = 200;
			}
		}
		reply(handler, new ResponseCommon(e), e);
	}

	/** Deletes a node (a DVR with its channels) from the session's list. */
	public void deleteNodeInfo(String dwNodeId, int iNodeType, int id_type, Handler handler) {
		int e = 404;
		synchronized (this) {
			List<DevItemInfo> list = sessionList();
			if (list == null)
				e = 401;
			else {
				for (Iterator<DevItemInfo> it = list.iterator(); it.hasNext();) {
					DevItemInfo item = it.next();
					if (item.dwNodeId.equals(dwNodeId) || dwNodeId.equals(item.dwParentNodeId)) {
						it.remove();
						pushRegs.remove(item.sDevId);
						e = 200;
					}
				}
			}
		}
		reply(handler, new ResponseCommon(e), e);
	}

	/** Opens connections to the listed devices ahead of use; here only noted in the log. */
	public void preConnectDev(List<DevItemInfo> devs, int max) {
		for (int i = 0; devs != null && i < devs.size() && i < max; i++)
			if (devs.get(i) != null)
				LogOut.d("ClientCore", "preConnectDev " + devs.get(i).conn_params);
	}

	/** Registers (enable 1) or drops this phone's push client id for the account. */
	public void setUserPush(int enable, int lang, String token, int unused1, int unused2, Handler handler) {
		int e;
		synchronized (this) {
			if (loginUser == null)
				e = 401;
			else if (TextUtils.isEmpty(token))
				e = 400;
			else {
				pushToken = enable == 1 ? token : null;
				e = 200;
			}
		}
		reply(handler, new ResponseCommon(e), e);
	}

	/** The connection info of the devices whose alarms are pushed. */
	public synchronized void alarmSettings(P2pConnectInfo[] infos) {
		for (P2pConnectInfo info : infos)
			if (!TextUtils.isEmpty(info.dev_id))
				p2pInfos.put(info.dev_id, info);
	}

	/** As below, for every device of the session's list. */
	public void alarmSettings(int op, String token, int[] events, Handler handler) {
		String[] devs;
		synchronized (this) {
			List<DevItemInfo> list = sessionList();
			devs = new String[list == null ? 0 : list.size()];
			for (int i = 0; i < devs.length; i++)
				devs[i] = list.get(i).sDevId;
		}
		alarmSettings(op, token, events, handler, devs);
	}

	/**
	 * Alarm push of the devices (sDevId) for the push client id token: op 1 arms the events,
	 * op 2 cancels the events (null: all), op 4 cancels every registration (token "": of every
	 * client).
	 */
	public void alarmSettings(int op, String token, int[] events, Handler handler, String[] devs) {
		int e = 200;
		synchronized (this) {
			List<DevItemInfo> list = sessionList();
			if (list == null)
				e = 401;
			else if (op != 1 && op != 2 && op != 4 || op == 1 && (TextUtils.isEmpty(token) || events == null))
				e = 400;
			else {
				for (String dev : devs)
					if (findBySDevId(list, dev) == null)
						e = 404;
			}
			for (int i = 0; e == 200 && i < devs.length; i++) {
				Map<String, TreeSet<Integer>> regs = pushRegs.get(devs[i]);
				if (op == 1) {
					if (regs == null)
						pushRegs.put(devs[i], regs = new HashMap<String, TreeSet<Integer>>());
					if (!regs.containsKey(token))
						regs.put(token, new TreeSet<Integer>());
					for (int event : events)
						regs.get(token).add(event);
				} else if (regs != null) {
					for (Iterator<Map.Entry<String, TreeSet<Integer>>> it = regs.entrySet().iterator(); it.hasNext();) {
						Map.Entry<String, TreeSet<Integer>> reg = it.next();
						if (op == 4 && TextUtils.isEmpty(token) || reg.getKey().equals(token)) {
							if (op == 2 && events != null)
								for (int event : events)
									reg.getValue().remove(event);
							if (op == 4 || events == null || reg.getValue().isEmpty())
								it.remove();
						}
					}
				}
			}
		}
		reply(handler, new ResponseCommon(e), e);
	}

	/** The alarm-push settings of one device of the session's list. */
	public void queryAlarmSettings(String sDevId, Handler handler) {
		ResponseQueryAlarmSettings res = new ResponseQueryAlarmSettings();
		synchronized (this) {
			List<DevItemInfo> list = sessionList();
			if (list == null)
				res.h = new Header(401);
			else if (findBySDevId(list, sDevId) == null)
				res.h = new Header(404);
			else {
				ResponseQueryAlarmSettings.DevAlarmSettings dev = new ResponseQueryAlarmSettings.DevAlarmSettings();
				dev.sDevId = sDevId;
				TreeSet<Integer> events = new TreeSet<Integer>();
				Map<String, TreeSet<Integer>> regs = pushRegs.get(sDevId);
				if (regs != null)
					for (TreeSet<Integer> set : regs.values())
						events.addAll(set);
				dev.bIfSetAlarm = events.isEmpty() ? 0 : 1;
				dev.alarm_events = new int[events.size()];
				int i = 0;
				for (int event : events)
					dev.alarm_events[i++] = event;
				res.h = new Header(200);
				res.b = new ResponseQueryAlarmSettings.Body();
				res.b.devs = new ResponseQueryAlarmSettings.DevAlarmSettings[] { dev };
			}
		}
		reply(handler, res, res.h.e);
	}

	/** The alarms of the session's devices, newest first. */
	public void queryAlarmList(Handler handler) {
		ResponseQueryAlarm res = new ResponseQueryAlarm();
		synchronized (this) {
			List<DevItemInfo> list = sessionList();
			if (list == null)
				res.h = new Header(401);
			else {
				List<AlarmInfo> found = new ArrayList<AlarmInfo>();
				for (int i = alarms.size() - 1; i >= 0; i--)
					if (findBySDevId(list, alarms.get(i).dev_id) != null)
						found.add(JSON.parseObject(JSON.toJSONString(alarms.get(i)), AlarmInfo.class));
				res.h = new Header(200);
				res.b = new ResponseQueryAlarm.Body();
				res.b.alarms = found.toArray(new AlarmInfo[found.size()]);
			}
		}
		reply(handler, res, res.h.e);
	}

	/** Deletes one alarm of the session's devices, or all of them when alarmId is empty. */
	public void deleteAlarm(String alarmId, Handler handler) {
		int e;
		synchronized (this) {
			List<DevItemInfo> list = sessionList();
			if (list == null)
				e = 401;
			else {
				e = TextUtils.isEmpty(alarmId) ? 200 : 404;
				for (Iterator<AlarmInfo> it = alarms.iterator(); it.hasNext();) {
					AlarmInfo alarm = it.next();
					if (findBySDevId(list, alarm.dev_id) != null && (TextUtils.isEmpty(alarmId) || alarmId.equals(alarm.alarm_id))) {
						it.remove();
						e = 200;
					}
				}
			}
		}
		reply(handler, new ResponseCommon(e), e);
	}

	/**
	 * A device (its umid) raised an alarm on a channel (-1: any): it is kept for every node of
	 * that device in any list that is armed for the event. Answers whether one was kept.
	 */
	public synchronized boolean deviceAlarm(String umid, int channel, int alarmEvent, String alarmImg) {
		boolean kept = false;
		for (List<DevItemInfo> list : lists.values()) {
			for (DevItemInfo item : list) {
				TDevNodeInfor info = item.iNodeType == 2 ? TDevNodeInfor.changeToTDevNodeInfor(item.conn_params, item.iConnMode) : null;
				if (info == null || !info.pDevId.equals(umid) || channel >= 0 && info.iChNo != channel)
					continue;
				Map<String, TreeSet<Integer>> regs = pushRegs.get(item.sDevId);
				boolean armed = false;
				if (regs != null)
					for (TreeSet<Integer> events : regs.values())
						armed |= events.contains(alarmEvent);
				if (!armed)
					continue;
				AlarmInfo alarm = new AlarmInfo();
				alarm.alarm_id = String.valueOf(++lastId);
				alarm.dev_id = item.sDevId;
				alarm.alarm_event = alarmEvent;
				alarm.alarm_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				alarm.alarm_img = alarmImg;
				alarms.add(alarm);
				kept = true;
			}
		}
		return kept;
	}

	/** The cloud's id of a device channel of a node, as alarms and push settings name it. */
	public String encryptDevId(String nodeId, String umid, int ch) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((nodeId + "|" + umid + "|" + ch).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++)
				sb.append(String.format("%02X", digest[i]));
			return sb.toString();
		} catch (Exception e) {
			return nodeId + umid + ch;
		}
	}

	List<DevItemInfo> sessionList() {
		if (loginUser == null)
			return null;
		List<DevItemInfo> list = lists.get(loginUser);
		if (list == null)
			lists.put(loginUser, list = new ArrayList<DevItemInfo>());
		return list;
	}

	boolean isArmed(String sDevId) {
		Map<String, TreeSet<Integer>> regs = pushRegs.get(sDevId);
		return regs != null && !regs.isEmpty();
	}

	DevItemInfo newNode(String name, int type, int connMode, String umid, String user, String pwd, String parent, int ch) {
		DevItemInfo node = new DevItemInfo();
		node.dwNodeId = String.valueOf(++lastId);
		node.dwParentNodeId = parent;
		node.iNodeType = type;
		node.iConnMode = connMode;
		node.node_name = name;
		node.online = 1;
		setAddress(node, umid, user, pwd, ch);
		return node;
	}

	void setAddress(DevItemInfo node, String umid, String user, String pwd, int ch) {
		node.dev_user = user == null ? "" : user;
		node.dev_passwd = pwd == null ? "" : pwd;
		node.conn_params = umid + "," + node.dev_user + "," + node.dev_passwd + (ch >= 0 ? "," + ch : "");
		node.sDevId = encryptDevId(node.dwNodeId, umid, ch < 0 ? 0 : ch);
	}

	static DevItemInfo find(List<DevItemInfo> list, String dwNodeId) {
		for (DevItemInfo item : list)
			if (item.dwNodeId.equals(dwNodeId))
				return item;
		return null;
	}

	static DevItemInfo findBySDevId(List<DevItemInfo> list, String sDevId) {
		for (DevItemInfo item : list)
			if (item.sDevId.equals(sDevId))
				return item;
		return null;
	}

	static DevItemInfo findByUmid(List<DevItemInfo> list, String umid) {
		for (DevItemInfo item : list) {
			TDevNodeInfor info = TDevNodeInfor.changeToTDevNodeInfor(item.conn_params, item.iConnMode);
			if (info != null && info.pDevId.equals(umid))
				return item;
		}
		return null;
	}

	static void reply(Handler handler, Object res, int what) {
		handler.sendMessage(Message.obtain(handler, what, res));
	}
}
