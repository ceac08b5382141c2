/*
 * Exercises FgMkListManager, the device list shown in AcMain's main_content. It runs against
 * ClientCore and the node set that Devices.localList prepares. The tests cover the first load,
 * pull-to-refresh, a DVR opening into its channels, a camera opening FgPlay, adding a device
 * through AcAddP2PDevice, and a refresh refused after the client is released. A fourth test taps a
 * row while a reload is held on a paused executor. The static helpers find the fragment, find a
 * row by PlayNode name and tap a row.
 */
package com.lordavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;

import com.Player.web.websocket.ClientCore;
import com.lordavo.entity.PlayNode;
import com.lordavo.fragment.FgMkListManager;
import com.lordavo.fragment.FgPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FgMkListManagerTest {

	static FgMkListManager list(AcMain main) {
		return (FgMkListManager) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	/**
	 * Walks the adapter instead of the visible children, so rows that are not laid out are found
	 * too. With duplicates the first match wins, and -1 means the name is absent, which the waits
	 * read as not there yet.
	 */
	static int row(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((PlayNode) lv.getAdapter().getItem(i)).getName().equals(name))
				return i;
		return -1;
	}

	static void click(ListView lv, int i) {
		// Builds a fresh row view through getView, so the click needs no laid-out child. Both the
		// position and the id are i.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** The account's devices; pull to refresh; a DVR opens its channels; a camera plays in live view. */
	@Test
	public void listRefreshExpandAndPlay() throws Exception {
		Devices.localList("d1");
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		ListView lv = (ListView) list(main).getView().findViewById(R.id.lvLive);
		Devices.idleUntil(() -> lv.getAdapter().getCount() == 2);

		// Door is added on the server only after the first load, so it can appear only through
		// onRefresh.
		ClientCore.getInstance().addNodeInfo("Door", 2, 2, "d1door", "admin", "", 1, new Handler(Looper.getMainLooper()));
		list(main).onRefresh();
		Devices.idleUntil(() -> row(lv, "Door") >= 0);

		// The count goes 2, then 3 with Door, then 5, so tapping Dvr adds two channel rows, Dvr-2
		// among them.
		click(lv, row(lv, "Dvr"));
		Devices.idleUntil(() -> row(lv, "Dvr-2") >= 0);
		assertEquals(5, lv.getAdapter().getCount());

		click(lv, row(lv, "Cam"));
		// Tapping a camera replaces the list fragment in main_content with FgPlay.
		Devices.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof FgPlay);
	}

	/** The add button, an empty field refused, then the device on the server and in the reloaded list. */
	@Test
	public void addDevice() throws Exception {
		Devices.localList("d2");
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		ListView lv = (ListView) list(main).getView().findViewById(R.id.lvLive);
		list(main).getView().findViewById(R.id.btn_add).performClick();
		// The add button starts AcAddP2PDevice for a result, and that same intent is used to build
		// the activity under test.
		Intent it = shadowOf(main).getNextStartedActivityForResult().intent;
		AcAddP2PDevice add = Robolectric.buildActivity(AcAddP2PDevice.class, it).setup().get();

		((EditText) add.findViewById(R.id.et_name)).setText("Gate");
		// A name alone is refused: the id field must be filled too.
		add.findViewById(R.id.btn_save).performClick();
		assertEquals(add.getString(R.string.dev_name_id_empty), ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_id)).setText("d2gate");
		((EditText) add.findViewById(R.id.et_user)).setText("admin");
		add.findViewById(R.id.btn_save).performClick();
		// Saving completes later, so the test waits for the activity to finish and then checks
		// RESULT_OK.
		Devices.idleUntil(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// AcMain gets the result by hand with the original intent, which is what makes the list
		// reload.
		shadowOf(main).receiveResult(it, Activity.RESULT_OK, null);
		Devices.idleUntil(() -> row(lv, "Gate") >= 0);
		// The stored device id starts with the id and the user joined by a comma.
		assertTrue(Devices.app().getNodeList().stream().anyMatch(n -> n.getDeviceId().startsWith("d2gate,admin")));
	}

	/** A refused refresh (session ended) still stops the spinner, and says the list was not had. */
	@Test
	public void failedRefreshStopsSpinner() throws Exception {
		Devices.localList("d1f");
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) list(main).getView().findViewById(R.id.swipe_container);
		// With the client released, the next refresh cannot get the list.
		ClientCore.getInstance().RelaseClient();
		// The spinner is switched on as a pull would switch it on, so the test can see the failure
		// path turn it off.
		swipe.setRefreshing(true);
		list(main).onRefresh();
		Devices.idleUntil(() -> !swipe.isRefreshing());
		assertFalse(swipe.isRefreshing());
		Devices.toast(R.string.dev_list_failed);
	}

	/** A row tapped while a reload is under way is the row shown: the Dvr opens, though Cam left the server. */
	@Test
	public void rowTappedDuringReloadIsTheOneShown() throws Exception {
		Devices.localList("d14");
		AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
		ListView lv = (ListView) list(main).getView().findViewById(R.id.lvLive);
		Devices.idleUntil(() -> lv.getAdapter().getCount() == 2);
		// A paused executor holds every AsyncTask until runAll, so the reload can be stopped
		// between its steps.
		PausedExecutorService reload = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(reload);
		PlayNode cam = Devices.node("Cam");
		// Cam is removed on the server, so the reloaded list no longer has it.
		ClientCore.getInstance().deleteNodeInfo(cam.node.dwNodeId, cam.node.iNodeType, cam.node.id_type, new Handler(Looper.getMainLooper()));
		list(main).onRefresh();
		Devices.idleUntil(reload::hasQueuedTasks);
		// Runs only what is queued so far, then taps Dvr at its row in the list still shown.
		reload.runAll();
		click(lv, row(lv, "Dvr"));
		// runAll is called on every poll so that tasks queued after the tap also run. The >= 0
		// comparison only keeps the call inside the condition.
		Devices.idleUntil(() -> reload.runAll() >= 0 && row(lv, "Dvr-2") >= 0);
		// Three rows remain: Dvr and its two channels, with Cam gone.
		assertEquals(3, lv.getAdapter().getCount());
	}
}
