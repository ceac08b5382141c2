/*
 * Walks the edit flow for a P2P device. The device's settings screen opens the add/edit screen
 * through its parameters row, the edit screen is filled from the node, and saving writes the new
 * name and connection string to the server. The result is then handed back so the settings screen
 * closes too.
 */
package com.lordavo;

import static com.lordavo.Devices.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.Player.web.response.DevItemInfo;
import com.lordavo.entity.PlayNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AcAddP2PDeviceTest {

	/** The parameters row shows the node's values; the change is saved on the server and closes both screens. */
	@Test
	public void editDevice() throws Exception {
		// Sets up the local list that holds the node named Cam.
		Devices.localList("d4");
		PlayNode cam = Devices.node("Cam");
		// The position extra carries the node id, not a list index.
		Intent open = new Intent(Devices.app(), AcModifyDevice.class).putExtra("position", cam.node.dwNodeId);
		ActivityController<AcModifyDevice> mc = Robolectric.buildActivity(AcModifyDevice.class, open).setup();
		mc.get().findViewById(R.id.layout_m_parameters).performClick();
		// The parameters row starts the edit screen for a result, so its intent is taken from the
		// results queue.
		Intent it = shadowOf(mc.get()).getNextStartedActivityForResult().intent;
		AcAddP2PDevice edit = Robolectric.buildActivity(AcAddP2PDevice.class, it).setup().get();
		assertEquals("Cam", text(edit, R.id.et_name));
		assertEquals("d4cam", text(edit, R.id.et_id));
		assertEquals("123", text(edit, R.id.et_pwd));

		((EditText) edit.findViewById(R.id.et_name)).setText("Porch");
		((EditText) edit.findViewById(R.id.et_pwd)).setText("456");
		edit.findViewById(R.id.btn_save).performClick();
		// Saving goes to the server asynchronously, so the looper runs until the edit screen
		// finishes.
		Devices.idleUntil(edit::isFinishing);
		boolean found = false;
		// Every server item is ORed in, so the match does not depend on list order; the connection
		// string is id, user and password joined by commas.
		for (DevItemInfo item : Devices.server())
			found |= item.dwNodeId.equals(cam.node.dwNodeId) && item.node_name.equals("Porch")
					&& item.conn_params.equals("d4cam,admin,456");
		assertTrue(found);

		// Robolectric does not pass one built activity's result to another on its own, so the edit
		// screen's result code is delivered by hand.
		shadowOf(mc.get()).receiveResult(it, shadowOf(edit).getResultCode(), null);
		assertTrue(mc.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(mc.get()).getResultCode());
	}
}
