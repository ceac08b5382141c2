/*
 * Hosts two event tabs, alarms and system messages, and swaps one of two list fragments into a
 * content container as a pair of checkboxes is toggled. The first onCreateView inflates and caches
 * the layout, shows the alarm list and starts a background search. That search's callback fills
 * the unread badges and only then attaches the checkbox listeners. fragmentTransaction records
 * which list is showing, and onCheckedChanged and onClick both branch on that record. A sliding
 * menu set before the view is first built opens from the menu button; otherwise that button is
 * hidden.
 */
package com.lordavo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lordavo.entity.PlayNode;
import com.lordavo.fragment.FgAlarmEvent;
import com.lordavo.fragment.FgSystemEvent;
import com.lordavo.utils.SearchMsgThread;
import com.slidingmenu.lib.SlidingMenu;

public class FgAlertEvent extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	TextView tvMsg;
	TextView tvAlarm;
	/**
	 * Receives the unread counts for system messages and alarms from the background search.
	 */
	public interface ShowMsgNumberListener{
		public void showNumber(int msg,int alarm);
	}
	
	CheckBox ckAlarm;
	CheckBox ckMsg;
	TextView titleName;
    /**
     * The list fragment last passed to fragmentTransaction; it is compared with equals to tell
     * which tab is showing.
     */
    private  Fragment currentFragment;
	
    FgAlarmEvent alarmEvent;
    FgSystemEvent systemEvent;
	private FragmentActivity con;

	boolean isModify;
	PlayNode modifyNode;
    private View view;
	private SlidingMenu sm;
	AppMain appMain;
    private ProgressDialog  progressDialog;
    public static final int	SAVE_OK		= 2;
    public static final int	SAVE_ERROE	= 3;
	
	public SlidingMenu getSm() {
		return sm;
	}

	/**
	 * Call this before the view is first created, because initeView decides then whether the menu
	 * button is shown.
	 */
	public void setSm(SlidingMenu sm) {
		this.sm = sm;
	}

	@Override
	public  void onCreate(Bundle savedInstanceState) {
		con = getActivity();
		// The cast fails if the hosting application is not an AppMain.
		appMain = (AppMain) con.getApplication();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// The layout is built once and then reused, so the search thread runs only on the first
		// call.
		if(view == null){
			initeView(inflater, container);
			
			new SearchMsgThread(con,new ShowMsgNumberListener() {
				
				@Override
				public void showNumber(int msg, int alarm) {
					
					Log.i("showNumber", "msg:"+msg+",   alarm="+alarm);
					
					// Until the first counts arrive, toggling the checkboxes swaps nothing,
					// because their listeners are attached only here.
					ckAlarm.setOnCheckedChangeListener(FgAlertEvent.this);
					ckMsg.setOnCheckedChangeListener(FgAlertEvent.this);
					
					// A count of zero hides its badge; for example, msg 3 shows the text "3".
					if(msg == 0){
						tvMsg.setVisibility(View.GONE);
					}else{
						tvMsg.setVisibility(View.VISIBLE);
						tvMsg.setText(String.valueOf(msg));
					}
					if(alarm == 0){
						tvAlarm.setVisibility(View.GONE);
					}else{
						tvAlarm.setVisibility(View.VISIBLE);
						tvAlarm.setText(String.valueOf(alarm));
					}
					alarmEvent.setListData();
				}
			}).execute();
			
		}
		// Refreshes the alarm list on every view creation, not only the first.
		alarmEvent.setListData();
		// the cached view may still be attached to a previous container
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	private void initeView(LayoutInflater inflater, ViewGroup container){
		view = inflater.inflate(R.layout.ac_alert_event, container, false);
		view.findViewById(R.id.menu_btn1).setOnClickListener(this);
		// Without a sliding menu, the menu button is hidden rather than left without a click
		// handler.
		if(sm != null){
			view.findViewById(R.id.menu_btn).setOnClickListener(this);
		}
		else {
			view.findViewById(R.id.menu_btn).setVisibility(View.GONE);
		}
		
		titleName = (TextView) view.findViewById(R.id.title_name);
		tvAlarm = (TextView) view.findViewById(R.id.tv_alarm);
		tvMsg = (TextView) view.findViewById(R.id.tv_system);
		ckAlarm = (CheckBox) view.findViewById(R.id.rb_alarm);
		ckMsg = (CheckBox) view.findViewById(R.id.rb_system);
		
		alarmEvent = new FgAlarmEvent();
		systemEvent = new FgSystemEvent();
		
		fragmentTransaction(alarmEvent);
	}
	
	
	public void fragmentTransaction(Fragment f){
		currentFragment = f;
		// Replaces through the activity's fragment manager, not a child manager of this fragment.
		FragmentTransaction tran = con.getSupportFragmentManager().beginTransaction();
		tran.replace(R.id.fragment_content, f);
		tran.commit();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkboxes act as tabs: checking one shows its list and unchecks the other, while
		// unchecking does nothing.
		if(buttonView.getId() == R.id.rb_alarm){
			if(isChecked){
				titleName.setText(getString(R.string.event_alarm));
				
				if(currentFragment.equals(alarmEvent)){
					
					ckAlarm.setChecked(true);
					return;
				}else{
					// Opening a tab hides its badge and resets its text to 0; the delete button
					// shows only on the alarm tab.
					tvAlarm.setVisibility(View.GONE);
					view.findViewById(R.id.menu_btn1).setVisibility(View.VISIBLE);
					tvAlarm.setText(String.valueOf(0));
					fragmentTransaction(alarmEvent);
					// This re-enters onCheckedChanged with isChecked false, which changes nothing.
					ckMsg.setChecked(false);
				}
			}
		}
		else{
			if(isChecked){
				titleName.setText(getString(R.string.event_system));
				
				if(currentFragment.equals(systemEvent)){
					ckMsg.setChecked(true);
					return;
				}
				else{
					view.findViewById(R.id.menu_btn1).setVisibility(View.GONE);
					tvMsg.setVisibility(View.GONE);
					tvMsg.setText(String.valueOf(0));
					fragmentTransaction(systemEvent);
					ckAlarm.setChecked(false);
				}
				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_btn:
			if (sm != null) {
				sm.showMenu();
			}
			break;
		case R.id.menu_btn1:
			// Delete applies only to the alarm list, so this click is ignored on the system tab.
			if(currentFragment.equals(alarmEvent)){
				alarmEvent.showDeleteDialog("");
			}
			break;
		default:
			break;
		}
	}
	
}
