/*
 * Lays out a square grid of VideoCanvas cells sized by onePageNums. It keeps per-cell arrays of
 * recording lists, flow states and resume times that initeCanvas rebuilds together, so indexes
 * stay aligned. Callers first call the Activity initeData to create cells, then a playback
 * initeData overload to bind nodes and a time range. play starts a cell and the polling thread,
 * which posts each cell's state to the UI handler; the handler updates labels, the seek bar and
 * the listener. stopDelayed stops cells while hidden and marks them RECONNECT, so the next
 * startGetState resumes them at the saved time.
 */
package com.lordavo.entity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.lordavo.R;
import com.lordavo.utils.SeekTimeBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 回放画面：每个画面播放一个通道在开始、结束时间内的录像，时间条显示选中画面的录像段和播放时间
 */
@SuppressLint("HandlerLeak")
public class PlayBackLayout extends RelativeLayout {
	public static final int STATE = 0;	//等待
	public static final int CONNECTTING = 1;	//连接中
	public static final int PLAYING = 2;	//播放中
	public static final int STOP = 4;	//停止
	public static final int RECONNECT = 12;	//重连
	/**
	 * Cells per page. The grid side is its square root rounded up, so 4 gives 2x2 and 5 gives 3x3
	 * with four slots left empty.
	 */
	public int onePageNums = 4;
	/**
	 * Starts empty. Cells exist only after initeCanvas runs from initeData or setOnePageNum.
	 */
	public VideoCanvas canvas[] = new VideoCanvas[0];
	public int index = 0;// 当前索引
	private Activity con;
	private List<PlayNode> nodeList;
	private boolean isScreenScale;
	public boolean isLand = false;
	/**
	 * Guards the single polling thread: startGetState starts one only while this is false, and
	 * clearing it ends that thread's loop.
	 */
	private boolean isRun = false;
	TextView tvTitle;
	StateChangeListener stateChangeListener;
	SeekTimeBar seekTimeBar;
	TDateTime startTime, endTime;
	/**
	 * 每个画面的录像列表，下标同 canvas
	 */
	VideoListResult[] results = new VideoListResult[0];
	/**
	 * Flow state that this class sets per cell (STOP, CONNECTTING, RECONNECT), separate from the
	 * player state the poller reads.
	 */
	int[] iPlayFlowState = new int[0];
	long[] playTime = new long[0];
	public Handler stopHandler = new Handler();
	StopRunable stopRunble = new StopRunable();

	public PlayBackLayout(Context context) {
		super(context);
	}

	public PlayBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The poller posts what=0 with arg1 the cell and arg2 its state.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is checked against the current length because the poller may have read an
			// older, longer array before setOnePageNum shrank it.
			if (msg.what == 0 && msg.arg1 < canvas.length) {
				VideoCanvas vc = canvas[msg.arg1];
				// The spinner stays visible only while connecting; any other state hides it.
				if (msg.arg2 != CONNECTTING) {
					vc.setProgressVisible(false);
				}
				vc.setState(showState(msg.arg2));
				// Only the selected cell drives the seek bar and the listener. Other cells update
				// just their own label.
				if (index == msg.arg1) {
					if (msg.arg2 == PLAYING && seekTimeBar != null) {
						seekTimeBar.setCurrentTime(vc.player.GetPlayBackTime());
					}
					sendSateMessage(msg.arg1, msg.arg2);
				}
			}
		}
	};

	/**
	 * PLAYING shows no text. Any code not listed, including RECONNECT, reads as a connection
	 * failure.
	 */
	String showState(int state) {
		switch (state) {
		case CONNECTTING:
			return con.getString(R.string.connecting);
		case PLAYING:
			return "";
		case STOP:
			return con.getString(R.string.stop);
		case STATE:
			return con.getString(R.string.ready);
		case -101:
			return con.getString(R.string.usererro);
		case -102:
			return con.getString(R.string.passworderro);
		case 10:
			return con.getString(R.string.buffering);
		default:
			return con.getString(R.string.connect_fail);
		}
	}

	public void sendSateMessage(int index, int state) {
		if (stateChangeListener == null) {
			return;
		}
		VideoCanvas vc = canvas[index];
		// The frame rate is sent only while playing, and isPlaying is reported false while paused.
		stateChangeListener.stateChange(index, state, state == PLAYING ? vc.getPlayFrameRate() : "", vc.Name, onePageNums);
		stateChangeListener.isPlaying(index, state == PLAYING && !vc.player.GetIsPause());
		stateChangeListener.isRecord(index, vc.getVideoRecordState());
		stateChangeListener.isAudio(index, vc.IsAudio());
	}

	public void setTitleView(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

	public void setStateChangeListener(StateChangeListener stateChangeListener) {
		this.stateChangeListener = stateChangeListener;
	}

	/**
	 * 初始化画面；nodeList 保留引用，之后由调用者填充
	 */
	public void initeData(Activity con, List<PlayNode> nodeList, boolean isScreenScale) {
		this.con = con;
		this.nodeList = nodeList;
		this.isScreenScale = isScreenScale;
		initeCanvas();
	}

	/**
	 * 设置每页画面数，已有画面保留
	 */
	public void setOnePageNum(int num) {
		// Also rebuilds when the count is unchanged but the cells were never made, such as a first
		// call with 4 while canvas is still empty.
		if (num != onePageNums || canvas.length != num) {
			onePageNums = num;
			initeCanvas();
		}
	}

	/**
	 * Existing cells keep their player, list, state and time in the first slots; new slots get
	 * fresh cells in STATE. All views are removed and re-added, and each listener captures the new
	 * index.
	 */
	private void initeCanvas() {
		VideoCanvas[] temp = new VideoCanvas[onePageNums];
		VideoListResult[] tResults = new VideoListResult[onePageNums];
		int[] tState = new int[onePageNums];
		long[] tTime = new long[onePageNums];
		removeAllViews();
		for (int i = 0; i < onePageNums; i++) {
			if (i < canvas.length) {
				temp[i] = canvas[i];
				tResults[i] = results[i];
				tState[i] = iPlayFlowState[i];
				tTime[i] = playTime[i];
			} else {
				// Needs con from the Activity initeData; cells built before that would get a null
				// context.
				temp[i] = new VideoCanvas(0, 0, con, isScreenScale);
				temp[i].setBtnAddVisible(false);
				tState[i] = STATE;
			}
			final int n = i;
			temp[i].getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectCanvas(n);
				}
			});
			addView(temp[i].getView());
		}
		// 多出的画面停止
		for (int i = onePageNums; i < canvas.length; i++) {
			canvas[i].player.Stop();
		}
		canvas = temp;
		results = tResults;
		iPlayFlowState = tState;
		playTime = tTime;
		// A selection past the new count falls back to the first cell, for example index 5 after
		// shrinking from 9 cells to 4.
		if (index >= onePageNums) {
			index = 0;
		}
		// On the first call the view may still measure 0 by 0. onSizeChanged lays the cells out
		// again once real sizes are known.
		layoutCanvas(getWidth(), getHeight());
		selectCanvas(index);
	}

	private void layoutCanvas(int width, int height) {
		// With 4 cells in 800x600, rows is 2 and each cell is 400x300. Cell 3 sits at (400, 300).
		int rows = (int) Math.ceil(Math.sqrt(onePageNums));
		int w = width / rows, h = height / rows;
		for (int i = 0; i < canvas.length; i++) {
			canvas[i].setPosition((i % rows) * w, (i / rows) * h);
			canvas[i].setSize(w, h);
		}
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted, so the layout runs after the current size-change pass has finished.
		post(new Runnable() {
			@Override
			public void run() {
				layoutCanvas(w, h);
			}
		});
	}

	public void setLand(boolean isLand) {
		this.isLand = isLand;
		requestLayout();
	}

	public void selectCanvas(int index) {
		this.index = index;
		for (int i = 0; i < canvas.length; i++) {
			canvas[i].setHightLight(i == index);
		}
		// The title changes only when the cell has a name, so an empty cell leaves the previous
		// title in place.
		if (tvTitle != null && !TextUtils.isEmpty(canvas[index].Name)) {
			tvTitle.setText(canvas[index].Name);
		}
		initeSeekTimeBar();
	}

	/**
	 * 时间条：回放时间范围和选中画面的录像段
	 */
	private void initeSeekTimeBar() {
		// Nothing is drawn until both a bar and a time range exist, which the playback initeData
		// overloads provide.
		if (seekTimeBar == null || startTime == null) {
			return;
		}
		seekTimeBar.setTimeRange(millis(startTime), millis(endTime));
		List<long[]> segments = new ArrayList<long[]>();
		// A cell with no list gets an empty segment list, which clears the previous cell's
		// segments from the bar.
		if (results[index] != null && results[index].multiData != null) {
			for (TVideoFile f : results[index].multiData) {
				// Each recording file becomes a start and end pair in local-time milliseconds.
				segments.add(new long[] { millis(f.syear, f.smonth, f.sday, f.shour, f.sminute, f.ssecond),
						millis(f.eyear, f.emonth, f.eday, f.ehour, f.eminute, f.esecond) });
			}
		}
		seekTimeBar.setSegments(segments);
		if (canvas[index].isPrepared()) {
			seekTimeBar.setCurrentTime(canvas[index].player.GetPlayBackTime());
		}
	}

	private void setSeekTimeBar(SeekTimeBar seekTimeBar) {
		this.seekTimeBar = seekTimeBar;
		seekTimeBar.setOnSeekListener(new SeekTimeBar.OnSeekListener() {
			@Override
			public void onSeek(long timeMillis) {
				// Seeks apply to the selected cell. A prepared cell that has not played yet is
				// started first, then seeked.
				if (!canvas[index].isPrepared()) {
					return;
				}
				if (!canvas[index].isPlayed()) {
					play(index);
				}
				canvas[index].player.SeekPlayBack(timeMillis);
			}
		});
	}

	/**
	 * 功能：当前画面准备回放一个通道
	 */
	public void initeData(PlayNode node, TDateTime startTime, TDateTime endTime, SeekTimeBar seekTimeBar,
			VideoListResult data) {
		this.startTime = startTime;
		this.endTime = endTime;
		setSeekTimeBar(seekTimeBar);
		// Binds only the selected cell; the other cells keep what they had.
		prepare(index, node, data);
		selectCanvas(index);
	}

	/**
	 * 功能：每个通道准备在一个画面回放，其余画面清空
	 */
	public void initeData(List<PlayNode> nodeList, TDateTime startTime, TDateTime endTime, SeekTimeBar seekTimeBar,
			List<VideoListResult> data) {
		this.startTime = startTime;
		this.endTime = endTime;
		setSeekTimeBar(seekTimeBar);
		// Nodes map to cells by position. Nodes past the cell count are ignored, and a missing
		// list entry leaves that cell's results null.
		for (int i = 0; i < canvas.length; i++) {
			if (i < nodeList.size()) {
				prepare(i, nodeList.get(i), i < data.size() ? data.get(i) : null);
			} else if (canvas[i].isPrepared()) {
				iPlayFlowState[i] = STOP;
				canvas[i].release();
				canvas[i].Name = null;
				canvas[i].SetbCleanLastView(true);
				results[i] = null;
			}
		}
		selectCanvas(0);
	}

	private void prepare(int i, PlayNode node, VideoListResult data) {
		// Prepared but not started. STOP here lets playAndStop start the cell later.
		iPlayFlowState[i] = STOP;
		canvas[i].Prepare(node.getName(), node.getDeviceId(), node.getRoute(), true, node, null);
		canvas[i].setBtnAddVisible(false);
		results[i] = data;
		playTime[i] = 0;
	}

	/**
	 * 功能：回放当前画面
	 */
	public void playBack() {
		if (canvas[index].isPrepared()) {
			play(index);
		}
	}

	/**
	 * 功能：回放所有准备好的画面
	 */
	public void playCurrentPage() {
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i].isPrepared()) {
				play(i);
			}
		}
	}

	public void play(int index) {
		// Without a time range from initeData, play does nothing.
		if (startTime == null) {
			return;
		}
		canvas[index].SetbCleanLastView(false);
		canvas[index].setProgressVisible(true);
		iPlayFlowState[index] = CONNECTTING;
		// Plays the range from its start. Resuming relies on a seek right after, as startGetState
		// does.
		canvas[index].player.PlayBack(startTime, endTime);
		startGetState();
	}

	/**
	 * 切换暂停、继续；停止的画面重新回放
	 */
	public boolean playAndStop() {
		VideoCanvas vc = canvas[index];
		if (!vc.isPrepared()) {
			return false;
		}
		// A playing cell toggles pause, and a cell whose player reports STOP or STATE starts
		// again. Any other state, such as CONNECTTING, is left alone. The return is true when the
		// player is not paused afterwards.
		if (vc.isPlayed()) {
			vc.player.Pause(!vc.player.GetIsPause());
		} else if (vc.getState() == STOP || vc.getState() == STATE) {
			play(index);
		}
		return !vc.player.GetIsPause();
	}

	public void StopAll() {
		for (int i = 0; i < canvas.length; i++) {
			if (canvas[i].isPrepared()) {
				try {
					// The state is set before stopping, so a throwing Stop still leaves STOP and
					// StopRunable skips this cell.
					iPlayFlowState[i] = STOP;
					canvas[i].Stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void stopRun() {
		// Stops only the selected cell and reports STOP to the listener at once instead of waiting
		// for the poller.
		if (canvas.length > index && canvas[index].isPrepared()) {
			iPlayFlowState[index] = STOP;
			canvas[index].player.Stop();
			sendSateMessage(index, STOP);
		}
	}

	public void snap() throws Exception {
		if (canvas[index].isPrepared()) {
			// Acts only on a playing selected cell. A prepared cell that is not playing gets a
			// toast; an unprepared one gets nothing.
			if (canvas[index].isPlayed()) {
				canvas[index].setSnap();
			} else {
				Show.toast(con, R.string.only_play_snap);
			}
		}
	}

	public boolean record() throws Exception {
		boolean ret = false;
		if (canvas[index].isPrepared()) {
			if (canvas[index].isPlayed()) {
				canvas[index].setVideo();
				ret = true;
			} else {
				Show.toast(con, R.string.only_play_record);
			}
		}
		// True only when recording was started or toggled on a playing cell.
		return ret;
	}

	public void setIsAudio(boolean isAudio) {
		if (canvas[index].isPrepared()) {
			canvas[index].setIsAudio(isAudio);
		}
	}

	public boolean getAudio() {
		return canvas[index].isPrepared() && canvas[index].IsAudio();
	}

	public long getDataCount() {
		return VideoCanvas.getDatacount(canvas);
	}

	/**
	 * 界面不可见时延时停止，可见时取消
	 */
	public void stopDelayed(boolean stop, int timeMils) {
		// Any pending stop is cancelled first. With true, isRun turns false at once and ends the
		// poller, so startGetState must be called again to resume cells stopped in the meantime.
		stopHandler.removeCallbacks(stopRunble);
		if (stop) {
			isRun = false;
			stopHandler.postDelayed(stopRunble, timeMils);
		}
	}

	class StopRunable implements Runnable {
		@Override
		public void run() {
			for (int i = 0; i < canvas.length; i++) {
				// Cells this class already stopped are skipped, so they are not revived on resume.
				if (canvas[i].isPrepared() && iPlayFlowState[i] != STOP) {
					// 停止的位置，恢复时从这里继续
					playTime[i] = canvas[i].player.GetPlayBackTime();
					// Marks the cell for startGetState to replay and seek.
					iPlayFlowState[i] = RECONNECT;
					canvas[i].player.Stop();
				}
			}
		}
	}

	/**
	 * 轮询各画面状态；被延时停止的画面恢复回放
	 */
	public void startGetState() {
		// Returns early while a poller runs, so cells resume only on the call that restarts it.
		if (isRun) {
			return;
		}
		isRun = true;
		for (int i = 0; i < canvas.length; i++) {
			if (iPlayFlowState[i] == RECONNECT) {
				play(i);
				// The seek follows play directly; play has just set the state back to CONNECTTING.
				canvas[i].player.SeekPlayBack(playTime[i]);
			}
		}
		new Thread() {
			public void run() {
				try {
					while (isRun) {
						// Reads the array once per sweep, so a rebuild mid-sweep does not change
						// the length under the loop; the handler rechecks the index.
						VideoCanvas[] cells = canvas;
						for (int i = 0; i < cells.length && isRun; i++) {
							// One 100 ms pause per cell, so with 4 cells each one is polled about
							// every 400 ms.
							Thread.sleep(100);
							if (cells[i].isPrepared()) {
								handler.obtainMessage(0, i, cells[i].getState()).sendToTarget();
							}
						}
						// Sleeps so an empty layout does not spin without pausing.
						if (cells.length == 0) {
							Thread.sleep(100);
						}
					}
				} catch (InterruptedException e) {
					Log.e("PlayBackLayout", "state thread", e);
				}
			}
		}.start();
	}

	private static long millis(TDateTime t) {
		return millis(t.iYear, t.iMonth, t.iDay, t.iHour, t.iMinute, t.iSecond);
	}

	private static long millis(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Input months are 1-based and Calendar's are 0-based, so month 3 becomes Calendar month
		// 2. clear zeroes the milliseconds.
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis();
	}
}
