/*
 * Drives a row of camera PTZ mode buttons (direction, zoom, aperture, focus, preset) over a
 * PlayLayout. A click on a mode button either turns off scrolling of the layout (direction) or
 * opens a popup near the bottom of the layout with add/subtract or preset buttons; clicking the
 * same mode again turns it off. Popup buttons go to PtzClick, which sends commands through
 * PlayLayout.setPTZ, and each lens command is followed one second later by a stop. The fields
 * selectId, presetPosition and popupWindow carry state between clicks, and onDismiss puts the
 * checked state and scrolling back each time a popup closes.
 */
package com.lordavo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lordavo.R;
import com.lordavo.entity.PlayLayout;
import com.lordavo.fragment.FgPlay;

/**
 * 云台控制 情景
 * 
 */
public class PTZControlPanel implements RadioGroup.OnCheckedChangeListener,View.OnClickListener,PopupWindow.OnDismissListener{
	/**
	 * The single popup in use; showPopuWindow closes the old one before replacing it.
	 */
	PopupWindow popupWindow;
	PlayLayout showParentView;
	Context context;
	RadioGroup radioGroup;
	RadioButton rbDirection, rbFocalLength, rbFoucs, rbAperture,rbPreset;
	Button buttonPosition;
	/**
	 * 1-based preset number sent with preset commands; selectPosition keeps it in 1..16, and it
	 * survives between popups.
	 */
	int presetPosition = 1;
	/**
	 * Id of the mode button clicked last, or 0 when no mode is active; a second click with the
	 * same id turns the mode off.
	 */
	int selectId = 0;
	/**
	 * Holds the pending stop of the last lens command, so a new command cancels it first.
	 */
	Handler stopHandler = new Handler();
	
	/**
	 * The casts assume the radio group holds all five ids; a missing id leaves a null button and
	 * the listener calls throw.
	 */
	public PTZControlPanel(Context context, RadioGroup radioGroup,PlayLayout showParentView) {
		this.context = context;
		this.radioGroup = radioGroup;
		this.radioGroup.setOnCheckedChangeListener(this);
		this.showParentView = showParentView;
		
		rbDirection = (RadioButton) radioGroup.findViewById(R.id.ptz_auto);
		rbFocalLength = (RadioButton) radioGroup.findViewById(R.id.ptz_focal_length);
		rbAperture = (RadioButton) radioGroup.findViewById(R.id.ptz_aperture);
		rbFoucs = (RadioButton) radioGroup.findViewById(R.id.ptz_focus);
		rbPreset = (RadioButton) radioGroup.findViewById(R.id.ptz_preset_point);

		rbDirection.setOnClickListener(this);
		rbFocalLength.setOnClickListener(this);
		rbAperture.setOnClickListener(this);
		rbPreset.setOnClickListener(this);
		rbFoucs.setOnClickListener(this);

	}

	void dismissWindowPtz() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	void showPopuWindow(View contentView,int height) {
		// Closing an open popup here runs onDismiss, which clears the check, restores scrolling
		// and sets selectId to 0.
		dismissWindowPtz();
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, height);
		// Focusable plus outside-touchable lets a touch outside the popup close it, which again
		// runs onDismiss.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		showParentView.getLocationOnScreen(location);
		// The popup is placed so its bottom edge sits a quarter of its height above the layout's
		// bottom: with the layout at y 100, layout height 600 and popup height 80, y = 100 + 600 -
		// 80 - 20 = 600.
		popupWindow.showAtLocation(showParentView, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, location[1] +showParentView.getHeight() -height-height/4);
		popupWindow.setOnDismissListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}
	/**
	 * Unchecks only; selectId and scrolling are left as they are.
	 */
	public void clearCheck(){
		 this.radioGroup.clearCheck();
	}

	@Override
	public void onClick(View v) {
		// PTZ is handled only while the layout shows one view per page; in any other page mode the
		// click does nothing.
		if(showParentView!=null&&showParentView.onePageNums!=1){
			return;
		}
		// For direction mode, which has no popup, this is the only way off: first click disables
		// scrolling, a second click on it restores scrolling and unchecks.
		if(selectId!=v.getId()){
			selectId = v.getId();
		}else{
			if(!showParentView.isCanScroll()){
				showParentView.setCanScroll(true);
			}
			radioGroup.clearCheck();
			selectId = 0;
			return;
		}

		
		View view = null;
		// One listener is shared by every button of the popup built below.
		PtzClick ptzClick = new PtzClick();
		int height = 0;
		switch (v.getId()) {

		// 方向
		case R.id.ptz_auto:
			showParentView.setCanScroll(false);
			break;
		// 变倍
		case R.id.ptz_focal_length:
			// The dimension resource is in pixels and is truncated to int.
			height =(int) context.getResources().getDimension(R.dimen.playback_timebar_height);
			view = LayoutInflater.from(context).inflate(R.layout.ptz_pop_focal_length_frame, null);
			view.findViewById(R.id.ptz_pop_focal_length_add).setOnClickListener(ptzClick);
			view.findViewById(R.id.ptz_pop_focal_length_subtract).setOnClickListener(ptzClick);
			break;

		// 光圈
		case R.id.ptz_aperture:
			height =(int) context.getResources().getDimension(R.dimen.playback_timebar_height);
			view = LayoutInflater.from(context).inflate(R.layout.ptz_pop_aperture_frame, null);
			view.findViewById(R.id.ptz_pop_aperture_add).setOnClickListener(ptzClick);
			view.findViewById(R.id.ptz_pop_aperture_subtract).setOnClickListener(ptzClick);
			break;

		// 聚焦
		case R.id.ptz_focus:
			height =(int) context.getResources().getDimension(R.dimen.playback_timebar_height);
			view = LayoutInflater.from(context).inflate(R.layout.ptz_pop_focus_frame, null);
			view.findViewById(R.id.ptz_pop_focus_add).setOnClickListener(ptzClick);
			view.findViewById(R.id.ptz_pop_focus_subtract).setOnClickListener(ptzClick);
			break;
		// 预制点
		case R.id.ptz_preset_point:
			// The preset popup uses its own, different height dimension.
			height =(int) context.getResources().getDimension(R.dimen.playback_timebar_height1);
			view = LayoutInflater.from(context).inflate(R.layout.ptz_pop_preset,
					null);
			buttonPosition = (Button) view.findViewById(R.id.preset_position);
			buttonPosition.setOnClickListener(ptzClick);
			buttonPosition.setText(String.valueOf(presetPosition));

			view.findViewById(R.id.preset_set).setOnClickListener(ptzClick);
			view.findViewById(R.id.preset_del).setOnClickListener(ptzClick);
			view.findViewById(R.id.preset_call).setOnClickListener(ptzClick);
			break;

		default:
			break;
		}
		
			// Direction mode and unknown ids leave view null, so no popup opens.
			if (view != null) {
				showPopuWindow(view,height);
			}
	}
	@Override
	public void onDismiss() {
		radioGroup.clearCheck();
		if(!showParentView.isCanScroll()){
			showParentView.setCanScroll(true);
		}
		selectId = 0;
		
	}
	

	/**
	 * Maps popup button ids to PTZ commands; lens buttons go through click so a stop follows,
	 * preset buttons send one command carrying presetPosition.
	 */
	class PtzClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// With no layout there is nothing to send commands to.
			if (showParentView == null)
				return;
			switch (v.getId()) {
			case R.id.ptz_pop_focal_length_add:
				// Each lens command passes 3 as the second argument, whereas the stop sends 0.
				click(FgPlay.ACTION_ZOOMADD, 3);
				break;
			case R.id.ptz_pop_focal_length_subtract:
				click(FgPlay.ACTION_ZOOMReduce, 3);
				break;

			case R.id.ptz_pop_aperture_add:
				click(FgPlay.ACTION_Circle_Add, 3);
				break;
			case R.id.ptz_pop_aperture_subtract:
				click(FgPlay.ACTION_Circle_Reduce, 3);
				break;
			case R.id.ptz_pop_focus_add:
				click(FgPlay.ACTION_FOCUSADD, 3);
				break;
			case R.id.ptz_pop_focus_subtract:
				click(FgPlay.ACTION_FOCUSReduce, 3);
				break;
			case R.id.preset_set:
				showParentView.setPTZ(FgPlay.NPC_D_MON_PTZ_CMD_SET_PRESET, presetPosition);
				break;
			case R.id.preset_del:
				showParentView.setPTZ(FgPlay.NPC_D_MON_PTZ_CMD_CLE_PRESET, presetPosition);
				break;
			case R.id.preset_call:
				showParentView.setPTZ(FgPlay.CORE_Circle_PREEST, presetPosition);
				break;
			case R.id.preset_position:
				selectPosition();
				break;

			default:
				break;
			}
		}

		/**
		 * Offers presets "1" to "16" with presetPosition - 1 pre-checked; choosing index 4 sets
		 * presetPosition to 5, shows "5" on the button and closes the dialog.
		 */
		public void selectPosition() {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);

			String[] items = new String[16];
			for (int i = 0; i < items.length; i++) {
				items[i] = String.valueOf(i + 1);
			}
			alertBuilder.setSingleChoiceItems(items, presetPosition - 1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					presetPosition = which + 1;
					buttonPosition.setText(String.valueOf(presetPosition));
					dialog.dismiss();
				}
			}).show();
		}


		// 发送云台命令，1秒后发送停止命令
		void click(int command, int length) {
			showParentView.setPTZ(command, length);
			// stopHandler binds to the looper of the thread that built the panel, the UI thread. A
			// click cancels the stop still pending from an earlier click, so that stop cannot cut
			// short this command.
			stopHandler.removeCallbacksAndMessages(null);
			stopHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					showParentView.setPTZ(FgPlay.MD_STOP, 0);
				}
			}, 1000);
		}
	}

}
