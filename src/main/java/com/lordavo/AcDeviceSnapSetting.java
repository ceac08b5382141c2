/*
 * Reads a device's face-snapshot configuration, shows it in spinners and range-checked text
 * fields, and writes the edited values back to the same device. onCreate wires the views and
 * adapters, then starts getDevcieSnapConfig, which sends a JSON read request through the app's
 * player client and, when Ret is 100, stores the result in jlFaceSetting and fills the screen
 * through initView. Saving runs CheckEmputy, the face-size range test and checkBord in that order,
 * and only then serializes jlFaceSetting into setDevcieSnapConfig. Both tasks share one
 * ShowProgress dialog, showing it before the device call and dismissing it afterwards.
 */
package com.lordavo;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.Player.Core.CoustomFun.Entity.CFResponse;
import com.alibaba.fastjson.JSON;
import com.lordavo.adapter.SpAdapter;
import com.lordavo.entity.JLComRespone;
import com.lordavo.entity.JLFaceSetting;
import com.lordavo.entity.JLFaceSettingJson;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.RangeEditText;
import com.lordavo.ui.component.ShowProgress;

import java.util.ArrayList;
import java.util.List;

public class AcDeviceSnapSetting extends Activity {
	/**
	 * Command code for writing the configuration, passed with the JSON bytes to
	 * CallCustomFuncExExHaveConnect in setDevcieSnapConfig.
	 */
	public static final int JL_JSON_SET_CONFIG = 65790;
	/**
	 * Command code for reading the configuration, used by getDevcieSnapConfig.
	 */
	public static final int JL_JSON_GET_CONFIG = 65791;
	// 左边的返回
	private Button mBack;
	// 底部保存更改按钮
	private Button saveChange;
	private PlayNode playNode;
	private Spinner snapStyle;
	private Spinner snapCount;
	private Spinner intervalTimeSnapCount;
	private Spinner intervalFrameSnapCount;
	private Spinner messagePush;
	private Spinner recognitionMode;
	private String[] styles;
	private String[] counts;
	private SpAdapter styleAdaper;
	private SpAdapter countAdapter;
	private SpAdapter messagePushAdapter;
	private SpAdapter snapCountAdapter;
	private String[] pushList;
	private RangeEditText intervalFrameValue;
	// 显示进度的loading框
	private ShowProgress showProgress;
	/**
	 * Starts as an empty object and is replaced by the device's settings after a successful read;
	 * the save handler overwrites only the fields the screen edits, so every other field is sent
	 * back exactly as it was loaded.
	 */
	private JLFaceSetting jlFaceSetting = new JLFaceSetting();
	// 方案设置模块
	private LinearLayout[] snapModell = new LinearLayout[5];
	private LinearLayout llRecognitionCount;
	// 分隔线
	private View[] devider = new View[5];
	private RangeEditText recognitionCountTextValue;
	private RangeEditText comparisonSimilarityValue;
	private String[] recognitionModeList;
	private SpAdapter recognitionModeAdapter;
	private RangeEditText minPxValue;
	private RangeEditText frameCountValue;
	private RangeEditText intervalTimeValue;
	private RangeEditText singleIntervalFrameValue;
	private AppMain appMain;
	/**
	 * Position 0 holds the keep-snapping label and positions 1 to 20 hold "1" to "20", so the
	 * selected position is stored directly as IntervalSnapNum.
	 */
	private List<String> snapCountStrings = new ArrayList();
	private View recognitionCountDevider;
	private View messagePushDivider;
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_device_snap_setting);
		mBack = (Button) findViewById(R.id.back_btn);
		appMain = (AppMain) getApplication();
		showProgress = new ShowProgress(this);
		playNode = (PlayNode) getIntent().getSerializableExtra("playNode");
		// The tasks need this node's device id, so without it the screen closes before any view is
		// wired.
		if (playNode == null) {
			finish();
			return;
		}
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		saveChange = (Button) this.findViewById(R.id.btn_save_change);
		saveChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptiness is checked first so that every parseInt call below receives some text.
				if (CheckEmputy()) {
					// Face size must lie between 30 and 300; entering 25, for example, resets the
					// field to 30, shows a toast and sends nothing.
					if (Integer.parseInt(minPxValue.getText().toString()) >= 30
							&& Integer.parseInt(minPxValue.getText().toString()) <= 300) {
						jlFaceSetting.FaceSize = Integer.parseInt(minPxValue
								.getText().toString());
						jlFaceSetting.Similarity = Integer
								.parseInt(comparisonSimilarityValue.getText()
										.toString());
						jlFaceSetting.CompareMode = recognitionMode
								.getSelectedItemPosition();
						jlFaceSetting.CompareCount = Integer
								.parseInt(recognitionCountTextValue.getText()
										.toString());
						jlFaceSetting.SnapMode = snapStyle
								.getSelectedItemPosition();
						// The count spinner lists "1", "2" and "3", so position 0 becomes SnapNum
						// 1; initView subtracts 1 to reverse this.
						jlFaceSetting.SnapNum = snapCount
								.getSelectedItemPosition() + 1;
						jlFaceSetting.AlarmInfoType = messagePush
								.getSelectedItemPosition();
						// Only snap modes 2 and 3 have their own count spinner; in any other mode
						// IntervalSnapNum keeps its loaded value.
						if (jlFaceSetting.SnapMode == 2) {
							jlFaceSetting.IntervalSnapNum = intervalTimeSnapCount
									.getSelectedItemPosition();
						} else if (jlFaceSetting.SnapMode == 3){
							jlFaceSetting.IntervalSnapNum = intervalFrameSnapCount
									.getSelectedItemPosition();
						}
						jlFaceSetting.TrackFrameNum = Integer
								.parseInt(frameCountValue.getText().toString());
						jlFaceSetting.IntervalFrame = Integer
								.parseInt(intervalFrameValue.getText()
										.toString());
						jlFaceSetting.IntervalTime = Integer
								.parseInt(intervalTimeValue.getText()
										.toString());
						jlFaceSetting.GateIntervalFrame = Integer
								.parseInt(singleIntervalFrameValue.getText()
										.toString());
						// checkBord resets each out-of-range field and shows a toast for it, so
						// the write is sent only when all of them pass; the body nests the
						// settings under the "SmartFace.Param" key next to Name and Ret.
						if (checkBord(jlFaceSetting)) {
							new setDevcieSnapConfig()
									.execute(new byte[][] { new String("{\"SmartFace.Param\":"
											+ JSON.toJSONString(jlFaceSetting)
											+ ",\"Name\":\"SmartFace.Param\",\"Ret\":100}")
											.getBytes() });
						}
					} else {
						minPxValue.setText("30");
						Show.toast(AcDeviceSnapSetting.this, R.string.min_px);
					}
				} else {
					Show.toast(AcDeviceSnapSetting.this, R.string.input_complete);
				}
			}
		});
		// The divider and module arrays are filled in the same order, so index i in resetLL always
		// toggles a matching pair.
		devider[0] = this.findViewById(R.id.leave_snap_devider);
		devider[1] = this.findViewById(R.id.snap_count_devider);
		devider[2] = this.findViewById(R.id.interval_time_devider);
		devider[3] = this.findViewById(R.id.interval_frame_devider);
		devider[4] = this.findViewById(R.id.interval_single_devider);
		snapModell[0] = (LinearLayout) this.findViewById(R.id.ll_max_snap_count);
		snapModell[1] = (LinearLayout) this.findViewById(R.id.ll_max_snap_frame);
		snapModell[2] = (LinearLayout) this.findViewById(R.id.ll_interval_time);
		snapModell[3] = (LinearLayout) this.findViewById(R.id.ll_interval_frame);
		snapModell[4] = (LinearLayout) this.findViewById(R.id.ll_interval_single_frame);
		snapStyle = (Spinner) this.findViewById(R.id.snap_style);
		snapCount = (Spinner) this.findViewById(R.id.snap_count);
		intervalTimeSnapCount = (Spinner) this
				.findViewById(R.id.interval_time_snap_count);
		intervalFrameSnapCount = (Spinner) this
				.findViewById(R.id.interval_frame_snap_count);
		messagePush = (Spinner) this.findViewById(R.id.message_push);
		intervalFrameValue = (RangeEditText) this
				.findViewById(R.id.interval_frame_value);
		recognitionMode = (Spinner) this.findViewById(R.id.recognition_style);
		llRecognitionCount = (LinearLayout) findViewById(R.id.ll_recognition_count);
		recognitionCountDevider = findViewById(R.id.recognition_count_devider);
		messagePushDivider = findViewById(R.id.message_push_divider);
		recognitionCountTextValue = (RangeEditText) findViewById(R.id.recognition_count_value);
		comparisonSimilarityValue = (RangeEditText) findViewById(R.id.comparison_similarity_value);
		styles = getResources().getStringArray(R.array.snap_style_list);
		snapCountStrings.add(getResources().getString(R.string.keep_snap));
		for (int i = 1; i <= 20; i++) {
			snapCountStrings.add("" + i);
		}
		recognitionModeList = getResources().getStringArray(
				R.array.recognition_mode_list);
		pushList = getResources().getStringArray(R.array.push_list);
		counts = new String[] { "1", "2", "3" };

		styleAdaper = new SpAdapter(this, styles);
		countAdapter = new SpAdapter(this, counts);
		messagePushAdapter = new SpAdapter(this, pushList);
		snapCountAdapter = new SpAdapter(this, snapCountStrings);
		recognitionModeAdapter = new SpAdapter(this, recognitionModeList);
		recognitionMode.setAdapter(recognitionModeAdapter);
		snapCount.setAdapter(countAdapter);
		snapStyle.setAdapter(styleAdaper);
		messagePush.setAdapter(messagePushAdapter);
		intervalFrameSnapCount.setAdapter(snapCountAdapter);
		intervalTimeSnapCount.setAdapter(snapCountAdapter);
		// The recognition-count row and the message-push divider are visible only for recognition
		// mode position 0 and hidden for every other position.
		recognitionMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				llRecognitionCount.setVisibility(View.GONE);
				messagePushDivider.setVisibility(View.GONE);
				if (position == 0) {
					llRecognitionCount.setVisibility(View.VISIBLE);
					messagePushDivider.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		snapStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				resetLL(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// These fields are looked up before the read task starts below, because initView writes
		// into them when the reply arrives.
		minPxValue = (RangeEditText) findViewById(R.id.min_px_value);
		frameCountValue = (RangeEditText) findViewById(R.id.frame_count_value);
		intervalTimeValue = (RangeEditText) findViewById(R.id.interval_time_value);
		singleIntervalFrameValue = (RangeEditText) findViewById(R.id.interval_single_value);
		// The read request carries only the parameter name and asks the device for its whole
		// SmartFace.Param block.
		new getDevcieSnapConfig().execute(new byte[][] { new String(
				"{\"Name\":\"SmartFace.Param\"}").getBytes() });

	}

	// 重置显示
	public void resetLL(int index) {
		// Snap style position 5 uses the same module as position 0; positions 1 to 4 map one to
		// one, and any value outside 0 to 5 hides every module.
		if (index == 5) {
			index = 0;
		}
		for (int i = 0; i < devider.length; i++) {
			if (index == i) {
				devider[index].setVisibility(View.VISIBLE);
				snapModell[index].setVisibility(View.VISIBLE);
			} else {
				devider[i].setVisibility(View.GONE);
				snapModell[i].setVisibility(View.GONE);
			}
		}
	}
	// 初始化项目
	public void initView(JLFaceSetting jlFaceSetting) {
		// Copies each setting into its widget; both interval count spinners receive the same
		// IntervalSnapNum because the settings hold one shared value.
		minPxValue.setText("" + jlFaceSetting.FaceSize);
		comparisonSimilarityValue.setText(jlFaceSetting.Similarity + "");
		recognitionMode.setSelection(jlFaceSetting.CompareMode);
		recognitionCountTextValue.setText(jlFaceSetting.CompareCount + "");
		snapStyle.setSelection(jlFaceSetting.SnapMode);
		resetLL(jlFaceSetting.SnapMode);
		// Reverses the +1 applied on save; a SnapNum of 2, for example, selects position 1, which
		// shows "2".
		snapCount.setSelection(jlFaceSetting.SnapNum - 1);
		frameCountValue.setText(jlFaceSetting.TrackFrameNum + "");
		intervalTimeValue.setText(jlFaceSetting.IntervalTime + "");
		intervalFrameValue.setText(jlFaceSetting.IntervalFrame + "");
		singleIntervalFrameValue.setText(jlFaceSetting.GateIntervalFrame + "");
		intervalTimeSnapCount.setSelection(jlFaceSetting.IntervalSnapNum);
		intervalFrameSnapCount.setSelection(jlFaceSetting.IntervalSnapNum);
		messagePush.setSelection(jlFaceSetting.AlarmInfoType);
	}
	// 检查数值是否都设置了
	public boolean CheckEmputy ()
	{
		// All seven fields are checked without stopping early, and the result is false if any of
		// them is empty.
		boolean ret=true;
		if (minPxValue.getText().length()<=0)
			ret=false;
		if (comparisonSimilarityValue.getText().length()<=0)
			ret=false;
		if (recognitionCountTextValue.getText().length()<=0)
			ret=false;
		if (frameCountValue.getText().length()<=0)
			ret=false;
		if (intervalTimeValue.getText().length()<=0)
			ret=false;
		if (intervalFrameValue.getText().length()<=0)
			ret=false;
		if (singleIntervalFrameValue.getText().length()<=0)
			ret=false;
		return ret;
	}
	// 检查数值是否在范围内
	public boolean checkBord (JLFaceSetting jlFaceSetting)
	{
		// Each rule is tested separately, so several bad fields are all reset and each one shows
		// its own toast. Frame counts must be 10 to 1500, compare count 1 to 10, interval time 1
		// to 30 and similarity 0 to 100; for example, a TrackFrameNum of 5 sets the field to "10"
		// and returns false.
		boolean result = true;
		if (jlFaceSetting.TrackFrameNum< 10 || jlFaceSetting.TrackFrameNum > 1500){
			frameCountValue.setText("10");
			result = false;
			Show.toast(AcDeviceSnapSetting.this, R.string.out_frame_range);
		}
		if (jlFaceSetting.IntervalFrame< 10 || jlFaceSetting.IntervalFrame > 1500){
			intervalFrameValue.setText("10");
			result = false;
			Show.toast(AcDeviceSnapSetting.this, R.string.out_frame_range);
		}
		if (jlFaceSetting.GateIntervalFrame< 10 || jlFaceSetting.GateIntervalFrame > 1500){
			singleIntervalFrameValue.setText("10");
			result = false;
			Show.toast(AcDeviceSnapSetting.this, R.string.out_frame_range);
		}
		if (jlFaceSetting.CompareCount< 1 || jlFaceSetting.CompareCount > 10){
			recognitionCountTextValue.setText("1");
			result = false;
			// The full-width colon is removed from the label before the range text, formatted with
			// the bounds 1 and 10, is appended.
			Show.toast(AcDeviceSnapSetting.this, getString(R.string.recognition_count).replace("：","") + getString(R.string.range, 1, 10));
		}
		if (jlFaceSetting.IntervalTime< 1 || jlFaceSetting.IntervalTime > 30){
			intervalTimeValue.setText("1");
			result = false;
			Show.toast(AcDeviceSnapSetting.this, getString(R.string.snap_interval_time).replace("：","") + getString(R.string.range, 1, 30));
		}
		if (jlFaceSetting.Similarity< 0 || jlFaceSetting.Similarity > 100){
			comparisonSimilarityValue.setText("0");
			result = false;
			Show.toast(AcDeviceSnapSetting.this, getString(R.string.comparison_similarity).replace("：","") + getString(R.string.range, 0, 100));
		}
		return result;
	}
	/**
	 * Writes the configuration; doInBackground runs off the UI thread and sends params[0] as the
	 * payload for the set command.
	 */
	public class setDevcieSnapConfig extends
			AsyncTask<byte[], Void, CFResponse> {
		@Override
		protected CFResponse doInBackground(byte[]... params) {
			CFResponse cfResponse = appMain
					.getPlayerclient()
					.CallCustomFuncExExHaveConnect(playNode.getDeviceId(),
							AcDeviceSnapSetting.JL_JSON_SET_CONFIG, params[0]);
			return cfResponse;
		}

		@Override
		protected void onPostExecute(CFResponse cfResponse) {
			showProgress.dismiss();
			// A toast reports success only when the reply is non-empty, parses into JLComRespone
			// and has Ret 100; every other outcome reports failure.
			if (!TextUtils.isEmpty(cfResponse.responseJson)) {
				Log.i("json_back", cfResponse.responseJson);
				JLComRespone jlResponse = JSON.parseObject(
						cfResponse.responseJson, JLComRespone.class);
				if (jlResponse != null) {
					if (jlResponse.Ret == 100) {
						Show.toast(AcDeviceSnapSetting.this,
								R.string.modify_success);
					} else {
						Show.toast(AcDeviceSnapSetting.this,
								R.string.modify_failed);
					}
				} else {
					Show.toast(AcDeviceSnapSetting.this, R.string.modify_failed);
				}
			} else {
				Show.toast(AcDeviceSnapSetting.this, R.string.modify_failed);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress.show();
		}
	}

	/**
	 * Reads the configuration with the get command and hands a successful reply to initView on the
	 * UI thread.
	 */
	public class getDevcieSnapConfig extends
			AsyncTask<byte[], Void, CFResponse> {
		@Override
		protected CFResponse doInBackground(byte[]... params) {
			CFResponse cfResponse = appMain
					.getPlayerclient()
					.CallCustomFuncExExHaveConnect(playNode.getDeviceId(),
							AcDeviceSnapSetting.JL_JSON_GET_CONFIG, params[0]);
			return cfResponse;
		}

		@Override
		protected void onPostExecute(CFResponse sResult) {
			showProgress.dismiss();
			if (!TextUtils.isEmpty(sResult.responseJson)) {
				// The dot in the key is replaced with an underscore before parsing so that
				// fastjson can map it onto the SmartFace_Param field of JLFaceSettingJson.
				JLFaceSettingJson jlFaceSettingjson = JSON
						.parseObject(sResult.responseJson.replace(
								"SmartFace.Param", "SmartFace_Param"),
								JLFaceSettingJson.class);
				if (jlFaceSettingjson != null) {
					if (jlFaceSettingjson.Ret == 100) {
						// Replaces the shared settings object, so later saves edit and resend this
						// device-supplied instance.
						jlFaceSetting = jlFaceSettingjson.SmartFace_Param;
						initView(jlFaceSetting);
					} else {
						Show.toast(AcDeviceSnapSetting.this,
								R.string.get_config_fail);
					}
				} else {
					Show.toast(AcDeviceSnapSetting.this,
							R.string.get_config_fail);
				}
			} else {
				Show.toast(AcDeviceSnapSetting.this, R.string.get_config_fail);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress.show();
		}
	}
}
