/*
 * Drives the local-files screen of AcMain from start to end. It writes two empty videos two days
 * apart and one image into the directories that Config.InitUserDir sets up, then opens the screen
 * from the main menu. It checks that rows come one per day with the newest first. It then goes
 * through edit mode, a delete refused with nothing ticked, deleting one ticked file, deleting all
 * files, and finally the photo tab. The four static helpers exist only for the single test, and
 * each idleUntil call is given a condition on the rows, the files or the menu.
 */
package com.lordavo;

import static com.lordavo.Devices.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavo.entity.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FgLocalFileTest {

	/**
	 * Creates an empty file and sets its modification time. The day rows asserted below follow
	 * from this time, so two files given times two days apart land in two rows.
	 */
	private static File file(String dir, String name, long time) throws Exception {
		File f = new File(dir, name);
		new FileOutputStream(f).close();
		f.setLastModified(time);
		return f;
	}

	/**
	 * Formats the time in the default time zone as zero-padded year-month-day. Calendar.MONTH
	 * counts from zero, hence the +1: day 5 of month index 0 comes out as YYYY-01-05.
	 */
	private static String day(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private static ListView list(AcMain main) {
		// Searches only inside the fragmet_content container, where the local-files screen shows
		// its list of day rows.
		return (ListView) main.findViewById(R.id.fragmet_content).findViewById(R.id.listView);
	}

	private static void delete(AcMain main) {
		// Taps are apart: the redraw of the selection is done before the delete thread edits the list.
		shadowOf(Looper.getMainLooper()).idle();
		// The delete button opens a confirm dialog, and getLatestDialog is that dialog. The
		// deletion finishes later, so callers wait on its effects rather than asserting at once.
		main.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
	}

	/** Videos newest first by day; edit, select one, select all, delete; the photo tab. */
	@Test
	public void listsSelectsAndDeletesLocalFiles() throws Exception {
		Config.InitUserDir("127.0.0.1", "nologinuser", "");
		// before is exactly 2 × 24 × 3,600,000 = 172,800,000 ms earlier, which puts the two videos
		// on different days.
		long now = System.currentTimeMillis(), before = now - 2 * 24 * 3600000L;
		final File older = file(Config.UserVideoDir, "cam1_old.mp4", before);
		final File newer = file(Config.UserVideoDir, "cam1_new.mp4", now);
		file(Config.UserImageDir, "cam1_snap.jpeg", now);
		final AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		main.findViewById(R.id.main_menu_local_files).performClick();
		// Two rows are expected, one per day, because each video has its own day.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(main).getChildCount() == 2;
			}
		});
		// The thumbnail task reads the same list: let it end before editing.
		final CountDownLatch thumbs = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time and in order, so this runnable counts down
		// only after every AsyncTask queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				thumbs.countDown();
			}
		});
		assertTrue(thumbs.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		View row0 = list(main).getChildAt(0);
		// Row 0 is today and row 1 is two days back, so days run newest first.
		assertEquals(day(now), ((TextView) row0.findViewById(R.id.listview_item_imageview)).getText().toString());
		assertEquals(day(before), ((TextView) list(main).getChildAt(1).findViewById(R.id.listview_item_imageview)).getText().toString());
		GridView grid = (GridView) row0.findViewById(R.id.listview_item_gridview);
		assertEquals("cam1_new.mp4", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

		main.findViewById(R.id.btnEdit).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_menu).getVisibility());
		main.findViewById(R.id.delete).performClick();
		// Delete with nothing ticked is refused with the delete_one_at_least toast.
		assertEquals(main.getString(R.string.delete_one_at_least), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// The grid is read again after the looper has run, and its first cell is cam1_new.mp4, as
		// asserted above.
		grid = (GridView) list(main).getChildAt(0).findViewById(R.id.listview_item_gridview);
		grid.getChildAt(0).findViewById(R.id.check_view).performClick();
		delete(main);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Success needs three things together: the newer file gone, the edit menu closed,
				// and only the older day's row left.
				return !newer.exists() && main.findViewById(R.id.ll_menu).getVisibility() == View.GONE
						&& list(main).getChildCount() == 1;
			}
		});
		assertTrue(older.exists());

		main.findViewById(R.id.btnEdit).performClick();
		// all ticks every remaining file before the same confirm-and-delete path runs.
		main.findViewById(R.id.all).performClick();
		delete(main);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !older.exists() && list(main).getChildCount() == 0;
			}
		});
		// With no videos left, edit mode is refused with the no_video toast and the menu does not
		// open.
		main.findViewById(R.id.btnEdit).performClick();
		assertEquals(main.getString(R.string.no_video), ShadowToast.getTextOfLatestToast());
		assertFalse(main.findViewById(R.id.ll_menu).getVisibility() == View.VISIBLE);

		// The photo tab lists the single image as one row.
		main.findViewById(R.id.tv_photo).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(main).getChildCount() == 1;
			}
		});
	}
}
