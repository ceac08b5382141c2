package com.lordavo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lordavo.AppMain;
import com.lordavo.adapter.FavoriteAdapter;
import com.lordavo.entity.PlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite devices: the nodes whose device id is a key of the fileName preferences.
 */
public class FgFavorite extends Fragment {
	public static String fileName = "favorite";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		SharedPreferences sp = getActivity().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		List<PlayNode> list = new ArrayList<PlayNode>();
		for (PlayNode node : ((AppMain) getActivity().getApplication()).getNodeList()) {
			if (sp.contains(node.getDeviceId())) {
				node.isFavorite = true;
				list.add(node);
			}
		}
		listView.setAdapter(new FavoriteAdapter(getActivity(), list));
		return listView;
	}
}
