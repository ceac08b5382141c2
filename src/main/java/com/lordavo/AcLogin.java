/*
 * Login screen that signs a user in, either with an account or in local mode, loads the device
 * list and then opens AcMain. onCreate wires the views, builds the server-address popup and calls
 * initeDate. initeDate fills the fields from the static StreamData values and may start a login at
 * once, either local mode from a resource flag or auto-login from preferences. LoginServer checks
 * the input and the network, then LoginThread either asks ClientCore for the node list directly
 * (local) or logs in first, with the replies arriving on LoginUihandler and GetDevListhandler. A
 * successful login saves the credentials through SaveLoginInfotoXml and writeToXML. getDevList
 * then converts the nodes, stores them and the user in AppMain, and finishes this activity.
 */
package com.lordavo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.PermissionUtils;
import com.igexin.sdk.PushManager;
import com.lordavo.entity.Config;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.entity.UserInfo;
import com.lordavo.permission.PermissionCallback;
import com.lordavo.permission.PermissonUtils;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.utils.ApplicationUtils;
import com.lordavo.utils.CommonData;
import com.lordavo.utils.SharedPrefsUtil;
import com.lordavo.utils.StreamData;
import com.lordavo.utils.Utility;
import com.lordavo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable view, including the popup's buttons, routes to the single onClick switch below.
 */
public class AcLogin extends Activity implements View.OnClickListener {
    /** UI组件 */
    public EditText editUser;
    public EditText editPassword;
    public CheckBox cbRemeber;
    public TextView textForget;
    private View server_btn;
    View textRegister;

    /**
     * Used only as a log tag.
     */
    private static final String LOGININFO = "loginInfo";
    /**
     * These fixed credentials replace the typed fields in LoginServer when isLoginLocal is true.
     */
    private static final String LOCALUSER = "nologinuser";
    private static final String LOCALPASSWORD = "nologinuser";
    /** 自定义数据 */
    private String mUserID, mPassword;
    /**
     * Created lazily in LoginServer before any request is sent, so the handlers that dismiss it
     * run after it exists.
     */
    private ShowProgress progressDialog;
    /** 服务器地址设置弹窗 */
    private PopupWindow pw;
    private Button viewCancel;
    private Button viewSure;

    private EditText txtAddress;
    /**
     * Set in LoginThread and read back in getDevList to build the UserInfo for the session.
     */
    private boolean isLocalMode = false;

    private AppMain appMain;

    @SuppressLint("HandlerLeak")
    private Handler LoginUihandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loginResult(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler GetDevListhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            getDevList(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_login);

        appMain = (AppMain) getApplicationContext();
        editUser = (EditText) findViewById(R.id.et_user);
        editPassword = (EditText) findViewById(R.id.et_password);
        // The typeface is set after the password input type so the password field uses the default
        // font instead of the one that input type applies.
        editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editPassword.setTypeface(Typeface.DEFAULT);
        textRegister = findViewById(R.id.txt_register);
        textForget = (TextView) findViewById(R.id.txt_forget);
        cbRemeber = (CheckBox) findViewById(R.id.ck_login_remenber);

        textRegister.setOnClickListener(this);
        textForget.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_local_login).setOnClickListener(this);

        findViewById(R.id.log_btn).setOnClickListener(this);
        server_btn = findViewById(R.id.server_btn);
        server_btn.setOnClickListener(this);
        // 获取布局文件
        View view = LayoutInflater.from(this).inflate(R.layout.popup, null);

        view.setBackgroundResource(R.drawable.popup_bg);
        viewSure = (Button) view.findViewById(R.id.button1_sure);
        viewCancel = (Button) view.findViewById(R.id.button2_cancel);

        txtAddress = (EditText) view.findViewById(R.id.server_id);
        viewSure.setOnClickListener(this);
        viewCancel.setOnClickListener(this);
        pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_bg));
        // Focusable so the address EditText inside the popup can receive keyboard input; outside
        // touches dismiss it.
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);

        // Must run after the views and popup exist, because it may start a login immediately.
        initeDate();

        
        Utility.isDayOrMonthFirstStart(this);
        // Prefilling with the current address means pressing sure without edits changes nothing,
        // since onClick ignores an unchanged address.
        txtAddress.setText(StreamData.WebAddress);
        
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void PermissionResult(boolean isGranted) {
                // Re-checks the storage permission itself rather than trusting isGranted; any
                // exception from starting the log thread is logged instead of crashing the screen.
                if (PermissionUtils.checkStoragePermission(AcLogin.this)){
                    try {
                        appMain.getWriteLogThread().start();
                    } catch (Exception e) {
                        Log.e("write_log_error", e.toString());
                    }
                }
            }
        };

        PermissonUtils.getInstance().requestPermissions(this,permissionCallback,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_WIFI_STATE);

    }

    /**
     * Restores the saved user from StreamData, records imsi and version, then chooses between
     * forced local login, auto-login or waiting for the user.
     */
    void initeDate() {
        mUserID = StreamData.UserName;
        mPassword = StreamData.Password;

        editUser.setText(mUserID);
        // Moves the cursor to the end of the prefilled user name.
        CharSequence text = editUser.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        cbRemeber.setChecked(StreamData.isRemenber);
        // The password is restored only when the remember flag was saved as true.
        if (cbRemeber.isChecked()) {
            editPassword.setText(mPassword);
        }
        imsi = Utils.getImsi(this);
        StreamData.imsi = imsi;

        String versionName;
        try {
            versionName = Utils.getVersionName(this);
            StreamData.Version = versionName;
            Log.i(LOGININFO, "versionName:" + versionName + ",imsi:" + imsi);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the local_mode string resource is "true", account login is skipped and a local
        // login starts once the storage permission request finishes, whatever its outcome.
        if ("true".equals(getString(R.string.local_mode))) {
            PermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void PermissionResult(boolean isGranted) {
                    LoginServer(true);
                }
            };
            PermissonUtils.getInstance().requestPermissions(this,permissionCallback,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            boolean isFromLogout = getIntent().getBooleanExtra("isFromLogout", false);
            // A logout passes isFromLogout so the screen does not sign straight back in.
            if (!isFromLogout) {
                SharedPreferences preferences = getSharedPreferences(AcAccountManage.class.getSimpleName(), Context.MODE_PRIVATE);
                // SaveLoginInfotoXml stores 1 here when remember was checked at the last
                // successful save, 0 otherwise.
                int isAuto = preferences.getInt(AcAccountManage.AUTO_LOGIN, 0);
                if (isAuto == 1) {
                    isAutoLogin = true;
                    cbRemeber.setChecked(true);
                    editPassword.setText(mPassword);
                    LoginServer(false);
                }
            }
        }
    }

    /**
     * Set only when auto-login is triggered from preferences.
     */
    boolean isAutoLogin;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the registration screen; its "name" extra becomes the user name.
        if (requestCode == 1 && data != null) {
            String user = data.getStringExtra("name");
            editUser.setText("" + user);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_register:
                startActivityForResult(new Intent(this, AcRegister.class), 1);
                break;
            case R.id.txt_forget:
                String user = editUser.getText().toString();
                // Passes whatever user name is typed so far to the password-recovery screen.
                startActivity(new Intent(this, AcForgetPassword.class).putExtra("user", user));
                break;
            case R.id.btn_login:
                LoginServer(false);
                break;
            case R.id.btn_local_login:
                PermissionCallback permissionCallback = new PermissionCallback() {
                    @Override
                    public void PermissionResult(boolean isGranted) {
                        LoginServer(true);
                    }
                };
                // Local login asks for storage permission first; the callback runs the login
                // regardless of isGranted.
                PermissonUtils.getInstance().requestPermissions(this,permissionCallback,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.log_btn:
                // The log button toggles the server popup, anchored below server_btn.
                if (pw.isShowing()) {
                    pw.dismiss();
                } else {
                    pw.showAsDropDown(server_btn);
                }

                break;
            case R.id.button1_sure:
                pw.dismiss();
                String address = txtAddress.getText().toString().trim();
                // Only a non-empty address that differs from the current one reconfigures the
                // client.
                if (!TextUtils.isEmpty(address) && !address.equals(StreamData.WebAddress)) {
                    StreamData.WebAddress = address;

                    // Captured now so writeToXML below decides whether to keep the password.
                    StreamData.isRemenber = cbRemeber.isChecked();
                    ClientCore clientCore = ClientCore.getInstance();
                    // Order matters: release the old client, clear the best-server choice, set up
                    // the new host with imsi, language flag and version, then query the best
                    // server before persisting and handing the client to AppMain.
                    clientCore.RelaseClient();
                    clientCore.setCurrentBestServer(AcLogin.this, "", 0);
                    int isZh = Utility.isZh(AcLogin.this);
                    clientCore.setupHost(AcLogin.this, StreamData.WebAddress, 0, Utils.getImsi(AcLogin.this), isZh, StreamData.CustomName,
                            Utils.getVersionName(AcLogin.this), "", "");
                    clientCore.getCurrentBestServer(AcLogin.this, new Handler());
                    writeToXML(this);
                    appMain.setClientCore(clientCore);
                }

                break;
            case R.id.button2_cancel:
                pw.dismiss();
                break;
            default:
                break;
        }
    }

    protected String imsi;

    protected static final int UPDATA = 0;
    protected static final int PUSHSERVICE_ISRUN = 1;
    protected static final int OK = -555;
    protected Dialog dialog;

    /**
     * @param isLoginLocal
     *            是否以本地模式登录
     */
    public void LoginServer(boolean isLoginLocal) {
        // Nothing is sent when validation fails or there is no network; each case shows its own
        // toast.
        if (CheckInput(isLoginLocal)) {
            if (!ApplicationUtils.netState(this)) {
                Show.toast(this, R.string.net_error);
            } else {
                if (progressDialog == null) {
                    progressDialog = new ShowProgress(this);
                    progressDialog.setMessage(R.string.loging);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
                // ServerAddress must be "host:port": "abc:9000" gives address "abc" and port 9000,
                // a value without a colon throws ArrayIndexOutOfBoundsException, and a non-numeric
                // port throws NumberFormatException.
                String[] temp = StreamData.ServerAddress.split(":");
                String address = temp[0];
                int port = Integer.parseInt(temp[1]);
                String userName = isLoginLocal ? LOCALUSER : editUser.getText().toString();
                String pwd = isLoginLocal ? LOCALPASSWORD : editPassword.getText().toString();
                // Kept for getDevList, which uses it for UserInfo and the user directory; in local
                // mode it is the fixed local name.
                mUserID = userName;
                LoginThread(address, port, userName, pwd, isLoginLocal);
            }
        }
    }

    /**
     * Returns at once; the result arrives later on GetDevListhandler (local) or LoginUihandler
     * (account).
     */
    void LoginThread(final String address, final int port, final String userName, final String password, final boolean isLoginLocal) {
        ClientCore clientCore = ClientCore.getInstance();
        isLocalMode = isLoginLocal;
        if (isLoginLocal) {
            // Local mode skips authentication, requests the node list with the local flag and
            // saves the login state immediately as local.
            clientCore.getNodeList(true, "", 0, 0, GetDevListhandler);
            SaveLoginInfotoXml(true);
        } else {
            clientCore.loginServerAtUserId(this, userName, password, LoginUihandler);
        }
    }

    /**
     * Local mode needs no typed credentials and always passes; otherwise the user name is checked
     * before the password, so only the first missing field is reported.
     */
    public boolean CheckInput(boolean isLoginLocal) {
        if (!isLoginLocal) {
            if (TextUtils.isEmpty(editUser.getText().toString())) {
                Show.toast(this, R.string.enter_user_name);
                return false;
            } else if (TextUtils.isEmpty(editPassword.getText().toString())) {
                Show.toast(this, R.string.enter_password);
                return false;
            }
        }
        return true;
    }

    
    /**
     * Preference key recording whether the last saved login was local.
     */
    public static final String LOGIN_isLocal = "LOGIN_isLocal";

    /**
     * Copies the typed fields into StreamData, saves the auto-login and local flags, then writes
     * the XML config.
     */
    private void SaveLoginInfotoXml(boolean isLocal) {
        StreamData.UserName = editUser.getText().toString();

        StreamData.Password = editPassword.getText().toString();

        StreamData.isRemenber = cbRemeber.isChecked();

        SharedPreferences preferences = getSharedPreferences(AcAccountManage.class.getSimpleName(), Context.MODE_PRIVATE);
        // 存入数据
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, so the flags are stored before writeToXML runs.
        editor.putInt(AcAccountManage.AUTO_LOGIN, cbRemeber.isChecked() ? 1 : 0);

        editor.putBoolean(LOGIN_isLocal, isLocal);

        // 提交修改
        editor.commit();
        writeToXML(this);
    }

    /** 将用户信息、服务端地址等存入xml中 */
    public static void writeToXML(Context context) {

        // The password is written only when remember is set, otherwise an empty attribute; each
        // value passes through xmlAttr, while remember is written as the raw boolean.
        String xmlStr = "<root>\n" + "<Item server=\"" + xmlAttr(StreamData.WebAddress) + "\" " + "username=\"" + xmlAttr(StreamData.UserName) + "\" " + "password=\"" + xmlAttr(StreamData.isRemenber ? StreamData.Password : "")
                + "\" " + "imsi=\"" + xmlAttr(StreamData.imsi) +
                "\" " + "remember=\"" + StreamData.isRemenber + "\"/>\n" + "</root>";
        SharedPrefsUtil.putValue(context, StreamData.ConfigXmlname, xmlStr);

    }

    private static String xmlAttr(Object value) {
        // String.valueOf turns a null field into the text "null" before htmlEncode escapes
        // characters such as quotes, ampersands and angle brackets.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void loginResult(Message msg) {
        ClientCore clientCore = ClientCore.getInstance();
        ResponseCommon res = (ResponseCommon) msg.obj;
        // A missing response or header is treated as a generic failure; msg.what is logged for
        // diagnosis.
        if (res == null || res.h == null) {
            progressDialog.dismiss();
            Log.e("loginServerAtUserId", "登录失败!" + " error=" + msg.what);
            Show.toast(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
        } else if (res.h.e == 200) {
            SaveLoginInfotoXml(false);
            clientCore.getNodeList(false, "", 0, 0, GetDevListhandler);

            String client_token = PushManager.getInstance().getClientid(AcLogin.this);

            // Push registration sends the push client id; its outcome is only logged and does not
            // affect the login flow.
            clientCore.setUserPush(1, Utility.isZh(AcLogin.this), client_token, 1, 0, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ResponseCommon res = (ResponseCommon) msg.obj;
                    if (res != null && res.h != null) {
                        if (res.h.e == 200) {
                            Log.i("setUserPush", "设置用户推送成功");
                        } else {
                            Log.i("setUserPush", "设置用户推送失败");
                        }
                    } else {
                        Log.i("setUserPush", "设置用户推送失败");
                    }
                }
            });
        } else if (res.h.e == 406) {
            progressDialog.dismiss();
            Log.e("loginServerAtUserId", "登录失败! 用户名或者密码错误");

            Show.toast(this, R.string.NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
        } else {
            progressDialog.dismiss();
            Log.e("loginServerAtUserId", "登录失败!" + "code=" + res.h.e);

            Show.toast(this, R.string.NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
        }
    }

    void getDevList(Message msg) {
        ResponseDevList devListRes = (ResponseDevList) msg.obj;
        if (devListRes == null || devListRes.h == null) {
            Log.e("getNodeList", "获取设备列表失败!" + " error=" + msg.what);
            Show.toast(this, R.string.dev_list_failed);
        } else if (devListRes.h.e == 200) {
            // Null entries are skipped, and the remaining nodes keep their response order in the
            // converted list.
            List<DevItemInfo> items = devListRes.b.nodes;
            List<PlayNode> nodeList = new ArrayList<PlayNode>();
            for (int i = 0; i < items.size(); i++) {
                DevItemInfo resData = items.get(i);
                if (resData == null)
                    continue;
                PlayNode node = PlayNode.ChangeData(resData);
                nodeList.add(node);
            }
            // Child routes are computed on the converted list before it is stored in AppMain.
            CommonData.GetChildrenRoute(nodeList);
            appMain.setNodeList(nodeList);

            // Pre-connection receives the raw response items, not the converted PlayNode list,
            // with a value of 10.
            ClientCore.getInstance().preConnectDev(items, 10);

            // UserInfo uses defaultServerAddress rather than the ServerAddress parsed in
            // LoginServer, together with a fixed 8300 and the mode chosen in LoginThread.
            UserInfo info = new UserInfo(StreamData.defaultServerAddress, mUserID, "", imsi, 8300, isLocalMode);
            appMain.setUserInfo(info);
            Config.InitUserDir(StreamData.defaultServerAddress, mUserID, "");

            Intent intent = new Intent(this, AcMain.class);
            startActivity(intent);
            // Finishing removes the login screen from the back stack once the main screen opens.
            finish();
        } else {
            Log.e("getNodeList", "获取设备列表失败!" + "code=" + devListRes.h.e);
            Show.toast(this, R.string.dev_list_failed);
        }
    }

}
