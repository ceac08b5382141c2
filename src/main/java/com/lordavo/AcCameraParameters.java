/*
 * Reads one device's camera parameters when the screen opens, shows the picture-flip flag on a
 * toggle, and writes the flipped flag back to the device. GetCameraRotateThread fills the shared
 * tCameraParam field through the player client. A toggle click changes iIfPictureFlip on that same
 * object and runs SetCameraRotateThread to send it. Both tasks use the progress dialog that the
 * fetch task creates. A successful send closes the screen, while a failed one reverts the toggle.
 * A separate row opens AcDevTime for the same device.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ToggleButton;

import com.Player.Source.TCameraParam;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;

public class AcCameraParameters extends Activity  implements
OnClickListener {
	ShowProgress showPro;
	AppMain appMain;
	ToggleButton tgButon;
	/**
	 * Shared by both tasks and the toggle handler; it is set to null when a fetch or send fails,
	 * and after that toggle clicks do nothing.
	 */
	TCameraParam tCameraParam;
	/**
	 * Taken from the "currentId" extra; used in both player client calls and forwarded to
	 * AcDevTime.
	 */
	String deviceId;
	View dev_time;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.ac_camera_parameters);
	        appMain = (AppMain) getApplication();
	        tgButon = (ToggleButton) findViewById(R.id.camera_rotate);
	        dev_time = findViewById(R.id.layout_m_time);
	        deviceId = getIntent().getStringExtra("currentId");
	        findViewById(R.id.layout_m_time).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AcCameraParameters.this, AcDevTime.class);
					intent.putExtra("currentId", deviceId);
				    AcCameraParameters.this.startActivity(intent);					
				}
			});
			findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AcCameraParameters.this.finish();					
				}
			});
	        // The fetch task's onPreExecute creates showPro, which SetCameraRotateThread shows and
	        // dismisses again without creating it.
	        new GetCameraRotateThread().execute();
	        tgButon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flip the picture setting and send it to the device
					if (tCameraParam != null) {
						// Flips the flag as 0 to 1 and 1 to 0; any other value, such as 2, becomes
						// 0 because only 0 maps to 1.
						tCameraParam.iIfPictureFlip = tCameraParam.iIfPictureFlip == 0 ? 1:0;
						new SetCameraRotateThread().execute();
					}
				}
			});
	    }
	
	class GetCameraRotateThread extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean ret = false;
			// A fresh object is passed to CameraGetCameraParam to be filled; a return code of 0
			// counts as success.
			tCameraParam = new TCameraParam();
			if(appMain.getPlayerclient().CameraGetCameraParam(deviceId, tCameraParam) == 0){
				ret = true;
			} else {
				tCameraParam = null;
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			showPro = new ShowProgress(AcCameraParameters.this);
			showPro.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showPro.dismiss();
			if (result) {
				// The toggle is checked only when the flag is exactly 1.
				tgButon.setChecked(tCameraParam.iIfPictureFlip == 1 ? true:false);
			} else {
				Show.toast(AcCameraParameters.this,
						AcCameraParameters.this.getString(R.string.get_parameters_failed));
				// Without parameters there is nothing to edit, so a failed fetch closes the screen
				// after the toast.
				AcCameraParameters.this.finish();
			}
			super.onPostExecute(result);
		}
		
	}
	
	class SetCameraRotateThread extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			if(showPro != null ) {
				showPro.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean ret = false;
			if(tCameraParam != null) {
				if(appMain.getPlayerclient().CameraSetCameraParam(deviceId,
						tCameraParam) == 0){
					ret = true;
				} else {
					// Clearing the field on a failed send makes later toggle clicks ignored until
					// the screen is opened again.
					tCameraParam = null;
				}
			} 
			return ret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showPro.dismiss();
			if(result) {
				Show.toast(AcCameraParameters.this, 
						getString(R.string.modify_success));
				AcCameraParameters.this.finish();
			} else {
				Show.toast(AcCameraParameters.this, 
						getString(R.string.modify_failed));
				// The toggle already changed its own state on the click, so inverting it restores
				// what was shown before the send.
				tgButon.setChecked(!tgButon.isChecked());
			}
			super.onPostExecute(result);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
	}
}
