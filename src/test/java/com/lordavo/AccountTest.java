/*
 * Covers the account screens against the cloud client: cloud and local login, the Remember choice,
 * changing the server address, registration and the forgotten-password request. Static helpers
 * create an account, open a screen and idle the main looper, log in as a user would, and wait for
 * the screen started next; AlarmTest reuses these helpers. Checks read the app's node list and the
 * login saved in shared preferences.
 */
package com.lordavo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.Player.web.websocket.ClientCore;
import com.lordavo.entity.PlayNode;
import com.lordavo.utils.SharedPrefsUtil;
import com.lordavo.utils.StreamData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;


import static com.lordavo.Devices.app;
import static com.lordavo.Devices.idleUntil;
import static com.lordavo.Devices.text;
import static com.lordavo.Devices.toast;
import static com.lordavo.Devices.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, local login, server address, register, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Idling the main looper after setup runs the work the screen posted while starting.
     */
    static <T extends Activity> T open(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Polls while the looper idles until a started intent with a component appears. The one-slot
     * array carries the intent out of the lambda.
     */
    static Intent next(final Activity a) throws Exception {
        final Intent[] found = new Intent[1];
        // a screen's own permission request is not the screen started next
        idleUntil(() -> (found[0] = shadowOf(a).getNextStartedActivity()) != null && found[0].getComponent() != null);
        return found[0];
    }

    /** An account on the cloud with one camera (connect mode 2) named device; the session ends. */
    static void account(String user, String pwd, String device) throws Exception {
        ClientCore core = ClientCore.getInstance();
        Handler h = new Handler();
        core.registeredUser(user, pwd, h);
        if (device != null) {
            core.loginServerAtUserId(app(), user, pwd, h);
            core.addNodeInfo(device, 2, 2, "CAM-" + device, "admin", "", 0, h);
            core.RelaseClient();
        }
        // Idling runs the handler callbacks of the calls above before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on AcLogin as a user does, Remember ticked or not; answers the screen started next. */
    static Intent login(String user, String pwd, boolean remember) throws Exception {
        AcLogin login = open(AcLogin.class, new Intent().putExtra("isFromLogout", true));
        type(login, R.id.et_user, user);
        type(login, R.id.et_password, pwd);
        ((CheckBox) login.findViewById(R.id.ck_login_remenber)).setChecked(remember);
        login.findViewById(R.id.btn_login).performClick();
        return next(login);
    }

    /**
     * Joins the node names, each followed by ';', so one node Door gives "Door;".
     */
    static String names() {
        StringBuilder sb = new StringBuilder();
        for (PlayNode node : app().getNodeList()) sb.append(node.getName()).append(';');
        return sb.toString();
    }

    @Test
    public void cloudLoginChecksAndOpensMainWithTheAccountsDevices() throws Exception {
        account("ann", "pw1", "Door");
        AcLogin login = open(AcLogin.class, new Intent().putExtra("isFromLogout", true));
        // The checks run in order: empty user name first, then empty password, then a wrong
        // password reported from the server.
        type(login, R.id.et_user, "");
        login.findViewById(R.id.btn_login).performClick();
        toast(R.string.enter_user_name);
        type(login, R.id.et_user, "ann");
        type(login, R.id.et_password, "");
        login.findViewById(R.id.btn_login).performClick();
        toast(R.string.enter_password);
        type(login, R.id.et_password, "bad");
        login.findViewById(R.id.btn_login).performClick();
        toast(R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);

        type(login, R.id.et_password, "pw1");
        ((CheckBox) login.findViewById(R.id.ck_login_remenber)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(AcMain.class.getName(), next(login).getComponent().getClassName());
        assertEquals("Door;", names());
        // With Remember ticked, the user name and password are saved as attributes of the config
        // XML.
        String xml = SharedPrefsUtil.getValue(app(), StreamData.ConfigXmlname, "");
        assertTrue(xml, xml.contains("username=\"ann\"") && xml.contains("password=\"pw1\""));
    }

    /** The Remember box is saved with the login and shown after the next start; the password is saved and shown only when ticked. */
    @Test
    public void rememberChoiceIsShownAfterTheNextStart() throws Exception {
        account("ann", "pw1", "Door");
        // The same round is run once ticked and once unticked.
        for (boolean remember : new boolean[] { true, false }) {
            login("ann", "pw1", remember);
            // The password shows up in the saved XML only when Remember was ticked.
            assertEquals(remember, SharedPrefsUtil.getValue(app(), StreamData.ConfigXmlname, "").contains("pw1"));
            StreamData.isRemenber = !remember; // a new process, until AcLogo reads the saved login
            // AcLogo reads the saved login back, and the fresh login screen then shows the
            // restored choice.
            open(AcLogo.class, new Intent());
            AcLogin again = open(AcLogin.class, new Intent().putExtra("isFromLogout", true));
            assertEquals(remember, ((CheckBox) again.findViewById(R.id.ck_login_remenber)).isChecked());
            assertEquals(remember ? "pw1" : "", text(again, R.id.et_password));
        }
    }

    @Test
    public void localLoginOpensMainWithTheLocalList() throws Exception {
        ClientCore core = ClientCore.getInstance();
        Handler h = new Handler();
        // Sets up the local list, adds node Hall to it and releases the client, so only local data
        // holds the node.
        core.getNodeList(true, "", 0, 0, h);
        core.addNodeInfo("Hall", 2, 2, "CAM-HALL", "admin", "", 0, h);
        core.RelaseClient();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AcLogin login = open(AcLogin.class, new Intent().putExtra("isFromLogout", true));
        login.findViewById(R.id.btn_local_login).performClick();
        // Local login skips the cloud and still opens the main screen with the local node.
        assertEquals(AcMain.class.getName(), next(login).getComponent().getClassName());
        assertEquals("Hall;", names());
        assertTrue(app().getUserInfo().isLocalMode());
    }

    @Test
    public void newServerAddressIsUsedSavedAndReadAtTheNextStart() throws Exception {
        AcLogin login = open(AcLogin.class, new Intent().putExtra("isFromLogout", true));
        // This button opens a popup window for entering the server address.
        login.findViewById(R.id.log_btn).performClick();
        PopupWindow pw = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        ((EditText) pw.getContentView().findViewById(R.id.server_id)).setText("cam.example.org");
        pw.getContentView().findViewById(R.id.button1_sure).performClick();

        // The address reaches StreamData at once but reaches the client only asynchronously, hence
        // the wait.
        assertEquals("cam.example.org", StreamData.WebAddress);
        idleUntil(() -> ClientCore.getInstance().getCurrentServer() != null);
        assertEquals("cam.example.org", ClientCore.getInstance().getCurrentServer()[0]);
        // Clearing the field and opening AcLogo shows that the address comes back from saved
        // settings, not from memory.
        StreamData.WebAddress = "";
        open(AcLogo.class, new Intent());
        assertEquals("cam.example.org", StreamData.WebAddress);
    }

    @Test
    public void registerCreatesTheAccountAndHandsItsNameToLogin() throws Exception {
        AcLogin login = open(AcLogin.class, new Intent().putExtra("isFromLogout", true));
        login.findViewById(R.id.txt_register).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // Register is started for a result with request code 1.
        assertEquals(1, started.requestCode);

        AcRegister register = open(AcRegister.class, started.intent);
        // All fields are empty at this point, which gives input_not_empty.
        register.findViewById(R.id.btn_register).performClick();
        toast(R.string.input_not_empty);
        type(register, R.id.et_user, "bob");
        type(register, R.id.et_password, "pw");
        type(register, R.id.again_password, "pw");
        register.findViewById(R.id.btn_register).performClick();
        idleUntil(register::isFinishing);
        // The register screen's result intent, passed by hand, fills the login's user field with
        // the new name.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("bob", text(login, R.id.et_user));

        // Registering the same name again is refused with username_exist, even with another
        // password.
        AcRegister again = open(AcRegister.class, started.intent);
        type(again, R.id.et_user, "bob");
        type(again, R.id.et_password, "other");
        type(again, R.id.again_password, "other");
        again.findViewById(R.id.btn_register).performClick();
        toast(R.string.username_exist);
        // The user field still holds "bob" from the result, so only the password is typed before
        // logging in.
        type(login, R.id.et_password, "pw");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(AcMain.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordOfAKnownUserSendsTheMail() throws Exception {
        // The account has no device, so only registration takes place.
        account("ann", "pw1", null);
        AcForgetPassword forget = open(AcForgetPassword.class, new Intent().putExtra("user", "ann"));
        forget.findViewById(R.id.btn_find_pass).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog's message is formatted with the user name.
        assertEquals(app().getString(R.string.send_email, "ann"), shadowOf(dialog).getMessage().toString());

        // An unknown name and an empty field are each refused with a toast instead of the dialog.
        type(forget, R.id.et_user, "nobody");
        forget.findViewById(R.id.btn_find_pass).performClick();
        toast(R.string.username_nonexistent);
        type(forget, R.id.et_user, "");
        forget.findViewById(R.id.btn_find_pass).performClick();
        toast(R.string.input_not_empty);
    }
}
