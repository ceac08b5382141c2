/*
 * Exercises the account and preference screens end to end. Each test seeds state through helpers
 * from AccountTest and Devices, opens activities from the intents that earlier screens started,
 * and checks both the views and the values persisted through SharedPrefsUtil. Flows chain screens,
 * so each test's steps must run in the shown order. The traffic tests depend on the app's live
 * data count and on day and month totals stored under preference keys.
 */
package com.lordavo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.ToggleButton;

import com.Player.web.websocket.ClientCore;
import com.lordavo.utils.SharedPrefsUtil;
import com.lordavo.utils.StreamData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.lordavo.AccountTest.account;
import static com.lordavo.Devices.app;
import static com.lordavo.AccountTest.login;
import static com.lordavo.AccountTest.names;
import static com.lordavo.AccountTest.next;
import static com.lordavo.AccountTest.open;
import static com.lordavo.Devices.text;
import static com.lordavo.Devices.toast;
import static com.lordavo.Devices.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change password, auto-login, about, local settings, data statistics. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Casts the view to ToggleButton, so the id must name one.
     */
    static boolean checked(android.app.Activity a, int id) {
        return ((ToggleButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void changedPasswordIsTheOneToLogInWith() throws Exception {
        account("ann", "pw1", "Door");
        login("ann", "pw1", true);
        AcAccountManage manage = open(AcAccountManage.class, new Intent());
        manage.findViewById(R.id.rl_changepassword).performClick();
        AcChangPassword change = open(AcChangPassword.class, next(manage));
        // The first save uses a wrong old password and must be rejected with the password-error
        // toast.
        type(change, R.id.old_password, "pw9");
        change.findViewById(R.id.btnSave).performClick();
        toast(R.string.password_error);
        type(change, R.id.old_password, "pw1");
        type(change, R.id.new_password, "pw2");
        // The new password and its confirmation differ here, which must give the
        // different-password toast.
        type(change, R.id.again_password, "pw3");
        change.findViewById(R.id.btnSave).performClick();
        toast(R.string.different_password);
        type(change, R.id.again_password, "pw2");
        change.findViewById(R.id.btnSave).performClick();
        // A successful change returns to the login screen with isFromLogout set.
        Intent back = next(change);
        assertEquals(AcLogin.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isFromLogout", false));

        // The new password must be stored inside the configuration XML string kept under
        // StreamData.ConfigXmlname, and logging in with it must reach AcMain.
        String xml = SharedPrefsUtil.getValue(app(), StreamData.ConfigXmlname, "");
        assertTrue(xml, xml.contains("password=\"pw2\""));
        AcLogin login = open(AcLogin.class, back);
        type(login, R.id.et_password, "pw2");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(AcMain.class.getName(), next(login).getComponent().getClassName());
    }

    /** With auto-login on, the menu's Login leaves a cloud account for the login screen, and from the local list logs the saved account in. */
    @Test
    public void autoLoginToggleLogsTheSavedAccountInFromTheLocalList() throws Exception {
        account("ann", "pw1", "Door");
        AcMain cloud = open(AcMain.class, login("ann", "pw1", false));
        AcAccountManage manage = open(AcAccountManage.class, new Intent());
        // Auto-login starts off; this click turns it on before the menu's Login is used.
        assertFalse(checked(manage, R.id.auto_login));
        manage.findViewById(R.id.auto_login).performClick();
        cloud.findViewById(R.id.main_menu_login).performClick();
        AcLogin stay = open(AcLogin.class, next(cloud));
        // Because this account logged in to the cloud, the login screen opened from the menu does
        // not log in automatically.
        assertFalse(stay.isAutoLogin);

        // the next start: a new process, which AcLogo logs in to the local list
        ClientCore.getInstance().RelaseClient();
        app().setUserInfo(null);
        AcMain local = open(AcMain.class, next(open(AcLogo.class, new Intent())));
        // Before the automatic login the list holds no device names; afterwards the saved
        // account's device Door appears.
        assertEquals("", names());
        local.findViewById(R.id.main_menu_login).performClick();
        AcLogin auto = open(AcLogin.class, next(local));
        assertEquals(AcMain.class.getName(), next(auto).getComponent().getClassName());
        assertEquals("Door;", names());
    }

    @Test
    public void aboutShowsVersionAndServerAndOpensHelp() throws Exception {
        ClientCore core = ClientCore.getInstance();
        // Sets the host and asks for the best server, then idles the main looper so the handler's
        // result arrives before the about screen reads it.
        core.setupHost(app(), "cam.example.org", 0, "", 0, "", "", "", "");
        core.getCurrentBestServer(app(), new Handler());
        shadowOf(Looper.getMainLooper()).idle();
        StreamData.Version = "2.5";
        AcCheckUpdate about = open(AcCheckUpdate.class, new Intent());
        assertTrue(text(about, R.id.version).endsWith("2.5"));
        // The server line shows the host configured above in two forms.
        assertEquals("Ser:cam.example.org,cam.example.org:8300", text(about, R.id.server));
        about.findViewById(R.id.rl_help_about).performClick();
        AcHelpAbout help = open(AcHelpAbout.class, next(about));
        help.findViewById(R.id.back_btn).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void localSettingsAreSavedAndShownAgain() throws Exception {
        AcNativeSetting setting = open(AcNativeSetting.class, new Intent());
        // On a fresh start all three toggles are off and the step value reads 3.
        assertFalse(checked(setting, R.id.cbwurao) || checked(setting, R.id.cbvoice) || checked(setting, R.id.tg_scale_screen));
        assertEquals("3", text(setting, R.id.tv_ptz));
        setting.findViewById(R.id.cbwurao).performClick();
        setting.findViewById(R.id.tg_scale_screen).performClick();
        setting.findViewById(R.id.layout_ptz).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.ptz_picker)).setValue(7);
        // Confirming the picker at 7 updates the label and stores 7 under "progresslength"; the
        // scale toggle is stored as 1 under SCREEN_SCALE.
        picker.findViewById(R.id.btn_ptz_ok).performClick();
        assertEquals("7", text(setting, R.id.tv_ptz));
        assertEquals(7, SharedPrefsUtil.getValue(app(), "progresslength", 0));
        assertEquals(1, SharedPrefsUtil.getValue(app(), AcNativeSetting.SCREEN_SCALE, 0));

        // A second instance must read the stored values back, while the untouched toggles stay
        // off.
        AcNativeSetting again = open(AcNativeSetting.class, new Intent());
        assertTrue(checked(again, R.id.cbwurao) && checked(again, R.id.tg_scale_screen));
        assertFalse(checked(again, R.id.cbvoice) || checked(again, R.id.tg_fluent));
        assertEquals("7", text(again, R.id.tv_ptz));
    }

    /** Closing the main screen adds the run's traffic to the totals; a start on a new day and month starts those again. */
    @Test
    public void closingMainSavesTheTrafficIntoTheTotals() throws Exception {
        open(AcLogo.class, new Intent());
        // With 1 MB already in the month total and 2 MB of traffic in this run, destroying AcMain
        // must zero the run count. Today then shows 2M, the month 1M + 2M = 3M, and history 2M.
        SharedPrefsUtil.putValue(app(), "month_data", 1024 * 1024);
        ActivityController<AcMain> main = Robolectric.buildActivity(AcMain.class).setup();
        app().setDataCount(2048 * 1024);
        main.pause().stop().destroy();
        assertEquals(0, app().getDataCount());
        AcStatistics stat = open(AcStatistics.class, new Intent());
        assertEquals("2M", text(stat, R.id.tv_data_today));
        assertEquals("3M", text(stat, R.id.tv_data_month));
        assertEquals("2M", text(stat, R.id.tv_data_history));

        // Setting the last start day to a past value makes the next AcLogo start reset today and
        // the month to 0K, while history keeps 2M.
        SharedPrefsUtil.putValue(app(), "last_start_day", 20000101);
        open(AcLogo.class, new Intent());
        AcStatistics later = open(AcStatistics.class, new Intent());
        assertEquals("0K", text(later, R.id.tv_data_today));
        assertEquals("0K", text(later, R.id.tv_data_month));
        assertEquals("2M", text(later, R.id.tv_data_history));
    }

    @Test
    public void statisticsShowTheTrafficAndClearIt() throws Exception {
        // tv_data shows the 2 MB live count alone, while today adds the stored 1 MB day total: 2M
        // + 1M = 3M.
        app().setDataCount(2048 * 1024);
        SharedPrefsUtil.putValue(app(), "day_data", 1024 * 1024);
        AcStatistics stat = open(AcStatistics.class, new Intent());
        assertEquals("2M", text(stat, R.id.tv_data));
        assertEquals("3M", text(stat, R.id.tv_data_today));
        stat.findViewById(R.id.btn_clear).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the clear dialog and idling the looper must zero the live count, so a
        // reopened screen shows 0K in both fields.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, app().getDataCount());

        AcStatistics again = open(AcStatistics.class, new Intent());
        assertEquals("0K", text(again, R.id.tv_data));
        assertEquals("0K", text(again, R.id.tv_data_today));
    }
}
