/*
 * Lets the user change local app settings and saves each change as soon as it is made. The two
 * alarm toggles live in a NativeConfig that is read from setting.dat under external storage and
 * written back there. The scale toggle, the fluent toggle and the PTZ step are kept in shared
 * preferences. onCreate loads all of these before initView sets the controls, and the change
 * listeners are attached only after the starting states are set, so loading writes nothing back.
 */
package com.lordavo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lordavo.entity.NativeConfig;
import com.lordavo.entity.UserInfo;
import com.lordavo.ui.component.PtzPickerDialog;
import com.lordavo.utils.SharedPrefsUtil;
import com.lordavo.utils.Utils;

public class AcNativeSetting extends Activity{
	
	/**
	 * Preference keys. screenScale and fluent mirror the stored values as 1 for on and 0 for off;
	 * because they are static, they keep the last value loaded or toggled for the whole process.
	 */
	public final static String FLUENT = "fluent";
	public static int screenScale = 0;
	public static int fluent = 0;
	public final static String SCREEN_SCALE = "screen_scale";
	
	private AppMain appMain;
	private Button backbtn;
	private ToggleButton cbWurao;
	private ToggleButton cbVoice;
	private ToggleButton tgScale;
	private ToggleButton tg_fluent;
	NativeConfig alertOption;
	/**
	 * PTZ step shown in tv_ptz and stored under "progresslength"; the picker's zero-based index
	 * maps to it as index + 1.
	 */
	private int progresslength = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_native_setting);
		appMain = (AppMain) getApplication();
		// The step value defaults to 3, the step live view uses, when nothing is stored.
		progresslength = SharedPrefsUtil.getValue(this, "progresslength", progresslength);
    	// Read once here; each alarm toggle then writes the whole object back to the same path.
    	alertOption = Utils.readAlertOption(Environment.getExternalStorageDirectory() + "/Kestrel/setting.dat");
    	screenScale = SharedPrefsUtil.getValue(this, SCREEN_SCALE, screenScale);
    	fluent = SharedPrefsUtil.getValue(this, FLUENT, fluent);
		initView();
	}
	public void initView(){
		backbtn = (Button)findViewById(R.id.back_btn);
		cbWurao = (ToggleButton)findViewById(R.id.cbwurao);
		tgScale = (ToggleButton)findViewById(R.id.tg_scale_screen);
		tg_fluent = (ToggleButton)findViewById(R.id.tg_fluent);
		cbVoice = (ToggleButton)findViewById(R.id.cbvoice);
		tvPtz = (TextView) findViewById(R.id.tv_ptz);
		findViewById(R.id.layout_ptz).setOnClickListener(new OnClick());
		backbtn.setOnClickListener(new OnClick());
		tvPtz.setText(""+progresslength);
		UserInfo userInfo = appMain.getUserInfo();
		if(userInfo!=null){
			// In local mode the alarm settings section is hidden.
			if(userInfo.isLocalMode()){
				findViewById(R.id.layout_alarm_setting).setVisibility(View.GONE);
			}
		}
		CompoundButton.OnCheckedChangeListener listener = new Listener();
    	// A toggle starts on only when its stored flag is exactly 1; any other value shows it off.
    	if(1 == alertOption.ckwurao)
    	{
    		cbWurao.setChecked(true);
    	}
    	else 
    	{
    		cbWurao.setChecked(false);
    	}
    	
    	if(1 == alertOption.ckVioce)
    	{
    		cbVoice.setChecked(true);
    	}
    	else 
    	{
    		cbVoice.setChecked(false);
    	}

    	tgScale.setChecked(screenScale==1);
    	tg_fluent.setChecked(fluent==1);
    	// Attached after the setChecked calls above so the starting states do not trigger writes.
    	cbWurao.setOnCheckedChangeListener(listener);
    	cbVoice.setOnCheckedChangeListener(listener);
    	tgScale.setOnCheckedChangeListener(listener);
    	tg_fluent.setOnCheckedChangeListener(listener);
	}
	
	/**
	 * Routes by button id: the alarm toggles rewrite the whole NativeConfig file, and the other
	 * two store 1 or 0 as a preference.
	 */
	class Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			if(buttonView.getId() == R.id.cbwurao)
			{
				if(isChecked)
				{
					alertOption.ckwurao = 1;
				}
				else
				{
					alertOption.ckwurao = 0;
				}
				Utils.writeAlertOption(alertOption, Environment.getExternalStorageDirectory() + "/Kestrel/setting.dat");
			}
			else if(buttonView.getId() == R.id.cbvoice)
			{
				if(isChecked)
				{
					alertOption.ckVioce = 1;
				}
				else 
				{
					alertOption.ckVioce = 0;
				}
				Utils.writeAlertOption(alertOption, Environment.getExternalStorageDirectory() + "/Kestrel/setting.dat");
			}
			else if(buttonView.getId() == R.id.tg_scale_screen)
			{
				screenScale = isChecked ? 1 : 0;
				SharedPrefsUtil.putValue(AcNativeSetting.this, SCREEN_SCALE, screenScale );
				
			}else if(buttonView.getId() == R.id.tg_fluent)
			{
				
				fluent = isChecked ? 1 : 0;
				SharedPrefsUtil.putValue(AcNativeSetting.this, FLUENT, fluent);
			}
		}
		
	}
	
	

	
    @Override  
    protected void onResume() {   
         super.onResume();    
    }  
    
    public class OnClick implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				switch(v.getId())
				{
				case R.id.back_btn:
					GoBack();
					break;
				case R.id.layout_ptz:
					// The dialog is built once and reused; setPtz below loads the current step
					// into it each time it opens.
					if(ppd==null)
					{
						ppd = new PtzPickerDialog(AcNativeSetting.this, R.style.MMTheme_DataSheet, getString(R.string.native_ptz), 
								progresslength, new PtzPickerDialog.OnPTZSetListener() {
							
							@Override
							public void onPtzSet(int index) {
								// Example: picking index 4 shows "5" and stores 5.
								tvPtz.setText(""+(index+1));
								progresslength = index + 1;
								SharedPrefsUtil.putValue(AcNativeSetting.this, "progresslength", progresslength);
							}
						},10);
					}
					ppd.setPtz(progresslength);
					ppd.show();
					break;
				default:
					break;
				}
			}
    	
    } 
    
    public void GoBack() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean ret = false;
		// The back key finishes the screen through GoBack and is consumed; all other keys get the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			GoBack();
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);			
		}
		return ret;
		
	}
	PtzPickerDialog ppd;
	TextView tvPtz;
	
	
}
