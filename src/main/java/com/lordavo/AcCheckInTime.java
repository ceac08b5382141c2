/*
 * Shows and edits the per-day check-in (attendance) schedule of the device passed in as
 * "playNode". On start, a worker thread fills a shared AttendTimeWeek through the player client,
 * and the handler then builds the list once the read succeeds. The list has one header row
 * followed by one row per attendTimes entry, and its pickers and check boxes write straight into
 * that same AttendTimeWeek in memory. Nothing reaches the device until iv_add is tapped. That tap
 * checks that every day starts before it ends, then sends the whole week on another thread and
 * closes the screen on success.
 */
package com.lordavo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Source.AttendTime;
import com.Player.Source.AttendTimeWeek;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.MyTimePickerDialog2;
import com.lordavo.ui.component.ShowProgress;

public class AcCheckInTime extends Activity implements View.OnClickListener {
    /**
     * The iv_add tap is the save action: it validates and uploads the edited week.
     */
    ImageView iv_add;
    TextView title_name;
    PlayNode node;
    AppMain appMain;
    /**
     * Shared by the read thread, the list rows and the write thread, and filled in place by
     * CameraGetAttendTime.
     */
    AttendTimeWeek attendTimeWeek;
    /**
     * Holds the on-duty picker currently open, if any, so a new tap can dismiss it before
     * replacing it.
     */
    MyTimePickerDialog2 startMtd;
    /**
     * Holds the off-duty picker currently open, if any, for the same reason as startMtd.
     */
    MyTimePickerDialog2 endMtd;
    ListView lv;
    /**
     * Day labels indexed like attendTimes; a data row at position p uses week[p-1], so entry 0
     * gets week2_7 and entries 1 to 6 get week2_1 to week2_6.
     */
    int[] week = {R.string.week2_7,R.string.week2_1,
            R.string.week2_2,R.string.week2_3,R.string.week2_4,R.string.week2_5,R.string.week2_6};
    private ShowProgress showProgress;
    private static final int GET_CHECIN_SUCCESS = 0;
    private static final int GET_CHECIN_FAIL = 1;
    private static final int SET_CHECIN_SUCCESS = 2;
    private static final int SET_CHECIN_FAIL = 3;
    /**
     * Created on the UI thread, so the worker threads post their results here and all dialog,
     * toast and list work runs on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case GET_CHECIN_SUCCESS:
                    showProgress.dismiss();
                    // The adapter reads attendTimes, so it is only installed after a successful
                    // read; on failure the list stays empty.
                    initListView();
                    break;
                case GET_CHECIN_FAIL:
                    showProgress.dismiss();
                    Show.toast(AcCheckInTime.this,R.string.get_checkin_fail);
                    break;
                case SET_CHECIN_SUCCESS:
                    showProgress.dismiss();
                    Show.toast(AcCheckInTime.this,R.string.set_checkin_success);
                    // Closing the screen only after the device accepted the week leaves the edits
                    // on screen when the write fails.
                    finish();
                    break;
                case SET_CHECIN_FAIL:
                    showProgress.dismiss();
                    Show.toast(AcCheckInTime.this,R.string.set_checkin_fail);
                    break;
            }
        }
    };
    /**
     * Installs an adapter whose rows read from and write back to attendTimeWeek.attendTimes
     * directly.
     */
    private void initListView(){
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getItemViewType(int position) {
                // getViewTypeCount is not overridden, so header and data rows share one recycle
                // pool, and getView must reset every field a recycled row of the other kind may
                // have changed.
                return position == 0 ? 0:1;
            }

            @Override
            public int getCount() {
                // One header row plus one row per entry; for example, 7 entries give 8 rows, and
                // row 3 shows attendTimes[2].
                return attendTimeWeek.attendTimes.length+1;
            }

            @Override
            public Object getItem(int position) {
                return position == 0 ? null:attendTimeWeek.attendTimes[position-1];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final ViewHolder holder ;
                if(convertView == null){
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(AcCheckInTime.this).inflate(R.layout.item_check_in_time,null);
                    holder.work_time = (TextView) convertView.findViewById(R.id.work_time);
                    holder.start_date = (TextView) convertView.findViewById(R.id.start_date);
                    holder.end_date = (TextView) convertView.findViewById(R.id.end_date);
                    holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
                    holder.tv_cb = (TextView) convertView.findViewById(R.id.tv_cb);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }
                // Both branches set the visibility of cb and tv_cb, because a recycled view may
                // come from either kind of row.
                if(getItemViewType(position) == 0){
                    holder.work_time.setText(R.string.checkin_date);
                    holder.start_date.setText(R.string.work_date2);
                    holder.end_date.setText(R.string.out_of_work_date2);
                    holder.cb.setVisibility(View.GONE);
                    holder.tv_cb.setVisibility(View.VISIBLE);
                    holder.tv_cb.setText(R.string.is_work_day2);
                }else{
                    holder.work_time.setText(week[position-1]);
                    holder.start_date.setText(getDateTime(attendTimeWeek.attendTimes[position-1].tOnDutyTimeHour,
                            attendTimeWeek.attendTimes[position-1].tOnDutyTimeMin));
                    holder.end_date.setText(getDateTime(attendTimeWeek.attendTimes[position-1].tOffDutyTimeHour,
                            attendTimeWeek.attendTimes[position-1].tOffDutyTimeMin));
                    holder.cb.setVisibility(View.VISIBLE);
                    holder.tv_cb.setVisibility(View.GONE);
                    // a recycled row still carries the listener of its previous position
                    holder.cb.setOnCheckedChangeListener(null);
                    holder.cb.setChecked(attendTimeWeek.attendTimes[position-1].bEnable);
                }
                // The listener captures this call's position, and it is replaced on every bind so
                // a recycled view edits the day it now shows.
                holder.start_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // the header row has no day to edit
                        if(position == 0){
                            return;
                        }
                        // Dismissing the earlier dialog first keeps only one on-duty picker open
                        // at a time.
                        if(startMtd != null && startMtd.isShowing()){
                            startMtd.dismiss();
                            startMtd = null;
                        }
                        startMtd = new MyTimePickerDialog2(
                                AcCheckInTime.this,
                                R.style.MMTheme_DataSheet,//dialog theme
                                2000,2025,//设置能选择的最早和最晚的时间,
                                getString(week[position-1])+getString(R.string.work_date),//设置标题
                                new MyTimePickerDialog2.OnDateTimeSetListener() {
                                    @Override
                                    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                                        String time = getDateTime(hour, minute);
                                        ((TextView) v).setText(time);
                                        // Only the in-memory copy changes here; the device gets it
                                        // when iv_add is tapped.
                                        attendTimeWeek.attendTimes[position-1].tOnDutyTimeHour = hour;
                                        attendTimeWeek.attendTimes[position-1].tOnDutyTimeMin = minute;
                                    }
                                });
                        // Only the last two of the five columns are shown, and the callback uses
                        // only hour and minute.
                        startMtd.setDateVisible(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE);
                        // The picker opens at the day's current on-duty time.
                        startMtd.setCurr_hour(attendTimeWeek.attendTimes[position-1].tOnDutyTimeHour);
                        startMtd.setCurr_minute(attendTimeWeek.attendTimes[position-1].tOnDutyTimeMin);
                        startMtd.show();
                    }
                });
                holder.end_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // the header row has no day to edit
                        if(position == 0){
                            return;
                        }
                        // Dismissing the earlier dialog first keeps only one off-duty picker open
                        // at a time.
                        if (endMtd != null && endMtd.isShowing()) {
                            endMtd.dismiss();
                            endMtd = null;
                        }
                        endMtd = new MyTimePickerDialog2(
                                AcCheckInTime.this,
                                R.style.MMTheme_DataSheet,//dialog theme
                                2000, 2025,//设置能选择的最早和最晚的时间,
                                getString(week[position-1])+getString(R.string.out_of_work_date),//设置标题
                                new MyTimePickerDialog2.OnDateTimeSetListener() {
                                    @Override
                                    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                                        String time = getDateTime(hour, minute);
                                        ((TextView) v).setText(time);
                                        attendTimeWeek.attendTimes[position-1].tOffDutyTimeHour = hour;
                                        attendTimeWeek.attendTimes[position-1].tOffDutyTimeMin = minute;
                                    }
                                });
                        endMtd.setDateVisible(View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE);
                        // The picker opens at the day's current off-duty time.
                        endMtd.setCurr_hour(attendTimeWeek.attendTimes[position-1].tOffDutyTimeHour);
                        endMtd.setCurr_minute(attendTimeWeek.attendTimes[position-1].tOffDutyTimeMin);
                        endMtd.show();
                    }
                });
                // Attached after setChecked, so the binding itself does not write bEnable back;
                // only a user toggle does.
                holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        attendTimeWeek.attendTimes[position-1].bEnable = isChecked;
                    }
                });
                return convertView;
            }
            class ViewHolder{
                TextView work_time;
                TextView start_date;
                TextView end_date;
                CheckBox cb;
                TextView tv_cb;
            };
        });
    }
    /**
     * Looks up the views, reads the target node from the intent, and starts the first read.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_check_in_time);
        iv_add = (ImageView) this.findViewById(R.id.iv_add);
        title_name = (TextView) this.findViewById(R.id.title_name);
        lv = (ListView) this.findViewById(R.id.lv);
        node = (PlayNode) this.getIntent().getSerializableExtra("playNode");
        appMain = AppMain.getInstance();
        // Starts empty; request() fills it before the list is shown.
        attendTimeWeek = new AttendTimeWeek();
        title_name.setText(R.string.checkin_time);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Built before request(), because request() shows it right away.
        showProgress = new ShowProgress(this);
        showProgress.setCanceledOnTouchOutside(true);
        iv_add.setOnClickListener(this);
        request();
    }
    /**
     * Reads the device's week into attendTimeWeek on a worker thread and reports the result to the
     * handler.
     */
    private void request(){
        showProgress.show();
        //获取考勤时间
        new Thread(){
            @Override
            public void run() {
                int r = appMain.getPlayerclient().CameraGetAttendTime(node.connecParams,attendTimeWeek);
                Log.i("CameraGetAttendTime","CameraGetAttendTime："+r);
                // A return value of 0 counts as success; any other value is reported as a failed
                // read.
                if(r == 0){
                    // Logs only entry 0, so the array must hold at least one entry when the read
                    // succeeds.
                    Log.i("CameraSetAttendTime","星期天："+ attendTimeWeek.attendTimes[0].bEnable+","+ attendTimeWeek.attendTimes[0].tOnDutyTimeHour
                            +":"+ attendTimeWeek.attendTimes[0].tOnDutyTimeMin+"~"+ attendTimeWeek.attendTimes[0].tOffDutyTimeHour
                            +":"+ attendTimeWeek.attendTimes[0].tOffDutyTimeMin);
                    handler.sendEmptyMessage(GET_CHECIN_SUCCESS);
                }else{
                    handler.sendEmptyMessage(GET_CHECIN_FAIL);
                }
            }
        }.start();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_add:
                // The upload is refused until every day passes checkTime; the progress dialog is
                // not shown in that case.
                if(!checkTime()){
                    Show.toast(AcCheckInTime.this,R.string.start_big_end);
                    break;
                }
                showProgress.show();

                new Thread(){
                    @Override
                    public void run() {
                        // Sends the whole week, including days with bEnable false, exactly as it
                        // was edited in the list.
                        int r = appMain.getPlayerclient().CameraSetAttendTime(node.connecParams,attendTimeWeek);
                        Log.i("CameraSetAttendTime","CameraSetAttendTime："+r);
                        if(r == 0){
                            handler.sendEmptyMessage(SET_CHECIN_SUCCESS);
                        }else {

                            handler.sendEmptyMessage(SET_CHECIN_FAIL);
                        }
                    }
                }.start();
                break;
        }
    }
    /**
     * Zero-pads both parts to two digits; for example, (8, 5) gives "08:05".
     */
    public String  getDateTime(int hour,int minute){
        String time = String.format("%02d",hour);
        time += ":";
        time += String.format("%02d",minute);
        return  time;
    }
    /**
     * Compares each day's on-duty and off-duty times as minutes since midnight.
     */
    private boolean checkTime(){
        boolean flag = true;
        // Every entry is checked, whatever its bEnable; an empty array passes.
        for(int i=0;i<attendTimeWeek.attendTimes.length;i++){
            AttendTime t = attendTimeWeek.attendTimes[i];
            int start = t.tOnDutyTimeHour*60+t.tOnDutyTimeMin;
            // For example, 09:00 to 18:30 gives 540 and 1110, which passes.
            int end = t.tOffDutyTimeHour*60+t.tOffDutyTimeMin;
            // Equal times fail as well, so a day must end at least one minute after it starts.
            if(start>=end){
                flag = false;
                break;
            }
        }
        return flag;
    }
}
