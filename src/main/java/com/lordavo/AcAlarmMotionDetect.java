/*
 * Shows the sensitivity levels from R.array.sensor_type as a radio list and returns the tapped one
 * to the caller. A tap sets RESULT_OK with the extra "Sensor" and closes the screen; back closes
 * it without a result.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Player.Core.PlayerCore;
import com.Player.Source.TAlarmMotionDetect;
import com.lordavo.adapter.RadioAdapter;

/**
 * 灵敏度级别列表
 */

public class AcAlarmMotionDetect extends Activity {

    private ListView radioButtonList;
    private RadioAdapter adapter;
    private String[] levels;
    AppMain appMain;
    String deviceId;
    String deviceName;

    TAlarmMotionDetect alarmMotion;
    PlayerCore pc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_alarm_motiondetect);
        appMain = (AppMain) getApplicationContext();
        deviceId = getIntent().getStringExtra("currentId");
        deviceName = getIntent().getStringExtra("deviceName");

        radioButtonList = (ListView) findViewById(R.id.list);
        levels = getResources().getStringArray(R.array.sensor_type);
        // Uses the same array that AcAlertSettings indexes with level - 1, so a list position and
        // its level stay aligned.
        adapter = new RadioAdapter(this, levels);
        radioButtonList.setAdapter(adapter);

        radioButtonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 灵敏度级别从1开始
                setResult(Activity.RESULT_OK ,new Intent().putExtra("Sensor",position + 1));
                finish();
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without setResult gives the caller RESULT_CANCELED, which
                // AcAlertSettings ignores.
                finish();
            }
        });
    }

}
