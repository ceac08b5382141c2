/*
 * Tests the device settings screen, AcModifyDevice. It is opened either directly with the extras
 * the live view passes or from the device list's settings button. The tests check which rows each
 * node type shows and the screen and extras each row starts. They also cover an id that matches no
 * node, deletion with the list updating after the result, and the event row bringing back the main
 * screen on its alarm events.
 */
package com.lordavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavo.entity.PlayNode;
import com.lordavo.fragment.FgMkListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcModifyDeviceTest {

	/** As live view's settings button opens it. */
	static AcModifyDevice open(PlayNode node) throws Exception {
		Intent it = new Intent(Devices.app(), AcModifyDevice.class).putExtra("iConnMode", node.node.iConnMode)
				.putExtra("iChNo", 0).putExtra("position", node.node.dwNodeId).putExtra("fromMain", true);
		return Robolectric.buildActivity(AcModifyDevice.class, it).setup().get();
	}

	/**
	 * Returns the intent of the next activity started after the click, or null when the click
	 * started none.
	 */
	static Intent click(Activity ac, int id) {
		ac.findViewById(id).performClick();
		return shadowOf(ac).getNextStartedActivity();
	}

	/**
	 * Returns the row's visibility constant, such as View.GONE or View.VISIBLE.
	 */
	static int shown(Activity ac, int id) {
		return ac.findViewById(id).getVisibility();
	}

	/** The device connects; the rows follow the node type; each row opens its screen with its extras. */
	@Test
	public void rowsByTypeOpenTheirScreens() throws Exception {
		Devices.localList("d3");
		shadowOf(Devices.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
		PlayNode cam = Devices.node("Cam");
		AcModifyDevice ac = open(cam);
		Intent[] users = new Intent[1];
		// The user-list row starts its screen only once the device has connected, so the click is
		// repeated while the looper idles. The one-slot array lets the lambda hand back the
		// intent.
		Devices.idleUntil(() -> (users[0] = click(ac, R.id.layout_user_list)) != null);
		assertEquals(AcUserManage.class.getName(), users[0].getComponent().getClassName());
		assertEquals(cam.connecParams, users[0].getStringExtra("connparm"));
		// When opened with fromMain the delete row stays hidden; deleteFromList shows it visible
		// when opened from the list.
		assertEquals(View.GONE, shown(ac, R.id.layout_m_code));
		assertEquals(View.GONE, shown(ac, R.id.device_delete));
		assertEquals(View.VISIBLE, shown(ac, R.id.layout_user_alarm));
		Intent it = click(ac, R.id.layout_m_remote);
		assertEquals(AcRemoteSearch.class.getName(), it.getComponent().getClassName());
		// Remote search gets the device id as currentId, while the Wi-Fi screen below gets the
		// node id under the same key.
		assertEquals(cam.getDeviceId(), it.getStringExtra("currentId"));
		it = click(ac, R.id.layout_m_wifi);
		assertEquals(AcWifiList.class.getName(), it.getComponent().getClassName());
		assertEquals(cam.node.dwNodeId, it.getStringExtra("currentId"));

		PlayNode dvr = Devices.node("Dvr");
		AcModifyDevice acDvr = open(dvr);
		assertEquals("Dvr", ((TextView) acDvr.findViewById(R.id.title_name)).getText().toString());
		// The Dvr node's screen has no Wi-Fi row, unlike Cam's.
		assertEquals(View.GONE, shown(acDvr, R.id.layout_m_wifi));
		it = click(acDvr, R.id.layout_m_set_password);
		assertEquals(AcDevSetPassword.class.getName(), it.getComponent().getClassName());
		assertEquals(dvr.node.dwNodeId, it.getStringExtra("nodeId"));
		it = click(acDvr, R.id.layout_m_info);
		assertEquals(AcDevInfo.class.getName(), it.getComponent().getClassName());
	}

	/** An id that matches no node (the list changed meanwhile): the wait ends with the device off line. */
	@Test
	public void unknownIdEndsTheWaitOffLine() throws Exception {
		Devices.localList("d7");
		// "gone" matches no node id in the list.
		Intent it = new Intent(Devices.app(), AcModifyDevice.class).putExtra("position", "gone");
		Robolectric.buildActivity(AcModifyDevice.class, it).setup();
		Devices.toast(R.string.device_off_line);
		// The waiting dialog has been closed by the time the off-line toast is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** From the device list: confirm, deleted on the server, RESULT_OK, gone from the list. */
	@Test
	public void deleteFromList() throws Exception {
		Devices.localList("d5");
		ActivityController<AcMain> mc = Robolectric.buildActivity(AcMain.class).setup();
		FgMkListManager fg = FgMkListManagerTest.list(mc.get());
		ListView lv = (ListView) fg.getView().findViewById(R.id.lvLive);
		// The list fills asynchronously, so the test waits until both rows are there.
		Devices.idleUntil(() -> lv.getAdapter().getCount() == 2);
		int row = FgMkListManagerTest.row(lv, "Cam");
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.btn_setting).performClick();
		// The settings button starts the screen for a result, which is needed for the list to
		// refresh afterwards.
		Intent it = shadowOf(mc.get()).getNextStartedActivityForResult().intent;
		AcModifyDevice ac = Robolectric.buildActivity(AcModifyDevice.class, it).setup().get();
		assertEquals(View.VISIBLE, shown(ac, R.id.device_delete));

		ac.findViewById(R.id.device_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Devices.idleUntil(ac::isFinishing);
		assertEquals(ac.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());

		// Handing RESULT_OK back to the main screen makes its list reload, and the wait ends at
		// one row.
		shadowOf(mc.get()).receiveResult(it, Activity.RESULT_OK, null);
		Devices.idleUntil(() -> lv.getAdapter().getCount() == 1);
		// Devices.node gives null once no node is named Cam.
		assertNull(Devices.node("Cam"));
	}

	/** The event row brings back the main screen on its alarm events. */
	@Test
	public void eventRowOpensAlarmEvents() throws Exception {
		Devices.localList("d13");
		ActivityController<AcMain> mc = Robolectric.buildActivity(AcMain.class).setup();
		AcModifyDevice ac = open(Devices.node("Cam"));
		Intent it = click(ac, R.id.layout_m_event);
		assertEquals(AcMain.class.getName(), it.getComponent().getClassName());
		// Delivering the event row's intent to a running main screen switches its main content to
		// FgAlertEvent. The fragment transaction is posted, hence the wait.
		mc.newIntent(it);
		Devices.idleUntil(() -> mc.get().getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof FgAlertEvent);
		assertTrue(mc.get().getSupportFragmentManager().findFragmentById(R.id.main_content).isAdded());
	}
}
