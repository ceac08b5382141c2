/*
 * A startup screen that spins a loading image while it copies saved settings from preferences into
 * StreamData, then routes the user to AcMain. If ClientCore already reports a login, it jumps
 * straight there. Otherwise control passes through a chain of Handler callbacks: best-server
 * lookup, then login with a fixed local account, then loginResult, then a device-list fetch in
 * getDevList, which opens AcMain. Push registration runs alongside the device-list request and
 * uses a preference flag to tell a first install from later launches.
 */
package com.lordavo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.Player.Source.LogOut;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.PermissionUtils;
import com.igexin.sdk.PushManager;
import com.lordavo.entity.Config;
import com.lordavo.entity.ConfigXml;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.utils.CommonData;
import com.lordavo.utils.SharedPrefsUtil;
import com.lordavo.utils.StreamData;
import com.lordavo.utils.Utility;
import com.lordavo.utils.Utils;
import com.qq.xgdemo.receiver.AlarmUtils;

import java.util.ArrayList;
import java.util.List;

public class AcLogo extends Activity {
    /**
     * Log tag for failures of the best-server lookup in authUstServerAtUserId.
     */
    public static final String WebSdkApi_Error = "WebSdkApi_Error";
    ImageView anim;
    AppMain appMain;
    /**
     * Preference key for a boolean that becomes true only after the first-install alarm cancel
     * succeeds; once it is set, later logins skip the cancel step.
     */
    private static final String HAVA_INSTANSE = "hava_instanse";

    private Handler handler;

    /**
     * The user name and password below share one value; LoginThread gets both, and getDevList uses
     * the user name to build the user directory.
     */
    private static final String LOCALUSER = "nologinuser";
    private static final String LOCALPASSWORD = "nologinuser";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_logo);
        // These static values are filled in before authUstServerAtUserId passes them to setupHost.
        StreamData.CustomName = getString(R.string.custom_name);
        StreamData.Version = Utils.getVersionName(this);
        anim = (ImageView) findViewById(R.id.loading_img);
        appMain = (AppMain) getApplicationContext();
        Utility.isDayOrMonthFirstStart(this);


        ConfigXml tmpXml = new ConfigXml();
        String xml;
        try {
            // If nothing is stored, the default gives parseXml a document with an empty root
            // element.
            xml = SharedPrefsUtil.getValue(this, StreamData.ConfigXmlname, "<root></root>");

            tmpXml.parseXml(xml);
            Log.d("tmpXml.username", tmpXml.username);
            // Only a non-empty server that contains no colon replaces StreamData.WebAddress, so a
            // stored "host:port" keeps the default address; a null server throws here and the
            // catch skips the remaining copies.
            if (tmpXml.server.contains(":") || TextUtils.isEmpty(tmpXml.server)) {
            } else {
                StreamData.WebAddress = tmpXml.server;
            }

            // Empty stored credentials leave the current StreamData values unchanged.
            if (!TextUtils.isEmpty(tmpXml.username))
                StreamData.UserName = tmpXml.username;
            if (!TextUtils.isEmpty(tmpXml.password))
                StreamData.Password = tmpXml.password;
            StreamData.isRemenber = tmpXml.rememberPassword;


        } catch (Exception e) {
            e.printStackTrace();
        }


        handler = new Handler();


        ClientCore clientCore = ClientCore.getInstance();
        // An existing session skips server lookup, login and the device fetch entirely.
        if (clientCore != null && clientCore.IsLogin()) {
            startActivity(new Intent(this, AcMain.class));
            finish();
        } else {

            AlarmUtils.openPush(this);
            authUstServerAtUserId(clientCore);

            // The log writer starts only with storage permission; a second start of the same
            // Thread throws IllegalThreadStateException, which is caught and logged.
            if (PermissionUtils.checkStoragePermission(this)) {
                LogOut.IniteWriteLog(this);
                try {
                    appMain.getWriteLogThread().start();
                } catch (Exception e) {
                    Log.e("write_log_error", e.toString());
                }
            }
        }


    }


    /**
     * Turns the device-list reply into PlayNode objects for AppMain, then opens AcMain whether or
     * not the fetch succeeded.
     */
    void getDevList(Message msg) {
        ResponseDevList response = (ResponseDevList) msg.obj;
        // msg.what is logged as the error when the reply or its header is missing.
        if (response == null || response.h == null) {
            Log.e("getNodeList", "获取设备列表失败! error=" + msg.what);
        } else {
            if (response.h.e == 200) {

                List<DevItemInfo> devlist = response.b.nodes;

                List<PlayNode> list = new ArrayList<>();
                for (int i = 0; i < devlist.size(); i++) {
                    DevItemInfo item = devlist.get(i);
                    // Null entries are skipped, so the stored list can be shorter than devlist.
                    if (item != null) {
                        PlayNode dev = PlayNode.ChangeData(item);
                        list.add(dev);
                    }
                }

                CommonData.GetChildrenRoute(list);

                appMain.setNodeList(list);
                ClientCore clientCore = ClientCore.getInstance();
                // Pre-connection gets the raw devlist, not the converted PlayNode list.
                clientCore.preConnectDev(devlist, 10);

            } else {
                Log.e("getNodeList", "获取设备列表失败!code=" + response.h.e);
            }

        }
        // Runs on every path, so navigation never depends on the device fetch succeeding.
        Config.InitUserDir(StreamData.defaultServerAddress, LOCALUSER, "");
        Intent intent = new Intent(this, AcMain.class);
        startActivity(intent);
        finish();
    }

    // 发起小专家连接，不用传入用户名和密码
    public void authUstServerAtUserId(ClientCore clientCore) {

        // The instance is stored in AppMain before setupHost configures it.
        appMain.setClientCore(clientCore);

        int language = Utility.isZh(this);
        clientCore.setupHost(this, StreamData.WebAddress, 0, Utils.getImsi(this), language, StreamData.CustomName, Utils.getVersionName(this), "", "");
        clientCore.setLocalList(true);
        clientCore.getCurrentBestServer(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseServer responseServer = (ResponseServer) msg.obj;
                if (responseServer == null || responseServer.h == null) {
                    Log.e(WebSdkApi_Error, "获取服务器失败! error=" + msg.what);
                } else if (responseServer.h.e != 200) {
                    Log.e(WebSdkApi_Error, "获取服务器失败! code=" + responseServer.h.e);
                    Show.toast(AcLogo.this, R.string.connectserverfail);
                }
                // Login goes ahead on success, error and missing reply alike; only a non-200 code
                // also shows a toast.
                actionToLogin();
                super.handleMessage(msg);
            }
        });
    }




    // 以本地用户登录
    private void actionToLogin() {
        LoginThread(LOCALUSER, LOCALPASSWORD);
    }


    //直接登录
    void LoginThread(String userName, String password) {
        ClientCore clientCore = ClientCore.getInstance();
        // These two flags are set again before each login, so they hold even if the session was
        // configured elsewhere.
        clientCore.setLocalList(true);//默认小专家
        ClientCore.isSuportLocalAlarmPush = true; //默认支持告警推送
        clientCore.loginServerAtUserId(this, userName, password, LoginUihandler);
    }

    /**
     * The login reply arrives here and is passed on to loginResult.
     */
    private Handler LoginUihandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            loginResult(msg);
        }

    };



    @SuppressLint("HandlerLeak")
    private Handler GetDevListhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            getDevList(msg);
        }

    };


    @Override
    protected void onResume() {
        // 加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
        // A linear interpolator keeps the speed constant across each cycle; because it starts in
        // onResume, the animation restarts each time the screen returns.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        anim.startAnimation(operatingAnim);
        super.onResume();
    }

    /**
     * On a 200 reply, requests the device list first, which drives navigation through
     * GetDevListhandler, and then registers push using the client id from PushManager.
     */
    public void loginResult(Message msg) {
        final ClientCore clientCore = ClientCore.getInstance();
        final String client_token = PushManager.getInstance().getClientid(this);

        ResponseCommon response = (ResponseCommon) msg.obj;
        // A missing reply or header is ignored without logging.
        if (response == null || response.h == null) {
        } else if (response.h.e == 200) {
            boolean isLocalLogin = response.isLocalLogin;
            clientCore.getNodeList(isLocalLogin, "", 0, 0, GetDevListhandler);
            Log.d("AcLogin", "UserPush client_token = " + client_token);
            // The flag defaults to false, so a first install runs the cancel-then-register
            // sequence.
            if (!SharedPrefsUtil.getValue(this, HAVA_INSTANSE, false)) {
                // 首次安装，先取消之前所有布放
                clientCore.alarmSettings(4, "", null, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                        if (responseCommon != null && responseCommon.h != null && responseCommon.h.e == 200) {
                            Log.i("setUserPush", "首次安装，取消之前所有布放");
                            // The flag is saved only after a successful cancel, so a failed cancel
                            // is tried again on the next launch.
                            SharedPrefsUtil.putValue(AcLogo.this, HAVA_INSTANSE, true);
                            // Uses the same push arguments as the later-launch branch, sent only
                            // after the cancel succeeds.
                            clientCore.setUserPush(1, getLanguage(), client_token, 1, 0, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                                    if (responseCommon != null && responseCommon.h != null && responseCommon.h.e == 200) {
                                        Log.i("setUserPush", "设置布放成功");
                                    } else {
                                        Log.i("setUserPush", "设置布放失败");
                                    }
                                }
                            });
                        } else {
                            Log.i("setUserPush", "首次安装，取消之前所有布放失败");
                        }

                    }
                });
            } else {
                // Later launches register push directly, with no cancel step.
                clientCore.setUserPush(1, getLanguage(), client_token, 1, 0, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                        if (responseCommon != null && responseCommon.h != null && responseCommon.h.e == 200) {
                            Log.i("setUserPush", "设置布放成功");
                        } else {
                            Log.i("setUserPush", "设置布放失败");
                        }
                    }
                });
            }
        } else {
            // Reached only when the header exists with a non-200 code, so response.h is not null
            // here.
            Log.i("login_fail", response.h.e + "");
        }
    }

    //判断语言
    public int getLanguage() {
        // Gives the same language value that authUstServerAtUserId passes to setupHost.
        return Utility.isZh(this);
    }

    @Override
    protected void onPause() {
        // Adds nothing beyond the default lifecycle behaviour.
        super.onPause();
    }
}
