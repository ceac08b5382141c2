/*
 * Stand-in for the camera SDK's player (no vendor code): plays a simulated device (see SimDevice)
 * live or from its recordings, drawing generated frames (device, time, PTZ position) into the
 * ImageView given to InitParam, on the main thread. Also the device's motion detection settings.
 *
 * Use: InitParam(deviceId, channel, imageView), then Play() (live) or PlayBack(start, end); Stop().
 * GetPlayerState(): 0 ready, 1 connecting, 2 playing, 3 connect failed, 4 stopped, -101 wrong user,
 * -102 wrong password. Frames come at 5 a second (GetFrameRate) and GetDataCount counts the bytes
 * received. SetSnapPicture(path) writes the frame shown as a JPEG; SetVideoPath(path) records the
 * frames (one JPEG after another) until StopVideo. SetPtz moves the device's position. A face the
 * device recognises while playing live goes to the OnCompareListener.
 */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Core.UserImg.UserImgEntity.UserImgCompareInfo;
import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TDateTime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class PlayerCore {

	public interface OnCompareListener {
		void onCompare(int camHandler, UserImgCompareInfo info, String imgPath);
	}

	public static final int STATE_READY = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_PLAYING = 2;
	public static final int STATE_CONNECT_FAIL = 3;
	public static final int STATE_STOP = 4;

	private static final long FRAME_MS = 200;
	private static int handles;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final int handle;
	private String deviceId;
	private int channel;
	private ImageView view;
	private OnCompareListener compareListener;

	private volatile int state = STATE_READY;
	private volatile boolean voicePause = true;
	private volatile boolean ppt;
	private volatile int streamType;
	private volatile long dataCount;
	private volatile int frameRate;
	private volatile Bitmap current;
	private volatile Thread worker;

	// playback
	private volatile boolean paused;
	private volatile long position, seekTo = -1;

	private FileOutputStream record;

	public PlayerCore(Context context) {
		this.context = context;
		SimDevice.init(context);
		synchronized (PlayerCore.class) {
			handle = ++handles;
		}
	}

	public void InitParam(String deviceId, int iChNo, ImageView imageView) {
		this.deviceId = deviceId;
		this.channel = iChNo;
		this.view = imageView;
	}

	public void SetCompareListener(OnCompareListener listener) {
		this.compareListener = listener;
	}

	/** Connects and plays live; the state tells how it goes. */
	public synchronized boolean Play() {
		return start(-1, -1);
	}

	/** Plays the device's recordings from start to end, skipping the gaps between them. */
	public synchronized boolean PlayBack(TDateTime start, TDateTime end) {
		return start(millis(start), millis(end));
	}

	private boolean start(final long from, final long to) {
		Stop();
		if (deviceId == null)
			return false;
		state = STATE_CONNECTING;
		paused = false;
		seekTo = -1;
		position = from;
		frameRate = 0;
		final String address = deviceId;
		worker = new Thread() {
			public void run() {
				play(this, address, from, to);
			}
		};
		worker.start();
		return true;
	}

	private void play(Thread me, String address, long from, long to) {
		SimDevice d = SimDevice.of(address);
		if (!sleep(me, 300))
			return;
		if (d == null) {
			set(me, STATE_CONNECT_FAIL);
			return;
		}
		int login = d.login(address);
		if (login != 0) {
			set(me, login);
			return;
		}
		List<long[]> records = from < 0 ? null : d.records(from, to);
		int index = 0;
		if (records != null) {
			if (records.isEmpty()) {
				set(me, STATE_STOP);
				return;
			}
			position = Math.max(from, records.get(0)[0]);
		} else {
			synchronized (d) {
				d.players.add(this);
			}
		}
		long second = System.currentTimeMillis();
		int frames = 0;
		Object app = SimDevice.currentApplication();
		try {
			// a player of an app that is gone (an earlier test) ends
			while (worker == me && app == SimDevice.currentApplication()) {
				if (records != null) {
					if (seekTo >= 0) {
						position = seekTo;
						seekTo = -1;
						for (index = 0; index < records.size() && records.get(index)[1] <= position; index++)
							;
						if (index < records.size())
							position = Math.max(position, records.get(index)[0]);
					}
					while (index < records.size() && position >= records.get(index)[1]) {
						index++;
						if (index < records.size())
							position = records.get(index)[0];
					}
					if (index >= records.size() || position > to) {
						set(me, STATE_STOP);
						break;
					}
				}
				if (!paused) {
					Bitmap b = d.frame(channel, records == null ? d.now() : position,
							records == null ? (streamType == 0 ? "main" : "sub") : "record");
					current = b;
					show(me, b);
					set(me, STATE_PLAYING);
					dataCount += (streamType == 0 ? 12000 : 4000) + (voicePause ? 0 : 1600);
					frames++;
					if (record != null)
						write(b);
					if (records != null)
						position += FRAME_MS;
				}
				long t = System.currentTimeMillis();
				if (t - second >= 1000) {
					frameRate = frames;
					frames = 0;
					second = t;
				}
				if (!sleep(me, FRAME_MS))
					break;
			}
		} finally {
			synchronized (d) {
				d.players.remove(this);
			}
		}
	}

	/** State changes of a worker that has been stopped do not count. */
	private synchronized void set(Thread me, int s) {
		if (worker == me)
			state = s;
	}

	private boolean sleep(Thread me, long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			return false;
		}
		return worker == me;
	}

	private void show(final Thread me, final Bitmap b) {
		final ImageView v = view;
		if (v != null)
			main.post(new Runnable() {
				public void run() {
					if (worker == me)
						v.setImageBitmap(b);
				}
			});
	}

	public synchronized void Stop() {
		Thread w = worker;
		worker = null;
		if (w != null)
			w.interrupt();
		StopVideo();
		if (w != null || state != STATE_READY)
			state = STATE_STOP;
		frameRate = 0;
	}

	public int GetPlayerState() {
		return state;
	}

	public int GetFrameRate() {
		return state == STATE_PLAYING ? frameRate : 0;
	}

	public long GetDataCount() {
		return dataCount;
	}

	public int getCamreaHandler() {
		return handle;
	}

	// ---- playback ----

	public void Pause(boolean pause) {
		paused = pause;
	}

	public boolean GetIsPause() {
		return paused;
	}

	/** The time (ms) of the recording frame shown. */
	public long GetPlayBackTime() {
		return position;
	}

	public void SeekPlayBack(long timeMillis) {
		seekTo = timeMillis;
	}

	// ---- pictures ----

	/** Writes the frame shown as a JPEG; false when nothing is shown. */
	public boolean SetSnapPicture(String path) {
		Bitmap b = current;
		if (b == null || state != STATE_PLAYING)
			return false;
		try {
			File f = new File(path);
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			out.write(SimDevice.jpeg(b));
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Starts recording the frames into the file; false when not playing. */
	public synchronized boolean SetVideoPath(String path) {
		if (state != STATE_PLAYING || record != null)
			return false;
		try {
			File f = new File(path);
			if (f.getParentFile() != null)
				f.getParentFile().mkdirs();
			record = new FileOutputStream(f);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private synchronized void write(Bitmap b) {
		try {
			if (record != null)
				record.write(SimDevice.jpeg(b));
		} catch (IOException e) {
			StopVideo();
		}
	}

	public synchronized void StopVideo() {
		if (record != null) {
			try {
				record.close();
			} catch (IOException e) {
			}
			record = null;
		}
	}

	public boolean GetIsSnapVideo() {
		return record != null;
	}

	// ---- sound, talk, stream ----

	public void SetIsVoicePause(boolean pause) {
		voicePause = pause;
	}

	public boolean GetIsVoicePause() {
		return voicePause;
	}

	public void SetPPtMode(boolean talk) {
		ppt = talk;
	}

	public boolean GetIsPPT() {
		return ppt;
	}

	/** 0 main stream, 1 sub stream */
	public void SetMediaStreamType(int type) {
		streamType = type;
	}

	public int GetMediaStreamType() {
		return streamType;
	}

	public void SetPtz(int cmd, int param) {
		SimDevice d = SimDevice.of(deviceId);
		if (d != null && state == STATE_PLAYING)
			d.ptz(cmd, param);
	}

	// ---- motion detection ----

	public int CameraGetAlarmMotionEx(int iChNo, String deviceId, TAlarmMotionDetect motion) {
		SimDevice d = SimDevice.of(deviceId);
		if (d == null || d.login(deviceId) != 0)
			return -1;
		motion.iChNo = iChNo;
		motion.iLevel = d.motionLevel;
		motion.bIfEnable = d.motionEnable;
		return 0;
	}

	public int CameraSetAlarmMotion(String deviceId, TAlarmMotionDetect motion) {
		SimDevice d = SimDevice.of(deviceId);
		if (d == null || d.login(deviceId) != 0 || motion.iLevel < 1 || motion.iLevel > 5)
			return -1;
		d.motionLevel = motion.iLevel;
		d.motionEnable = motion.bIfEnable == 1 ? 1 : 0;
		return 0;
	}

	// ---- from the device ----

	int channel() {
		return channel;
	}

	void compared(UserImgCompareInfo info) {
		OnCompareListener l = compareListener;
		if (l == null || state != STATE_PLAYING)
			return;
		String path = null;
		try {
			File f = new File(context.getCacheDir(), "compare_" + handle + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			out.write(info.i_snapImg);
			out.close();
			path = f.getPath();
		} catch (IOException e) {
		}
		l.onCompare(handle, info, path);
	}

	private static long millis(TDateTime t) {
		Calendar c = Calendar.getInstance();
		c.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
