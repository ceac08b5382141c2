/*
 * Tests alarm handling for a cloud account with one camera, Door, logged in before each test. It
 * covers the alarm part of the main screen (listing, reading, the system tab, deleting on the
 * cloud), the defence settings with motion level and action switch, and motion settings when the
 * camera password no longer matches. It also covers the alarm time adapter's recycled rows and the
 * face-list push switches, which are saved on both the device and the cloud. Screens are reopened
 * after each save so checks read what was stored, not what is on screen.
 */
package com.lordavo;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.web.websocket.ClientCore;
import com.igexin.sdk.PushManager;
import com.lordavo.adapter.AlarmTimeAdapter;
import com.lordavo.entity.AlarmTimeInfo;
import com.lordavo.entity.MessageInfo;
import com.lordavo.entity.PlayNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.lordavo.AccountTest.account;
import static com.lordavo.Devices.app;
import static com.lordavo.AccountTest.login;
import static com.lordavo.AccountTest.next;
import static com.lordavo.AccountTest.open;
import static com.lordavo.Devices.text;
import static com.lordavo.Devices.toast;
import static com.lordavo.Devices.idleUntil;
import static com.lordavo.SettingsTest.checked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm events, defence settings, face-list push settings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /**
     * The account's only node, set before each test.
     */
    PlayNode node;

    /**
     * Logs in with Remember unticked; every test starts from this session.
     */
    @Before
    public void cloudSessionWithACamera() throws Exception {
        account("ann", "pw1", "Door");
        login("ann", "pw1", false);
        node = app().getNodeList().get(0);
    }

    /** AcMain's alarm part, once its alarm query has answered. */
    View alarmPart() throws Exception {
        AcMain main = Robolectric.buildActivity(AcMain.class).setup().get();
        MainMenuTest.openMenu(main);
        main.findViewById(R.id.main_menu_alarm).performClick();
        final View part = MainMenuTest.part(main).getView();
        idleUntil(() -> part.findViewById(R.id.tv_alarm).getVisibility() == View.VISIBLE);
        return part;
    }

    @Test
    public void alarmsOfArmedDevicesAreListedReadAndDeleted() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Arms Door on the cloud so that its alarms are listed.
        ClientCore.getInstance().alarmSettings(1, "cid", new int[] {1}, new Handler(), new String[] {node.node.sDevId});
        assertTrue(PlayerClient.deviceSee(node.getDeviceId(), null));
        // Sends a further alarm by the camera id; together with the earlier one the badge counts
        // two.
        ClientCore.getInstance().deviceAlarm("CAM-Door", -1, 1, "http://localhost/alarm.jpg");

        View part = alarmPart();
        assertEquals("2", ((TextView) part.findViewById(R.id.tv_alarm)).getText().toString());
        ListView list = (ListView) part.findViewById(R.id.event_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Device: Door", ((TextView) row.findViewById(R.id.show_name)).getText().toString());
        assertEquals("Alarm: Motion detection", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        row.findViewById(R.id.alarm_img).performClick();
        Intent viewer = shadowOf(app()).getNextStartedActivity();
        assertEquals(AcImageViewer.class.getName(), viewer.getComponent().getClassName());
        assertEquals(105, viewer.getIntExtra("type", 0));
        // Clicking a row marks the first alarm as read.
        list.performItemClick(row, 0, 0);
        assertFalse(app().getAlarmList().get(0).isNew());

        // A freshly opened alarm part counts one new alarm.
        part = alarmPart();
        assertEquals("1", ((TextView) part.findViewById(R.id.tv_alarm)).getText().toString());
        MessageInfo msg = new MessageInfo();
        msg.setTitle("Notice");
        msg.setMessage("Hello");
        app().getMsgList().add(msg);
        // The system tab lists the app's message list and hides the delete button; going back to
        // the alarm tab restores it.
        part.findViewById(R.id.rb_system).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, part.findViewById(R.id.menu_btn1).getVisibility());
        list = (ListView) part.findViewById(R.id.event_list);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("Notice", ((TextView) row.findViewById(R.id.show_title)).getText().toString());
        part.findViewById(R.id.rb_alarm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // After the confirm, the local list empties. The cloud query then shows that the alarms
        // were deleted there too, with the handler storing the count for the wait.
        part.findViewById(R.id.menu_btn1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> app().getAlarmList().isEmpty());
        final int[] left = {-1};
        ClientCore.getInstance().queryAlarmList(new Handler(m -> {
            left[0] = ((com.Player.web.response.ResponseQueryAlarm) m.obj).b.alarms.length;
            return true;
        }));
        idleUntil(() -> left[0] == 0);
    }

    /**
     * Waits until the sensor level text is filled, which marks that the device's settings have
     * been read.
     */
    AcAlertSettings defence() throws Exception {
        final AcAlertSettings s = open(AcAlertSettings.class, new Intent().putExtra("currentId", node.getDeviceId())
                .putExtra("sDevId", node.node.sDevId).putExtra("deviceName", node.getName()));
        idleUntil(() -> text(s, R.id.tv_sensor).length() > 0);
        return s;
    }

    @Test
    public void defenceSettingsArmThePhoneAndSetMotionDetection() throws Exception {
        AcModifyDevice device = open(AcModifyDevice.class, new Intent().putExtra("position", node.node.dwNodeId));
        assertEquals(View.VISIBLE, device.findViewById(R.id.layout_m_defence_settings).getVisibility());
        AcAlertSettings s = defence();
        // This save happens before push is initialized, and the reopened screen below still shows
        // notify off.
        s.findViewById(R.id.toggle_notify).performClick();
        s.findViewById(R.id.save_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        PushManager.getInstance().initialize(app());
        s = defence();
        assertFalse(checked(s, R.id.toggle_notify));
        assertTrue(checked(s, R.id.toggle_action_switch));
        // Once push is initialized, the same change saves with modify_success and closes the
        // screen.
        s.findViewById(R.id.toggle_notify).performClick();
        s.findViewById(R.id.save_btn).performClick();
        toast(R.string.modify_success);
        assertTrue(s.isFinishing());

        s = defence();
        assertTrue(checked(s, R.id.toggle_notify));
        // Level 4 is picked in the motion screen, and its result is handed back by hand.
        s.findViewById(R.id.rl_sensor_level).performClick();
        Intent pick = next(s);
        AcAlarmMotionDetect detect = open(AcAlarmMotionDetect.class, pick);
        ListView levels = (ListView) detect.findViewById(R.id.list);
        levels.performItemClick(levels.getAdapter().getView(4, null, levels), 4, 0);
        shadowOf(s).receiveResult(pick, shadowOf(detect).getResultCode(), shadowOf(detect).getResultIntent());
        s.findViewById(R.id.toggle_action_switch).performClick();
        s.findViewById(R.id.save_btn).performClick();
        idleUntil(s::isFinishing);

        // Reopening shows that the level, action switch and notify were all kept.
        s = defence();
        assertEquals(app().getResources().getStringArray(R.array.sensor_type)[4], text(s, R.id.tv_sensor));
        assertFalse(checked(s, R.id.toggle_action_switch));
        assertTrue(checked(s, R.id.toggle_notify));
        s.findViewById(R.id.toggle_notify).performClick();
        s.findViewById(R.id.save_btn).performClick();
        idleUntil(s::isFinishing);
        assertFalse(checked(defence(), R.id.toggle_notify));
    }

    /** The camera's own password, changed as from another phone. */
    void devicePassword(String old, String pwd) {
        app().getPlayerclient().CallCustomFuncExExHaveConnect("CAM-Door,admin," + old, 65790, ("{\"Name\":\"DevPassword\","
                + "\"DevPassword\":{\"OldPassword\":\"" + old + "\",\"NewPassword\":\"" + pwd + "\"}}").getBytes());
    }

    /**
     * Opens the level picker, waits for before to hold, picks the level at position and hands the
     * picker's result back to s.
     */
    void pickLevel(AcAlertSettings s, int position, Callable<Boolean> before) throws Exception {
        s.findViewById(R.id.rl_sensor_level).performClick();
        Intent pick = next(s);
        idleUntil(before);
        AcAlarmMotionDetect detect = open(AcAlarmMotionDetect.class, pick);
        ListView levels = (ListView) detect.findViewById(R.id.list);
        levels.performItemClick(levels.getAdapter().getView(position, null, levels), position, 0);
        shadowOf(s).receiveResult(pick, shadowOf(detect).getResultCode(), shadowOf(detect).getResultIntent());
    }

    @Test
    public void motionSettingsThatFailToReadOrWriteAreKeptAsTheDeviceHasThem() throws Exception {
        String[] levels = app().getResources().getStringArray(R.array.sensor_type);
        // With the camera password changed, the app's stored params, which hold an empty password,
        // no longer work.
        devicePassword("", "x");
        final AcAlertSettings failed = open(AcAlertSettings.class, new Intent().putExtra("currentId", node.getDeviceId())
                .putExtra("sDevId", node.node.sDevId).putExtra("deviceName", node.getName()));
        // The action row is hidden when reading fails, yet a picked level is still shown.
        pickLevel(failed, 1, () -> failed.findViewById(R.id.rl_action_toggle).getVisibility() == View.GONE);
        assertEquals(levels[1], text(failed, R.id.tv_sensor));
        // Restores the empty password so the next read works.
        devicePassword("x", "");

        AcAlertSettings s = defence();
        pickLevel(s, 4, () -> true);
        // Breaking the password between the pick and the save makes the save fail with
        // modify_failed, and the switch keeps its state.
        devicePassword("", "x");
        s.findViewById(R.id.save_btn).performClick();
        toast(R.string.modify_failed);
        assertTrue(checked(s, R.id.toggle_action_switch));
        devicePassword("x", "");
        s.findViewById(R.id.save_btn).performClick();
        idleUntil(s::isFinishing);
        // After a successful save, reopening reads level 4 and the action switch on from the
        // device.
        s = defence();
        assertEquals(levels[4], text(s, R.id.tv_sensor));
        assertTrue(checked(s, R.id.toggle_action_switch));
    }

    @Test
    public void aRecycledTimeRowEditsOnlyTheSpanItShows() {
        List<AlarmTimeInfo> spans = new ArrayList<AlarmTimeInfo>(Arrays.asList(AlarmTimeInfo.createAlarmTimeInfo1(),
                AlarmTimeInfo.createAlarmTimeInfo2()));
        AlarmTimeAdapter adapter = new AlarmTimeAdapter(app(), spans);
        ListView parent = new ListView(app());
        // Row views are recycled: the view made for span 0 is rebound to span 1.
        View row = adapter.getView(0, null, parent);
        adapter.getView(1, row, parent);
        ((EditText) row.findViewById(R.id.tv_start)).setText("15:20:00");
        assertEquals(9, spans.get(0).startTime.hour);
        assertEquals(15, spans.get(1).startTime.hour);
        assertEquals(20, spans.get(1).startTime.minute);
    }

    /**
     * Waits until the loading dialog has closed, which means the settings have been read.
     */
    AcUserAlarmSettings facePush() throws Exception {
        final AcUserAlarmSettings s = open(AcUserAlarmSettings.class, new Intent().putExtra("node", node)
                .putExtra("sDevId", node.node.sDevId).putExtra("connparm", node.connecParams));
        idleUntil(() -> !((Dialog) ShadowDialog.getLatestDialog()).isShowing());
        return s;
    }

    @Test
    public void faceListPushIsSavedOnTheDeviceAndTheCloud() throws Exception {
        PushManager.getInstance().initialize(app());
        // The camera is connected first; the call returns 1 here.
        assertEquals(1, app().getPlayerclient().CameraConnect(node.connecParams));
        AcUserAlarmSettings s = facePush();
        // The white-list switch's first state is recorded instead of assumed, and it is checked
        // later as flipped.
        boolean white = checked(s, R.id.toggle_white_switch);
        assertFalse(checked(s, R.id.toggle_server_switch));
        s.findViewById(R.id.toggle_white_switch).performClick();
        s.findViewById(R.id.toggle_server_switch).performClick();
        s.findViewById(R.id.save_btn).performClick();
        toast(R.string.set_alarm_success);

        // Reopening shows that both toggles were saved.
        s = facePush();
        assertEquals(!white, checked(s, R.id.toggle_white_switch));
        assertTrue(checked(s, R.id.toggle_server_switch));
        s.findViewById(R.id.toggle_server_switch).performClick();
        s.findViewById(R.id.save_btn).performClick();
        // Waiting for a count of two toasts makes sure the success toast is this save's and not
        // the first one.
        idleUntil(() -> app().getString(R.string.set_alarm_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
                && org.robolectric.shadows.ShadowToast.shownToastCount() == 2);
        assertFalse(checked(facePush(), R.id.toggle_server_switch));
    }
}
