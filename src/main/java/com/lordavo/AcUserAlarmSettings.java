/*
 * Shows and saves a device's face-recognition push settings, plus whether this phone is registered
 * with the server for that device's alarm pushes. On create, getDevcieAlrmTask reads the device's
 * SmartFace.Push config; on success iniView fills the four list toggles and starts GetAlarmData,
 * whose reply sets serverToggle through hander. Save runs in two steps: setDeviceAlarm writes the
 * toggles to the device, and only if the device accepts does hander open or close the server push
 * registration. pd covers loading and showProgress covers saving, and each is dismissed from
 * hander or the task on both success and failure.
 */
package com.lordavo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Player.Core.CoustomFun.Entity.CFResponse;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.websocket.ClientCore;
import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.lordavo.entity.JLAlarmSetting;
import com.lordavo.entity.JLAlarmSettingJson;
import com.lordavo.entity.JLComRespone;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.utils.CancerAlarmPushThreadEx;
import com.lordavo.utils.SetAlarmPushThread;
import com.lordavo.utils.Utils;

import java.util.ArrayList;

public class AcUserAlarmSettings extends Activity {

	/**
	 * Progress shown while the device config and server alarm state load; dismissed by the load
	 * task on failure or by hander cases 4 and 5.
	 */
	private ShowProgress pd;
	/**
	 * Progress shown from the start of a save until hander receives a final success or failure
	 * message.
	 */
	private ShowProgress showProgress;

	/**
	 * Message codes that setDeviceAlarm's worker thread posts to hander; they are kept far from
	 * the small codes 0, 1, 4 and 5 that hander also handles.
	 */
	public static final int DEVICE_ALARM_SAVE_OK = 9999;
	public static final int DEVICE_ALARM_SAVE_FAIL = 9998;

	private String sDevId;
	private PlayNode playNode;
	/**
	 * Server-side alarm registration for sDevId, filled by GetAlarmData before hander case 4 reads
	 * it.
	 */
	private TAlarmSetInfor alarmInfo;

	ToggleButton vipToggle;
	ToggleButton noWhiteToggle;
	ToggleButton whiteToggle;
	ToggleButton blackToggle;
	private ToggleButton serverToggle;

	AppMain appMain;
	TextView titleName;
	public int NPC_D_MON_CSD_ALARM_EVENT_BLACK_MODE = 22;
	public int NPC_D_MON_CSD_ALARM_EVENT_WHILE_MODE = 23;
	public int NPC_D_MON_CSD_ALARM_EVENT_NON_WHILE_MODE = 24;

	private ArrayList<ToggleButton> toggleList = new ArrayList<ToggleButton>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_alarm_settings);

		showProgress = new ShowProgress(this);
		pd = new ShowProgress(this);

		appMain = (AppMain) getApplicationContext();
		titleName = (TextView) findViewById(R.id.title_name);

		findViewById(R.id.back_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		vipToggle = (ToggleButton) findViewById(R.id.toggle_vip_switch);
		noWhiteToggle = (ToggleButton) findViewById(R.id.toggle_nowhite_switch);
		whiteToggle = (ToggleButton) findViewById(R.id.toggle_white_switch);
		blackToggle = (ToggleButton) findViewById(R.id.toggle_black_switch);
		serverToggle = (ToggleButton) findViewById(R.id.toggle_server_switch);

		toggleList.add(blackToggle);
		toggleList.add(whiteToggle);
		toggleList.add(noWhiteToggle);

		// sDevId keys the server push calls, while device config calls use playNode.getDeviceId().
		sDevId = getIntent().getStringExtra("sDevId");

		playNode = (PlayNode) getIntent().getSerializableExtra("node");
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
           setDeviceAlarm();
			}
		});
		// Loading starts at once; the payload asks the device for the config section named
		// SmartFace.Push.
		new getDevcieAlrmTask().execute(
				"{\"Name\":\"SmartFace.Push\"}".getBytes());
	}

	public void openServerAlarm() {
		

		// Both server calls send the same five event codes, so opening and closing cover the same
		// set of events.
		int[] mode = new int[] { NPC_D_MON_CSD_ALARM_EVENT_BLACK_MODE,
				NPC_D_MON_CSD_ALARM_EVENT_WHILE_MODE,
				NPC_D_MON_CSD_ALARM_EVENT_NON_WHILE_MODE, 28, 29 };
		// 得到getui生成的token
		String token = PushManager.getInstance().getClientid(this);
		// The thread reports back through hander, which dismisses showProgress when the result
		// arrives.
		SetAlarmPushThread setAlarmPushThread = new SetAlarmPushThread(this,
				sDevId, token, mode, playNode, hander);
		setAlarmPushThread.start();
		
		
	}
	
	
	
	public void closeServerAlarm() {
		

		int[] mode = new int[] { NPC_D_MON_CSD_ALARM_EVENT_BLACK_MODE,
				NPC_D_MON_CSD_ALARM_EVENT_WHILE_MODE,
				NPC_D_MON_CSD_ALARM_EVENT_NON_WHILE_MODE, 28, 29 };
		// 得到getui生成的token
		String token = PushManager.getInstance().getClientid(this);
		CancerAlarmPushThreadEx cancer = new CancerAlarmPushThreadEx(this,
				sDevId, token, mode, playNode, hander);
		cancer.start();
		
		
	}
	
	/**
	 * Starts the server alarm query before filling the toggles; that query finishes later on
	 * hander, so the toggles are set first and serverToggle follows. A field equal to 1 turns its
	 * toggle on, and any other value turns it off.
	 */
	public void iniView(JLAlarmSetting sf){
		GetAlarmData();
		if (sf.WPushEnable == 1)
			whiteToggle.setChecked(true);
		else
			whiteToggle.setChecked(false);
		
		if (sf.BPushEnable == 1)
			blackToggle.setChecked(true);
		else
			blackToggle.setChecked(false);
		
		if(sf.NWPushEnable == 1)
			noWhiteToggle.setChecked(true);
		else
			noWhiteToggle.setChecked(false);
		
		if(sf.VPushEnable == 1)
			vipToggle.setChecked(true);
		else
			vipToggle.setChecked(false);
	}
	
	public class getDevcieAlrmTask extends AsyncTask<byte[], Void, CFResponse> {

		@Override
		protected CFResponse doInBackground(byte[]... params) {
			// Runs off the UI thread because the call to the device blocks until the device
			// replies.
			CFResponse res = appMain.getPlayerclient()
					.CallCustomFuncExExHaveConnect(				
							playNode.getDeviceId(), JL_JSON_GET_CONFIG, params[0]);
			return res;
		}

		@Override
		protected void onPostExecute(CFResponse result) {
			
			if (!TextUtils.isEmpty(result.responseJson)) {
				Log.i("json_back", result.responseJson);
				// The dot in the SmartFace.Push key is swapped for an underscore so that fastjson
				// can map that object onto the SmartFace_Push field; Ret 100 means the device
				// accepted the request.
				JLAlarmSettingJson jlresponse = JSON.parseObject(result.responseJson.replace("SmartFace.Push", "SmartFace_Push"), JLAlarmSettingJson.class);
				if (jlresponse != null && jlresponse.Ret == 100){
					// On success pd stays visible here; hander case 4 or 5 dismisses it once
					// GetAlarmData returns.
					iniView(jlresponse.SmartFace_Push);
				}else{
					pd.dismiss();
					Show.toast(AcUserAlarmSettings.this, R.string.get_config_fail);
				}
			}else{
				pd.dismiss();
				Show.toast(AcUserAlarmSettings.this, R.string.get_config_fail);
			}
			
		}

		@Override
		protected void onPreExecute() {
			pd.show();
			super.onPreExecute();
		}
	}

	/**
	 * Custom function codes for the device call: 0x00010000 + 0xFE = 65790 writes the config, and
	 * 0x00010000 + 0xFF = 65791 reads it.
	 */
	public static final int JL_JSON_SET_CONFIG = 0x00010000 + 0xFE;
	public static final int JL_JSON_GET_CONFIG = 0x00010000 + 0xFF;

	public void setDeviceAlarm() {
		final JLAlarmSetting jlAlarmSetting = new JLAlarmSetting();
		// PushEnable is always sent as 0; only the four per-list flags come from the toggles.
		jlAlarmSetting.PushEnable = 0;
		jlAlarmSetting.WPushEnable = whiteToggle.isChecked()?1:0;
		jlAlarmSetting.BPushEnable = blackToggle.isChecked()?1:0;
		jlAlarmSetting.NWPushEnable = noWhiteToggle.isChecked()?1:0;
		jlAlarmSetting.VPushEnable = vipToggle.isChecked()?1:0;
		
		showProgress.show();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Wraps the settings in the same envelope that the read returns, using the dotted
				// key the device expects, so fastjson's field name is not used as the key.
				String str = "{\"SmartFace.Push\":"+JSON.toJSONString(jlAlarmSetting)+",\"Name\":\"SmartFace.Push\",\"Ret\":100}";
				Log.i("json_send", str );
				CFResponse result = appMain.getPlayerclient()
						.CallCustomFuncExExHaveConnect(				
								playNode.getDeviceId(), JL_JSON_SET_CONFIG, str.getBytes());
				if (!TextUtils.isEmpty(result.responseJson)) {
					Log.i("json_back", result.responseJson);
					JLComRespone jlresponse = JSON.parseObject(result.responseJson, JLComRespone.class);
					if (jlresponse!=null&&jlresponse.Ret == 100){
						// Only a reply with Ret 100 counts as success; an empty or unparsable
						// reply counts as failure.
						hander.sendEmptyMessage(DEVICE_ALARM_SAVE_OK);
					}else{
						hander.sendEmptyMessage(DEVICE_ALARM_SAVE_FAIL);
					}
				}else{
					hander.sendEmptyMessage(DEVICE_ALARM_SAVE_FAIL);
				}
			}
		}).start();
		
		
	}

	/**
	 * Runs on the main thread, so the workers and the ClientCore callback post codes here rather
	 * than touching views themselves.
	 */
	public Handler hander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {		
			case 4:
				pd.dismiss();
				boolean state = false;
				// The toggle is on only when the server reports an alarm set and
				// Utils.showIfNotify agrees; otherwise it is off.
				if(alarmInfo.bIfSetAlarm==1){
					state = Utils.showIfNotify(AcUserAlarmSettings.this, alarmInfo);
				}else{
					Log.e("AlarmInfo","没有设置推送");
				}
		
			
				serverToggle.setChecked(state);;
				break;
			case 5:
				pd.dismiss();
				Show.toast(AcUserAlarmSettings.this, R.string.get_alarm_fail);
				// Failing to read the server alarm state closes the screen, so the user cannot
				// save without knowing that state.
				finish();
				break;
			// Codes 0 and 1 end the save flow with a toast and close the progress that
			// setDeviceAlarm opened.
			case 0:
				showProgress.dismiss();
				Show.toast(AcUserAlarmSettings.this, R.string.set_alarm_success);
				break;
			case 1:
				showProgress.dismiss();
				Show.toast(AcUserAlarmSettings.this, R.string.set_alarm_fail);
				break;
			// showProgress stays visible here, because the save is not finished until the server
			// push call reports back with 0 or 1.
			case DEVICE_ALARM_SAVE_OK:
				if (serverToggle.isChecked())
					openServerAlarm();
				else
					closeServerAlarm();

				break;
			case DEVICE_ALARM_SAVE_FAIL:
				showProgress.dismiss();
				Show.toast(AcUserAlarmSettings.this, R.string.set_alarm_fail);
				break;
			default:
				break;
			}
		};
	};
	
	void GetAlarmData(){
		 ClientCore c =  ClientCore.getInstance();
		 c.queryAlarmSettings(sDevId,new Handler() {
			 
			 @Override
			 public void handleMessage(Message msg) {
				
				 ResponseQueryAlarmSettings res = (ResponseQueryAlarmSettings) msg.obj;
				
				 if(res!=null&&res.h!=null){
					 
					 // Only an HTTP-style code 200 with at least one device entry counts as
					 // success, and only the first entry is used.
					 if(res.h.e==200 && res.b!=null&&res.b.devs!=null&&res.b.devs.length>0){
						 alarmInfo =	TAlarmSetInfor.toTAlarmSetInfor(res.b.devs[0]);
						//发送查询结果
						 hander.sendEmptyMessage(4);						 
					 }else{
						 Log.e("queryAlarmSettings", "查询报警布防失败!code="+res.h.e);
						 hander.sendEmptyMessage(5);	
					 }					
				 }else{
					 //后台返回数据出错
					 Log.e("queryAlarmSettings", "查询报警布防失败! error="+msg.what);
					 hander.sendEmptyMessage(5);		
				 }
				 super.handleMessage(msg);
			 }
		 });
	}
}
