package com.lordavo;

import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.Player.Source.TDateTime;
import com.lordavo.entity.OnClickItemToAddListener;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.UserInfo;
import com.lordavo.entity.VideoListResult;
import com.lordavo.fragment.FgLocalFile;
import com.lordavo.fragment.FgMkListManager;
import com.lordavo.fragment.FgPlay;
import com.lordavo.fragment.FgPlayBack;
import com.lordavo.utils.SharedPrefsUtil;
import com.slidingmenu.lib.SlidingMenu;

/**
 * The main screen: one part at a time (live view, playback, device list, local files, alarm
 * events), chosen in the sliding menu, which also opens the settings screens.
 */
public class AcMain extends FragmentActivity implements View.OnClickListener, OnClickItemToAddListener {

	public static final int PART_PLAY = 0;
	public static final int PART_PLAYBACK = 1;
	public static final int PART_DEVICES = 2;
	public static final int PART_LOCAL_FILE = 3;
	public static final int PART_ALARM = 4;

	public static Context mContext;
	public boolean isChooseToPlay = false;

	private SlidingMenu sm;
	private FgPlay fgPlay;
	private FgPlayBack fgPlayBack;
	private FgMkListManager fgMkListManager;
	private FgLocalFile fgLocalFile;
	private FgAlertEvent fgAlertEvent;
	private Fragment[] parts;
	private int currentIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the parts are made anew here, with their menu; none is restored without it
		super.onCreate(null);
		setContentView(R.layout.ac_main);
		mContext = this;

		sm = new SlidingMenu(this);
		View menu = getLayoutInflater().inflate(R.layout.main_menu, null);
		sm.setMenu(menu);
		sm.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		for (int id : new int[] { R.id.main_menu_live, R.id.main_menu_playback, R.id.main_menu_devices,
				R.id.main_menu_local_files, R.id.main_menu_alarm, R.id.main_menu_native_setting,
				R.id.main_menu_statistics, R.id.main_menu_account, R.id.main_menu_about, R.id.main_menu_login }) {
			menu.findViewById(id).setOnClickListener(this);
		}

		fgPlay = new FgPlay();
		fgPlayBack = new FgPlayBack();
		fgMkListManager = new FgMkListManager();
		fgLocalFile = new FgLocalFile();
		fgAlertEvent = new FgAlertEvent();
		fgPlay.setSm(sm);
		fgPlayBack.setSm(sm);
		fgMkListManager.setSm(sm);
		fgLocalFile.setSm(sm);
		fgAlertEvent.setSm(sm);
		fgMkListManager.setOnClickItemToAddListener(this);
		parts = new Fragment[] { fgPlay, fgPlayBack, fgMkListManager, fgLocalFile, fgAlertEvent };

		fragmentTransaction(PART_DEVICES);
	}

	/** Shows part index in place of the current one; leaving a part stops its playing. */
	public void fragmentTransaction(int index) {
		sm.showContent();
		if (index == currentIndex) {
			return;
		}
		if (currentIndex == PART_PLAY) {
			fgPlay.Stop();
		} else if (currentIndex == PART_PLAYBACK) {
			fgPlayBack.Stop();
		}
		currentIndex = index;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.main_content, parts[index]);
		transaction.commit();
		getSupportFragmentManager().executePendingTransactions();
	}

	/** The event row of a device's settings (AcModifyDevice) comes back here to the alarm events. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("isModify", false)) {
			fragmentTransaction(PART_ALARM);
		}
	}

	/** A camera tapped in the device list plays in live view. */
	@Override
	public void playItemNode(PlayNode node) {
		fragmentTransaction(PART_PLAY);
		fgPlay.addNode(node);
		fgPlay.initePlayDataAndPlay();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_menu_live:
			fragmentTransaction(PART_PLAY);
			break;
		case R.id.main_menu_playback:
			fragmentTransaction(PART_PLAYBACK);
			break;
		case R.id.main_menu_devices:
			fragmentTransaction(PART_DEVICES);
			break;
		case R.id.main_menu_local_files:
			fragmentTransaction(PART_LOCAL_FILE);
			break;
		case R.id.main_menu_alarm:
			fragmentTransaction(PART_ALARM);
			break;
		case R.id.main_menu_native_setting:
			startActivity(new Intent(this, AcNativeSetting.class));
			break;
		case R.id.main_menu_statistics:
			startActivity(new Intent(this, AcStatistics.class));
			break;
		case R.id.main_menu_account:
			startActivity(new Intent(this, AcAccountManage.class));
			break;
		case R.id.main_menu_about:
			startActivity(new Intent(this, AcCheckUpdate.class));
			break;
		case R.id.main_menu_login:
			// Leaving a cloud account shows the login screen; from the local list, auto-login may
			// log the saved account in.
			UserInfo user = ((AppMain) getApplication()).getUserInfo();
			startActivity(new Intent(this, AcLogin.class).putExtra("isFromLogout", user != null && !user.isLocalMode()));
			finish();
			break;
		default:
			break;
		}
	}

	/** The choices of AcAddToPlay: 1 cameras for live view, 2 one camera for a cell, 3 recordings. */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case 1:
			fgPlay.setNodeList((List<PlayNode>) data.getSerializableExtra("playList"));
			fgPlay.initeNodeListAndPlay();
			break;
		case 2:
			fgPlay.addNode((PlayNode) data.getSerializableExtra("playNode"));
			fgPlay.initePlayDataAndPlay();
			break;
		case 3:
			fgPlayBack.setNodeList((List<PlayNode>) data.getSerializableExtra("playNode"));
			fgPlayBack.initePlaybackListAndPlay((TDateTime) data.getSerializableExtra("startDateTime"),
					(TDateTime) data.getSerializableExtra("endTDateTime"),
					(List<VideoListResult>) data.getSerializableExtra("vedioList"));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
		}
		super.onDestroy();
		// The parts have added their traffic; it goes into the saved totals and the run's count
		// starts again.
		AppMain app = (AppMain) getApplication();
		for (String key : new String[] { "day_data", "month_data", "history_data" }) {
			SharedPrefsUtil.putValue(this, key, SharedPrefsUtil.getLongValue(this, key, 0) + app.getDataCount());
		}
		app.setDataCount(0);
	}
}
