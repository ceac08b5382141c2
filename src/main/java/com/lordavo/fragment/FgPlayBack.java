/*
 * Hosts a recorded-video playback screen: a `PlayBackLayout` plus a title bar, a menu bar of
 * control buttons and a `SeekTimeBar`. Callers first supply nodes through `setNodeList` or
 * `addNode`, then call `initePlaybackDataAndPlay` or `initePlaybackListAndPlay` to hand time
 * ranges and search results to the layout. Button clicks are forwarded to the layout, and an inner
 * `StateChangeListener` reports back to swap button icons and lock or free the screen orientation.
 * Orientation changes toggle fullscreen and hide the bars. The static `isLand` and `playerState`
 * are shared by every instance.
 */
package com.lordavo.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.lordavo.AcAddToPlay;
import com.lordavo.AppMain;
import com.lordavo.R;
import com.lordavo.entity.PlayBackLayout;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.entity.StateChangeListener;
import com.lordavo.entity.VideoListResult;
import com.lordavo.permission.PermissionCallback;
import com.lordavo.permission.PermissonUtils;
import com.lordavo.utils.SeekTimeBar;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放的播放
 *
 */
public class FgPlayBack extends Fragment implements
		RadioGroup.OnCheckedChangeListener, OnClickListener {
	final String TAG = "FgPlayBack--->";
	private Activity con;
	public PlayBackLayout playLayout;
	TextView tvState,tvState1;
	/**
	 * Filled only in place by `setNodeList`, so this same list object is the one handed to the
	 * layout in `initePlayLayout`.
	 */
	private List<PlayNode> nodeList = new ArrayList<PlayNode>(
			16);
	LayoutInflater inflater;
	ViewGroup container;
	private View view;
	public static final int requestCode = 4;
	private ImageButton btnSound, btnStop,btnStopAll;
	private Button btnList;
	private Button btnMenu;
	TextView tvTitle;
	private View layoutTitle, layoutMenu;
	/**
	 * Static, so it holds the orientation last applied by any instance of this fragment.
	 */
	public static boolean isLand = false;
	private PlayNode playNode;
	private static final String ROW_TOTAL = "ROW_TOTAL";
	private SharedPreferences sp;
	ImageButton btnRecord, btnSnap;
	private SlidingMenu sm;
	SeekTimeBar seekTimeBar;

	/**
	 * Clears and refills the existing list instead of swapping in the caller's list; the argument
	 * must not be null, because `addAll(null)` throws.
	 */
	public void setNodeList(List<PlayNode> nodeList){
		if (this.nodeList == null) {
			this.nodeList = new ArrayList<PlayNode>();
		}
		this.nodeList.clear();
		this.nodeList.addAll(nodeList);
	}
	
	/**
	 * Holds one node for single-node playback; each call replaces the previous node rather than
	 * adding to `nodeList`.
	 */
	public void addNode(PlayNode node) {
		this.playNode = node;
	}

	Activity context;
	private String titleName;
	public AppMain appMain;
	/**
	 * Static copy of the last raw state code reported to `StateChange.stateChange`.
	 */
	public static int playerState = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getActivity();
		titleName = getString(R.string.main_category_live);
		// Portrait is forced from creation; `StateChange` frees it to the sensor only once
		// playback reports `PLAYING`.
		context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The preferences file is named after this class and holds only the `ROW_TOTAL` page size.
		sp = context.getSharedPreferences(getClass().getName(),
				Context.MODE_PRIVATE);
		Log.i("slide", TAG + "--->onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("slide", "ActivityFragment->onCreateView");
		this.inflater = inflater;
		this.container = container;
		con = getActivity();
		appMain = (AppMain) con.getApplicationContext();
		// The view is inflated only once and reused when the fragment's view is created again.
		if (view == null)
			initeView(inflater, container);
		Log.i("ActivityFragment", TAG + "--->onCreateView");
		// The reused view may still be attached to the previous container; it must be detached
		// first, because Android throws `IllegalStateException` when a view that already has a
		// parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Must run after `con` and `sp` are set, since `initePlayLayout` reads both.
	 */
	private void initeView(LayoutInflater inflater, ViewGroup container) {

		view = inflater.inflate(R.layout.fg_playback, container, false);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		layoutTitle = view.findViewById(R.id.title_layout);
		btnMenu = (Button) view.findViewById(R.id.menu_btn);
		btnList = (Button) view.findViewById(R.id.menu_btn1);

		tvState = (TextView) view.findViewById(R.id.tvState);
		tvState1 = (TextView) view.findViewById(R.id.tvState1);

		btnMenu.setOnClickListener(this);
		btnList.setOnClickListener(this);
		layoutMenu = view.findViewById(R.id.menu_layout);
		btnSnap = (ImageButton) view.findViewById(R.id.btn_snap);
		btnRecord = (ImageButton) view.findViewById(R.id.btn_record);
		btnStop = (ImageButton) view.findViewById(R.id.playview_cloud_stop);
		btnSound = (ImageButton) view.findViewById(R.id.playview_cloud_sound);
		btnStopAll = (ImageButton) view.findViewById(R.id.playview_cloud_stop_all);
		seekTimeBar = (SeekTimeBar) view.findViewById(R.id.seekbar);

		btnStop.setOnClickListener(this);

		btnSound.setOnClickListener(this);

		btnSnap.setOnClickListener(this);
		btnRecord.setOnClickListener(this);
		btnStopAll.setOnClickListener(this);
		// Runs last, because it needs `view` and `tvTitle` already found.
		initePlayLayout();

	}

	public void refreshIMG() {

	}

	/**
	 * 初始化回放
	 * */
	public void initePlaybackDataAndPlay(TDateTime startDateTime,
			TDateTime endTDateTime, VideoListResult data) {
		// Does nothing without a node from `addNode`; otherwise playback starts with audio
		// switched off.
		if (playNode != null) {
			playLayout.initeData(playNode, startDateTime,
					endTDateTime, seekTimeBar, data);
			tvTitle.setText(playNode.getName());
			playLayout.playBack();
			playLayout.setIsAudio(false);
		}

	}
	/**
	 * 初始化回放列表并播放
	 * */
	public void initePlaybackListAndPlay(TDateTime startDateTime,
			TDateTime endTDateTime, List<VideoListResult> videoListResults) {
		// The list-based path plays the layout's current page instead of a single node.
		if (nodeList != null) {
			playLayout
					.initeData(nodeList, startDateTime,
							endTDateTime, seekTimeBar,videoListResults);
			playLayout.playCurrentPage();
		}

	}
	/**
	 * 初始化播放控件
	 * */
	public void initePlayLayout() {

		playLayout = (PlayBackLayout) view.findViewById(R.id.play_layout);

		playLayout.setTitleView(tvTitle);
		playLayout.setStateChangeListener(new StateChange());

		// The layout is first set up with the shared node list; playback data is supplied later by
		// one of the `initePlayback…` methods.
		playLayout.initeData(con, nodeList,  false);
		// Page size defaults to 4 until `setSharedSharedPreferences` stores another value, and it
		// is read only here, when the layout is first built.
		int OnePageNum = sp.getInt(ROW_TOTAL, 4);
		playLayout.setOnePageNum(OnePageNum);
		// Applies the current orientation straight away, so a fragment created in landscape starts
		// fullscreen.
		configuration(getResources().getConfiguration());
	}

	/**
	 * 全屏，菜单的显示与关闭
	 * */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		configuration(newConfig);
	};

	/**
	 * In landscape, hides both bars, forces the sliding menu closed and disables sliding, then
	 * goes fullscreen; in portrait it reverses each step. `sm` stays null until `setSm` is called.
	 */
	public void configuration(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			isLand = true;
			layoutTitle.setVisibility(View.GONE);
			layoutMenu.setVisibility(View.GONE);
			if (sm != null) {
				sm.showContent();
				sm.setSlidingEnabled(false);
			}
			fullScreenChange(isLand);
			playLayout.setLand(isLand);
		} else {
			isLand = false;
			layoutTitle.setVisibility(View.VISIBLE);
			layoutMenu.setVisibility(View.VISIBLE);
			if (sm != null) {
				sm.setSlidingEnabled(true);
			}
			fullScreenChange(isLand);
			playLayout.setLand(isLand);
		}
	}

	/**
	 * `FLAG_FULLSCREEN` is changed through the window attributes and `FLAG_LAYOUT_NO_LIMITS`
	 * through `addFlags`/`clearFlags`; both are set together and cleared together.
	 */
	public void fullScreenChange(boolean fullScreen) {
		Window window = context.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		if (!fullScreen) {
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;

			window.setAttributes(params);

			window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			window.setAttributes(params);
			window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public void onPause() {
		if (null != playLayout)
			playLayout.stopDelayed(true, 5 * 1000);
		super.onPause();
		Log.i("ActivityFragment", TAG + "--->onPause");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Recording and snapshot both ask for write-storage permission first; the action runs only
		// in the callback, and only when permission is granted.
		case R.id.btn_record:
			PermissionCallback permissionCallbackRecord = new PermissionCallback() {
				@Override
				public void PermissionResult(boolean granted) {
					if(granted){
						try {
							// When `record()` returns false, the icon goes back to the
							// not-recording image; any exception is printed and swallowed.
							if (!playLayout.record()) {
								btnRecord.setImageResource(R.drawable.playback_cut);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// Permission not granted
						Show.toast(getActivity(), R.string.permission_write);
					}
				}
			};
			
			PermissonUtils.getInstance().requestPermissions(getActivity(),permissionCallbackRecord, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			break;
		case R.id.btn_snap:

			PermissionCallback permissionCallbackSnap = new PermissionCallback() {
				@Override
				public void PermissionResult(boolean granted) {
					if(granted){
						try {
							playLayout.snap();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// Permission not granted
						Show.toast(getActivity(), R.string.permission_write);
					}
				}
			};
			
			PermissonUtils.getInstance().requestPermissions(getActivity(),permissionCallbackSnap, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			
			break;
		case R.id.menu_btn:
			if (sm != null)
				sm.showMenu();
			break;
		case R.id.menu_btn1:
			// Launched from the activity with request code 3, so the result arrives in the
			// activity's `onActivityResult`, not in this fragment's.
			getActivity().startActivityForResult(new Intent(con, AcAddToPlay.class).putExtra("isPlayBack",true), 3);
			
			break;
		case R.id.playview_cloud_sound:

			// Only flips the audio flag; the icon changes when the layout calls back
			// `StateChange.isAudio`.
			if (!playLayout.getAudio()) {
				playLayout.setIsAudio(true);
			} else {
				playLayout.setIsAudio(false);
			}
			break;
		case R.id.playview_cloud_stop:
			playLayout.playAndStop();
			break;
		case R.id.playview_cloud_stop_all:
			playLayout.StopAll();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
	}

	/**
	 * `commit` writes synchronously; the new page size is used only the next time
	 * `initePlayLayout` reads it.
	 */
	public void setSharedSharedPreferences(int rowTotal) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(ROW_TOTAL, rowTotal);
		editor.commit();
	}

	/**
	 * Stops the layout; the title goes back to the live-category text only while the fragment is
	 * visible.
	 */
	public void Stop() {
		playLayout.stopRun();
		if (isVisible())
			tvTitle.setText(titleName);
	}

	public SlidingMenu getSm() {
		return sm;
	}

	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("slide", TAG + "--->onStop");
	}

	public long getDataCount() {
		// Returns 0 until the layout has been found, for example when no view was created.
		return playLayout == null ? 0 : playLayout.getDataCount();
	};

	@Override
	public void onResume() {
		Log.i("ActivityFragment", TAG + "--->onResume");
		if (null != playLayout){
			// Passes `false` and 0 to the delayed stop requested in `onPause`, then resumes state
			// polling.
			playLayout.stopDelayed(false, 0);
			playLayout.startGetState();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i("ActivityFragment", TAG + "--->onStart");
		super.onStart();

	}

	@Override
	public void onDestroy() {
		if (playLayout != null) {
			playLayout.stopDelayed(true, 5 * 1000);
		}
		Log.i("ActivityFragment", TAG + "--->onDestroy");
		super.onDestroy();
		// The count is read after the stop request and added to AppMain's count for this run, so
		// it outlives this fragment; without a view there is nothing to stop or count.
		long count = getDataCount();
		if (appMain != null) {
			appMain.addDataCount(count);
		}
	}

	@Override
	public void onDestroyView() {
		Log.i("ActivityFragment", TAG + "--->onDestroyView");
		super.onDestroyView();
	}

	@Override
	public View getView() {
		Log.i("ActivityFragment", TAG + "--->getView");
		return super.getView();
	}

	/**
	 * Registered in `initePlayLayout`. The `index` argument is ignored by each callback, so an
	 * event from any pane updates the single set of buttons.
	 */
	class StateChange implements StateChangeListener {
		/**
		 * Maps a state code to display text, e.g. 10 gives "buffering" and -102 gives the password
		 * error; any code not listed, such as -5, falls back to the connect-failure text.
		 */
		String showState(int state) {
			String ret = "";
			if (state == 1)
				ret = context.getString(R.string.connecting);
			else if (state == 2)
				ret = context.getString(R.string.playing);
			else if (state == 3)
				ret = context.getString(R.string.connect_fail);
			else if (state == 4)
				ret = context.getString(R.string.stop);
			else if (state == -102)
				ret = context.getString(R.string.passworderro);
			else if (state == -101)
				ret = context.getString(R.string.usererro);
			else if (state == -111)
				ret = context.getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			else if (state == 0)
				ret = context.getString(R.string.ready);
			else if (state == 10)
				ret = context.getString(R.string.buffering);
			else {
				ret = context.getString(R.string.connect_fail);
			}
			return ret;
		}

		@Override
		public void stateChange(int index, int state, String frameRate,
				String name, int onePageNum) {
			// Stores the raw code for other code that reads the static field, before the
			// orientation is decided.
			playerState = state;
			// While playing, let the sensor choose the orientation
			if (state == PlayBackLayout.PLAYING) {
				// Every other state, including buffering, re-locks portrait.
				con.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				con.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		@Override
		public void isPlaying(int index, boolean isPlaying) {
			if (isPlaying) {
				// While playing, the stop button shows the `playview_play` image; otherwise it
				// shows `playview_puase`.
				btnStop.setImageResource(R.drawable.playview_play);
			} else {
				btnStop.setImageResource(R.drawable.playview_puase);
			}
		}

		@Override
		public void isRecord(int index, boolean isRecord) {
			if (isRecord) {
				// The record icon follows the layout's reported recording state, so it also
				// changes when recording stops without a click.
				btnRecord.setImageResource(R.drawable.playback_cut_stay);
			} else {
				btnRecord.setImageResource(R.drawable.playback_cut);
			}
		}

		@Override
		public void isAudio(int index, boolean isAudio) {
			if (isAudio) {
				btnSound.setImageResource(R.drawable.playview_cloud_sound_h);
			} else {

				btnSound.setImageResource(R.drawable.playview_cloud_sound);
			}
		}

		@Override
		public void isMainStream(int index, int streams) {
		}
		
		@Override
		public void isTalk(int index, boolean isTalk) {
		}
		
		@Override
		public void showControlBtn(int index, boolean isShow) {
			// Only logs; the control buttons are not shown or hidden here.
			Log.w("FgPlayBack--->isShow", "isShow :---->" + isShow);
		}

	}

}
