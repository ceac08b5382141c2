/*
 * Stand-in for the camera SDK's record search (no vendor code): lists the recordings a simulated
 * device (see SimDevice) holds in a time range, one after another.
 */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PlayerSearchCore {

	private List<long[]> found = new ArrayList<long[]>();
	private int next;

	public PlayerSearchCore(Context context) {
		SimDevice.init(context);
	}

	/**
	 * Searches the device's recordings from start to end (type 0xFF all, 0 timed, 1 alarm); the
	 * number found, or -1 when the device refuses (unknown, wrong user or password).
	 */
	public int SearchRecFileEx(String deviceId, Date_Time start, Date_Time end, int type) {
		found.clear();
		next = 0;
		SimDevice d = SimDevice.of(deviceId);
		if (d == null || d.login(deviceId) != 0)
			return -1;
		for (long[] r : d.records(millis(start), millis(end)))
			if (type == 0xFF || type == r[2])
				found.add(r);
		return found.size();
	}

	/** The next recording found, null after the last. */
	public TVideoFile GetNextRecFile() {
		if (next >= found.size())
			return null;
		long[] r = found.get(next++);
		TVideoFile f = new TVideoFile();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(r[0]);
		f.syear = c.get(Calendar.YEAR);
		f.smonth = c.get(Calendar.MONTH) + 1;
		f.sday = c.get(Calendar.DAY_OF_MONTH);
		f.shour = c.get(Calendar.HOUR_OF_DAY);
		f.sminute = c.get(Calendar.MINUTE);
		f.ssecond = c.get(Calendar.SECOND);
		c.setTimeInMillis(r[1]);
		f.eyear = c.get(Calendar.YEAR);
		f.emonth = c.get(Calendar.MONTH) + 1;
		f.eday = c.get(Calendar.DAY_OF_MONTH);
		f.ehour = c.get(Calendar.HOUR_OF_DAY);
		f.eminute = c.get(Calendar.MINUTE);
		f.esecond = c.get(Calendar.SECOND);
		f.iCreateMode = (int) r[2];
		f.iAlarmEvent = (int) r[2];
		return f;
	}

	public void Release() {
		found.clear();
		next = 0;
	}

	private static long millis(Date_Time t) {
		Calendar c = Calendar.getInstance();
		c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
