/*
 * A menu screen with three rows for the white, black and VIP user lists. Tapping a row records the
 * matching request code in currentList and opens AcPhotoList with that code and the connection
 * parameter passed in by the caller.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 
 * 用户管理(白名单,黑名单,Vip名单)
 */
public class AcUserManage extends Activity implements View.OnClickListener {

	private Button mBack;
	private LinearLayout whiteList;
	private LinearLayout blackList;
	private LinearLayout vipList;
	public int currentList;
	public static final int REQUEST_ALL_USER = 0;
	public static final int REQUEST_BLACK_USER = 1;
	public static final int REQUEST_WHITE_USER = 2;
	public static final int REQUEST_VIP_USER = 3;
	/**
	 * Taken from the launching intent's connparm extra and passed on unchanged; null if the caller
	 * did not set it.
	 */
	public String connParm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_manage);
		mBack = (Button) findViewById(R.id.back_btn);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		whiteList = (LinearLayout) findViewById(R.id.white_list);
		whiteList.setOnClickListener(this);
		blackList = (LinearLayout) findViewById(R.id.black_list);
		blackList.setOnClickListener(this);
		vipList = (LinearLayout) findViewById(R.id.vip_list);
		vipList.setOnClickListener(this);

		connParm = this.getIntent().getStringExtra("connparm");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.white_list:
			currentList = REQUEST_WHITE_USER;
			break;
		case R.id.black_list:
			currentList = REQUEST_BLACK_USER;

			break;
		case R.id.vip_list:
			currentList = REQUEST_VIP_USER;

			break;

		// An unknown id keeps the previous currentList value, which is 0 (REQUEST_ALL_USER) before
		// the first tap, and AcPhotoList still opens.
		default:
			break;
		}

		Intent intent = new Intent(AcUserManage.this, AcPhotoList.class);
		intent.putExtra("listType", currentList);
		intent.putExtra("connparm", connParm);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
