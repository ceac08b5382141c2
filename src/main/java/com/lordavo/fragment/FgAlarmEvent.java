/*
 * Shows the application's alarm list in a ListView. onCreateView and setListData hand
 * appMain.getAlarmList() to the adapter. A tap marks a new alarm as read, and a confirmed delete
 * asks the server to remove one alarm or all of them before they leave the list. Both changes
 * rewrite the alarm record file with the whole list and then refresh the adapter.
 */
package com.lordavo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.lordavo.AppMain;
import com.lordavo.R;
import com.lordavo.adapter.AlarmEventAdapter;
import com.lordavo.entity.MessageInfo;
import com.lordavo.entity.Show;
import com.lordavo.utils.SaveRecord;
import com.lordavo.utils.SearchMsgThread;

import java.util.List;

/**
 * 报警事件列表
 */
public class FgAlarmEvent extends Fragment implements AdapterView.OnItemClickListener {

	private View view;
	private AlarmEventAdapter adapter;
	private AppMain appMain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appMain = (AppMain) getActivity().getApplicationContext();
		// The inflated view and adapter are kept when the view is recreated; below, the view is
		// detached from its old parent, because a view that still has a parent cannot be added
		// again.
		if (view == null) {
			view = inflater.inflate(R.layout.fg_event_list, container, false);
			adapter = new AlarmEventAdapter(getActivity());
			ListView list = (ListView) view.findViewById(R.id.event_list);
			list.setAdapter(adapter);
			list.setOnItemClickListener(this);
		}
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		setListData();
		return view;
	}

	/**
	 * 显示查询到的报警列表，界面还没创建时不做处理
	 */
	public void setListData() {
		if (adapter == null) {
			return;
		}
		adapter.setNodeList(appMain.getAlarmList());
	}

	/**
	 * 点击报警标记为已读，并保存到报警记录文件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<MessageInfo> list = adapter.getNodeList();
		MessageInfo info = list.get(position);
		// Only an unread alarm causes a file write; tapping an alarm already read does nothing.
		if (info.isNew()) {
			info.setNew(false);
			SaveRecord.saveEventXml(SearchMsgThread.ALARM_FILE_PATH, list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * @param alarmId 要删除的报警，为空时删除全部
	 */
	public void showDeleteDialog(final String alarmId) {
		// No dialog is shown before the view exists or when the list is empty.
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.delete)
				.setMessage(R.string.delete_tips)
				.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteAlarm(alarmId);
					}
				})
				.setNegativeButton(R.string.negative, null)
				.show();
	}

	void deleteAlarm(final String alarmId) {
		ClientCore.getInstance().deleteAlarm(alarmId, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseCommon res = (ResponseCommon) msg.obj;
				// A missing response, a missing header or any code other than 200 counts as
				// failure and leaves the list and the file unchanged.
				if (res == null || res.h == null || res.h.e != 200) {
					Show.toast(getActivity(), R.string.delete_failed);
					return;
				}
				List<MessageInfo> list = adapter.getNodeList();
				// Walks backwards so that removing an entry does not shift the ones still to
				// check; an empty alarmId matches every entry.
				for (int i = list.size() - 1; i >= 0; i--) {
					if (alarmId.length() == 0 || alarmId.equals(list.get(i).getAlarmId())) {
						list.remove(i);
					}
				}
				SaveRecord.saveEventXml(SearchMsgThread.ALARM_FILE_PATH, list);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
