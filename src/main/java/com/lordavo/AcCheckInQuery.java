/*
 * Queries a device's attendance records for a chosen day range, optionally filtered by name and
 * number, and shows them in a paged list with one photo per row. The search button or a top pull
 * calls load(true), which asks for page 1 with the current filter and replaces the list; a bottom
 * pull calls load(false) for the page after pageIndex. AttendRecordTask makes the blocking device
 * call off the main thread, and its onPostExecute updates attendRecords, pageIndex and the
 * adapter. For each row, getView binds text and looks up the photo in mCache under the key
 * name_number; on a miss it starts LoadImageAsyncTask on a fixed pool. That task only draws its
 * result if the ImageView's tag still holds its own position.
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

public class AcCheckInQuery extends Activity implements SuperSwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Device read from the "playNode" intent extra in onCreate; its connecParams go with every
     * record and image request.
     */
    PlayNode node;

    TextView title_name;
    TextView start_date;
    TextView end_date;
    ImageView iv_search;

    EditText et_query_name;
    EditText et_query_number;

    ListView lv;
    SuperSwipeRefreshLayout swipeLayout;

    /**
     * The selected start and end days; each holds the day fields and a format string of the day
     * plus " 00:00:00" sent as the query bound, both written only by getDateTime.
     */
    DateTime startDate = new DateTime();
    DateTime endDate = new DateTime();
    /**
     * Number of the last page that returned rows; 0 until the first success, so the first pull-up
     * asks for page 1.
     */
    int pageIndex = 0;
    /**
     * Rows per page; load also uses it to detect the last page, and the image pool is sized by it.
     */
    int pageSize = 10;
    MyAdapter myAdapter;
    /**
     * Backing list the adapter reads directly; a non-empty refresh replaces it, a pull-up appends
     * to it.
     */
    List<AttendRecord> attendRecords = new ArrayList<>();

    AttendRecordTask attendRecordTask;

    MyTimePickerDialog2 startMtd;
    MyTimePickerDialog2 endMtd;

    /**
     * Filter captured at the last refresh, so later pull-up pages keep it even if the fields have
     * since been edited.
     */
    String curCheckInName = "" ;
    String curCheckInNo = "";
    /**
     * Set by load just before a task is created; the task copies it when it is constructed.
     */
    boolean isPullDown;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_check_in_query);

        node = (PlayNode) getIntent().getSerializableExtra("playNode");
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.checkin_query);
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        et_query_name = (EditText) findViewById(R.id.et_query_name);
        et_query_number = (EditText) findViewById(R.id.et_query_number);
        lv = (ListView) findViewById(R.id.lv);

        iv_search.setOnClickListener(this);
        swipeLayout = (SuperSwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        start_date.setOnClickListener(this);
        end_date.setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        appMain = (AppMain) getApplicationContext();
        // Both dates start at today; getDateTime fills the day fields and the format string as
        // well as the label text.
        String st_dateTime = DateUtil.getTodayZero();
        int st_year = DateUtil.getYear(st_dateTime);
        int st_monthOfYear = DateUtil.getMonth(st_dateTime);
        int st_dayOfMonth = DateUtil.getDay(st_dateTime);
        start_date.setText(getDateTime(startDate,R.string.query_start_date,st_year,st_monthOfYear,st_dayOfMonth));
        end_date.setText(getDateTime(endDate, R.string.query_end_date, st_year, st_monthOfYear, st_dayOfMonth));

        // BITMAP 缓存
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        // Capacity is one eighth of the maximum heap in bytes, and sizeOf counts rowBytes times
        // height, so both are in bytes; a 256 MB heap allows 32 MB of bitmaps.
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                int rowBytes = value.getRowBytes();
                return rowBytes * value.getHeight();
            }
        };

        // The adapter reads attendRecords itself rather than a copy, so each change to that list
        // must be followed by notifyDataSetChanged.
        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.end_date:
                // A picker still showing is dismissed before a new one replaces it, so the field
                // never points at a stale dialog.
                if (endMtd != null && endMtd.isShowing()) {
                    endMtd.dismiss();
                    endMtd = null;
                }
                // Years 2000 to 2025 are offered (the picker adds this year). Hour and minute from the callback are ignored,
                // because only the day is stored.
                endMtd = new MyTimePickerDialog2(AcCheckInQuery.this, R.style.MMTheme_DataSheet, 2000, 2025, getString(R.string.end_time), new MyTimePickerDialog2.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                        end_date.setText(getDateTime(endDate,R.string.query_end_date,year, monthOfYear, dayOfMonth));
                    }
                });
                // The picker opens on the end day currently stored.
                endMtd.setCurr_year(endDate.tDateTime.iYear);
                endMtd.setCurr_month(endDate.tDateTime.iMonth);
                endMtd.setCurr_day(endDate.tDateTime.iDay);
                // Only the three date columns are shown, matching the callback that keeps just the
                // day.
                endMtd.setDateVisible(View.VISIBLE,View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
                endMtd.show();
                break;

            case R.id.iv_search:
                // Only a start later than the end is rejected; equal days pass checkTime.
                if(!checkTime()) {
                    Show.toast(this,R.string.start_big_equal_end);
                    break;
                }

                // The spinner is turned on here because a click does not go through onRefresh; the
                // task's onPostExecute turns it off.
                swipeLayout.setRefreshing(true);
                load(true);
                break;

            case R.id.start_date:
                if (startMtd != null && startMtd.isShowing()) {
                    startMtd.dismiss();
                    startMtd = null;
                }
                // Same as the end picker, but writes startDate and its label.
                startMtd = new MyTimePickerDialog2(AcCheckInQuery.this, R.style.MMTheme_DataSheet, 2000, 2025, getString(R.string.start_time), new MyTimePickerDialog2.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
                        start_date.setText(getDateTime(startDate,R.string.query_start_date,year, monthOfYear, dayOfMonth));

                    }
                });
                startMtd.setCurr_year(startDate.tDateTime.iYear);
                startMtd.setCurr_month(startDate.tDateTime.iMonth);
                startMtd.setCurr_day(startDate.tDateTime.iDay);
                startMtd.setDateVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE,View.GONE,View.GONE);
                startMtd.show();
                break;

        }
    }



    /**
     * Stores the picked day in the given DateTime, sets its format to the dash-joined, zero-padded
     * day plus " 00:00:00", and returns the resource string with that day inserted; month 3 and
     * day 5 become "03" and "05".
     */
    public String getDateTime(DateTime dateTime, int resId, int year, int monthOfYear, int dayOfMonth){
        dateTime.tDateTime.iYear = year;
        dateTime.tDateTime.iMonth = monthOfYear;
        dateTime.tDateTime.iDay = dayOfMonth;

        String date = getTimeDes("-", year, monthOfYear, dayOfMonth);
        dateTime.format = date + " 00:00:00";
        return getString(resId,date);
    }


    /**
     * Zero-pads each value to at least two digits and joins them with flag; with no values the
     * result is empty, and values above 99 keep all their digits. Example: ":" with 9, 5, 0 gives
     * "09:05:00".
     */
    public String getTimeDes(String flag, int ... values){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            int  value = values[i];
            if (i != 0) {
                sb.append(flag);
            }
            sb.append(String.format("%02d",value));
        }
        return sb.toString();
    }


    /**
     * A pull-up is refused when the row count is not a multiple of pageSize, taken to mean the
     * last page came back short: 23 rows with pageSize 10 stops here, 20 rows goes on. An empty
     * list passes the check.
     */
    void load(boolean isPullDown){
        this.isPullDown = isPullDown;
        if (!isPullDown &&  lv.getAdapter().getCount() % pageSize != 0 ){
            Log.e("CameraGetAttendRecords","the bottom");
            swipeLayout.setRefreshing(false);
            Show.toast(this,R.string.no_data);
        }else {
            // cancel(true) stops a superseded query from reaching onPostExecute, so an older
            // response cannot overwrite the list after a newer request.
            if(attendRecordTask != null && !attendRecordTask.isCancelled()){
                attendRecordTask.cancel(true);
            }
            attendRecordTask = new AttendRecordTask();
            attendRecordTask.execute();
        }
    }

    /**
     * One record query: the blocking call runs in doInBackground and the result is applied to the
     * list on the main thread.
     */
    class AttendRecordTask extends AsyncTask<Void,Void,AttendRecordResponse>{
        AttendRecordRequest attendRecordRequest ;
        // The load that made this task decides whether its page replaces the list.
        boolean isPullDown = AcCheckInQuery.this.isPullDown;

        @Override
        protected AttendRecordResponse doInBackground(Void... param) {
            // Only a refresh reads the edit fields; a pull-up reuses the filter stored by the last
            // refresh.
            if(isPullDown){
                curCheckInName = et_query_name.getText().toString();
                curCheckInNo = et_query_number.getText().toString();
            }

            attendRecordRequest = new AttendRecordRequest();
            attendRecordRequest.i_sStartTime = startDate.format;
            attendRecordRequest.i_sEndTime = endDate.format;
            attendRecordRequest.i_sLibName = curCheckInName;
            attendRecordRequest.i_sLibNum = curCheckInNo;
            // Example: pageIndex 2 asks for page 3. pageIndex only advances in onPostExecute after
            // a non-empty response, so a failed or empty pull-up retries the same page.
            attendRecordRequest.i_iPage = isPullDown? 1 : pageIndex + 1;
            attendRecordRequest.i_iPageCount = pageSize;
            attendRecordRequest.i_iQuerySomedayOrStatistic = 1; // 跟据日期查询
            attendRecordRequest.i_iQueryOrPaged = isPullDown? 1:2;   // 1：全部查询 2：分页查询
            Log.d("attendRecordResponse", attendRecordRequest.toString());
            // Blocking device call; a null response, or one without a record array, is treated as
            // a failure in onPostExecute.
            AttendRecordResponse attendRecordResponse = appMain.getPlayerclient().CameraGetAttendRecords(node.connecParams, attendRecordRequest);
            return  attendRecordResponse;
        }

        @Override
        protected void onPostExecute(AttendRecordResponse attendRecordResponse) {
            // Results that arrive after the activity has begun finishing are dropped.
            if(isFinishing()){
                return;
            }
            if(attendRecordResponse != null && attendRecordResponse.attendRecords != null ){

                Log.i("CameraGetAttendRecords","CameraGetAttendRecords："+"o_iCount="+attendRecordResponse.o_iCount
                        +",o_iTotalCount="+attendRecordResponse.o_iTotalCount);

                // On an empty page, a refresh clears the list and disables pull-up; a pull-up
                // leaves the list and pull-up state as they were.
                if (attendRecordResponse.attendRecords.length == 0) {
                    Log.e("CameraGetAttendRecords","the bottom");
                    // 刷新时无数据：清空列表并禁止上拉加载
                    if(isPullDown ){
                        attendRecords.clear();
                        swipeLayout.setCanScrollPullUp(false);
                    }
                    Show.toast(AcCheckInQuery.this, R.string.no_data);
                }else{
                    // Re-enables pull-up in case an earlier empty refresh disabled it.
                    swipeLayout.setCanScrollPullUp(true);
                    if(isPullDown){
                        attendRecords.clear();
                    }
                    attendRecords.addAll(Arrays.asList(attendRecordResponse.attendRecords));
                    Log.d("attendRecordReq","response arr size: " +  attendRecords.size());
                    // Records the page just received: 1 after a refresh, so the next pull-up asks
                    // for page 2.
                    pageIndex = attendRecordRequest.i_iPage;
                }
                // Called in both branches so a list cleared by an empty refresh is repainted too.
                myAdapter.notifyDataSetChanged(isPullDown);

            }else{
                Log.e("CameraGetAttendRecords","CameraGetAttendRecords 获取失败");
                Show.toast(AcCheckInQuery.this,R.string.get_data_failed);
            }

            // The spinner is reset on every path, failure included.
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Compares year, then month, then day, and returns true when start is on or before end; same
     * year with start month 4 and end month 3 gives false, and the same day in both gives true.
     */
    private boolean checkTime(){
        if(startDate.tDateTime.iYear > endDate.tDateTime.iYear){
            return false;
        }else if(startDate.tDateTime.iYear == endDate.tDateTime.iYear){
            if(startDate.tDateTime.iMonth > endDate.tDateTime.iMonth){
                return false;
            }else if(startDate.tDateTime.iMonth == endDate.tDateTime.iMonth){
                if(startDate.tDateTime.iDay > endDate.tDateTime.iDay){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Application object set in onCreate; both tasks get the player client from it, so neither may
     * start before onCreate.
     */
    AppMain appMain;

    // 缓存
    LruCache<String, Bitmap> mCache;

    /**
     * One row per AttendRecord, using the list position as the item id.
     */
    class MyAdapter extends BaseAdapter{

        /**
         * isClean only changes what is logged; both cases end in the base notifyDataSetChanged.
         */
        public void notifyDataSetChanged(boolean isClean){
            if(isClean){
                Log.d("getView", "recycleAllBitmaps: null" );
            }
           super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return  attendRecords.size();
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
        public View getView(final  int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            // A row is inflated once and then reused with the holder kept in its tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(getBaseContext(), R.layout.item_check_in_query,null);
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_offduty_state = (TextView) convertView.findViewById(R.id.tv_offduty_state);
                holder.tv_onduty_state = (TextView) convertView.findViewById(R.id.tv_onduty_state);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.tv_work_date = (TextView) convertView.findViewById(R.id.tv_work_date);
                holder.tv_out_of_work_date = (TextView) convertView.findViewById(R.id.tv_out_of_work_date);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final AttendRecord model = attendRecords.get(position);
            holder.tv_number.setText(getString(R.string.snap_number) + model.sLibNum);
            holder.tv_name.setText(getString(R.string.snap_name) + model.sLibName);
            // A state of 0 shows no_duty_state; any other value shows yes_duty_state.
            holder.tv_offduty_state.setText(  getString(R.string.offduty_state) + ":" + getString(model.tOffDutyStat ==0 ? R.string.no_duty_state: R.string.yes_duty_state));
            holder.tv_onduty_state.setText(  getString(R.string.onduty_state) + ":"  + getString(model.tOnDutyStat ==0 ? R.string.no_duty_state: R.string.yes_duty_state));
            // Clock-in and clock-out times are shown as HH:MM:SS through getTimeDes.
            holder.tv_work_date.setText(getString(R.string.work_date) + ":" + getTimeDes(":", model.tOnDutyTimeHour, model.tOnDutyTimeMin, model.tOnDutyTimeSecond));
            holder.tv_out_of_work_date.setText(getString(R.string.out_of_work_date) + ":" + getTimeDes(":", model.tOffDutyTimeHour, model.tOffDutyTimeMin, model.tOffDutyTimeSecond));
            holder.tv_date.setText(getString(R.string.date) + model.sCheckOnDate);

            // The tag is set before any load starts so a pending LoadImageAsyncTask for a previous
            // position can tell the view was reused.
            holder.imageView.setTag(position);
            // The same name_number key that LoadImageAsyncTask stores under; records with the same
            // name and number share one cached image.
            final  Bitmap bitmap = mCache.get(model.sLibName + "_" + model.sLibNum);

            // Cleared first so a reused row does not keep showing the previous person's photo
            // while a new one loads.
            holder.imageView.setImageDrawable(null);
            if(bitmap != null && !bitmap.isRecycled()){
                Log.d(TAG, "bitmap reference is not null, set bitmap: " + position);
                holder.imageView.setImageBitmap(bitmap);
            }else{
                // 无缓存，重新获取
                holder.imageView.setImageBitmap(null);
                Log.d(TAG, "bitmap reference is null: " + position);
                // A task starts each time a row without a cached photo is bound, on the fixed pool
                // so several photos download at once.
                new LoadImageAsyncTask(holder.imageView,position,model).executeOnExecutor(service);
            }

            return convertView;
        }

        class ViewHolder{
            TextView tv_number;
            TextView tv_name;
            TextView tv_offduty_state;
            TextView tv_onduty_state;
            ImageView imageView;
            TextView  tv_work_date;
            TextView tv_out_of_work_date;
            TextView  tv_date;
        }
    }

    /**
     * Up to pageSize image downloads run in parallel.
     */
    ExecutorService service = Executors.newFixedThreadPool(pageSize);  // 但是要控制一页的线程不能太多
    /**
     * Fetches one person's photo from the device by the file name name_number.jpg and stores it in
     * mCache.
     */
    public class LoadImageAsyncTask extends AsyncTask<Integer,Integer,Bitmap>{

        // 图片重复的使用
        // 1.每次复用图片之后，将imageview 的tag 设为对应的position
        // 2. 再次加载图片，判断该定的position 和当前 view tag的position ，相同是图片复用之后，显示在一个位置。

        int position ;
        ImageView imgView;
        AttendRecord model;
        public LoadImageAsyncTask(ImageView imageView, int position, AttendRecord model){
            this.imgView = imageView;
            this.position = position;
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(imgView.getTag() != null  &&  (Integer)imgView.getTag() ==  position){
            }

        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = null;
            // The list may have shrunk since the task was queued, for example after a refresh, so
            // a position past the end returns null.
            if(position >= myAdapter.getCount()){
                Log.d(TAG, "position overload: " + position + "---" + myAdapter.getCount());
            }else{
                UserImgStruct userImgStruct = new UserImgStruct();
                // Built from the same name and number as the cache key, plus ".jpg".
                userImgStruct.sFileName = model.sLibName + "_" + model.sLibNum + ".jpg";
                userImgStruct.iBWMode = 2;
                if(userImgStruct!= null){
                    bitmap = appMain.getPlayerclient().getUserImgByIndex(node.connecParams,userImgStruct);
                }
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            //并且在Bitmap结束时判断一下当前tag中存的position是否为自身。
            if(isFinishing() || mCache == null){
                return;
            }

            // The result is used only while the view's tag still equals this task's position; if
            // the row was reused, the bitmap is dropped and not cached. A null result blanks the
            // view and removes any cache entry under that key.
            if(imgView.getTag() != null  && (Integer)imgView.getTag() ==  position){
                if(bitmap != null){
                    imgView.setImageBitmap(bitmap);
                    mCache.put(model.sLibName + "_" + model.sLibNum, bitmap);
                    Log.d(TAG, "save bitmap index"+ position);
                }else{
                    imgView.setImageBitmap(null);
                    mCache.remove(model.sLibName + "_" + model.sLibNum);
                    Log.e(TAG, "get bitmap null" );
                }
            }
        }
    }

    /**
     * Log tag taken from the runtime class name, used by the image code.
     */
    public  final  String TAG = getClass().getSimpleName();

    @Override
    public void onRefresh(SuperSwipeRefreshLayout.Direction direction) {
        // A top pull reloads page 1 with the current filter; a bottom pull asks for the next page.
        if(direction == SuperSwipeRefreshLayout.Direction.TOP){
            load(true);
        }else if(direction == SuperSwipeRefreshLayout.Direction.BOTTOM){
            load(false);
        }
    }

    @Override
    protected void onDestroy() {
        // shutdown() still lets queued image tasks run, but their onPostExecute returns early once
        // the activity is finishing or the cache is gone.
        service.shutdown();
        service = null;
        // After evictAll empties the cache, setting mCache to null is what the null check in
        // LoadImageAsyncTask.onPostExecute tests for.
        mCache.evictAll();
        mCache = null;
        super.onDestroy();
    }
}
