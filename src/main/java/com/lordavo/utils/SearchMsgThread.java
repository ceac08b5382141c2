/*
 * Fetches the alarm list from the cloud service and merges it with the read state kept in a local
 * XML file. execute runs no thread of its own: it shows a progress dialog and calls
 * ClientCore.queryAlarmList, whose Handler receives the response. On code 200, querySuccess builds
 * MessageInfo records, names them after matching devices, copies read flags from the local file,
 * counts unread alarms, saves the file and hands the list to AppMain. The listener then gets the
 * unread count and the dialog closes.
 */
package com.lordavo.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.Player.web.response.AlarmInfo;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.PermissionUtils;
import com.lordavo.AppMain;
import com.lordavo.FgAlertEvent;
import com.lordavo.R;
import com.lordavo.entity.MessageInfo;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;

import java.util.ArrayList;
import java.util.List;

public class SearchMsgThread {
	/**
	 * Static and reset by each constructor to the app data directory, so all instances share the
	 * last value set.
	 */
	public static String ALARM_FILE_PATH = "AlarmList.xml";

	private AppMain appMain;
	Context context;
	String customID;

	ShowProgress sp;

	private ArrayList<MessageInfo> alarmlist;

	public SearchMsgThread(Context context, FgAlertEvent.ShowMsgNumberListener showNumber) {
		appMain = (AppMain) context.getApplicationContext();
		this.showNumber = showNumber;
		ALARM_FILE_PATH = context.getApplicationInfo().dataDir + "//" + "AlarmList.xml";
		this.context = context;
		customID = context.getResources().getString(R.string.custom_name);
	}

	public void execute() {
		sp = new ShowProgress(context);
		sp.show();

		alarmlist = new ArrayList<MessageInfo>();
		ClientCore clientCore = ClientCore.getInstance();
		// The no-argument Handler binds to the looper of the calling thread, so execute must run
		// on a thread with a looper, such as the UI thread.
		clientCore.queryAlarmList(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ResponseQueryAlarm queryAlarm = (ResponseQueryAlarm) msg.obj;
				if (queryAlarm!=null&&queryAlarm.h != null) {
					// Only code 200 counts as success; other codes and empty responses are only
					// logged.
					if (queryAlarm.h.e == 200) {
						querySuccess(queryAlarm);
					} else {
						Log.e("queryAlarm", " 查询报警失败!code="
								+ queryAlarm.h.e);
					}
				}else{
					Log.e("queryAlarm", " 查询报警失败! error="
							+ msg.what);
				}
				// Runs after failures too, reporting the count left from the last successful
				// query, for example 3 rather than 0.
				if(showNumber!=null){
					showNumber.showNumber(0, newAlarmNumber);
				}
					sp.dismiss();
				super.handleMessage(msg);
			}
		});

	}

	void querySuccess(ResponseQueryAlarm queryAlarm){
	
			// Clearing first makes each successful query replace the previous list.
			alarmlist.clear();
			AlarmInfo[] alarminfos = queryAlarm.b.alarms;
			if (alarminfos != null) {
				for (int i = 0; i < alarminfos.length; i++) {
					MessageInfo record = new MessageInfo(context, alarminfos[i]);
					// The alarm takes the name of the first node whose sDevId equals its dev_id;
					// when the node list is null the alarm is not added at all.
					List<PlayNode> nodelist = appMain.getAllChildNodeList();
					if (nodelist != null) {
						for (int j = 0; j < nodelist.size(); j++) {
							PlayNode node = nodelist.get(j);
							if (!TextUtils.isEmpty(node.node.sDevId)) {
								if (node.node.sDevId.equals(alarminfos[i].dev_id)) {
									record.setName(node.getName());
									break;
								}
							}
						}
						// Without storage permission no read state can be loaded, so every alarm
						// is shown as read.
						if(!PermissionUtils.checkStoragePermission((Activity)context)){
							record.setNew(false);
						}
						alarmlist.add(record);
					}
				}
			}

			// 用本地记录的已读状态更新报警列表，并保存
			if(PermissionUtils.checkStoragePermission((Activity)context)){
				// For each local record, the first server alarm with the same alarmId takes its
				// new flag; alarms absent from the file keep the flag set by the MessageInfo
				// constructor.
				List<MessageInfo> localmessage = ReadRecord.readEventRecord(ALARM_FILE_PATH);

				for (int j = 0; j < localmessage.size(); j++) {
					MessageInfo localInfo = localmessage.get(j);
					for (int i = 0; i < alarmlist.size(); i++) {
						MessageInfo listinfo = alarmlist.get(i);
						if (localInfo.getAlarmId().equals(
								listinfo.getAlarmId())) {
							listinfo.setNew(localInfo.isNew());
							break;
						}
					}
				}
				if (newAlarmNumber > 0) {

					newAlarmNumber = 0;
				}
				// Counted from scratch: 5 alarms with 2 still new give 2.
				for (int i = 0; i < alarmlist.size(); i++) {
					if (alarmlist.get(i).isNew()) {
						newAlarmNumber++;
					}
				}
				// Writing the merged list back keeps the file in step with the latest server list.
				SaveRecord.saveEventXml(ALARM_FILE_PATH, alarmlist);
			}
			if (alarmlist.size() > 0) {
				appMain.setAlarmList(alarmlist);
			} else {
				// An empty result shows a toast and leaves AppMain's list unchanged.
				Show.toast(context,R.string.nodataerro);
			}
		
	}

	
	/**
	 * Kept across queries and recounted only when storage permission is granted.
	 */
	int newAlarmNumber = 0;

	FgAlertEvent.ShowMsgNumberListener showNumber;


}
