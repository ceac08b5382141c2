/*
 * Shows the about screen: the title, the app version from StreamData, and the current web server
 * when ClientCore reports one. It also links to the help page. Both the back button and the
 * check-version button just close the screen.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Player.web.websocket.ClientCore;
import com.lordavo.utils.StreamData;

public class AcCheckUpdate extends Activity implements View.OnClickListener{
	AppMain appMain;
	TextView version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_check_update);
		appMain = (AppMain) getApplicationContext();
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.check_version).setOnClickListener(this);
		TextView about= (TextView) findViewById(R.id.tv_title);
		about.setText(getString(R.string.abouttitle)+"  "+ getString(R.string.app_name));

		version = (TextView) findViewById(R.id.version);
		// Appends to the text the layout already holds rather than replacing it.
		version.append(StreamData.Version);
		ClientCore clientCore = ClientCore.getInstance();
		String serverNameAndIP [] = clientCore.getCurrentServer();
		// The server line keeps its layout text when no server is returned; otherwise entries 0
		// and 1 are joined after "Ser:".
		if(serverNameAndIP != null){
			TextView serverText = (TextView) findViewById(R.id.server);
			serverText.setText("Ser:" + serverNameAndIP[0] + "," + serverNameAndIP[1]);
		}
		
		findViewById(R.id.rl_help_about).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		// Falls through to finish, so this button closes the screen exactly as back does.
		case R.id.check_version:
			this.finish();
			break;
		case R.id.rl_help_about:
			startActivity(new Intent(AcCheckUpdate.this,AcHelpAbout.class));
			break;
		}
	}
	
}
