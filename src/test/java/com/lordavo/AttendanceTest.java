/*
 * Drives the attendance screens in Robolectric, and each test uses a device id of its own. A test
 * first puts faces, a week or a clock value on the device through the app's PlayerClient. It then
 * opens a screen with a PlayNode intent, either directly or by clicking an AcCheckIn row and
 * building the activity that click started. It presses search and waits with idleUntil for a list
 * count before reading rows through the adapter. Paging is driven by calling onRefresh with
 * BOTTOM, and results are checked on screen, in the latest toast, and by reading the device back.
 */
package com.lordavo;

import static com.lordavo.FaceLibraryTest.addFaces;
import static com.lordavo.Devices.app;
import static com.lordavo.Devices.idleUntil;
import static com.lordavo.Devices.text;
import static com.lordavo.Devices.type;
import static com.lordavo.FaceLibraryTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.Source.AttendTimeWeek;
import com.king.view.superswiperefreshlayout.SuperSwipeRefreshLayout;
import com.lordavo.entity.PlayNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	/**
	 * Builds an intent that carries a new PlayNode with only connecParams set, so every other node
	 * field keeps its default.
	 */
	static Intent withNode(Class<?> c, String dev) {
		PlayNode node = new PlayNode();
		node.connecParams = dev;
		return new Intent(app(), c).putExtra("playNode", node);
	}

	/** The attendance screen of the AcCheckIn row with id row. */
	static <T extends Activity> T fromCheckIn(String dev, int row, Class<T> c) {
		// setup() runs the lifecycle up to resume, so the menu's views exist before the click; the
		// click only starts an intent, which next() checks against c and turns into a live
		// activity.
		AcCheckIn menu = Robolectric.buildActivity(AcCheckIn.class, withNode(AcCheckIn.class, dev)).setup().get();
		menu.findViewById(row).performClick();
		return next(menu, c);
	}

	/** Sets the device clock to today at the given time, so that what it sees falls on today. */
	static void clock(String dev, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		// Only the date comes from today's Calendar. Calendar months run 0 to 11, hence the +1, so
		// March goes out as 3. Locale.US keeps the digits ASCII whatever the default locale is.
		String t = String.format(Locale.US, "{\"Name\":\"DevTime\",\"DevTime\":{\"Year\":%d,\"Month\":%d,\"Day\":%d,"
				+ "\"Hour\":%d,\"Minute\":%d,\"Second\":%d}}", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH), hour, minute, second);
		// The call's result is not checked; the device-side assertions that follow rely on the
		// clock having been taken.
		app().getPlayerclient().CallCustomFuncExExHaveConnect(dev, 65790, t.getBytes());
	}

	static String row(ListView lv, int position, int id) {
		// getView with a null convertView binds a new row view, so the text is what the adapter
		// produces now and not a view already on screen. An id that is missing from the row layout
		// gives a NullPointerException.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	static Dialog pick(View v) {
		v.performClick();
		// Returns the most recently created dialog; if the click opens none, an older dialog comes
		// back instead.
		return ShadowDialog.getLatestDialog();
	}

	static void set(Dialog d, int id, int value) {
		((NumberPicker) d.findViewById(id)).setValue(value);
	}

	/**
	 * Computed once, when the class loads, in the yyyy-MM-dd form that the rows and date labels
	 * are compared with.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());

	/** The week read from the device, a time and a day changed and saved; start not before end. */
	@Test
	public void workWeekSaved() throws Exception {
		String dev = "attF5";
		final AcCheckInTime time = fromCheckIn(dev, R.id.tv_time, AcCheckInTime.class);
		final ListView lv = (ListView) time.findViewById(R.id.lv);
		idleUntil(() -> lv.getAdapter() != null);
		// The adapter holds eight rows. Position 2 is Monday and position 3 is Tuesday, and the
		// checks of attendTimes[1] and [2] below show that the device's day index is the position
		// minus one.
		assertEquals(8, lv.getAdapter().getCount());
		// The Monday view is kept because each getView call builds a new one, and the text check
		// after the picker must read the same view the picker changed.
		View monday = lv.getAdapter().getView(2, null, lv);
		assertEquals("Monday", row(lv, 2, R.id.work_time).trim());
		assertEquals("09:00", row(lv, 2, R.id.start_date));
		Dialog d = pick(monday.findViewById(R.id.start_date));
		set(d, R.id.np_hour, 8);
		set(d, R.id.np_minute, 30);
		// OK writes 08:30 back into Monday's start field.
		d.findViewById(R.id.picker_ok).performClick();
		assertEquals("08:30", ((TextView) monday.findViewById(R.id.start_date)).getText().toString());
		// Toggles position 1, the day before Monday; the read-back later expects
		// attendTimes[0].bEnable to be true.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb).performClick();

		View tuesday = lv.getAdapter().getView(3, null, lv);
		// Tuesday's end hour is set to 7, before its start, so the save below must be refused.
		d = pick(tuesday.findViewById(R.id.end_date));
		set(d, R.id.np_hour, 7);
		d.findViewById(R.id.picker_ok).performClick();
		time.findViewById(R.id.iv_add).performClick();
		assertEquals("The start must be before the end", ShadowToast.getTextOfLatestToast());
		// A refused save leaves the screen open.
		assertFalse(time.isFinishing());

		d = pick(tuesday.findViewById(R.id.end_date));
		set(d, R.id.np_hour, 17);
		// Moving the end to 17 puts it after the start again, so this save is accepted.
		d.findViewById(R.id.picker_ok).performClick();
		time.findViewById(R.id.iv_add).performClick();
		// The save answers asynchronously, so the test idles until the screen closes itself.
		idleUntil(() -> time.isFinishing());
		assertEquals("Work hours saved", ShadowToast.getTextOfLatestToast());
		AttendTimeWeek w = new AttendTimeWeek();
		// The week is read from the device, not the screen, and 0 is the success return here.
		assertEquals(0, app().getPlayerclient().CameraGetAttendTime(dev, w));
		// Compares hour and minute as one number: 8 * 60 + 30 = 510 minutes.
		assertEquals(8 * 60 + 30, w.attendTimes[1].tOnDutyTimeHour * 60 + w.attendTimes[1].tOnDutyTimeMin);
		assertEquals(17, w.attendTimes[2].tOffDutyTimeHour);
		assertTrue(w.attendTimes[0].bEnable);
	}

	/**
	 * The search completes later, so callers wait on the list count before reading rows.
	 */
	static ListView search(Activity a) {
		a.findViewById(R.id.iv_search).performClick();
		return (ListView) a.findViewById(R.id.lv);
	}

	/** The day records of the faces seen today, filters, pull-up pages, nothing found, dates. */
	@Test
	public void dayRecords() throws Exception {
		String dev = "attF6";
		String[] names = new String[11];
		for (int i = 0; i < 11; i++)
			names[i] = String.format("n%02d_%d", i, i);
		// List 2 is the white list, as the title check in the face-list tests shows.
		addFaces(dev, 2, names);
		// Noon today, so every sighting below lands on today at 12:00, which the On duty check
		// relies on.
		clock(dev, 12, 0, 0);
		for (String n : names)
			assertTrue(PlayerClient.deviceSee(dev, n));
		final AcCheckInQuery q = fromCheckIn(dev, R.id.tv_query, AcCheckInQuery.class);
		final ListView lv = search(q);
		// Eleven faces were seen but the first load gives ten rows, so a page is ten and the
		// eleventh comes with the pull-up.
		idleUntil(() -> lv.getCount() == 10);
		assertEquals("Name: n00", row(lv, 0, R.id.tv_name));
		assertEquals("Number: 0", row(lv, 0, R.id.tv_number));
		// A single noon sighting counts as a clock-in, with the clock-out missing.
		assertEquals("Clock-in:done", row(lv, 0, R.id.tv_onduty_state));
		assertEquals("Clock-out:missing", row(lv, 0, R.id.tv_offduty_state));
		assertTrue(row(lv, 0, R.id.tv_work_date).startsWith("On duty:12:00:"));
		assertEquals("Date: " + TODAY, row(lv, 0, R.id.tv_date));
		final ImageView face = (ImageView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.imageView);
		// The row's face image arrives asynchronously, after the text is bound.
		idleUntil(() -> face.getDrawable() != null);

		q.onRefresh(SuperSwipeRefreshLayout.Direction.BOTTOM);
		idleUntil(() -> lv.getCount() == 11);
		// A third pull-up finds nothing beyond the eleven rows and toasts instead.
		q.onRefresh(SuperSwipeRefreshLayout.Direction.BOTTOM);
		assertEquals("No data", ShadowToast.getTextOfLatestToast());

		type(q, R.id.et_query_name, "n05");
		search(q);
		idleUntil(() -> lv.getCount() == 1);
		assertEquals("Number: 5", row(lv, 0, R.id.tv_number));
		// n05 stays in the name field, and the number 6 does not belong to it, so the two filters
		// together match nobody.
		type(q, R.id.et_query_number, "6");
		search(q);
		idleUntil(() -> lv.getCount() == 0);
		assertEquals("No data", ShadowToast.getTextOfLatestToast());

		Dialog d = pick(q.findViewById(R.id.end_date));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), ((NumberPicker) d.findViewById(R.id.np_year)).getValue());
		set(d, R.id.np_year, 2020);
		d.findViewById(R.id.picker_ok).performClick();
		assertTrue(text(q, R.id.end_date).startsWith("To 2020-"));
		search(q);
		assertEquals("The start date is after the end date", ShadowToast.getTextOfLatestToast());
	}

	/** Per-person counts for the range; a short last page ends the paging. */
	@Test
	public void statistics() throws Exception {
		String dev = "attF7";
		addFaces(dev, 2, "Ann_1", "Bob_2");
		PlayerClient client = app().getPlayerclient();
		AttendTimeWeek w = new AttendTimeWeek();
		client.CameraGetAttendTime(dev, w);
		for (int i = 0; i < 7; i++)
			w.attendTimes[i].bEnable = true;
		client.CameraSetAttendTime(dev, w);
		clock(dev, 12, 0, 0);
		// Only Ann is seen; Bob still gets a row, with zero presence.
		PlayerClient.deviceSee(dev, "Ann_1");
		final AcCheckInCount q = fromCheckIn(dev, R.id.tv_count, AcCheckInCount.class);
		final ListView lv = search(q);
		idleUntil(() -> lv.getCount() == 2);
		int[] ids = { R.id.tv_name, R.id.tv_should, R.id.tv_act, R.id.tv_normal, R.id.tv_late, R.id.tv_early, R.id.tv_no };
		// Both people have one work day. Ann's single noon sighting counts as present, late and
		// left early; Bob, never seen, is absent.
		String[][] rows = { { "Name: Ann", "Work days: 1", "Present: 1", "On time: 0", "Late: 1", "Left early: 1", "Absent: 0" },
				{ "Name: Bob", "Work days: 1", "Present: 0", "On time: 0", "Late: 0", "Left early: 0", "Absent: 1" } };
		for (int r = 0; r < 2; r++)
			for (int i = 0; i < ids.length; i++)
				assertEquals(rows[r][i], row(lv, r, ids[i]));
		// Both rows fit on the first page, so a pull-up finds no more data.
		q.onRefresh(SuperSwipeRefreshLayout.Direction.BOTTOM);
		assertEquals("No data", ShadowToast.getTextOfLatestToast());

		// a pull-up refused while a search runs leaves that search a fresh load
		type(q, R.id.et_query_name, "Ann");
		search(q);
		q.onRefresh(SuperSwipeRefreshLayout.Direction.BOTTOM);
		// Waiting for the task to finish, and not for a count, gives any wrongly appended page
		// time to show up before the count is checked.
		idleUntil(() -> q.attendRecordTask.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(1, lv.getCount());
		assertEquals("Name: Ann", row(lv, 0, R.id.tv_name));
	}

	/** Face-compare records of today by name and list; a row opens its details. */
	@Test
	public void faceRecords() throws Exception {
		String dev = "attF8";
		// Ann goes in list 2 and Bob in list 1; the rows below show them as White list and Black
		// list.
		addFaces(dev, 2, "Ann_1");
		addFaces(dev, 1, "Bob_2");
		// Thirty seconds past midnight today, so both sightings fall inside a range that ends
		// today at 23:59.
		clock(dev, 0, 0, 30);
		PlayerClient.deviceSee(dev, "Ann_1");
		PlayerClient.deviceSee(dev, "Bob_2");
		final AcQueryRecord q = Robolectric.buildActivity(AcQueryRecord.class, withNode(AcQueryRecord.class, dev)).setup().get();
		Dialog d = pick(q.findViewById(R.id.end_date));
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR), ((NumberPicker) d.findViewById(R.id.np_year)).getValue());
		// The end picker opens on the current year and day.
		assertEquals(now.get(Calendar.DAY_OF_MONTH), ((NumberPicker) d.findViewById(R.id.np_day)).getValue());
		set(d, R.id.np_hour, 23);
		set(d, R.id.np_minute, 59);
		d.findViewById(R.id.picker_ok).performClick();
		assertEquals("To " + TODAY + " 23:59", text(q, R.id.end_date));
		final ListView lv = search(q);
		idleUntil(() -> lv.getCount() == 2);
		assertEquals("Bob", row(lv, 0, R.id.tv_name));
		assertEquals("Black list", row(lv, 0, R.id.tv_list));

		((android.widget.Spinner) q.findViewById(R.id.spinner)).setSelection(2, false);
		// Spinner selection callbacks are posted to the main looper, so idling applies the filter
		// before the search.
		shadowOf(Looper.getMainLooper()).idle();
		search(q);
		q.onRefresh(SuperSwipeRefreshLayout.Direction.BOTTOM);
		// The pull-up is issued while faceContrastRecordTask runs; once it ends, only the filtered
		// search's single row may remain.
		idleUntil(() -> q.faceContrastRecordTask.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(1, lv.getCount());
		assertEquals("Ann", row(lv, 0, R.id.tv_name));
		type(q, R.id.et_query_name, "Bob");
		search(q);
		// Bob is not in the list that the spinner's index 2 selects, so the name filter finds
		// nothing.
		idleUntil(() -> lv.getCount() == 0);
		type(q, R.id.et_query_name, "");
		type(q, R.id.et_query_number, "1");
		search(q);
		// With the name cleared, number 1 matches Ann alone.
		idleUntil(() -> lv.getCount() == 1);

		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		AcCheckInDetail detail = next(q, AcCheckInDetail.class);
		// Ids are looked up by name through getIdentifier; the values are what the device reports
		// for Ann's sighting.
		String[][] fields = { { "tv_name", "Name: Ann" }, { "tv_no", "Number: 1" }, { "tv_list", "White list" },
				{ "tv_simaliar", "Similarity: 90.00%" }, { "tv_sex", "Sex: Male" }, { "tv_age", "Age: 30" },
				{ "tv_emoji", "Mood: Angry" } };
		for (String[] f : fields)
			assertEquals(f[1], text(detail, detail.getResources().getIdentifier(f[0], "id", detail.getPackageName())));
	}

	/** Each screen turned while a face loads: the load that ends after the turn changes nothing. */
	@Test
	public void turnedWhileFacesLoad() throws Exception {
		String dev = "attTurn";
		String[] names = new String[10];
		for (int i = 0; i < 10; i++)
			names[i] = "t" + i + "_" + i;
		addFaces(dev, 2, names);
		clock(dev, 0, 0, 30);
		for (String n : names)
			PlayerClient.deviceSee(dev, n);
		ActivityController<AcCheckInQuery> query = Robolectric.buildActivity(AcCheckInQuery.class, withNode(AcCheckInQuery.class, dev)).setup();
		// Each screen exposes its ExecutorService as service, and turn waits on that pool after
		// the turn.
		turn(query, query.get().service);
		ActivityController<AcCheckInCount> count = Robolectric.buildActivity(AcCheckInCount.class, withNode(AcCheckInCount.class, dev)).setup();
		turn(count, count.get().service);
		ActivityController<AcQueryRecord> record = Robolectric.buildActivity(AcQueryRecord.class, withNode(AcQueryRecord.class, dev)).setup();
		turn(record, record.get().service);
	}

	/** Searches, shows the last row (its face not loaded yet) and turns the screen at once. */
	static void turn(ActivityController<? extends Activity> c, ExecutorService pool) throws Exception {
		final ListView lv = search(c.get());
		idleUntil(() -> lv.getCount() == 10);
		// Binding row 9 starts its face load, and the recreate follows at once, before that load
		// can be waited for.
		lv.getAdapter().getView(9, null, lv);
		// recreate destroys this instance and builds a new one from the same intent, as on a
		// rotation.
		c.recreate();
		// Blocks until the old pool terminates or 20 s pass; the boolean result is ignored.
		pool.awaitTermination(20, TimeUnit.SECONDS);
		// Delivers whatever the finished load posted to the main looper; the test passes if none
		// of it throws.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
