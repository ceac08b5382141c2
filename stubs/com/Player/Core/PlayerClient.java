/*
 * Stand-in for the camera SDK's device client (no vendor code): each call is answered by the
 * simulated device its address names (see SimDevice; an address is "id[,user,password[,channel]]",
 * as TDevNodeInfor parses it). Calls block and are made off the UI thread, as the app makes them.
 *
 * CallCustomFuncExExHaveConnect is the device's JSON channel: 65791 gets the object {"Name":X}
 * names and answers {"Name":X,"Ret":100,X:{...}}; 65790 sets the fields of X given in
 * {"Name":X,X:{...}} and answers {"Name":X,"Ret":100}. Objects: "SmartFace.Param", "SmartFace.Push",
 * "DevCodeInfo" (the fields of entity DevCodeInfo), "DevHardInfo" (read only), "Wifi" (SSID,
 * Password, Enable), "DevTime" (Year, Month, Day, Hour, Minute, Second of the device clock) and
 * "DevPassword" (set only: User, OldPassword, NewPassword). An unknown name or a refused set answers
 * Ret 101 (102 for a wrong old password).
 *
 * deviceSee is the input of runs and tests: it makes a device see motion or a face of its library.
 */
package com.Player.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.Player.Core.CoustomFun.Entity.CFResponse;
import com.Player.Core.UserImg.UserImgEntity.AddImgStruct;
import com.Player.Core.UserImg.UserImgEntity.DelImgStruct;
import com.Player.Core.UserImg.UserImgEntity.UserImgStruct;
import com.Player.Source.AttendRecord;
import com.Player.Source.AttendRecordRequest;
import com.Player.Source.AttendRecordResponse;
import com.Player.Source.AttendTime;
import com.Player.Source.AttendTimeWeek;
import com.Player.Source.FaceContrastRecord;
import com.Player.Source.FaceContrastRecordRequest;
import com.Player.Source.FaceContrastRecordResponse;
import com.Player.Source.TCameraParam;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PlayerClient {

	public static final int NPC_D_MPI_MON_DEV_NODE_CONNECT_CLOUD = 2;

	private static final int JSON_SET = 0x00010000 + 0xFE;
	private static final int JSON_GET = 0x00010000 + 0xFF;
	private static final int MAX_FACES = 500;

	private SimDevice connected;

	public PlayerClient() {
	}

	public PlayerClient(Context context) {
		SimDevice.init(context);
	}

	/**
	 * Makes a device see something: motion (face null), or the face of its library named
	 * "name_number" (or its file name). False when nothing came of it (motion detection off, face
	 * not in the library, no such device).
	 */
	public static boolean deviceSee(String deviceId, String face) {
		SimDevice d = SimDevice.of(deviceId);
		if (d == null)
			return false;
		return face == null ? d.seeMotion() : d.seeFace(face);
	}

	/** 1 when connected; the login error (-101 user, -102 password) or 0 otherwise */
	public int CameraConnect(String connParams) {
		SimDevice d = SimDevice.of(connParams);
		if (d == null)
			return 0;
		int r = d.login(connParams);
		if (r != 0)
			return r;
		connected = d;
		return 1;
	}

	public void CameraDisconnect() {
		connected = null;
	}

	public int CameraGetCameraParam(String deviceId, TCameraParam param) {
		SimDevice d = device(deviceId);
		if (d == null)
			return -1;
		param.iIfPictureFlip = d.pictureFlip;
		return 0;
	}

	public int CameraSetCameraParam(String deviceId, TCameraParam param) {
		SimDevice d = device(deviceId);
		if (d == null || (param.iIfPictureFlip != 0 && param.iIfPictureFlip != 1))
			return -1;
		d.pictureFlip = param.iIfPictureFlip;
		return 0;
	}

	public CFResponse CallCustomFuncExExHaveConnect(String deviceId, int cmd, byte[] json) {
		CFResponse res = new CFResponse();
		JSONObject in;
		try {
			in = JSON.parseObject(new String(json, "UTF-8"));
		} catch (Exception e) {
			in = null;
		}
		SimDevice d = device(deviceId);
		String name = in == null ? null : in.getString("Name");
		JSONObject out = new JSONObject();
		out.put("Name", name);
		int ret = 101;
		if (d != null && name != null) {
			synchronized (d) {
				if (cmd == JSON_GET) {
					JSONObject o = "DevTime".equals(name) ? time(d) : d.config.get(name);
					if (o != null) {
						out.put(name, o.clone());
						ret = 100;
					}
				} else if (cmd == JSON_SET && in.getJSONObject(name) != null) {
					ret = set(d, name, in.getJSONObject(name));
				}
			}
		}
		out.put("Ret", ret);
		res.responseJson = out.toJSONString();
		return res;
	}

	private static JSONObject time(SimDevice d) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(d.now());
		JSONObject o = new JSONObject();
		o.put("Year", c.get(Calendar.YEAR));
		o.put("Month", c.get(Calendar.MONTH) + 1);
		o.put("Day", c.get(Calendar.DAY_OF_MONTH));
		o.put("Hour", c.get(Calendar.HOUR_OF_DAY));
		o.put("Minute", c.get(Calendar.MINUTE));
		o.put("Second", c.get(Calendar.SECOND));
		return o;
	}

	private static int set(SimDevice d, String name, JSONObject v) {
		if ("DevTime".equals(name)) {
			Calendar c = Calendar.getInstance();
			c.setLenient(false);
			try {
				c.set(v.getIntValue("Year"), v.getIntValue("Month") - 1, v.getIntValue("Day"), v.getIntValue("Hour"),
						v.getIntValue("Minute"), v.getIntValue("Second"));
				d.clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
			} catch (RuntimeException e) {
				return 101;
			}
			return 100;
		}
		if ("DevPassword".equals(name)) {
			String user = v.getString("User");
			if (user != null && user.length() > 0 && !user.equals(d.user))
				return 102;
			if (!d.password.equals(v.getString("OldPassword") == null ? "" : v.getString("OldPassword")))
				return 102;
			String pwd = v.getString("NewPassword");
			if (pwd == null || pwd.contains(","))
				return 101;
			d.password = pwd;
			return 100;
		}
		JSONObject o = d.config.get(name);
		if (o == null || "DevHardInfo".equals(name))
			return 101;
		for (String k : v.keySet())
			if (o.containsKey(k))
				o.put(k, v.get(k));
		return 100;
	}

	public int CameraGetAttendTime(String connParams, AttendTimeWeek week) {
		SimDevice d = device(connParams);
		if (d == null)
			return -1;
		synchronized (d) {
			week.attendTimes = new AttendTime[7];
			for (int i = 0; i < 7; i++)
				week.attendTimes[i] = copy(d.week[i]);
		}
		return 0;
	}

	public int CameraSetAttendTime(String connParams, AttendTimeWeek week) {
		SimDevice d = device(connParams);
		if (d == null || week.attendTimes == null || week.attendTimes.length != 7)
			return -1;
		synchronized (d) {
			for (int i = 0; i < 7; i++)
				d.week[i] = copy(week.attendTimes[i]);
		}
		return 0;
	}

	private static AttendTime copy(AttendTime t) {
		AttendTime c = new AttendTime();
		c.bEnable = t.bEnable;
		c.tOnDutyTimeHour = t.tOnDutyTimeHour;
		c.tOnDutyTimeMin = t.tOnDutyTimeMin;
		c.tOffDutyTimeHour = t.tOffDutyTimeHour;
		c.tOffDutyTimeMin = t.tOffDutyTimeMin;
		return c;
	}

	/**
	 * Attendance of the white list from the punches and the attendance week, for the days from
	 * i_sStartTime to i_sEndTime (both "yyyy-MM-dd ...", inclusive) up to today, filtered by name and
	 * number. i_iQuerySomedayOrStatistic 1: a row for each person and work day (or day with
	 * punches); 2: one row of totals for each person. Paged by i_iPage (from 1) and i_iPageCount.
	 */
	public AttendRecordResponse CameraGetAttendRecords(String connParams, AttendRecordRequest req) {
		SimDevice d = device(connParams);
		Calendar from = day(req.i_sStartTime), to = day(req.i_sEndTime);
		if (d == null || from == null || to == null)
			return null;
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(d.now());
		List<AttendRecord> rows = new ArrayList<AttendRecord>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (File face : d.faces(2)) {
			String base = face.getName().substring(0, face.getName().length() - 4);
			int cut = base.lastIndexOf('_');
			String name = cut > 0 ? base.substring(0, cut) : base, num = cut > 0 ? base.substring(cut + 1) : "";
			if (!matches(name, req.i_sLibName) || !matches(num, req.i_sLibNum))
				continue;
			AttendRecord total = new AttendRecord();
			total.sLibName = name;
			total.sLibNum = num;
			for (Calendar c = (Calendar) from.clone(); !c.after(to) && !c.after(today); c.add(Calendar.DAY_OF_MONTH, 1)) {
				AttendTime t;
				long first = 0, last = 0;
				synchronized (d) {
					t = copy(d.week[c.get(Calendar.DAY_OF_WEEK) - 1]);
					for (Object[] p : d.punches) {
						long at = (Long) p[1];
						if (face.getName().equals(p[0]) && f.format(at).equals(f.format(c.getTime()))) {
							if (first == 0)
								first = at;
							last = at;
						}
					}
				}
				if (!t.bEnable && first == 0)
					continue;
				AttendRecord r = new AttendRecord();
				r.sLibName = name;
				r.sLibNum = num;
				r.sCheckOnDate = f.format(c.getTime());
				r.tOnDutyTimeWeek = r.tOffDutyTimeWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
				if (first != 0) {
					Calendar p = Calendar.getInstance();
					p.setTimeInMillis(first);
					r.tOnDutyStat = 1;
					r.tOnDutyTimeHour = p.get(Calendar.HOUR_OF_DAY);
					r.tOnDutyTimeMin = p.get(Calendar.MINUTE);
					r.tOnDutyTimeSecond = p.get(Calendar.SECOND);
					boolean late = r.tOnDutyTimeHour * 60 + r.tOnDutyTimeMin > t.tOnDutyTimeHour * 60 + t.tOnDutyTimeMin;
					p.setTimeInMillis(last);
					boolean out = last != first;
					if (out) {
						r.tOffDutyStat = 1;
						r.tOffDutyTimeHour = p.get(Calendar.HOUR_OF_DAY);
						r.tOffDutyTimeMin = p.get(Calendar.MINUTE);
						r.tOffDutyTimeSecond = p.get(Calendar.SECOND);
					}
					boolean early = !out || r.tOffDutyTimeHour * 60 + r.tOffDutyTimeMin < t.tOffDutyTimeHour * 60 + t.tOffDutyTimeMin;
					if (t.bEnable) {
						total.iActualTimes++;
						if (late)
							total.iLateNum++;
						if (early)
							total.iEarlyNum++;
						if (!late && !early)
							total.iNormalNum++;
					}
				}
				if (t.bEnable)
					total.iShouldTimes++;
				rows.add(r);
			}
			total.iAbsentNum = total.iShouldTimes - total.iActualTimes;
			if (req.i_iQuerySomedayOrStatistic == 2)
				rows.add(total);
		}
		if (req.i_iQuerySomedayOrStatistic == 2) {
			List<AttendRecord> totals = new ArrayList<AttendRecord>();
			for (AttendRecord r : rows)
				if (r.sCheckOnDate == null)
					totals.add(r);
			rows = totals;
		}
		AttendRecordResponse res = new AttendRecordResponse();
		List<AttendRecord> page = page(rows, req.i_iPage, req.i_iPageCount);
		res.attendRecords = page.toArray(new AttendRecord[0]);
		res.o_iCount = page.size();
		res.o_iTotalCount = rows.size();
		return res;
	}

	/**
	 * The faces the device recognised from i_sStartTime to i_sEndTime ("yyyy-MM-dd HH:mm:ss", the
	 * end minute included), newest first, filtered by name, number and list (i_sLibMode 0 all), paged.
	 */
	public FaceContrastRecordResponse CameraGetFaceContrastRecords(String connParams, FaceContrastRecordRequest req) {
		SimDevice d = device(connParams);
		long from = time(req.i_sStartTime), to = time(req.i_sEndTime) + 59999;
		if (d == null || from < 0 || to < 0)
			return null;
		List<FaceContrastRecord> rows = new ArrayList<FaceContrastRecord>();
		synchronized (d) {
			for (int i = d.contrasts.size() - 1; i >= 0; i--) {
				FaceContrastRecord r = d.contrasts.get(i);
				String base = r.sLibNpicname.substring(0, r.sLibNpicname.length() - 4);
				int cut = base.lastIndexOf('_');
				long at = time(r.sLibSnapTime);
				if (at >= from && at <= to
						&& (req.i_sLibMode == 0 || req.i_sLibMode == r.sLibMode)
						&& matches(cut > 0 ? base.substring(0, cut) : base, req.i_sLibName)
						&& matches(cut > 0 ? base.substring(cut + 1) : "", req.i_sLibNum))
					rows.add(r);
			}
		}
		FaceContrastRecordResponse res = new FaceContrastRecordResponse();
		List<FaceContrastRecord> page = page(rows, req.i_iPage, req.i_iPageCount);
		res.faceContrastRecords = page.toArray(new FaceContrastRecord[0]);
		res.o_iCount = page.size();
		res.o_iTotalCount = rows.size();
		return res;
	}

	private static boolean matches(String value, String filter) {
		return filter == null || filter.length() == 0 || value.contains(filter);
	}

	private static <T> List<T> page(List<T> rows, int page, int count) {
		if (count <= 0)
			return rows;
		int from = Math.max(0, (Math.max(1, page) - 1) * count);
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size())));
	}

	private static long time(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	private static Calendar day(String s) {
		if (s == null || s.length() < 10)
			return null;
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s.substring(0, 10)));
			return c;
		} catch (ParseException e) {
			return null;
		}
	}

	/** The faces of one list (1 black, 2 white, 3 VIP), oldest first. */
	public ArrayList<UserImgStruct> getAllUserImg(String connParams, int mode) {
		SimDevice d = device(connParams);
		if (d == null)
			return null;
		ArrayList<UserImgStruct> list = new ArrayList<UserImgStruct>();
		File[] files = d.faces(mode);
		for (int i = 0; i < files.length; i++) {
			UserImgStruct s = new UserImgStruct();
			s.sFileName = files[i].getName();
			s.iLibIndex = mode;
			s.iFileIndex = i;
			s.iBWMode = mode;
			s.iChecksum = (int) files[i].length();
			list.add(s);
		}
		return list;
	}

	/** A face by its file name, looked for in its list first, then in the others. */
	public Bitmap getUserImgByIndex(String connParams, UserImgStruct img) {
		SimDevice d = device(connParams);
		if (d == null || img == null || img.sFileName == null)
			return null;
		File f = new File(d.faceDir(img.iBWMode), img.sFileName);
		if (!f.exists()) {
			int mode = d.modeOf(img.sFileName);
			if (mode == 0)
				return null;
			f = new File(d.faceDir(mode), img.sFileName);
		}
		return BitmapFactory.decodeFile(f.getPath());
	}

	/** Adds (i_iCtrlType 0) or replaces (1) a face; 1 on success, else one of the -1..-16 codes. */
	public int addUserImg(String connParams, AddImgStruct st, String filePath) {
		SimDevice d = device(connParams);
		if (d == null)
			return -2;
		if (st.i_iBWMode < 1 || st.i_iBWMode > 3 || empty(st.i_sImgName) || empty(st.i_sImgId))
			return -6;
		if (filePath == null || !new File(filePath).isFile())
			return -9;
		File src = new File(filePath);
		if (src.length() > 2 * 1024 * 1024)
			return -7;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);
		if (o.outWidth <= 0 || o.outHeight <= 0)
			return -16;
		if (o.outWidth < 32 || o.outHeight < 32 || o.outWidth > 4096 || o.outHeight > 4096)
			return -14;
		String name = st.i_sImgName + "_" + st.i_sImgId + ".jpg";
		synchronized (d) {
			int mode = d.modeOf(name);
			if (st.i_iCtrlType == 0 && mode != 0)
				return -3;
			if (st.i_iCtrlType == 1 && mode == 0)
				return -3;
			if (mode == 0 && d.faces(st.i_iBWMode).length >= MAX_FACES)
				return -4;
			if (mode != 0)
				new File(d.faceDir(mode), name).delete();
			byte[] b = SimDevice.read(src);
			if (b == null)
				return -9;
			try {
				FileOutputStream out = new FileOutputStream(new File(d.faceDir(st.i_iBWMode), name));
				out.write(b);
				out.close();
			} catch (IOException e) {
				return -8;
			}
		}
		st.i_dwImgLength = (int) src.length();
		st.o_sFileName = name;
		st.o_iRet = 1;
		return 1;
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	/** Deletes a face by its file name; 0 on success. */
	public int deleteUserImg(String connParams, DelImgStruct img) {
		SimDevice d = device(connParams);
		if (d == null || img.i_sFileName == null)
			return -1;
		synchronized (d) {
			File f = new File(d.faceDir(img.i_iBWMode), img.i_sFileName);
			img.o_iRet = f.isFile() && f.delete() ? 0 : -1;
		}
		return img.o_iRet;
	}

	/** The device an address names when its credentials are right, else null. */
	private SimDevice device(String address) {
		SimDevice d = SimDevice.of(address);
		return d != null && d.login(address) == 0 ? d : null;
	}
}
