/*
 * Shows the application's message list in a ListView, reusing the view and adapter built the first
 * time, and hands the list to the adapter each time the view is created.
 */
package com.lordavo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordavo.AppMain;
import com.lordavo.R;
import com.lordavo.adapter.SystemEventAdapter;

/**
 * 系统消息列表
 */
public class FgSystemEvent extends Fragment {

	private View view;
	private SystemEventAdapter adapter;
	private AppMain appMain;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appMain = (AppMain) getActivity().getApplicationContext();
		if (view == null) {
			view = inflater.inflate(R.layout.fg_event_list, container, false);
			adapter = new SystemEventAdapter(getActivity());
			((ListView) view.findViewById(R.id.event_list)).setAdapter(adapter);
		}
		// Detached from its former parent, because a view that still has one cannot be returned to
		// be added again.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		// 适配器按位置标记已读，所以直接使用应用的消息列表
		adapter.setNodeList(appMain.getMsgList());
		return view;
	}
}
