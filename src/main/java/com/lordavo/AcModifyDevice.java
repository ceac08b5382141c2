/*
 * Shows the settings menu for one device and sends each row to the screen that edits that part of
 * it. onCreate looks up the PlayNode by the id in the "position" extra. It hides rows that do not
 * fit the connection mode, the local list or the device kind, then starts a background connect
 * whose result arrives through hander and sets deviceOnline. onClick reads deviceOnline to gate
 * the rows that talk to the device, and each child screen it starts uses the same request code, so
 * a RESULT_OK from any of them closes this screen with RESULT_OK too. Deleting goes through a
 * confirmation dialog, ClientCore and hander, and onDestroy disconnects the player client.
 */
package com.lordavo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.ClientCore;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.fragment.FgMkListManager;
import com.lordavo.permission.PermissionCallback;
import com.lordavo.permission.PermissonUtils;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.utils.CommonData;

public class AcModifyDevice extends Activity implements View.OnClickListener{
	public static final int CONNECT_DEVICE_FAIL = 152;
	public static final int CONNECT_DEVICE_SUCCESS = 153;
	/**
	 * Connection mode read from the intent; any value other than 2 hides the alarm push row and
	 * its divider.
	 */
	int iConnMode; 
	/**
	 * Channel number from the "iChNo" extra, 0 when missing; it is only passed on to the device
	 * code screen.
	 */
	private int iChNo;
	View mWifi,mParameters,mCamera,mRemote,mDefence,mAlarm,mDeviceCode;
	/**
	 * Intent built by onClick for the chosen row; it stays null when nothing should be started
	 * from the end of onClick.
	 */
	Intent it;
	View layoutView,mQryRecord;
    /**
     * Device this screen edits; it stays null when no node matches the passed id, and then onClick
     * ignores every row.
     */
    PlayNode node;
    TextView titleName;
    /**
     * Message codes for hander: OK and ERROR report the delete outcome, alongside
     * CONNECT_DEVICE_FAIL and CONNECT_DEVICE_SUCCESS for the connect attempt.
     */
    public final int OK = 0;
    public final int ERROR = 1;

    private View mDeviceSetPassword, mDeviceInfo,mCheckIn,mDeviceTime;

    /**
     * Spinner for the delete request; hander dismisses it after every message it handles.
     */
    private ShowProgress progressDialog;
    View userManage,userIden,userPush;
    AppMain appMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_modify_device);
		appMain = (AppMain) getApplication();

		mWifi = findViewById(R.id.layout_m_wifi);
		mParameters = findViewById(R.id.layout_m_parameters);
		mCamera = findViewById(R.id.layout_m_camera);
		mRemote = findViewById(R.id.layout_m_remote);
		mDefence = findViewById(R.id.layout_m_defence_settings);
		mAlarm = findViewById(R.id.layout_m_event);
		mDeviceCode = findViewById(R.id.layout_m_code);
        mDeviceSetPassword = findViewById(R.id.layout_m_set_password);
        mDeviceInfo = findViewById(R.id.layout_m_info);
        mDeviceTime = findViewById(R.id.layout_m_time);
        mCheckIn = findViewById(R.id.layout_user_checkin);
        mQryRecord = findViewById(R.id.layout_record_query);
		layoutView = findViewById(R.id.layout_view);
		titleName = (TextView)findViewById(R.id.title_name);
        userManage= findViewById(R.id.layout_user_list);
        userIden = findViewById(R.id.layout_user_iden);
        userPush =  findViewById(R.id.layout_user_alarm);
       
		mParameters.setOnClickListener(this);
		mRemote.setOnClickListener(this);
		mDefence.setOnClickListener(this);
		mDeviceCode.setOnClickListener(this);
        mDeviceInfo.setOnClickListener(this);
		mAlarm.setOnClickListener(this);
		mWifi.setOnClickListener(this);
        userManage.setOnClickListener(this);
        userIden.setOnClickListener(this);
        userPush.setOnClickListener(this);
        mDeviceSetPassword.setOnClickListener(this);
        mDeviceTime.setOnClickListener(this);
        mCheckIn.setOnClickListener(this);
        mQryRecord.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		
		// Falls back to the cloud connect mode constant when the caller passes no mode.
		iConnMode = getIntent().getIntExtra("iConnMode", PlayerClient.NPC_D_MPI_MON_DEV_NODE_CONNECT_CLOUD);

		// Spinner for the initial connect, shown just before the connect thread starts; tapping
		// outside closes it without stopping the connect.
		showProgress = new ShowProgress(this);
		showProgress.setCanceledOnTouchOutside(true);

		if(iConnMode != 2){
			userPush.setVisibility(View.GONE);
			findViewById(R.id.alarm_devider).setVisibility(View.GONE);
		}

		// When opened from the main screen, the parameters row, its divider and the delete button
		// are hidden.
		if(getIntent().getBooleanExtra("fromMain", false)){
			mParameters.setVisibility(View.GONE);
			findViewById(R.id.ll_devider4).setVisibility(View.GONE);
			findViewById(R.id.device_delete).setVisibility(View.GONE);
		}

		iChNo=getIntent().getIntExtra("iChNo", 0);
		 progressDialog  = new ShowProgress(this);
		 findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 finish();
			 }
		 });


		 findViewById(R.id.device_delete).setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 showDeleteDialog();
			 }
		 });
         /**本地模式屏蔽报警***/
         ClientCore clientCore = ClientCore.getInstance();
         if(clientCore.isLocalList()){
             mDefence.setVisibility(View.GONE);
             findViewById(R.id.ll_defence_settings).setVisibility(View.GONE);
         }
    	 /***根据id获取PlayNode的信息***/
        String deviceId = getIntent().getStringExtra("position");
        // The node is looked up by its string id in the app's node list; the title and the
        // device-kind hiding below only run when a node is found.
        node = CommonData.getPlayNode(appMain.getNodeList(), deviceId);
         if(node!=null){
            titleName.setText(""+node.getName());
        	 // DVRs lose the wifi, defence, camera and device code rows together with their
        	 // dividers.
        	 if(node.IsDvr()){//如果是DVR
        		 findViewById(R.id.ll_devider1).setVisibility(View.GONE);
        		 findViewById(R.id.ll_devider4).setVisibility(View.GONE);
        		 findViewById(R.id.ll_devider5).setVisibility(View.GONE);
        		 findViewById(R.id.ll_defence_settings).setVisibility(View.GONE);
        		 mWifi.setVisibility(View.GONE);
        		 mDefence.setVisibility(View.GONE);
        		 mCamera.setVisibility(View.GONE);
        		 mDeviceCode.setVisibility(View.GONE);
        	 }else if(node.isCamera()){//如果是IPCameara，屏蔽掉一些参数
                 mDeviceCode.setVisibility(View.GONE);
                 mDeviceTime.setVisibility(View.GONE);
                 mDeviceSetPassword.setVisibility(View.GONE);
        		 mCamera.setVisibility(View.GONE);
        		 findViewById(R.id.ll_devider6).setVisibility(View.GONE);
        		 findViewById(R.id.ll_devider3).setVisibility(View.GONE);
        		 findViewById(R.id.ll_devider5).setVisibility(View.GONE);
        		 findViewById(R.id.ll_devider2).setVisibility(View.GONE);
        		 findViewById(R.id.devider7).setVisibility(View.GONE);
                 mDeviceInfo.setVisibility(View.GONE);
        	 }
         }
         // Dismissed by hander on either connect result.
         showProgress.show();
         // Connecting blocks, so it runs off the UI thread. The result comes back through the
         // handler, so deviceOnline is only changed on the main thread. Only a return value of 1
         // counts as connected; with no node there is nothing to connect, and it counts as off line.
         new Thread(new Runnable() {
             @Override
             public void run() {
                 if(node==null||appMain.getPlayerclient().CameraConnect(node.connecParams)!=1){
                     hander.sendEmptyMessage(CONNECT_DEVICE_FAIL);
                 }else {
                     hander.sendEmptyMessage(CONNECT_DEVICE_SUCCESS);
                 }
             }
         }).start();
	}
    @Override  
    protected void onResume() {   
         super.onResume();    
    }  

	@Override
	public void onClick(View v) {
		// Reset on every click so an intent from an earlier click is never started again.
		it = null;
		if(node==null)return;
		switch (v.getId()) {
		case R.id.layout_m_wifi:
            // The wifi list is started from the permission callback, and only once the location
            // and wifi state permissions are granted; it stays null, so the launch at the end of
            // onClick does nothing for this row.
            PermissionCallback permissionCallbackWifi = new PermissionCallback() {
                @Override
                public void PermissionResult(boolean granted) {
                    if(granted){
                        Intent mintent = new Intent(AcModifyDevice.this,AcWifiList.class);
                        mintent.putExtra("currentId", node.node.dwNodeId);
                        startActivityForResult(mintent,FgMkListManager.requestCode);
                    }else {
                        Show.toast(AcModifyDevice.this,R.string.permission_wifi);
                    }
                }
            };
            PermissonUtils.getInstance().requestPermissions(this,permissionCallbackWifi,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_WIFI_STATE);
			break;
		case R.id.layout_m_parameters:
			it = new Intent(this, AcAddP2PDevice.class);
			it.putExtra("currentId", node.node.dwNodeId);
			it.putExtra("isModify", true);
			break;
		case R.id.layout_m_remote:
			it = new Intent(this, AcRemoteSearch.class);
			it.putExtra("currentId", node.getDeviceId());
			it.putExtra("title", node.getName());
			break;
		case R.id.layout_m_camera://摄像头参数
			it = new Intent(this, AcCameraParameters.class);
			it.putExtra("currentId", node.getDeviceId());
			it.putExtra("isModify", true);
			break;
		case R.id.layout_m_code://设备码参数
			it = new Intent(this, AcDevCode.class);
			it.putExtra("currentId", node.getDeviceId());
            it.putExtra("deviceName",node.getName());
			it.putExtra("iChNo",iChNo);
			break;
		case R.id.layout_m_event:
			// CLEAR_TOP with SINGLE_TOP brings an AcMain already in the task to the front and
			// finishes the activities above it, instead of stacking a new instance.
			it = new Intent(this, AcMain.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it.putExtra("currentId", node.node.dwNodeId);
			it.putExtra("isModify", true);
			break;
		case R.id.layout_m_defence_settings:
			it = new Intent(this, AcAlertSettings.class);
			it.putExtra("currentId", node.getDeviceId());
			it.putExtra("sDevId", node.node.sDevId);
            it.putExtra("deviceName", node.getName());
			break;

		case R.id.layout_m_set_password:
			it = new Intent(this, AcDevSetPassword.class);
			it.putExtra("currentId", node.getDeviceId());
			it.putExtra("devuser",node.dev_user);
			it.putExtra("nodeId",node.node.dwNodeId);
			it.putExtra("deviceName",node.getName());
			break;
		case R.id.layout_m_info:
			it = new Intent(this, AcDevInfo.class);
			it.putExtra("currentId", node.getDeviceId());
            it.putExtra("deviceName",node.getName());
			break;

        case R.id.layout_m_time:
            it = new Intent(this, AcDevTime.class);
            it.putExtra("currentId", node.getDeviceId());
			it.putExtra("title",node.getName());
            break;
		case R.id.layout_user_list:
			// Rows from here on need the connection made in onCreate; while deviceOnline is false,
			// which includes while the connect is still running, they only show an off-line toast.
			if(deviceOnline){
				it = new Intent(this, AcUserManage.class);
				it.putExtra("connparm",node.connecParams);
			}else {
				Show.toast(this,R.string.device_off_line);
			}
			break;
		case R.id.layout_user_iden:
			if(deviceOnline){
				it = new Intent(this, AcDeviceSnapSetting.class);
				Bundle deviceConfigBundle = new Bundle();
				// The whole PlayNode goes as a Serializable, while other rows pass only ids, names
				// or connection params.
				deviceConfigBundle.putSerializable("playNode",node);
				it.putExtras(deviceConfigBundle);

			}else {
				Show.toast(this,R.string.device_off_line);
			}
			break;
        case R.id.layout_user_checkin:
            if(deviceOnline){
                it = new Intent(this, AcCheckIn.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("playNode",node);
                it.putExtras(bundle);
            }else {
                Show.toast(this,R.string.device_off_line);
            }
            break;
		case R.id.layout_user_alarm:
			if(deviceOnline){
	            it = new Intent(this,AcUserAlarmSettings.class);
	            it.putExtra("connparm", node.connecParams);
				Bundle bundle = new Bundle();
				bundle.putSerializable("node", node);
				it.putExtras(bundle);
	            it.putExtra("sDevId", node.node.sDevId);
			}else {
				Show.toast(this,R.string.device_off_line);
			}
			break;
        case R.id.layout_record_query:
            if(deviceOnline)
            {
                it = new Intent(this,AcQueryRecord.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("playNode",node);
                it.putExtras(bundle);
            }else {
                Show.toast(this,R.string.device_off_line);
            }
            break;
		}
		 // Every row uses the same request code, so onActivityResult can react to a result from
		 // any child.
		 if(it!=null){
			 startActivityForResult(it,FgMkListManager.requestCode);
		 }
	}

    @SuppressLint("HandlerLeak")
    public Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Delete succeeded: report RESULT_OK to the caller and close this screen.
                case OK:
                    Show.toast(AcModifyDevice.this, R.string.delete_success);
                    AcModifyDevice.this.setResult(Activity.RESULT_OK);
                    AcModifyDevice.this.finish();
                    break;
                case ERROR:
                    Show.toast(AcModifyDevice.this, R.string.delete_failed);
                    break;
                case CONNECT_DEVICE_FAIL:
                	showProgress.dismiss();
                	deviceOnline = false;
                	Show.toast(AcModifyDevice.this, R.string.device_off_line);
                	break;
                case CONNECT_DEVICE_SUCCESS:
                    showProgress.dismiss();
                    deviceOnline = true;
                    break;
                default:
                    break;
            }
            // Runs for every message, so the delete spinner is also dismissed after a connect
            // message, even though it was never shown then.
            progressDialog.dismiss();
        }
    };

    /**
     * Sends the delete request with the node's node id, node type and id type. The reply handler
     * only maps the reply to OK or ERROR on hander, which does the UI work. Only a header code of
     * 200 counts as success; a missing response, a missing header or any other code gives ERROR.
     * Example: header code 404 logs "code=404" and shows the delete_failed toast.
     */
    void deleteDevice() {
    	progressDialog.show();
    	ClientCore clientCore = ClientCore.getInstance();
    	clientCore.deleteNodeInfo(node.node.dwNodeId,node.node.iNodeType,node.node.id_type,new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ResponseCommon responseCommon = (ResponseCommon) msg.obj;
				// A null response or header means there is no usable reply, so msg.what is logged
				// in place of a code.
				if (responseCommon != null && responseCommon.h!=null) {
					if (responseCommon.h.e == 200) {
						hander.sendEmptyMessage(OK);
					} else {
						Log.e("deleteNodeInfo", " 删除设备设备失败!code="+responseCommon.h.e);
						hander.sendEmptyMessage(ERROR);
					}
					
				} else {
					Log.e("deleteNodeInfo", " 删除设备设备失败! error="+msg.what);
					hander.sendEmptyMessage(ERROR);
				}
				super.handleMessage(msg);
			}
		});
    }

    /**
     * Asks for confirmation first; only the positive button calls deleteDevice, and the negative
     * button just closes the dialog.
     */
    void showDeleteDialog(){
        AlertDialog.Builder ab=new AlertDialog.Builder(this);
        ab.setTitle(R.string.delete);
        ab.setMessage(getString(R.string.delete_tips));
        ab.setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDevice();
            }
        });
        ab.setNegativeButton(R.string.negative,null);
        ab.show();
    }

    /**
     * Spinner for the connect attempt, separate from progressDialog.
     */
    private ShowProgress showProgress;
	/**
	 * Written only by hander; it stays false until the connect thread reports success.
	 */
	private boolean deviceOnline=false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns RESULT_OK closes this one as well and passes RESULT_OK on to
		// this screen's caller.
		if(requestCode == FgMkListManager.requestCode){
			if(resultCode == Activity.RESULT_OK){
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disconnects the shared player client whether or not the connect succeeded.
		appMain.getPlayerclient().CameraDisconnect();
	}

}
