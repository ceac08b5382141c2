/*
 * Shows face-comparison records fetched from a device for a chosen time range, name, number and
 * list type, with pull-down starting a new query and pull-up fetching the next page. onCreate
 * wires the views, sets the range to today from midnight to now and builds a bitmap cache. The
 * search button and the swipe layout both go through load, which runs a FaceContrastRecordTask
 * that calls the player client off the UI thread and merges the rows into faceContrastRecords,
 * which MyAdapter shows. Each row's picture is fetched by a LoadImageAsyncTask on a fixed pool and
 * kept in an LruCache keyed by picture name. A tapped row goes to AcCheckInDetail through the
 * static record and bitmap fields, which onDestroy clears.
 */
package com.lordavo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Player.Core.UserImg.UserImgEntity.UserImgStruct;
import com.Player.Source.FaceContrastRecord;
import com.Player.Source.FaceContrastRecordRequest;
import com.Player.Source.FaceContrastRecordResponse;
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

public class AcQueryRecord extends Activity implements View.OnClickListener, SuperSwipeRefreshLayout.OnRefreshListener {

    /**
     * startDate and endDate each hold numeric fields in tDateTime, which checkTime and the pickers
     * read, plus the format string sent in the request; getDateTime is what writes both.
     */
    DateTime startDate = new DateTime();
    DateTime endDate = new DateTime();
    /**
     * Shared with the detail screen: set when a row is tapped, recycled and cleared in onDestroy.
     */
    static Bitmap bitmap;
    TextView title_name;
    TextView start_date;
    TextView end_date;
    ImageView iv_search; //搜索按钮
    EditText et_query_name; //签到名字
    ListView lv;
    LinearLayout ll_spinner;
    Spinner spinner;

    /**
     * Number of the last page that returned rows, 0 before any; the next pull-up asks for
     * pageIndex + 1.
     */
    int pageIndex = 0;
    /**
     * Rows per request; also the thread count of the image pool and the divisor load uses to spot
     * a short last page.
     */
    int pageSize = 10;
    /**
     * Spinner position, sent as i_sLibMode; it is only read when the next request is built, so
     * changing the spinner has no effect until search or refresh.
     */
    int userType;
    EditText et_query_number;
    ArrayAdapter<CharSequence> arrayAdapter;

    /**
     * Rows shown by MyAdapter: a new query replaces them and paging appends to them.
     */
    List<FaceContrastRecord> faceContrastRecords = new ArrayList<>();
    MyAdapter myAdapter;
    SuperSwipeRefreshLayout swipeLayout;
    /**
     * Mode of the last load call; each FaceContrastRecordTask copies it when it is created.
     */
    boolean isPullDown;
    PlayNode node;

    AppMain appMain;
    FaceContrastRecordTask faceContrastRecordTask;
    MyTimePickerDialog2 startMtd;
    MyTimePickerDialog2 endMtd;

    /**
     * Set only by a new query, so later pages keep sending the same filter even if the text fields
     * are edited in between.
     */
    String curCheckInName = "";//当前查询人名
    String curCheckInNo = ""; //当前查询人编号

    LruCache<String, Bitmap> mCache;
    /**
     * A pool of pageSize threads, so up to one page's worth of image loads can run at once.
     */
    ExecutorService service = Executors.newFixedThreadPool(pageSize);

    public final String TAG = getClass().getSimpleName();
    static FaceContrastRecord record;



    /**
     * Indexed by sLibMode - 1 in getView, so modes 1, 2 and 3 map to these three labels; mode 0 or
     * below shows no label.
     */
    int[] typeList = {R.string.black_list, R.string.white_list, R.string.vip_list};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_query_record);
        // The node's connecParams is passed to every device call in this screen.
        node = (PlayNode) getIntent().getSerializableExtra("playNode");
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.query_record);
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        et_query_name = (EditText) findViewById(R.id.et_query_name);
        et_query_number = (EditText) findViewById(R.id.et_query_number);
        lv = (ListView) findViewById(R.id.lv);
        ll_spinner = (LinearLayout) findViewById(R.id.ll_spinner);
        spinner = (Spinner) findViewById(R.id.spinner);
        ll_spinner.setVisibility(View.VISIBLE);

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
                AcQueryRecord.this.finish();
            }
        });



        //创建Adapter赋值给它
        // 将可选内容与ArrayAdapter连接起来
        arrayAdapter = ArrayAdapter.createFromResource(this, R.array.list
                , android.R.layout.simple_spinner_item);
        // 设置下拉列表的风格
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinner.setAdapter(arrayAdapter);

        // 添加事件Spinner事件监听
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.i("value", "" + parent.getItemAtPosition(position));
                userType = position;
                // A turned screen restores the selection before the spinner has a view for it.
                if (view != null) {
                    ((TextView) view).setTextColor(getResources().getColor(R.color.front_input));
                    ((TextView) view).setTextSize(16);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        appMain = (AppMain) getApplicationContext();
        //获取当前系统时间
        String st_dateTime = DateUtil.getTodayZero();
        // Year, month and day come from today's midnight string; start uses its hour and minute,
        // end uses the same day with the current hour and minute, so at 14:05 the range is 00:00
        // to 14:05 today.
        int st_year = DateUtil.getYear(st_dateTime);
        int st_monthOfYear = DateUtil.getMonth(st_dateTime);
        int st_dayOfMonth = DateUtil.getDay(st_dateTime);
        int st_hour = DateUtil.getHour(st_dateTime);
        int st_minute = DateUtil.getMinute(st_dateTime);
        int en_hour = DateUtil.getHour();
        int en_minute = DateUtil.getMinute();

        //默认时间设置为当天的00:00 到当前时间
        start_date.setText(getDateTime(startDate, R.string.query_start_date, st_year, st_monthOfYear, st_dayOfMonth, st_hour, st_minute));    //设置默认开始时间为00:00
        end_date.setText(getDateTime(endDate, R.string.query_end_date, st_year, st_monthOfYear, st_dayOfMonth, en_hour, en_minute));


        //使用cache确保内存中储存一份绘图所需的bitmap
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };

        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null when the row's picture has not loaded yet or was evicted; the detail screen
                // then receives a null bitmap.
                Bitmap bm = mCache.get(faceContrastRecords.get(position).sLibNpicname);

                Intent intent = new Intent(AcQueryRecord.this , AcCheckInDetail.class);
                // The record and bitmap are passed through static fields rather than intent
                // extras.
                AcQueryRecord.record = faceContrastRecords.get(position);
                AcQueryRecord.bitmap = bm;
                startActivity(intent);

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_date:
                // Any end picker still showing is closed before the reference is replaced.
                if (endMtd != null && endMtd.isShowing()) {
                    endMtd.dismiss();
                    endMtd = null;
                }
                endMtd = new MyTimePickerDialog2(this, R.style.MMTheme_DataSheet, 2000, 2025, getString(R.string.end_time), new MyTimePickerDialog2.OnDateTimeSetListener() {

                    @Override
                    public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {

                        // getDateTime updates both endDate's numeric fields and its request string
                        // along with the label.
                        end_date.setText(getDateTime(endDate, R.string.query_end_date, year, monthOfYear, dayOfMonth, hour, minute));
                    }
                });
                // The picker opens at the end time currently held.
                endMtd.setCurr_year(endDate.tDateTime.iYear);
                endMtd.setCurr_month(endDate.tDateTime.iMonth);
                endMtd.setCurr_day(endDate.tDateTime.iDay);
                endMtd.setCurr_hour(endDate.tDateTime.iHour);
                endMtd.setCurr_minute(endDate.tDateTime.iMinute);
                endMtd.setDateVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                endMtd.show();
                break;

            case R.id.start_date:
                if (startMtd != null && startMtd.isShowing()) {
                    startMtd.dismiss();
                    startMtd = null;
                }
                startMtd = new MyTimePickerDialog2(this, R.style.MMTheme_DataSheet, 2000, 2025, getString(R.string.start_time), new MyTimePickerDialog2.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {

                        start_date.setText(getDateTime(startDate, R.string.query_start_date, year, monthOfYear, dayOfMonth, hour, minute));
                    }
                });
                // The picker opens at the start time currently held.
                startMtd.setCurr_year(startDate.tDateTime.iYear);
                startMtd.setCurr_month(startDate.tDateTime.iMonth);
                startMtd.setCurr_day(startDate.tDateTime.iDay);
                startMtd.setCurr_hour(startDate.tDateTime.iHour);
                startMtd.setCurr_minute(startDate.tDateTime.iMinute);
                startMtd.setDateVisible(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
                startMtd.show();
                break;

            case R.id.iv_search:
                // checkTime also rejects a start equal to the end.
                if (!checkTime()) {
                    Show.toast(this, R.string.start_big_end);
                    return;
                }
                // load does not show the refresh spinner itself; onPostExecute hides it again.
                swipeLayout.setRefreshing(true);

                load(true);

                break;

            default:
                break;
        }

    }


    /**
     * Writes the five values into dateTime, builds "yyyy-MM-dd HH:mm" with getTimeDes, stores it
     * with ":00" seconds as the request string, and returns the resource text with that date as
     * its format argument; hour 9 and minute 5 end in "09:05" for the label and "09:05:00" in
     * format.
     */
    public String getDateTime(DateTime dateTime, int resId, int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
        dateTime.tDateTime.iYear = year;
        dateTime.tDateTime.iMonth = monthOfYear;
        dateTime.tDateTime.iDay = dayOfMonth;
        dateTime.tDateTime.iHour = hour;
        dateTime.tDateTime.iMinute = minute;
        String date = getTimeDes("-", year, monthOfYear, dayOfMonth) + " " + getTimeDes(":", hour, minute);
        dateTime.format = date + ":00";
        return getString(resId, date);
    }



    /**
     * Joins the values, each zero-padded to at least two digits, with flag between them; (":", 9,
     * 5) gives "09:05", a four-digit year stays four digits, and no values give an empty string.
     */
    public String getTimeDes(String flag, int... values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            int value = values[i];
            if (i != 0)
                sb.append(flag);
            sb.append(String.format("%02d", value));
        }
        return sb.toString();
    }

    void load(boolean isPullDown) {
        // Each task keeps the value this field has when the task is made.
        this.isPullDown = isPullDown;
        // A new query always sends a request.
        if (isPullDown) {
            requestRecords();
        } else {
            // 最后一页不满一页时说明已没有更多数据
            if (lv.getAdapter().getCount() % pageSize != 0) {
                Log.e("CameraGetAttendRecords", "the bottom");
                swipeLayout.setRefreshing(false);
                Show.toast(this, R.string.no_data);
            } else {
                requestRecords();
            }
        }
    }

    void requestRecords() {
        // An unfinished earlier task is cancelled first; AsyncTask does not run onPostExecute for
        // a cancelled task, so its rows are not merged over the newer query.
        if (faceContrastRecordTask != null && !faceContrastRecordTask.isCancelled()) {
            faceContrastRecordTask.cancel(true);
        }
        faceContrastRecordTask = new FaceContrastRecordTask();
        faceContrastRecordTask.execute();
    }

    /**
     * Built on the UI thread, so the isPullDown initializer captures the mode at the moment
     * requestRecords creates it.
     */
    class FaceContrastRecordTask extends AsyncTask<Void, Void, FaceContrastRecordResponse> {
        FaceContrastRecordRequest faceContrastRecordRequest;
        boolean isPullDown = AcQueryRecord.this.isPullDown;

        @Override
        protected FaceContrastRecordResponse doInBackground(Void... param) {
            // Only a new query reads the name and number fields; paging reuses the stored values.
            if (isPullDown) {
                curCheckInName = et_query_name.getText().toString();
                curCheckInNo = et_query_number.getText().toString();
            }

            faceContrastRecordRequest = new FaceContrastRecordRequest();
            // The time strings are read when the task runs, so they reflect the latest picker
            // choices.
            faceContrastRecordRequest.i_sStartTime = startDate.format;
            faceContrastRecordRequest.i_sEndTime = endDate.format;
            faceContrastRecordRequest.i_sLibName = curCheckInName;
            faceContrastRecordRequest.i_sLibNum = curCheckInNo;
            // A new query always asks for page 1, and paging asks for the page after the last one
            // that had rows. Mode 1 means a new query and 2 means paging.
            faceContrastRecordRequest.i_iPage = isPullDown ? 1 : pageIndex + 1;
            faceContrastRecordRequest.i_iPageCount = pageSize;
            faceContrastRecordRequest.i_sLibMode = userType;
            faceContrastRecordRequest.i_iQueryOrPaged = isPullDown ? 1 : 2;

            Log.d("faceContrastRecordReq", faceContrastRecordRequest.toString());


            // Blocking device call on the worker thread; a null response is handled in
            // onPostExecute.
            FaceContrastRecordResponse faceContrastRecordResponse = appMain.getPlayerclient().CameraGetFaceContrastRecords(node.connecParams, faceContrastRecordRequest);
            return faceContrastRecordResponse;
        }

        @Override
        protected void onPostExecute(FaceContrastRecordResponse faceContrastRecordResponse) {
            if (isFinishing()) {
                return;
            }
            if (faceContrastRecordResponse != null && faceContrastRecordResponse.faceContrastRecords != null) {
                Log.i("CameraGetAttendRecords", "CameraGetAttendRecords：o_iCount=" + faceContrastRecordResponse.o_iCount + ",o_iTotalCount=" + faceContrastRecordResponse.o_iTotalCount);
                // An empty page on a new query clears the list and turns off pull-up; on paging
                // the shown rows stay.
                if (faceContrastRecordResponse.faceContrastRecords.length == 0) {
                    Log.e("CameraGetAttendRecords", "the bottom");

                    if (isPullDown) {
                        faceContrastRecords.clear();
                        swipeLayout.setCanScrollPullUp(false);
                    }
                    Show.toast(AcQueryRecord.this, R.string.no_data);

                } else {
                    // Any page with rows turns pull-up back on.
                    swipeLayout.setCanScrollPullUp(true);

                    if (isPullDown) {
                        faceContrastRecords.clear();
                    }
                    faceContrastRecords.addAll(Arrays.asList(faceContrastRecordResponse.faceContrastRecords));
                    Log.d("faceContrastRecordRes", "response arr size: " + faceContrastRecords.size());
                    // pageIndex moves to the requested page only when that page has rows. A failed
                    // or empty request leaves it unchanged, so the next pull-up asks for it again.
                    pageIndex = faceContrastRecordRequest.i_iPage;
                }
                // The adapter re-reads faceContrastRecords, so rows appear in one redraw after the
                // list changes.
                myAdapter.notifyDataSetChanged(isPullDown);
            } else {
                Log.e("CameraGetAttendRecords", "CameraGetAttendRecords 获取失败");
                Show.toast(AcQueryRecord.this, R.string.get_data_failed);
            }
            // The spinner stops on every path that reaches here, success or failure.
            swipeLayout.setRefreshing(false);
        }
    }

    /**
     * Compares year, then month, then day, then minutes of the day, and returns true only when
     * start is strictly earlier: same day 08:30 to 08:30 gives 510 and 510 and fails, 08:30 to
     * 09:00 gives 510 and 540 and passes; an earlier day passes whatever the times.
     */
    private boolean checkTime() {
        boolean result = false;
        if (startDate.tDateTime.iYear <= endDate.tDateTime.iYear) {
            if (startDate.tDateTime.iYear == endDate.tDateTime.iYear) {
                if (startDate.tDateTime.iMonth <= endDate.tDateTime.iMonth) {
                    if (startDate.tDateTime.iMonth == endDate.tDateTime.iMonth) {
                        if (startDate.tDateTime.iDay <= endDate.tDateTime.iDay) {
                            if (startDate.tDateTime.iDay == endDate.tDateTime.iDay) {
                                int start = startDate.tDateTime.iHour * 60 + startDate.tDateTime.iMinute;
                                int end = endDate.tDateTime.iHour * 60 + endDate.tDateTime.iMinute;
                                if (start < end) {
                                    result = true;
                                }
                            } else {
                                result = true;
                            }
                        }
                    } else {
                        result = true;
                    }
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    class MyAdapter extends BaseAdapter {
        /**
         * Same as the base notify; isClean only adds a log line.
         */
        public void notifyDataSetChanged(boolean isClean) {
            if (isClean) {
                Log.d("getView", "recycleAllBitmaps: null");
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return faceContrastRecords.size();
        }

        @Override
        public Object getItem(int position) {
            return faceContrastRecords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row view gets its holder stored as the tag; a recycled one reuses it, so
            // findViewById runs once per view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getBaseContext(), R.layout.item_query_record, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.tv_list = (TextView) convertView.findViewById(R.id.tv_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FaceContrastRecord model = faceContrastRecords.get(position);
            String name = "";
            // The shown name is the text before the first "_" in the picture name, or the whole
            // name when there is none.
            String[] arr = model.sLibNpicname.split("_");
            if (arr != null && arr.length > 0) {
                name = arr[0];
            }
            holder.tv_name.setText(name);
            holder.tv_date.setText(model.sLibSnapTime + "");
            // The position tag lets a late image task see whether this view now shows another row.
            holder.imageView.setTag(Integer.valueOf(position));

            if (model.sLibMode > 0) {
                holder.tv_list.setText(typeList[model.sLibMode - 1]);
            } else {
                holder.tv_list.setText("");
            }

            // A recycled bitmap counts as missing and is fetched again.
            Bitmap bitmap = mCache.get(model.sLibNpicname);
            if (bitmap != null && !bitmap.isRecycled()) {
                Log.d(TAG, "bitmap reference is not null, set bitmap: " + position);
                holder.imageView.setImageBitmap(bitmap);
            } else {
                // Cleared first so a recycled view does not keep showing the previous row's
                // picture while the load runs.
                holder.imageView.setImageBitmap(null);
                Log.d(TAG, "bitmap reference is null: " + position);
                LoadImageAsyncTask task = new LoadImageAsyncTask(holder.imageView, position, model);
                // Runs on service instead of the default serial executor, so several rows load in
                // parallel.
                task.executeOnExecutor(service);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_date;
            ImageView imageView;
            TextView tv_list;
        }
    }



    /**
     * Fetches one row's picture from the device and puts it into the cache and the row's view if
     * that view still shows the same position.
     */
    public class LoadImageAsyncTask extends AsyncTask<Integer, Integer, Bitmap> {
        ImageView imgView;
        FaceContrastRecord model;
        int position;

        public LoadImageAsyncTask(ImageView imageView, int position, FaceContrastRecord model) {
            this.imgView = imageView;
            this.position = position;
            this.model = model;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Object tag = imgView.getTag();
            if (tag == null || (Integer) tag != position) return;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            Bitmap bitmap = null;
            // A position beyond the current row count yields a null bitmap instead of a request.
            if (position >= myAdapter.getCount())
                Log.d(TAG, "position overload: " + position + "---" + myAdapter.getCount());
            else {
                UserImgStruct userImgStruct = new UserImgStruct();
                userImgStruct.sFileName = model.sLibNpicname;
                // The record's list mode is sent along with the file name.
                userImgStruct.iBWMode = model.sLibMode;
                if (userImgStruct != null)
                    bitmap = appMain.getPlayerclient().getUserImgByIndex(node.connecParams, userImgStruct);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Results that arrive after the screen starts closing, or after it is gone when turned,
            // are not put into views or the cache.
            if (isFinishing() || mCache == null) return;

            // 只在该ImageView仍对应此位置时才设置图片
            Object tag = imgView.getTag();
            // The view was reused for another row, so this picture is dropped and not cached.
            if (tag == null || (Integer) tag != position) return;
            if (bitmap != null) {
                imgView.setImageBitmap(bitmap);
                // Cached under the picture name, so the next getView for this row and a tap on it
                // find it without another request.
                mCache.put(model.sLibNpicname, bitmap);
                Log.d(TAG, "save bitmap index" + position);

            } else {
                imgView.setImageBitmap(null);
                // A failed load leaves no cache entry, so the next getView for this row tries
                // again.
                mCache.remove(model.sLibNpicname);
                Log.e(TAG, "get bitmap null");
            }

        }
    }

    @Override
    public void onRefresh(SuperSwipeRefreshLayout.Direction direction) {

        //direction是根据你上拉还是下拉获得的值
        if (direction == SuperSwipeRefreshLayout.Direction.TOP) {//下拉刷新

            load(true);
        } else if (direction == SuperSwipeRefreshLayout.Direction.BOTTOM) {//上拉加载更多
            load(false);

        }
    }

    @Override
    protected void onDestroy() {
        // Recycles the bitmap handed to the detail screen and clears the static reference with the
        // record below.
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
        record = null;


        // shutdown lets queued image loads finish, but their onPostExecute returns once mCache is
        // null.
        service.shutdown();//关闭线程池
        service = null;
        // Drops all cached bitmaps before the cache reference is cleared.
        mCache.evictAll();//回收所有
        mCache = null;
        super.onDestroy();
    }

}
