/*
 * Tests the playback screen FgPlayBack, opened from AcMain's menu. setUp grants storage
 * permission, sets up the user directories and installs five online camera nodes, cam1 to cam5, on
 * the app before AcMain is built, so the picker AcAddToPlay lists all five. pick opens the picker
 * with request code 3 and ticks the first cameras. One test plays two recordings and drives the
 * seek bar, snapshot, recording, sound, pause and stop-all. The other checks that five cameras are
 * refused and that a time range without recordings ends in a toast.
 */
package com.lordavo;

import static com.lordavo.Devices.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.Player.web.response.DevItemInfo;
import com.lordavo.entity.Config;
import com.lordavo.entity.PlayBackLayout;
import com.lordavo.entity.PlayNode;
import com.lordavo.fragment.FgPlayBack;
import com.lordavo.ui.component.TimePickerView;
import com.lordavo.utils.SeekTimeBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FgPlayBackTest {
	private AcMain main;

	@Before
	public void setUp() {
		// Storage permission is granted before the activity starts, because the snapshot and
		// recording assertions below expect files to be written.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Config.InitUserDir("127.0.0.1", "nologinuser", "");
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		for (int i = 1; i <= 5; i++) {
			DevItemInfo item = new DevItemInfo();
			// Node ids are 1 to 5 and names are cam1 to cam5, so list position i holds cam(i+1).
			item.dwNodeId = "" + i;
			item.iNodeType = 2;
			item.node_name = "cam" + i;
			item.conn_params = "CAM00" + i + ",admin,";
			item.online = 1;
			nodes.add(PlayNode.ChangeData(item));
		}
		((AppMain) RuntimeEnvironment.getApplication()).setNodeList(nodes);
		main = Robolectric.buildActivity(AcMain.class).setup().get();
		main.findViewById(R.id.main_menu_playback).performClick();
	}

	/** menu_btn1 → AcAddToPlay in playback mode with the cameras ticked; returns it, started. */
	private AcAddToPlay pick(int cameras) throws Exception {
		main.findViewById(R.id.menu_btn1).performClick();
		// Request code 3 marks a playback pick; LiveViewTest sees 1 and 2 for live view.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(3, request.requestCode);
		final AcAddToPlay ac = Robolectric.buildActivity(AcAddToPlay.class, request.intent).setup().get();
		final ListView list = (ListView) ac.findViewById(R.id.lvLive);
		// Waits until all five rows are laid out, because the ticks go through getChildAt.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 5;
			}
		});
		for (int i = 0; i < cameras; i++) {
			list.getChildAt(i).findViewById(R.id.item_select).performClick();
		}
		return ac;
	}

	/** Two cameras' recordings play with the seek bar; snapshot, record, sound, pause, stop all. */
	@Test
	public void playsRecordingsOfPickedCameras() throws Exception {
		final AcAddToPlay ac = pick(2);
		ac.findViewById(R.id.start_liveview).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ac.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
		// Feeds the picker's own result intent back to AcMain as though the picker had returned.
		shadowOf(main).receiveResult(new Intent(main, AcAddToPlay.class), Activity.RESULT_OK, shadowOf(ac).getResultIntent());

		FgPlayBack fg = (FgPlayBack) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		final PlayBackLayout layout = fg.playLayout;
		// Both canvases must be playing and the second must show a frame before any timing is
		// checked.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return layout.canvas[0].isPlayed() && layout.canvas[1].isPlayed()
						&& layout.canvas[1].imgVideo.getDrawable() != null;
			}
		});
		assertEquals("cam1", layout.canvas[0].Name);
		assertEquals("cam2", layout.canvas[1].Name);
		final SeekTimeBar bar = (SeekTimeBar) main.findViewById(R.id.seekbar);
		final long first = bar.getCurrentTime();
		// The bar's time must move forward on its own, which shows that playback drives it.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getCurrentTime() > first;
			}
		});

		// A tap at half the bar's width seeks. The test only needs the new time to be later than
		// the starting time.
		float x = bar.getWidth() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		final long seekTo = bar.getCurrentTime();
		assertTrue(seekTo > first);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the player itself has reached the seek time, not only the bar.
				return layout.canvas[0].player.GetPlayBackTime() >= seekTo && bar.getCurrentTime() >= seekTo;
			}
		});

		main.findViewById(R.id.btn_snap).performClick();
		main.findViewById(R.id.btn_record).performClick();
		// The recording stays on for 600 ms of wall time before it is stopped, and the mp4 is then
		// expected to hold data.
		Thread.sleep(600);
		main.findViewById(R.id.btn_record).performClick();
		// One snapshot and one recording are expected, each with the right extension and a
		// non-zero size.
		File[] images = new File(Config.UserImageDir).listFiles();
		File[] videos = new File(Config.UserVideoDir).listFiles();
		assertEquals(1, images.length);
		assertTrue(images[0].getName().endsWith(".jpeg") && images[0].length() > 0);
		assertEquals(1, videos.length);
		assertTrue(videos[0].getName().endsWith(".mp4") && videos[0].length() > 0);

		main.findViewById(R.id.playview_cloud_sound).performClick();
		assertTrue(layout.getAudio());
		final ImageButton btnStop = (ImageButton) main.findViewById(R.id.playview_cloud_stop);
		btnStop.performClick();
		// Pause shows up as the stop button switching to the playview_puase drawable.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(btnStop.getDrawable()).getCreatedFromResId() == R.drawable.playview_puase;
			}
		});
		final long paused = bar.getCurrentTime();
		// While paused, the bar must not move across 500 ms of wall time plus an idle of the
		// looper.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused, bar.getCurrentTime());
		// A second click resumes, and the bar moves past the paused time again.
		btnStop.performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bar.getCurrentTime() > paused;
			}
		});

		main.findViewById(R.id.playview_cloud_stop_all).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return layout.canvas[0].getState() == PlayBackLayout.STOP && layout.canvas[1].getState() == PlayBackLayout.STOP;
			}
		});
	}

	/** More than 4 cameras → Maximum_Support; a range with no recordings → not_found_record. */
	@Test
	public void tooManyCamerasOrNoRecordings() throws Exception {
		final AcAddToPlay ac = pick(5);
		ac.findViewById(R.id.start_liveview).performClick();
		// Five ticked cameras are over the limit, so a toast appears and the picker stays open.
		assertEquals(ac.getString(R.string.Maximum_Support), ShadowToast.getTextOfLatestToast());
		assertFalse(ac.isFinishing());

		ListView list = (ListView) ac.findViewById(R.id.lvLive);
		// Clicks cameras 2 to 5 again, leaving only cam1 ticked.
		for (int i = 1; i < 5; i++) {
			list.getChildAt(i).findViewById(R.id.item_select).performClick();
		}
		// Edits the start time. The year picker moves one year ahead, and onValueChange is called
		// by hand because NumberPicker.setValue does not notify its listener.
		ac.findViewById(R.id.cbox_time_start).performClick();
		TimePickerView picker = (TimePickerView) ac.findViewById(R.id.time_picker);
		NumberPicker year = (NumberPicker) picker.getChildAt(0);
		year.setValue(year.getValue() + 1);
		picker.onValueChange(year, year.getValue() - 1, year.getValue());
		ac.findViewById(R.id.start_liveview).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ac.isFinishing();
			}
		});
		// Runs the looper so that a toast posted as the picker finishes has been shown before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(ac.getString(R.string.not_found_record), ShadowToast.getTextOfLatestToast());
	}
}
