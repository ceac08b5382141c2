/*
 * Checks the device settings screens against the device they edit. Each test builds a local list
 * under its own tag through Devices.localList, picks the Cam or Dvr node, and opens a screen with
 * that node's id. The test then compares what the screen shows with what device() reads over the
 * JSON config channel, or changes a value, saves, and reads it back. Device-side reads and writes
 * go through fresh PlayerClient instances rather than the app's own client.
 */
package com.lordavo;

import static com.lordavo.Devices.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.Player.Core.PlayerClient;
import com.Player.Source.TCameraParam;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lordavo.entity.PlayNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

	/** The device's object of the JSON channel, read through the camera stand-in. */
	static JSONObject device(String address, String name) {
		// The request body holds only the section name. The object under that same key is
		// returned, so "DevTime" yields the object that holds Year, Month and the other fields; a
		// section missing from the reply gives null.
		String json = new PlayerClient().CallCustomFuncExExHaveConnect(address, AcDevInfo.JL_JSON_GET_CONFIG,
				("{\"Name\":\"" + name + "\"}").getBytes()).responseJson;
		return JSON.parseObject(json).getJSONObject(name);
	}

	/**
	 * extras are name and value pairs in turn, so an odd count throws
	 * ArrayIndexOutOfBoundsException when the last name is read.
	 */
	static <T extends Activity> T open(Class<T> c, PlayNode node, String... extras) throws Exception {
		Intent it = new Intent(Devices.app(), c).putExtra("currentId", node.getDeviceId());
		for (int i = 0; i < extras.length; i += 2)
			it.putExtra(extras[i], extras[i + 1]);
		T ac = Robolectric.buildActivity(c, it).setup().get();
		// Setup may show a progress dialog while the device answers; waiting until the latest
		// dialog is gone or hidden means the screen holds the device's data.
		Devices.idleUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return ac;
	}

	/** Picture flip read from and written to the device; the time row opens that device's clock. */
	@Test
	public void pictureFlip() throws Exception {
		Devices.localList("d6");
		PlayNode cam = Devices.node("Cam");
		TCameraParam p = new TCameraParam();
		p.iIfPictureFlip = 1;
		// The flip is set to 1 on the device before the screen opens, so the toggle must start
		// checked.
		new PlayerClient().CameraSetCameraParam(cam.getDeviceId(), p);
		AcCameraParameters ac = open(AcCameraParameters.class, cam);
		ToggleButton flip = (ToggleButton) ac.findViewById(R.id.camera_rotate);
		assertTrue(flip.isChecked());
		ac.findViewById(R.id.layout_m_time).performClick();
		// The time row passes the same currentId on to the next screen.
		assertEquals(cam.getDeviceId(), shadowOf(ac).getNextStartedActivity().getStringExtra("currentId"));

		// Clicking the toggle sends 0 and closes the screen on success.
		flip.performClick();
		Devices.idleUntil(ac::isFinishing);
		assertEquals(ac.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
		new PlayerClient().CameraGetCameraParam(cam.getDeviceId(), p);
		assertEquals(0, p.iIfPictureFlip);
	}

	/** The device clock shown, then set to the phone's time. */
	@Test
	public void deviceTime() throws Exception {
		Devices.localList("d7");
		PlayNode cam = Devices.node("Cam");
		// Sets a known clock of 2001-02-03 04:05:06, so the screen's text can be recognised.
		new PlayerClient().CallCustomFuncExExHaveConnect(cam.getDeviceId(), AcDevInfo.JL_JSON_SET_CONFIG,
				"{\"Name\":\"DevTime\",\"DevTime\":{\"Year\":2001,\"Month\":2,\"Day\":3,\"Hour\":4,\"Minute\":5,\"Second\":6}}".getBytes());
		AcDevTime ac = open(AcDevTime.class, cam, "title", "Cam");
		assertTrue(text(ac, R.id.tv_dev_time).contains("2001-02-03 04:05"));

		ac.findViewById(R.id.btn_sync).performClick();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Devices.idleUntil(() -> text(ac, R.id.tv_dev_time).contains(year + "-"));
		// The sync is shown to have happened because the year read back differs from the 2001 set
		// above.
		assertEquals(year, device(cam.getDeviceId(), "DevTime").getIntValue("Year"));
	}

	/** The phone's networks listed; the one chosen, with its password, is sent to the device. */
	@Test
	public void wifi() throws Exception {
		Devices.localList("d8");
		PlayNode cam = Devices.node("Cam");
		ScanResult home = new ScanResult();
		home.SSID = "HomeNet";
		// The phone's scan holds exactly one network, HomeNet.
		shadowOf((WifiManager) Devices.app().getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(home));
		// This screen takes node.dwNodeId as currentId, where the other screens take
		// getDeviceId().
		Intent it = new Intent(Devices.app(), AcWifiList.class).putExtra("currentId", cam.node.dwNodeId);
		AcWifiList ac = Robolectric.buildActivity(AcWifiList.class, it).setup().get();
		ListView lv = (ListView) ac.findViewById(R.id.lv_wifi);
		assertEquals(1, lv.getAdapter().getCount());

		lv.performItemClick(null, 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText("secret");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Devices.idleUntil(() -> text(ac, R.id.tv_current_wifi).contains("HomeNet"));
		assertEquals("secret", device(cam.getDeviceId(), "Wifi").getString("Password"));
	}

	/** The repeat must match; the password changes on the device and in the node. */
	@Test
	public void devicePassword() throws Exception {
		Devices.localList("d9");
		PlayNode dvr = Devices.node("Dvr");
		AcDevSetPassword ac = open(AcDevSetPassword.class, dvr, "devuser", dvr.dev_user, "nodeId", dvr.node.dwNodeId,
				"deviceName", dvr.getName());
		((EditText) ac.findViewById(R.id.et_new_pwd)).setText("789");
		((EditText) ac.findViewById(R.id.et_again_pwd)).setText("788");
		ac.findViewById(R.id.btn_save).performClick();
		assertEquals(ac.getString(R.string.dev_password_differ), ShadowToast.getTextOfLatestToast());

		((EditText) ac.findViewById(R.id.et_again_pwd)).setText("789");
		ac.findViewById(R.id.btn_save).performClick();
		Devices.idleUntil(ac::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(ac).getResultCode());
		// A return of 1 from connecting with the new password shows that the device took it.
		assertEquals(1, new PlayerClient().CameraConnect("d9dvr,admin,789"));
		// Nodes of other devices pass the check as they are; every d9dvr node must now carry
		// admin,789 in its conn_params.
		assertTrue(Devices.server().stream().allMatch(n -> !n.conn_params.startsWith("d9dvr") || n.conn_params.startsWith("d9dvr,admin,789")));
	}

	/** The device's hardware information. */
	@Test
	public void deviceInfo() throws Exception {
		Devices.localList("d10");
		PlayNode dvr = Devices.node("Dvr");
		AcDevInfo ac = open(AcDevInfo.class, dvr, "deviceName", "Dvr");
		assertTrue(text(ac, R.id.tv_info).contains(device(dvr.getDeviceId(), "DevHardInfo").getString("Dev_Serial")));
	}

	/** The encoding parameters read, and a changed bit rate saved on the device. */
	@Test
	public void encoding() throws Exception {
		Devices.localList("d11");
		PlayNode dvr = Devices.node("Dvr");
		AcDevCode ac = open(AcDevCode.class, dvr, "deviceName", "Dvr");
		EditText bitRate = (EditText) ac.findViewById(R.id.et_m_bitrate);
		assertEquals(device(dvr.getDeviceId(), "DevCodeInfo").getString("M_Video_BitRate"), bitRate.getText().toString());

		bitRate.setText("1024");
		ac.findViewById(R.id.btn_save).performClick();
		// Waits for the success toast before reading the device, since the save answers
		// asynchronously.
		Devices.toast(R.string.modify_success);
		assertEquals(1024, device(dvr.getDeviceId(), "DevCodeInfo").getIntValue("M_Video_BitRate"));
	}

	/** A chosen day's recordings on the device, listed. */
	@Test
	public void remoteSearch() throws Exception {
		Devices.localList("d12");
		AcRemoteSearch ac = open(AcRemoteSearch.class, Devices.node("Cam"), "title", "Cam");
		ac.findViewById(R.id.btn_date).performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date is set to yesterday before the search.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets the date callback run before the search reads the chosen day.
		shadowOf(Looper.getMainLooper()).idle();
		ac.findViewById(R.id.btn_search).performClick();
		ListView lv = (ListView) ac.findViewById(R.id.lv_record);
		// At least 23 items; the first must cover 00:00:00 to 00:10:00.
		Devices.idleUntil(() -> lv.getAdapter().getCount() >= 23);
		assertEquals(ac.getString(R.string.dev_record_item, "00:00:00", "00:10:00"), lv.getAdapter().getItem(0));
	}
}
