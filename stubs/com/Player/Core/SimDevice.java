/*
 * Stand-in for the cameras themselves (no vendor code): one simulated device per device id, created
 * on first use and kept for the life of the process, holding what PlayerClient, PlayerCore and
 * PlayerSearchCore set and read back. Its face library lives in files under the app's files dir.
 */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.Player.Core.UserImg.UserImgEntity.UserImgCompareInfo;
import com.Player.Source.AttendTime;
import com.Player.Source.FaceContrastRecord;
import com.Player.Source.TDevNodeInfor;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class SimDevice {

	static final String DEFAULT_USER = "admin";
	static final int USER_ERROR = -101;
	static final int PASSWORD_ERROR = -102;
	static final int FRAME_WIDTH = 320;
	static final int FRAME_HEIGHT = 180;

	private static final Map<String, SimDevice> devices = new HashMap<String, SimDevice>();
	private static File root;

	private static Object app;

	static synchronized void init(Context context) {
		check();
		if (root == null && context != null)
			root = new File(context.getApplicationContext().getFilesDir(), "devices");
	}

	static Object currentApplication() {
		try {
			return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	/** Another application object is another install (as each test is): its devices start anew. */
	private static void check() {
		Object a = currentApplication();
		if (a != app) {
			app = a;
			devices.clear();
			root = a instanceof Context ? new File(((Context) a).getFilesDir(), "devices") : null;
		}
	}

	/** The device an address names, created on first use with the address' user and password. */
	static synchronized SimDevice of(String address) {
		check();
		TDevNodeInfor a = TDevNodeInfor.changeToTDevNodeInfor(address, 0);
		if (a == null)
			return null;
		SimDevice d = devices.get(a.pDevId);
		if (d == null) {
			d = new SimDevice(a.pDevId, a.pDevUser, a.pDevPwd);
			devices.put(a.pDevId, d);
		}
		return d;
	}

	static int channel(String address) {
		TDevNodeInfor a = TDevNodeInfor.changeToTDevNodeInfor(address, 0);
		return a == null ? 0 : a.iChNo;
	}

	final String id;
	String user;
	String password;
	final long created = System.currentTimeMillis();
	int pictureFlip;
	int motionEnable = 1;
	int motionLevel = 3;
	long clockOffset;
	/** SmartFace.Param, SmartFace.Push and the other objects of the JSON channel, by name */
	final Map<String, JSONObject> config = new HashMap<String, JSONObject>();
	final AttendTime[] week = new AttendTime[7];
	final List<FaceContrastRecord> contrasts = new ArrayList<FaceContrastRecord>();
	/** attendance punches: face file name and device time */
	final List<Object[]> punches = new ArrayList<Object[]>();
	/** start times (ms) of the alarm recordings the motion alarms made */
	final List<Long> alarmRecords = new ArrayList<Long>();
	final List<PlayerCore> players = new ArrayList<PlayerCore>();

	private double pan, tilt, speedX, speedY;
	private long moveSince;
	int zoom = 1, focus = 5, iris = 5;
	private final double[][] presets = new double[256][];

	private SimDevice(String id, String user, String password) {
		this.id = id;
		this.user = user == null || user.length() == 0 ? DEFAULT_USER : user;
		this.password = password == null ? "" : password;
		// a device's clock runs one to eleven minutes slow until it is set
		clockOffset = -((id.hashCode() & 0x7fffffff) % 600 + 60) * 1000L;
		for (int i = 0; i < 7; i++) {
			week[i] = new AttendTime();
			week[i].bEnable = i != 0 && i != 6;
			week[i].tOnDutyTimeHour = 9;
			week[i].tOffDutyTimeHour = 18;
		}
		config.put("SmartFace.Param", JSONObject.parseObject("{\"SnapNum\":1,\"SnapMode\":0,\"TrackFrameNum\":50,"
				+ "\"CompareMode\":0,\"FaceSize\":80,\"AlarmInfoType\":0,\"IntervalSnapNum\":1,\"IntervalTime\":3,"
				+ "\"IntervalFrame\":50,\"CompareCount\":1,\"GateIntervalFrame\":50,\"Similarity\":80}"));
		config.put("SmartFace.Push", JSONObject.parseObject(
				"{\"PushEnable\":0,\"WPushEnable\":1,\"BPushEnable\":1,\"NWPushEnable\":0,\"VPushEnable\":1}"));
		config.put("DevCodeInfo", JSONObject.parseObject("{\"Channel\":0,\"Chan_Num\":1,"
				+ "\"M_Audio_Enable\":1,\"M_Video_CodecId\":0,\"M_Resolution_List\":[0,1,2],\"M_Video_BitRateControl\":0,"
				+ "\"M_Video_BitRate\":2048,\"M_Video_FrameRate\":25,\"M_Video_GOP\":50,\"M_Video_Quality\":2,"
				+ "\"M_Video_Resolution\":0,\"M_Audio_CodecId\":0,\"M_Audio_BitRate\":64,\"M_Audio_SampleRate\":8000,"
				+ "\"S_Audio_Enable\":1,\"S_Video_CodecId\":0,\"S_Resolution_List\":[1,2],\"S_Video_BitRateControl\":0,"
				+ "\"S_Video_BitRate\":512,\"S_Video_FrameRate\":15,\"S_Video_GOP\":30,\"S_Video_Quality\":2,"
				+ "\"S_Video_Resolution\":1,\"S_Audio_CodecId\":0,\"S_Audio_BitRate\":64,\"S_Audio_SampleRate\":8000}"));
		JSONObject hard = new JSONObject();
		hard.put("SYS_Version", "V1.0.0");
		hard.put("P2P_Version", "V1.0.0");
		hard.put("Dev_Model", "IPC-SIM");
		hard.put("Dev_Type", "IPC");
		hard.put("Dev_Serial", "SN" + Integer.toHexString(id.hashCode()).toUpperCase(Locale.US));
		hard.put("Channel_Num", 1);
		hard.put("Cloud_Fail", 0);
		hard.put("Cloud_State", 1);
		config.put("DevHardInfo", hard);
		config.put("Wifi", JSONObject.parseObject("{\"SSID\":\"\",\"Password\":\"\",\"Enable\":0}"));
	}

	/** 0 when the address carries no credentials or the device's own, else the error code */
	synchronized int login(String address) {
		TDevNodeInfor a = TDevNodeInfor.changeToTDevNodeInfor(address, 0);
		if (a == null)
			return -1;
		if (a.pDevUser != null && a.pDevUser.length() > 0 && !a.pDevUser.equals(user))
			return USER_ERROR;
		if (a.pDevPwd != null && !a.pDevPwd.equals(password))
			return PASSWORD_ERROR;
		return 0;
	}

	long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	// ---- PTZ: the position moves with time while a direction is held ----

	synchronized void ptz(int cmd, int param) {
		settle();
		int s = Math.max(1, param);
		speedX = 0;
		speedY = 0;
		switch (cmd) {
		case 9: speedY = s; break;
		case 10: speedY = -s; break;
		case 11: speedX = -s; break;
		case 12: speedX = s; break;
		case 35: speedX = -s; speedY = s; break;
		case 36: speedX = s; speedY = s; break;
		case 37: speedX = -s; speedY = -s; break;
		case 38: speedX = s; speedY = -s; break;
		case 5: zoom = Math.max(1, zoom - 1); break;
		case 6: zoom = Math.min(10, zoom + 1); break;
		case 7: focus = Math.min(10, focus + 1); break;
		case 8: focus = Math.max(0, focus - 1); break;
		case 13: iris = Math.min(10, iris + 1); break;
		case 14: iris = Math.max(0, iris - 1); break;
		case 15: if (param >= 0 && param < presets.length) presets[param] = new double[] { pan, tilt, zoom }; break;
		case 16: if (param >= 0 && param < presets.length) presets[param] = null; break;
		case 39:
			if (param >= 0 && param < presets.length && presets[param] != null) {
				pan = presets[param][0];
				tilt = presets[param][1];
				zoom = (int) presets[param][2];
			}
			break;
		}
	}

	/** pan (0..359) and tilt (-90..90) in degrees, zoom, focus and iris */
	synchronized int[] position() {
		settle();
		return new int[] { (int) pan, (int) tilt, zoom, focus, iris };
	}

	private void settle() {
		long t = System.currentTimeMillis();
		// 10 degrees a second per speed step
		double sec = moveSince == 0 ? 0 : (t - moveSince) / 1000.0;
		pan = ((pan + speedX * 10 * sec) % 360 + 360) % 360;
		tilt = Math.max(-90, Math.min(90, tilt + speedY * 10 * sec));
		moveSince = t;
	}

	// ---- recordings: ten minutes at the start of every hour of the last 30 days, and a minute
	// from each motion alarm, up to now ----

	static final long HOUR = 3600000L, TIMED = 600000L, ALARM = 60000L;

	/** the recordings overlapping from..to (ms), by start: {start, end, alarm 0/1} */
	synchronized List<long[]> records(long from, long to) {
		long now = now();
		List<long[]> list = new ArrayList<long[]>();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Math.max(from, now - 30 * 24 * HOUR));
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (long t = c.getTimeInMillis(); t <= to && t < now && list.size() < 2000; t += HOUR)
			if (t + TIMED > from)
				list.add(new long[] { t, Math.min(t + TIMED, now), 0 });
		for (long t : alarmRecords)
			if (t <= to && t + ALARM > from)
				list.add(new long[] { t, Math.min(t + ALARM, Math.max(now, t + 1000)), 1 });
		Collections.sort(list, (a, b) -> Long.compare(a[0], b[0]));
		return list;
	}

	// ---- pictures ----

	/** A frame naming the device, its channel, the time shown and the PTZ position. */
	Bitmap frame(int channel, long time, String note) {
		int[] p = position();
		Bitmap b = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		int h = id.hashCode();
		c.drawColor(Color.rgb(40 + (h & 0x7f), 40 + ((h >> 8) & 0x7f), 40 + ((h >> 16) & 0x7f)));
		if (pictureFlip == 1)
			c.rotate(180, FRAME_WIDTH / 2f, FRAME_HEIGHT / 2f);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(18);
		c.drawText(id + "  CH" + (channel + 1), 10, 30, paint);
		c.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time), 10, 60, paint);
		c.drawText("PTZ " + p[0] + "," + p[1] + " x" + p[2], 10, 90, paint);
		if (note != null)
			c.drawText(note, 10, 120, paint);
		// a cross hair that moves with the pan and tilt
		float x = (float) (p[0] * FRAME_WIDTH / 360.0), y = (float) ((90 - p[1]) * FRAME_HEIGHT / 180.0);
		c.drawLine(x - 10, y, x + 10, y, paint);
		c.drawLine(x, y - 10, x, y + 10, paint);
		return b;
	}

	static byte[] jpeg(Bitmap b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	// ---- face library: <files>/devices/<id>/<list>/<name>_<number>.jpg ----

	File faceDir(int mode) {
		File base = root != null ? root : new File(System.getProperty("java.io.tmpdir"), "devices");
		File d = new File(new File(base, id), String.valueOf(mode));
		d.mkdirs();
		return d;
	}

	/** the files of a list (1 black, 2 white, 3 VIP), oldest first */
	File[] faces(int mode) {
		File[] files = faceDir(mode).listFiles();
		if (files == null)
			return new File[0];
		Arrays.sort(files, (a, b) -> a.getName().compareTo(b.getName()));
		return files;
	}

	/** the list (1..3) holding a face file, 0 when none does */
	int modeOf(String fileName) {
		for (int m = 1; m <= 3; m++)
			if (new File(faceDir(m), fileName).exists())
				return m;
		return 0;
	}

	static byte[] read(File f) {
		try {
			FileInputStream in = new FileInputStream(f);
			byte[] b = new byte[(int) f.length()];
			int n = 0, r;
			while (n < b.length && (r = in.read(b, n, b.length - n)) > 0)
				n += r;
			in.close();
			return b;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The device sees a face of its library (a file name "name_number.jpg" or "name_number"): a
	 * face-compare record, an attendance punch and a result to each cell playing it.
	 */
	boolean seeFace(String face) {
		String file = face.endsWith(".jpg") ? face : face + ".jpg";
		int mode = modeOf(file);
		if (mode == 0)
			return false;
		long t = now();
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(t);
		List<PlayerCore> watching;
		int count = 0;
		synchronized (this) {
			FaceContrastRecord r = new FaceContrastRecord();
			r.sLibRowid = contrasts.size() + 1;
			r.sLibSimilarity = 0.9f;
			r.sLibSnapTime = time;
			r.sLibMode = mode;
			r.sLibNpicname = file;
			r.sLibCpicname = file;
			r.sLibAge = 30;
			r.sLibGender = 1;
			r.sLibGlasses = 2;
			r.sLibMask = 2;
			r.sLibEmotion = 15;
			contrasts.add(r);
			punches.add(new Object[] { file, t });
			for (Object[] p : punches)
				if (file.equals(p[0]))
					count++;
			watching = new ArrayList<PlayerCore>(players);
		}
		byte[] lib = read(new File(faceDir(mode), file));
		String base = file.substring(0, file.length() - 4);
		int cut = base.lastIndexOf('_');
		for (PlayerCore pc : watching) {
			UserImgCompareInfo info = new UserImgCompareInfo();
			info.i_libImg = lib == null ? new byte[0] : lib;
			info.i_iLibLength = info.i_libImg.length;
			info.i_snapImg = jpeg(frame(pc.channel(), t, base));
			info.i_iCapLength = info.i_snapImg.length;
			info.i_fSimilarity = 0.9f;
			info.i_iCount = count;
			info.i_sLibName = cut > 0 ? base.substring(0, cut) : base;
			info.i_sLibNum = cut > 0 ? base.substring(cut + 1) : "";
			info.i_iBWMode = mode;
			info.i_iLibFlag = 1;
			info.i_sCapTime = time;
			info.i_sCurName = file;
			info.i_iAge = 30;
			info.i_iGender = 1;
			info.i_iGlasses = 2;
			info.i_iMask = 2;
			info.i_iEmotion = 15;
			pc.compared(info);
		}
		return true;
	}

	/** The device sees motion: an alarm recording, and an alarm to the cloud when it is armed. */
	boolean seeMotion() {
		synchronized (this) {
			if (motionEnable != 1)
				return false;
			alarmRecords.add(now());
		}
		ClientCore.getInstance().deviceAlarm(id, -1, 1, null);
		return true;
	}
}
