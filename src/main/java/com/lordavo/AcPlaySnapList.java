/*
 * Shows the application-wide appMain.compareInfoLimitQueue as a snapshot list through
 * SnapListAdapter. Tapping a row opens AcSnapImgDetail and passes only the row's position as the
 * "position" extra.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lordavo.adapter.SnapListAdapter;

/**
 * 视频抓拍列表
 */
public class AcPlaySnapList extends Activity {

	private Button mBack;
	private ListView imgList;
	private AppMain appMain;
	private SnapListAdapter snapListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_play_snap);
		mBack = (Button) findViewById(R.id.back_btn);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AcPlaySnapList.this.finish();
			}
		});
		appMain = (AppMain) getApplication();

		imgList = (ListView) findViewById(R.id.deviceList);

		snapListAdapter = new SnapListAdapter(this,
				appMain.compareInfoLimitQueue
			);

		imgList.setAdapter(snapListAdapter);

		imgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AcPlaySnapList.this,
						AcSnapImgDetail.class);
				// Only the index is sent, so the detail screen has to read the same shared queue
				// for it to be meaningful.
				intent.putExtra("position", position);
				startActivity(intent);

			}
		});

	}
}
