/*
 * Loads and saves one device's alarm settings from two sources: push notification state held by
 * the app server, and motion detection level and switch held on the device. onCreate calls
 * GetAlarmData, which queries the server through ClientCore; on success it fills alarmInfo, posts
 * GET_OK and starts a thread that reads the device through PlayerCore. Every load outcome is
 * posted to hander, which updates the views on the main thread, so alarmInfo, then the notify
 * toggle, then alarmMotion and SenSor become ready in that order. The save button compares the
 * toggles and the picked level with the loaded values and starts only the writes for what changed.
 */
package com.lordavo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmMotionDetect;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.websocket.ClientCore;
import com.igexin.sdk.PushManager;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.PtzPickerDialog;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.utils.CancelAlarmPushThread;
import com.lordavo.utils.SetAlarmPushThread;
import com.lordavo.utils.Utils;

/**
 * 报警推送
 */
public class AcAlertSettings extends Activity {

    TextView titleName;
    TextView tv_sensor;
    AppMain appMain;
    String deviceId;
    String deviceName;
    /**
     * sDevId keys the server push query and push threads, while deviceId keys the device calls
     * through pc.
     */
    String sDevId;
    private TextView tvName;
    ToggleButton toggleNotify;
    ToggleButton toggleSwitch;
    PtzPickerDialog ppd;
    TAlarmMotionDetect alarmMotion;
    PlayerCore pc;
    private ShowProgress pd;
    PlayNode modifyNode;

    /**
     * Holds the level chosen on screen, counted from 1; it starts as the device level and changes
     * only through the picker result.
     */
    int SenSor;
    // The level and switch the device had before a save, put back when the write fails.
    int devLevel, devEnable;
    boolean isNotifyToPhone = false;
    boolean isGetAlarmMotion = false;
    String sensor[] = null;
    /**
     * Stays null until the server query succeeds, and the save button does nothing while it is
     * null.
     */
    private TAlarmSetInfor alarmInfo;

    public final static int NOTIFY_SAVE_OK      = 0;
    public final static int NOTIFY_SAVE_ERROE   = 1;

    public final static int ALARM_SAVE_OK       = 2;
    public final static int ALARM_SAVE_ERROE    = 3;

    protected static final int GET_OK = 4;
    protected static final int GET_FAILED = 5;
    protected static final int GET_DEV_AlARM_OK = 6;
    protected static final int GET_DEV_AlARM_FAILED = 7;
    public static final int SENSOR_OK = 8;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_alert_settings);
        appMain = (AppMain) getApplicationContext();
        titleName = (TextView) findViewById(R.id.title_name);

        tv_sensor = (TextView) findViewById(R.id.tv_sensor);

        deviceName = getIntent().getStringExtra("deviceName");
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(deviceName);

        deviceId = getIntent().getStringExtra("currentId");
        sDevId = getIntent().getStringExtra("sDevId");
        sensor = getResources().getStringArray(R.array.sensor_type);

        progressDialog = new ProgressDialog(this);

        //启用开关
        toggleSwitch = (ToggleButton) findViewById(R.id.toggle_action_switch);

        //灵敏度
        findViewById(R.id.rl_sensor_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 110 is matched again in onActivityResult.
                startActivityForResult(new Intent(AcAlertSettings.this, AcAlarmMotionDetect.class).putExtra("currentId", deviceId), 110);
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alarmInfo == null) {
                    return;
                }
                // Records whether any write was started, so the progress dialog is shown only when
                // a reply is pending.
                boolean isModify = false;
                // The push state changes only when the toggle differs from what Utils.showIfNotify
                // reports for the loaded settings, and only with a non-empty push client id. With
                // an empty id, the toggle change is dropped and nothing is sent.
                if (toggleNotify.isChecked() != Utils.showIfNotify(AcAlertSettings.this, alarmInfo)) {
                    String clientId = PushManager.getInstance().getClientid(AcAlertSettings.this);
                    if (!TextUtils.isEmpty(clientId)) {
                        isModify = true;
                        if (toggleNotify.isChecked()) {
                            //开通推送
                            alarmInfo.bIfSetAlarm = 1;
                            new SetAlarmPushThread(AcAlertSettings.this, sDevId, clientId, hander).start();
                        } else {
                            //取消推送
                            alarmInfo.bIfSetAlarm = 0;
                            new CancelAlarmPushThread(AcAlertSettings.this, sDevId, clientId, hander).start();
                        }
                    }
                }
                if(alarmMotion != null){
                    boolean ifDevAlarmChanged = false;
                    devLevel = alarmMotion.iLevel;
                    devEnable = alarmMotion.bIfEnable;
                    // For example, with device level 2 and a picked level 4, iLevel becomes 4 and
                    // a device write starts; picking 2 again sends nothing.
                    if(SenSor != alarmMotion.iLevel){
                        ifDevAlarmChanged = true;
                        isModify = true;
                        alarmMotion.iLevel = SenSor;
                    }
                    if (toggleSwitch.isChecked() != (alarmMotion.bIfEnable == 1)) {
                        isModify = true;
                        ifDevAlarmChanged = true;
                        if (toggleSwitch.isChecked()) {
                            alarmMotion.bIfEnable = 1;
                        } else {
                            alarmMotion.bIfEnable = 0;
                        }
                    }
                    // The level and the switch go to the device together in one
                    // CameraSetAlarmMotion call.
                    if(ifDevAlarmChanged){
                        new CameraSetAlarmMotionThread().start();
                    }
                }

                // When both the push write and the device write run, whichever success message
                // arrives first closes the screen.
                if (isModify) {
                    pd.show();
                }
            }
        });

        GetAlarmData();
    }

    void GetAlarmData(){
        // pd is created here, so every case in hander that dismisses it relies on GetAlarmData
        // having run in onCreate.
        pd = new ShowProgress(AcAlertSettings.this);
        pd.show();

        // pc is shared by the read thread, the write thread and onDestroy.
        pc = new PlayerCore(this);

        ClientCore clientcore = ClientCore.getInstance();
        // The Handler is created on the main thread, so handleMessage runs there; alarmInfo is
        // assigned before GET_OK is posted, so hander finds it filled.
        clientcore.queryAlarmSettings(sDevId, new Handler(){

            @Override
            public void handleMessage(Message msg) {
                ResponseQueryAlarmSettings res = (ResponseQueryAlarmSettings) msg.obj;
                if(res == null || res.h == null){
                    Log.e("queryAlarmSettings","查询报警布防失败! error=" + msg.what);
                    hander.sendEmptyMessage(GET_FAILED);
                }else{
                    // A code other than 200, a missing body or an empty device list counts as
                    // failure; otherwise only the first device entry is used.
                    if (res.h.e != 200 || res.b == null ||  res.b.devs == null || res.b.devs.length<= 0){
                        Log.e("queryAlarmSettings","查询报警布防失败!code=" + res.h.e);
                        hander.sendEmptyMessage(GET_FAILED);
                    }else{
                        alarmInfo = TAlarmSetInfor.toTAlarmSetInfor(res.b.devs[0]);
                        hander.sendEmptyMessage(GET_OK);
                        // The device read starts only after the server settings have loaded, so a
                        // failed server query never reaches the device.
                        new Thread(){
                            public void run() {
                                TAlarmMotionDetect motion = new TAlarmMotionDetect();
                                // The device query runs on its own thread, and its outcome returns
                                // through hander, which makes the filled object alarmMotion. Until
                                // then, and on failure, alarmMotion is null so the save skips the
                                // device part.
                                if(pc.CameraGetAlarmMotionEx(0, deviceId, motion) == 0){
                                    Log.i("TAlarmMotionDetect", "通道号：" + motion.iChNo + ",灵敏度" + motion.iLevel + "，开关 ：" + motion.bIfEnable);
                                    hander.obtainMessage(GET_DEV_AlARM_OK, motion).sendToTarget();
                                }else{
                                    alarmMotion = null;
                                    hander.sendEmptyMessage(GET_DEV_AlARM_FAILED);
                                }
                            };
                        }.start();

                    }
                }
                super.handleMessage(msg);
            }

        });
    }

    /**
     * Receives load results, which fill the views, and save results, which either close the screen
     * or undo the change.
     */
    public Handler hander = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //向app服务器设置推送
                case NOTIFY_SAVE_OK:
                    pd.dismiss();
                    Show.toast(AcAlertSettings.this, R.string.modify_success);
                    finish();
                    break;
                //向app服务器设置推送错误
                case NOTIFY_SAVE_ERROE:
                    pd.dismiss();
                    // Undoes the toggle and bIfSetAlarm change made at save; for example, a failed
                    // enable leaves the toggle off and bIfSetAlarm at 0.
                    toggleNotify.setChecked(!toggleNotify.isChecked());
                    alarmInfo.bIfSetAlarm = alarmInfo.bIfSetAlarm == 1 ? 0 : 1;
                    Show.toast(AcAlertSettings.this, R.string.modify_failed);
                    break;
                //获取通知推送设置成功
                case GET_OK: {
                    pd.dismiss();
                    // toggleNotify is looked up only here, so it stays null until the server
                    // settings have loaded.
                    toggleNotify = (ToggleButton) findViewById(R.id.toggle_notify);
                    // When push is set on the server, Utils.showIfNotify decides whether it is
                    // shown as on; otherwise it is shown as off.
                    if (alarmInfo.bIfSetAlarm == 1) {
                        isNotifyToPhone = Utils.showIfNotify(AcAlertSettings.this, alarmInfo);
                    } else {
                        isNotifyToPhone = false;
                        Log.e("AlarmInfo", "没有设置推送");
                    }
                    toggleNotify.setChecked(isNotifyToPhone);
                    break;
                }
                //获取通知推送设置失败
                case GET_FAILED:{
                    pd.dismiss();
                    // Without server settings there is nothing to edit, so the screen closes.
                    finish();
                    break;
                }
                // 获取灵敏度和开关成功
                case GET_DEV_AlARM_OK:
                    pd.dismiss();
                    alarmMotion = (TAlarmMotionDetect) msg.obj;
                    // SenSor starts equal to the device level, so a save without picking makes no
                    // level change.
                    SenSor = alarmMotion.iLevel;
                    // Level 0 hides the sensitivity row; any other level shows its entry counted
                    // from 1, so level 3 shows sensor[2].
                    if(alarmMotion.iLevel == 0){
                        findViewById(R.id.rl_sensor_level).setVisibility(View.GONE);
                    }else {
                        tv_sensor.setText(sensor[alarmMotion.iLevel - 1]);
                    }
                    if (alarmMotion.bIfEnable == 1) {
                        toggleSwitch.setChecked(true);
                    } else {
                        toggleSwitch.setChecked(false);
                    }
                    break;
                case GET_DEV_AlARM_FAILED:
                    pd.dismiss();
                    // Both device rows are hidden, which leaves only the push toggle to edit.
                    findViewById(R.id.rl_sensor_level).setVisibility(View.GONE);
                    findViewById(R.id.rl_action_toggle).setVisibility(View.GONE);
                    break;
                //设置灵敏度和开关成功
                case ALARM_SAVE_OK:
                    pd.dismiss();
                    Show.toast(AcAlertSettings.this, R.string.modify_success);
                    alarmInfo.bIfSetAlarm = toggleSwitch.isChecked() ? 1 : 0;
                    finish();
                    break;
                case ALARM_SAVE_ERROE:
                    //设置灵敏度和开关错误
                    pd.dismiss();
                    // The switch and alarmMotion go back to what the device has. The picked level
                    // stays shown, so a retry sends it again.
                    toggleSwitch.setChecked(devEnable == 1);
                    if(alarmMotion != null) {
                        alarmMotion.iLevel = devLevel;
                        alarmMotion.bIfEnable = devEnable;
                    }
                    Show.toast(AcAlertSettings.this, R.string.modify_failed);
                    break;
                case SENSOR_OK:
                    break;
                default:
                    break;
            }
            // Runs after every message, including the ones the switch ignores.
            progressDialog.dismiss();

        }

        ;
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns RESULT_CANCELED and leaves SenSor unchanged.
        if(requestCode == 110 && resultCode == Activity.RESULT_OK){
            // If the extra is missing, the current level is kept.
            SenSor = data.getIntExtra("Sensor", SenSor);
            // The picker returns 1 up to the array length, so SenSor - 1 is a valid index into the
            // same array.
            tv_sensor.setText(sensor[SenSor - 1]);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stop runs on its own thread, so onDestroy returns without waiting for it; pc is null
        // only if GetAlarmData never ran.
        new Thread(){
            @Override
            public void run() {
                if(pc != null){
                    pc.Stop();
                }
            }
        }.start();
        super.onDestroy();
    }

    /**
     * Writes alarmMotion, which already holds the new level and switch, to the device. A zero
     * return posts ALARM_SAVE_OK and anything else posts ALARM_SAVE_ERROE.
     */
    class CameraSetAlarmMotionThread extends Thread {
        public void run() {
            if (pc.CameraSetAlarmMotion(deviceId, alarmMotion) == 0) {
                Log.i("TAlarmMotionDetect", "设置，通道号：" + alarmMotion.iChNo + ",灵敏度" + alarmMotion.iLevel + "，开关 ：" + alarmMotion.bIfEnable);
                hander.sendEmptyMessage(ALARM_SAVE_OK);
            } else {
                hander.sendEmptyMessage(ALARM_SAVE_ERROE);
            }
        };
    }

}
