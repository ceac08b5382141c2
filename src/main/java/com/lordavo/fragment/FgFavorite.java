package com.lordavo.fragment;

import android.support.v4.app.Fragment;

/**
 * The favourite devices. fileName names the preferences whose keys are the favourite device ids
 * (SelectChannelAdapter and FavoriteAdapter write them).
 */
public class FgFavorite extends Fragment {
	public static String fileName = "favorite";
}
