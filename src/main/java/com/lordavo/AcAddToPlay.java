/*
 * Lets the user pick cameras from the app's node tree, either for live view or for recorded-video
 * playback, and hands the choice back to the caller through setResult. The list is read from
 * AppMain.getAllChildNodeList on a background task. Pull-to-refresh asks ClientCore for the device
 * list; getDevList turns the reply into PlayNodes, stores them in AppMain and reloads the list. In
 * playback mode a start/end time picker fills the static startTime and endTime. Choosing cameras
 * then starts record-file searches on worker threads: one thread for a single camera, or one per
 * camera for up to four, whose results are gathered before the screen finishes.
 */
package com.lordavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerSearchCore;
import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.lordavo.adapter.SelectChannelAdapter;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.entity.VideoListResult;
import com.lordavo.ui.component.MyDateTimePickerDialog;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.ui.component.SimpleSwipeRefreshLayout;
import com.lordavo.ui.component.TimePickerView;
import com.lordavo.utils.CommonData;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AcAddToPlay extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	private ListView listView;
	private SelectChannelAdapter selectChannelAdapter;
	private TextView btnAdd;
	private AppMain appMain;
	private SimpleSwipeRefreshLayout swipeLayout;
	@SuppressWarnings("unused")
	boolean isAlive = false;
	/**
	 * These are the rows shown by the adapter, indexed by list position in onItemClick, and each
	 * GetList1 run replaces the whole list.
	 */
	public List<PlayNode> nodeList = new ArrayList<PlayNode>();
	boolean isSingleSelect = false;// 是否是单选
	boolean isPlayBack = false;// 是否是回放，启动播放界面，回放界面
	CheckBox cbox_time_start, cbox_time_end;
	TimePickerView timePickerView;
	/**
	 * These are static so the search threads and the result extras read the same objects. They are
	 * created only in initeDate, which runs only in playback mode.
	 */
	public static TDateTime startTime;
	public static TDateTime endTime;
	/**
	 * initeDate sets this to the start time in epoch milliseconds, parsed in the default time
	 * zone.
	 */
	public static long timeMills = 0l;
	private ArrayList<TVideoFile> singleData;
	PlayNode selectNode;
	/**
	 * Holds one slot per camera in a multi-camera search, filled by index, so results keep the
	 * order of the selected list whichever thread finishes first.
	 */
	private VideoListResult[] multiData;
	ShowProgress showProgress;

	/**
	 * Built while the activity is constructed, so it is bound to the main looper and getDevList
	 * runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler GetDevListhandler = new Handler() {
		public void handleMessage(Message msg) {
			getDevList(msg);
		};
	};
	/**
	 * Only SEARCH_FAILED and SEARCH_NODATA show a toast; SEARCH_FINISH is sent but matches no case
	 * in the switch.
	 */
	private static final int SEARCH_FAILED = 3;
	private static final int SEARCH_FINISH = 2;
	private static final int SEARCH_NODATA = 4;
	/**
	 * Counts finished per-camera threads; the search threads update it only inside
	 * synchronized(AcAddToPlay.this).
	 */
	int searchIndex = 0;
	boolean isSearching = false;// 是否正在查询回放结点
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEARCH_FAILED:
				Show.toast(AcAddToPlay.this, R.string.not_found_record);
				break;
			case SEARCH_NODATA:
				Show.toast(AcAddToPlay.this, R.string.not_found_record);
				break;
			}
		};
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_to_play);
		// Both extras default to false, which gives multi-select live view.
		isSingleSelect = getIntent().getBooleanExtra("isSingleSelect", false);
		isPlayBack = getIntent().getBooleanExtra("isPlayBack", false);// 是否是回放选择结点
		appMain = (AppMain) getApplication();
		btnAdd = (TextView) findViewById(R.id.start_liveview);
		btnAdd.setOnClickListener(this);
		// In single-select mode a tap on a camera returns at once, so the add button is not
		// needed.
		if (isSingleSelect) {
			btnAdd.setVisibility(View.GONE);
		}
		// 显示设备列表
		listView = (ListView) findViewById(R.id.lvLive);
		selectChannelAdapter = new SelectChannelAdapter(this, isSingleSelect);
		selectChannelAdapter.setBtnAdd(btnAdd);
		listView.setOnItemClickListener(this);
		listView.setAdapter(selectChannelAdapter);

		swipeLayout = (SimpleSwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (isPlayBack) {
			cbox_time_start = (CheckBox) findViewById(R.id.cbox_time_start);
			cbox_time_end = (CheckBox) findViewById(R.id.cbox_time_end);
			cbox_time_start.setOnCheckedChangeListener(this);
			cbox_time_end.setOnCheckedChangeListener(this);
			/********************** 时间选择部分 **************************/
			timePickerView = (TimePickerView) findViewById(R.id.time_picker);
			// The picked time goes to the end time when the end box is checked, and to the start
			// time otherwise; the label uses the pattern yyyy-MM-dd HH:mm, with each field padded
			// to two digits.
			timePickerView.setmCallBack(new MyDateTimePickerDialog.OnDateTimeSetListener() {

				@Override
				public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
					String str = year + "-" + String.format("%02d", monthOfYear) + "-"
							+ String.format("%02d", dayOfMonth) + " " + String.format("%02d", hour) + ":"
							+ String.format("%02d", minute);
					if (cbox_time_end.isChecked()) {
						cbox_time_end.setText(getString(R.string.kEndTime) + "  " + str);
						endTime.iYear = (short) year;
						endTime.iMonth = (short) monthOfYear;
						endTime.iDay = (byte) dayOfMonth;
						endTime.iHour = (byte) hour;
						endTime.iMinute = (byte) minute;
						endTime.iSecond = 0;
					} else {
						cbox_time_start.setText(getString(R.string.kStartTime) + "  " + str);
						startTime.iYear = (short) year;
						startTime.iMonth = (short) monthOfYear;
						startTime.iDay = (byte) dayOfMonth;
						startTime.iHour = (byte) hour;
						startTime.iMinute = (byte) minute;
						startTime.iSecond = 0;
					}

				}
			});
			swipeLayout.setViewGroup(listView);
			// Must run after the checkboxes are found above, because it writes their labels.
			initeDate();
		} else {
			findViewById(R.id.selectTime).setVisibility(View.GONE);
		}

		RefreshListView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_liveview:
			// Selection is read from AppMain's node list, not from this screen's nodeList, and
			// only camera nodes whose selectState is 1 are counted.
			List<PlayNode> NodeList = appMain.getNodeList();
			ArrayList<PlayNode> playList = new ArrayList<PlayNode>();
			for (int i = 0; i < NodeList.size(); i++) {
				PlayNode cnode = NodeList.get(i);
				if (cnode.isCamera()) {
					if (cnode.selectState == 1) {
						playList.add(cnode);
					}
				}
			}
			// With no camera selected the tap does nothing.
			if (playList.size() > 0) {
				Intent intent = new Intent();
				if (!isPlayBack) {
					setResult(Activity.RESULT_OK, intent.putExtra("playList", playList));
					finish();
				} else {
					// Playback allows at most four cameras; with five or more a toast is shown and
					// no search starts.
					if(playList.size()>4){
						Show.toast(this, R.string.Maximum_Support);
						break;
					}
					multiSearch(playList);
				}
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A DVR row toggles its expanded flag, copies it to the first AppMain node with the same
		// dwNodeId, then reloads the list.
		PlayNode node = nodeList.get(arg2);
		if (node.IsDvr()) {
			// 是DVR，显示子结点
			node.isExanble = !node.isExanble;
			for (int i = 0; i < appMain.getNodeList().size(); i++) {
				if (node.getNode().dwNodeId.equals(appMain.getNodeList().get(i).getNode().dwNodeId)) {
					appMain.getNodeList().get(i).isExanble = node.isExanble;
					break;
				}
			}
			RefreshListView();
		} else {
			// Outside single-select mode a camera tap does nothing here.
			if (isSingleSelect) {
				if(node.isCamera()){
					if(isPlayBack){
						selectNode = node;
						// The record search runs on a worker thread; Search returns the result and
						// finishes the screen only when files are found.
						startSearch(node.getDeviceId());
					}else{
						setResult(Activity.RESULT_OK, new Intent(AcAddToPlay.this, AcMain.class).putExtra(
								"playNode", node));
						finish();
					}
				}
			}
		}

	}

	public void RefreshListView() {
		Log.d("RefreshListView", "RefreshListView---->");
		if (appMain != null) {
			// Each call starts a new GetList1: AppMain is read off the UI thread and the adapter
			// is updated in onPostExecute.
			new GetList1().execute();
		}
	}

	class GetList1 extends AsyncTask<Void, Void, Void> {
		boolean isRefresh = false;
		List<PlayNode> list;

		public GetList1() {
			super();
		}

		public GetList1(boolean isRefresh) {
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			list = appMain.getAllChildNodeList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Stops the pull-to-refresh spinner started by onRefresh once the reload is done.
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
			nodeList = list;
			selectChannelAdapter.setNodeList(nodeList);
			super.onPostExecute(result);
		}
	}

	@Override
	public void onRefresh() {
		// Resets the button label, then requests the device list; the reply arrives in getDevList,
		// which reloads the list only on code 200.
		btnAdd.setText(getResources().getString(R.string.kStartLiveView));
		ClientCore clientCore = ClientCore.getInstance();
		clientCore.getNodeList("", 0, 0, GetDevListhandler);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The two boxes work as a pair: checking one unchecks the other, so the picker writes to
		// only one of the two times.
		if (buttonView.getId() == R.id.cbox_time_end) {
			if (isChecked) {
				cbox_time_start.setChecked(false);
			}
		} else if (buttonView.getId() == R.id.cbox_time_start) {
			if(isChecked){
				cbox_time_end.setChecked(false);
			}
		}
		// The picker stays visible and pull-to-refresh stays disabled while either box is checked.
		// For example, checking end while start is on unchecks start, whose false callback sees
		// end still checked and keeps the picker open.
		if (isChecked) {
			if (timePickerView.getVisibility() == View.GONE) {
				timePickerView.setVisibility(View.VISIBLE);
				swipeLayout.setEnabled(false);
			}
		} else {
			if (!cbox_time_start.isChecked() && !cbox_time_end.isChecked()) {
				timePickerView.setVisibility(View.GONE);
				swipeLayout.setEnabled(true);
			}
		}

	}

	/**
	 * Sets the end time to now, to the second. The start time is midnight of the day that was
	 * current one hour ago, so at 00:30 it becomes midnight of the previous day. One is added to
	 * the month because Calendar.MONTH counts from 0.
	 */
	void initeDate() {
		Calendar mCalendar = Calendar.getInstance();
		int year = mCalendar.get(Calendar.YEAR);
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = mCalendar.get(Calendar.MINUTE);
		startTime = new TDateTime();
		endTime = new TDateTime();
		endTime.iYear = (short) year;
		endTime.iMonth = (short) month;
		endTime.iDay = (byte) day;
		endTime.iHour = (byte) hour;
		endTime.iMinute = (byte) minute;
		endTime.iSecond = (byte) mCalendar.get(Calendar.SECOND);
		mCalendar.add(Calendar.HOUR_OF_DAY, -1);
		startTime.iYear = mCalendar.get(Calendar.YEAR);
		startTime.iMonth = mCalendar.get(Calendar.MONTH) + 1;
		startTime.iDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		startTime.iHour = 0;
		startTime.iMinute = 0;
		startTime.iSecond = 0;
		// The start time is turned back into milliseconds through a yyyyMMddHHmmss string; if
		// parsing fails, timeMills keeps its previous value.
		try {
			String ftime = startTime.iYear + String.format("%02d", startTime.iMonth)
					+ String.format("%02d", startTime.iDay) + String.format("%02d", startTime.iHour)
					+ String.format("%02d", startTime.iMinute) + "00";
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(ftime));
			timeMills = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cbox_time_end.setText(getString(R.string.kEndTime) + "  " + formatTime(endTime));
		cbox_time_start.setText(getString(R.string.kStartTime) + "  " + formatTime(startTime));
	}

	public String formatTime(TDateTime time) {
		String str = time.iYear + "-" + String.format("%02d", time.iMonth) + "-"
				+ String.format("%02d", time.iDay) + " " + String.format("%02d", time.iHour) + ":"
				+ String.format("%02d", time.iMinute);
		return str;
	}

	/**
	 * Copies field by field into the search API's Date_Time, narrowing year and month to short and
	 * the other fields to byte.
	 */
	public Date_Time changevalue(TDateTime time) {
		Date_Time sTime = new Date_Time();
		sTime.year = (short) time.iYear;
		sTime.month = (short) time.iMonth;
		sTime.day = (byte) time.iDay;
		sTime.hour = (byte) time.iHour;
		sTime.minute = (byte) time.iMinute;
		sTime.second = (byte) time.iSecond;
		return sTime;
	}

	// 获取设备录像文件
	private void startSearch(final String deviceID) {
		Thread RcdFileSearcThread = new Thread() {
			@Override
			public void run() {
				Search(deviceID);
			}
		};
		RcdFileSearcThread.start();
	}

	public void Search(String deviceId) {
		// singleData is reused and cleared first, so each search holds only that device's files.
		if (singleData == null) {
			singleData = new ArrayList<TVideoFile>();
		} else {
			singleData.clear();
		}
		CommonData.VideoDeviceId = deviceId;
		PlayerSearchCore searchCore = new PlayerSearchCore(this);
		Date_Time sTime = changevalue(startTime);
		Date_Time eTime = changevalue(endTime);
		// The search uses the full start-to-end range with 0xFF as the last argument. A return
		// above zero counts as success, and files are then pulled until GetNextRecFile returns
		// null.
		int ret = searchCore.SearchRecFileEx(deviceId, sTime, eTime, 0xFF);
		System.out.println("查找设备号：" + deviceId + "(" + sTime.hour + ":" + sTime.minute + "--" + eTime.hour + ":"
				+ eTime.minute + "),ret=" + ret);
		if (ret > 0) {
			TVideoFile videofile;
			while ((videofile = searchCore.GetNextRecFile()) != null) {
				singleData.add(videofile);
				String starttime = videofile.syear + "-" + videofile.smonth + "-" + videofile.sday + "  "
						+ videofile.shour + ":" + videofile.sminute + ":" + videofile.ssecond;
				String endtime = videofile.eyear + "-" + videofile.emonth + "-" + videofile.eday + "  "
						+ videofile.ehour + ":" + videofile.eminute + ":" + videofile.esecond;
				int len = GetLen(videofile);
				System.out.println(starttime + "--" + endtime + "  时长：" + len + ";文件类型:" + (int) videofile.iCreateMode
						+ ";报警类型:" + (int) videofile.iAlarmEvent);
			}
			System.out.println("查找结点结束:" + singleData.size());
			searchCore.Release();
			// An empty result only shows a toast and leaves the screen open. Otherwise the node,
			// both times and the file list go back to the caller and the screen finishes.
			if (singleData.size() == 0) {
				handler.sendEmptyMessage(SEARCH_NODATA);
				return;
			} else {
				VideoListResult vedioListResult = new VideoListResult();
				vedioListResult.multiData = singleData;
				handler.sendEmptyMessage(SEARCH_FINISH);
				Intent intent = new Intent(this, AcMain.class);
				setResult(Activity.RESULT_OK, intent.putExtra("playNode", selectNode)
						.putExtra("startDateTime", startTime).putExtra("endTDateTime", endTime)
						.putExtra("vedioList", vedioListResult));
				finish();
				return;
			}
		} else {
			handler.sendEmptyMessage(SEARCH_FAILED);
			searchCore.Release();
		}
	}

	public void multiSearch(List<PlayNode> nodeList) {
		// isSearching stops a second tap from starting another batch while threads run; it is
		// cleared when the last thread finishes, or in onDestroy.
		if (!isSearching) {
			isSearching = true;
			multiData = new VideoListResult[nodeList.size()];
			showProgress = new ShowProgress(this);
			showProgress.show();
			// Each thread increments searchIndex once, so the batch is complete when it reaches
			// the number of cameras.
			searchIndex = 0;
			for (int i = 0; i < nodeList.size(); i++) {
				new StartSearchRecorde(i ,nodeList).start();
			}
		}
	}

	class StartSearchRecorde extends Thread {
		List<PlayNode> nodeList;
		int index;

		public StartSearchRecorde(int index, List<PlayNode> nodeList) {
			this.nodeList = nodeList;
			this.index = index;
		}

		@Override
		public void run() {
			// Searches one camera and always stores a result, empty on failure, so the count still
			// reaches the total when some cameras have no recordings.
			PlayerSearchCore searchCore = new PlayerSearchCore(AcAddToPlay.this);
			List<TVideoFile> list = new ArrayList<TVideoFile>();
			Date_Time sTime = changevalue(startTime);
			Date_Time eTime = changevalue(endTime);
			int ret = searchCore.SearchRecFileEx(nodeList.get(index).getDeviceId(), sTime, eTime, 0xFF);
			System.out.println("查找设备号：" + nodeList.get(index).getDeviceId() + "(" + sTime.hour + ":" + sTime.minute
					+ "--" + eTime.hour + ":" + eTime.minute + "),ret=" + ret);
			if (ret > 0) {
				TVideoFile videofile;
				while ((videofile = searchCore.GetNextRecFile()) != null) {
					list.add(videofile);
					String starttime = videofile.shour + ":" + videofile.sminute + ":" + videofile.ssecond;
					String endtime = videofile.ehour + ":" + videofile.eminute + ":" + videofile.esecond;
					int len = GetLen(videofile);
					System.out.println(starttime + "--" + endtime + "  时长：" + len + ";文件类型:"
							+ (int) videofile.iCreateMode + ";报警类型:" + (int) videofile.iAlarmEvent);
				}
				System.out.println("查找结点结束:" + list.size());
				searchCore.Release();
				if (list.size() == 0) {
					handler.sendEmptyMessage(SEARCH_NODATA);
				} else {
					handler.sendEmptyMessage(SEARCH_FINISH);
				}
			} else {
				handler.sendEmptyMessage(SEARCH_FAILED);
				searchCore.Release();
			}
			VideoListResult vedioListResult = new VideoListResult();
			vedioListResult.multiData = list;
			// The lock makes the increment and the slot write one step across threads, so only one
			// thread sees the count reach the total and returns the results.
			synchronized (AcAddToPlay.this) {
			searchIndex++;
			multiData[index] = vedioListResult;
			if (searchIndex == multiData.length) {
				isSearching = false;
				// Posted to handler because this code runs on a worker thread and the dialog
				// belongs to the UI.
				handler.post(new Runnable() {

					@Override
					public void run() {
						showProgress.dismiss();
					}
				});
				List<VideoListResult> arrayVideoListResults = new ArrayList<VideoListResult>(multiData.length);
				for(int i = 0 ; i < multiData.length; i ++) {
					arrayVideoListResults.add(multiData[i]);
				}
				Intent intent = new Intent(AcAddToPlay.this, AcMain.class);
				// Unlike the single search, playNode here carries the whole selected list, and
				// vedioList carries a result list in the same order.
				setResult(Activity.RESULT_OK,
						intent.putExtra("playNode", (Serializable) nodeList)
								.putExtra("startDateTime", startTime).putExtra("endTDateTime", endTime)
								.putExtra("vedioList", (Serializable) arrayVideoListResults));
				finish();
			}
			}
			super.run();
		}
	}

	// 录像文件时长（秒）
	public int GetLen(TVideoFile t) {
		int day = (t.eday - t.sday) * 24 * 3600;
		int hour = (t.ehour - t.shour) * 3600;
		int minute = (t.eminute - t.sminute) * 60;
		int second = t.esecond - t.ssecond;
		return day + hour + minute + second;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		isAlive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isSearching = false;
		isAlive = false;
		super.onDestroy();
	}

	void getDevList(Message msg) {
		ResponseDevList info = (ResponseDevList) msg.obj;
		// The list is replaced only on code 200; any other reply is logged and shown, the spinner
		// stops and the current list stays.
		if (info != null && info.h != null) {
			if (info.h.e == 200) {
				List<DevItemInfo> items = info.b.nodes;
				List<PlayNode> nodeList = new ArrayList<PlayNode>();
				for (int i = 0; i < items.size(); i++) {
					DevItemInfo devItemInfo = items.get(i);
					// Null entries in the reply are skipped.
					if (devItemInfo != null) {
						PlayNode node = PlayNode.ChangeData(devItemInfo);
						nodeList.add(node);
					}
				}
				// GetChildrenRoute is applied to the new list before it is stored in AppMain and
				// the view reloads from it.
				CommonData.GetChildrenRoute(nodeList);
				appMain.setNodeList(nodeList);
				RefreshListView();
			} else {
				Log.e("getNodeList", "获取设备列表失败!code=" + info.h.e);
				swipeLayout.setRefreshing(false);
				Show.toast(this, R.string.dev_list_failed);
			}
		} else {
			// With no usable header there is no server code to log, so the message's what value is
			// logged instead.
			Log.e("getNodeList", "获取设备列表失败! error=" + msg.what);
			swipeLayout.setRefreshing(false);
			Show.toast(this, R.string.dev_list_failed);
		}
	}

}
