/*
 * Shows paged attendance statistics for a chosen day range, optionally filtered by name and
 * number, fetched from the device in the intent's PlayNode through the app's player client. A
 * search tap or a top swipe reloads page 1 into attendRecords, and a bottom swipe appends the next
 * page; MyAdapter renders that list directly. Each visible row fetches its face image on a fixed
 * pool of pageSize threads and caches it in an LruCache keyed by name and number. startDate and
 * endDate are rewritten by the pickers through getDateTime and read by the fetch task when it
 * runs, and each load cancels any fetch still pending.
 */
package com.lordavo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Player.Core.UserImg.UserImgEntity.UserImgStruct;
import com.Player.Source.AttendRecord;
import com.Player.Source.AttendRecordRequest;
import com.Player.Source.AttendRecordResponse;
import com.lordavo.entity.DateTime;
import com.lordavo.entity.PlayNode;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.MyTimePickerDialog2;
import com.lordavo.utils.DateUtil;
import com.king.view.superswiperefreshlayout.SuperSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AcCheckInCount extends Activity implements SuperSwipeRefreshLayout.OnRefreshListener,View.OnClickListener {

    TextView title_name,start_date,end_date;
    EditText et_query_name,et_query_number;
    SuperSwipeRefreshLayout swipeLayout;
    ListView lv;
    ImageView iv_search;
    AppMain appMain;
    /**
     * Extra "playNode" from the starting intent; its connecParams go into every attendance and
     * image request, so the activity needs it present.
     */
    PlayNode node;
    /**
     * Each holds the picked year, month and day plus a "yyyy-MM-dd 00:00:00" string built by
     * getDateTime, which is what the request actually sends.
     */
    DateTime startDate = new DateTime();
    DateTime endDate = new DateTime();
    MyAdapter myAdapter;
    MyTimePickerDialog2 startMtd,endMtd;
    /**
     * pageIndex is the last page loaded successfully, 0 before any. pageSize is the page size sent
     * to the device, the image thread count, and the divisor in load's end-of-data test.
     */
    int pageIndex = 0, pageSize = 10;
    boolean isPullDown;
    List<AttendRecord> attendRecords = new ArrayList<>();
    AttendRecordTask attendRecordTask;
    /**
     * Filters captured on the last pull-down; pull-ups reuse them so later pages match the first
     * page even if the fields were edited in between.
     */
    String curCheckInName = "";
    String curCheckInNo = "";
    ExecutorService service = Executors.newFixedThreadPool(pageSize);

    public final String TAG = getClass().getSimpleName();

    LruCache<String,Bitmap> mCache;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_check_in_count);
        node = (PlayNode)getIntent().getSerializableExtra("playNode");
        title_name = (TextView)findViewById(R.id.title_name);
        title_name.setText(R.string.checkin_count);
        start_date = (TextView)findViewById(R.id.start_date);
        end_date = (TextView)findViewById(R.id.end_date);
        iv_search = (ImageView)findViewById(R.id.iv_search);
        et_query_name = (EditText)findViewById(R.id.et_query_name);
        et_query_number = (EditText)findViewById(R.id.et_query_number);
        lv = (ListView)findViewById(R.id.lv);
        iv_search.setOnClickListener(this);
        swipeLayout = (SuperSwipeRefreshLayout)findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        start_date.setOnClickListener(this);
        end_date.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        appMain = (AppMain)getApplicationContext();
        // Both bounds start at today, so the initial range passes checkTime. Nothing is loaded
        // here; the list stays empty until a search or swipe.
        String st_dateTime = DateUtil.getTodayZero();
        int st_year = DateUtil.getYear(st_dateTime);
        int st_monthOfYear = DateUtil.getMonth(st_dateTime);
        int st_dayOfMonth = DateUtil.getDay(st_dateTime);
        start_date.setText(getDateTime(startDate,R.string.query_start_date,st_year,st_monthOfYear,st_dayOfMonth));
        end_date.setText(getDateTime(endDate,R.string.query_end_date,st_year,st_monthOfYear,st_dayOfMonth));


        // The budget is in bytes because sizeOf returns rowBytes times height; with a 256 MB heap
        // limit the cache holds about 32 MB of bitmaps before evicting the least recently used.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String,Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        } ;
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_search:
                if(!checkTime()){
                    Show.toast(this,R.string.start_big_equal_end);
                    return;
                }
                // A search is not started by a swipe, so the indicator is turned on by hand; the
                // task's onPostExecute turns it off.
                swipeLayout.setRefreshing(true);
                load(true);
                break;
            case R.id.start_date:
                // Dismissing a still-open picker before building a new one keeps one start picker
                // on screen at a time; the end picker below does the same.
                if(startMtd != null && startMtd.isShowing()){
                    startMtd.dismiss();
                    startMtd = null;
                }
                startMtd = new MyTimePickerDialog2(this, R.style.MMTheme_DataSheet, 2000, 2025, getString(R.string.start_time), new MyTimePickerDialog2.OnDateTimeSetListener() {

                    @Override
                    public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                        start_date.setText(getDateTime(startDate,R.string.query_start_date,year,monthOfYear,dayOfMonth));
                    }
                });
                // Preselects the currently chosen start day rather than today.
                startMtd.setCurr_year(startDate.tDateTime.iYear);
                startMtd.setCurr_month(startDate.tDateTime.iMonth);
                startMtd.setCurr_day(startDate.tDateTime.iDay);
                // Shows the first three of the five columns and hides the last two; the listener
                // ignores its hour and minute arguments, so only a day is chosen.
                startMtd.setDateVisible(View.VISIBLE,View.VISIBLE,View.VISIBLE, View.GONE, View.GONE);
                startMtd.show();
                break;
            case R.id.end_date:
                if(endMtd != null && endMtd.isShowing()){
                    endMtd.dismiss();
                    endMtd = null;
                }
                endMtd = new MyTimePickerDialog2(this, R.style.MMTheme_DataSheet, 2000, 2025, getString(R.string.end_time), new MyTimePickerDialog2.OnDateTimeSetListener() {

                    @Override
                    public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                        end_date.setText(getDateTime(endDate,R.string.query_end_date,year,monthOfYear,dayOfMonth));
                    }
                });
                endMtd.setCurr_year(endDate.tDateTime.iYear);
                endMtd.setCurr_month(endDate.tDateTime.iMonth);
                endMtd.setCurr_day(endDate.tDateTime.iDay);
                endMtd.setDateVisible(View.VISIBLE,View.VISIBLE,View.VISIBLE, View.GONE, View.GONE);
                endMtd.show();
                break;
        }
    }

    /**
     * Writes the picked day into the given DateTime and returns the label text, so one call both
     * updates query state and produces what the TextView shows.
     */
    public String getDateTime(DateTime dateTime,int id, int year, int monthOfYear, int dayOfMonth) {
        dateTime.tDateTime.iYear = year;
        dateTime.tDateTime.iMonth = monthOfYear;
        dateTime.tDateTime.iDay = dayOfMonth;
        String date = getTimeDes("-",year,monthOfYear,dayOfMonth);
        // Both bounds are stored as the start of their day; the request passes these strings
        // unchanged.
        dateTime.format = date + " 00:00:00";
        return getString(id,date);
    }

    /**
     * Joins each value zero-padded to at least two digits with the separator; for example ("-",
     * 123, 4, 9) gives "123-04-09", and no values give "".
     */
    public String getTimeDes(String flag,int ... values){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++){
            int value = values[i];
            if (i != 0)
                sb.append(flag);
            sb.append(String.format("%02d",value));
        }
        return sb.toString();
    }


    /**
     * The flag is stored on the activity before the task is created because the task copies it in
     * its field initializer.
     */
    void load(boolean isPullDown){
        this.isPullDown = isPullDown;
        // A list size that is not a multiple of pageSize means the last page came back short, so a
        // pull-up stops without asking; 23 rows with pageSize 10 leave 3 and end here, while 20 or
        // 0 rows go on to request a page.
        if(!isPullDown && lv.getAdapter().getCount() % pageSize != 0){
            Log.e("CameraGetAttendRecords","the bottom");
            swipeLayout.setRefreshing(false);
            Show.toast(this,R.string.no_data);
        }else{
            // Only the newest request should change the list; a cancelled AsyncTask never reaches
            // onPostExecute.
            if(attendRecordTask != null && !attendRecordTask.isCancelled()){
                attendRecordTask.cancel(true);
            }
            attendRecordTask = new AttendRecordTask();
            attendRecordTask.execute();
        }
    }

    /**
     * Compares year, then month, then day; equal days pass. For example, the same year with start
     * month 3 and end month 2 fails on the month check.
     */
    private boolean checkTime(){
        return startDate.tDateTime.iYear<=endDate.tDateTime.iYear&&
                (startDate.tDateTime.iYear != endDate.tDateTime.iYear ||
                        (startDate.tDateTime.iMonth<=endDate.tDateTime.iMonth&&
                                (startDate.tDateTime.iMonth != endDate.tDateTime.iMonth ||
                                        startDate.tDateTime.iDay <= endDate.tDateTime.iDay))
                );
    }

    @Override
    public void onRefresh(SuperSwipeRefreshLayout.Direction direction) {
        // The top edge reloads from page 1; the bottom edge asks for the page after pageIndex.
        if(direction == SuperSwipeRefreshLayout.Direction.TOP){
            load(true);
        }else if(direction == SuperSwipeRefreshLayout.Direction.BOTTOM){
            load(false);
        }
    }

    /**
     * Fetches one page of attendance statistics for the chosen date range and filters. It keeps
     * the isPullDown of the load that made it and reads pageIndex from the activity.
     */
    class AttendRecordTask extends AsyncTask<Void,Void,AttendRecordResponse>{
        /**
         * Copied when the task is constructed, so a later load that changes the activity's field
         * does not alter how this task treats its result.
         */
        boolean isPullDown = AcCheckInCount.this.isPullDown;

        AttendRecordRequest attendRecordRequest;

        @Override
        protected AttendRecordResponse doInBackground(Void... params) {
            // Filters are re-read only on pull-down; see curCheckInName.
            if(isPullDown) {
                curCheckInName = et_query_name.getText().toString();
                curCheckInNo = et_query_number.getText().toString();
            }
            attendRecordRequest = new AttendRecordRequest();
            attendRecordRequest.i_sStartTime = startDate.format;
            attendRecordRequest.i_sEndTime = endDate.format;
            attendRecordRequest.i_sLibName = curCheckInName;
            attendRecordRequest.i_sLibNum = curCheckInNo;
            // pageIndex is updated only in onPostExecute after a non-empty response. A failed or
            // empty pull-up therefore asks for the same page again next time.
            attendRecordRequest.i_iPage = isPullDown ? 1 : pageIndex + 1;
            attendRecordRequest.i_iPageCount = pageSize;
            attendRecordRequest.i_iQuerySomedayOrStatistic = 2;
            //1为下拉 2为上拉
            attendRecordRequest.i_iQueryOrPaged = isPullDown ? 1 : 2;
            Log.d("attendRecordReq",attendRecordRequest.toString());
            // Blocking network call, hence its place in doInBackground; a null response, or one
            // without a record array, is treated as a failure in onPostExecute.
            AttendRecordResponse attendRecordResponse = appMain.getPlayerclient().CameraGetAttendRecords(node.connecParams,attendRecordRequest);
            return attendRecordResponse;
        }

        @Override
        protected void onPostExecute(AttendRecordResponse attendRecordResponse) {
            // Results arriving while the activity is finishing are dropped without touching the
            // views.
            if(!AcCheckInCount.this.isFinishing()){
                if(attendRecordResponse != null && attendRecordResponse.attendRecords != null){
                    Log.i("CameraGetAttendRecords","CameraGetAttendRecords：o_iCount="+attendRecordResponse.o_iCount+",o_iTotalCount="+attendRecordResponse.o_iTotalCount);
                    // An empty page on pull-down clears the list and disables pull-up since there
                    // is nothing to page through; on pull-up the rows shown and pageIndex stay as
                    // they were.
                    if(attendRecordResponse.attendRecords.length==0){
                        Log.e("CameraGetAttendRecords","the bottom");
                        if(isPullDown) {
                            attendRecords.clear();
                            swipeLayout.setCanScrollPullUp(false);
                        }
                        Show.toast(AcCheckInCount.this,R.string.no_data);
                    }else{
                        // Pull-down replaces the rows and pull-up appends them, then pageIndex
                        // takes the page just served: with pageIndex 2 a pull-up asks for page 3
                        // and leaves 3, a pull-down always leaves 1.
                        swipeLayout.setCanScrollPullUp(true);
                        if(isPullDown) {
                            attendRecords.clear();
                        }
                        attendRecords.addAll(Arrays.asList(attendRecordResponse.attendRecords));
                        Log.d("attendRecordResponse","response arr size: " + attendRecords.size());
                        pageIndex = attendRecordRequest.i_iPage;
                    }
                    // Runs for empty pages too, so a cleared list is redrawn as empty.
                    myAdapter.notifyDataSetChanged(isPullDown);
                }else{
                    Log.e("CameraGetAttendRecords","CameraGetAttendRecords 获取失败");
                    Show.toast(AcCheckInCount.this,R.string.get_data_failed);
                }
                // Stops the indicator on every outcome, including failure.
                swipeLayout.setRefreshing(false);
            }
        }
    }

    class MyAdapter extends BaseAdapter {
        public void notifyDataSetChanged(boolean isPullDown){
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // This count also drives the end-of-data test in load and the bounds check in
            // LoadImageAsyncTask.
            return attendRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return attendRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Holder pattern: child views are looked up once per inflated row and reused when the
            // ListView recycles it.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(getBaseContext(), R.layout.item_check_in_count, null);
                holder.tv_number = (TextView)convertView.findViewById(R.id.tv_number);
                holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
                holder.tv_should = (TextView) convertView.findViewById(R.id.tv_should);
                holder.tv_act = (TextView) convertView.findViewById(R.id.tv_act);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.tv_normal = (TextView) convertView.findViewById(R.id.tv_normal);
                holder.tv_late = (TextView) convertView.findViewById(R.id.tv_late);
                holder.tv_early = (TextView) convertView.findViewById(R.id.tv_early);
                holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }


            AttendRecord model = attendRecords.get(position);
            holder.tv_number.setText(getString(R.string.snap_number) + model.sLibNum);
            holder.tv_name.setText(getString(R.string.snap_name) + model.sLibName);
            holder.tv_should.setText(getString(R.string.checkin_should_times, model.iShouldTimes));
            holder.tv_act.setText(getString(R.string.checkin_act_times, model.iActualTimes));
            holder.tv_normal.setText(getString(R.string.checkin_normal_times, model.iNormalNum));
            holder.tv_late.setText(getString(R.string.checkin_late_times, model.iLateNum));
            holder.tv_early.setText(getString(R.string.checkin_early_times,model.iEarlyNum));
            holder.tv_no.setText(getString(R.string.checkin_no_times, model.iAbsentNum));

            // The tag marks which row this ImageView currently shows, so an image task finishing
            // later can tell whether the view was recycled for another row.
            holder.imageView.setTag(position);
            // The key "name_number" is shared with LoadImageAsyncTask's put and remove, and with
            // ".jpg" appended it is also the requested file name.
            Bitmap bitmap = mCache.get(model.sLibName + "_" + model.sLibNum);
            if(bitmap != null && !bitmap.isRecycled()){
                Log.d(TAG,"bitmap reference is not null, set bitmap: " + position);
                holder.imageView.setImageBitmap(bitmap);
            }else{
                // Clearing first stops a recycled view from showing the previous row's face while
                // the new one loads.
                holder.imageView.setImageBitmap(null);
                Log.d(TAG,"bitmap reference is null: " + position);
                // Runs on the pool rather than AsyncTask's default serial executor, so up to
                // pageSize images load at once. Each cache miss starts its own task, so a row
                // redrawn before its image arrives issues another request.
                new LoadImageAsyncTask(holder.imageView,position,model).executeOnExecutor(service);
            }

            return  convertView;
        }

        class ViewHolder{
            TextView tv_number;
            TextView tv_name;
            TextView tv_should;
            TextView tv_act;
            TextView tv_normal;
            TextView tv_late;
            TextView tv_early;
            TextView tv_no;
            ImageView imageView;
        }

    }

    public class LoadImageAsyncTask extends AsyncTask<Integer,Integer,Bitmap> {

        ImageView imgView;
        int position;
        AttendRecord model;

        public LoadImageAsyncTask(ImageView imageView,int position,AttendRecord model){
            this.imgView = imageView;
            this.position = position;
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(imgView.getTag() != null && (int)imgView.getTag() == position){
            }
        }

        @Override
        protected Bitmap doInBackground(Integer... integers) {
            Bitmap bitmap = null;
            // The list may have shrunk since the row was drawn, for example after a pull-down
            // returned fewer rows; then no request is made and null is returned.
            if(position >= myAdapter.getCount()){
                Log.d(TAG,"position overload: " + position + "---" + myAdapter.getCount());
            }else{
                UserImgStruct userImgStruct = new UserImgStruct();
                userImgStruct.sFileName = model.sLibName + "_" + model.sLibNum + ".jpg";
                userImgStruct.iBWMode = 2;
                if(userImgStruct != null)
                    bitmap = appMain.getPlayerclient().getUserImgByIndex(node.connecParams, userImgStruct);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Applies the result only if the activity is alive, the cache still exists, and the
            // view still shows this position.
            if(!AcCheckInCount.this.isFinishing() && mCache != null &&
                    imgView.getTag() != null && (int)imgView.getTag() == position){
                if(bitmap != null){
                    imgView.setImageBitmap(bitmap);
                    mCache.put(model.sLibName + "_" + model.sLibNum,bitmap);
                    Log.d(TAG,"save bitmap index" + position);
                }else{
                    // A failed fetch clears the picture and drops the key, so the next getView for
                    // that row tries again.
                    imgView.setImageBitmap(null);
                    mCache.remove(model.sLibName + "_" + model.sLibNum);
                    Log.e(TAG,"get bitmap null");
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // shutdown rejects new loads but lets tasks already queued run. Their onPostExecute
        // returns early because the cache is gone, also when the activity is not finishing.
        service.shutdown();
        service = null;
        mCache.evictAll();
        mCache = null;
        super.onDestroy();
    }

}
