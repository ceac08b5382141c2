/*
 * Lists the MP4 files in the user video directory as groups, one group per day of last
 * modification, newest first, then fills in their thumbnails and lets the user select and delete
 * files. onResume starts a worker thread that scans and groups the files, and hands the result to
 * MyHandler on the UI thread. MyHandler appends the groups to data, the list the adapter shows,
 * and starts ImageLoadTask, which sets each item's bitmap and asks the adapter to redraw its
 * group. isLoad stays true from the start of a load until the thumbnails finish or the directory
 * fails, so that loads never overlap. Selection and deletion work on the same data list.
 */
package com.lordavo.fragment;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavo.R;
import com.lordavo.adapter.LocalFileListViewAdapter;
import com.lordavo.entity.Config;
import com.lordavo.entity.MediaGridItem;
import com.lordavo.entity.MediaListItem;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.utils.LocalFile;
import com.lordavo.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FgLocalVideo extends Fragment {

    private View view;
    public static boolean[] isSelected;

    private ShowProgress dlgBusy;
    private List<MediaListItem> data = null;
    public LocalFileListViewAdapter mListViewAdapter;
    private Handler handler;
    private ListView list;
    public LinearLayout emputyView;
    public ImageView noVideo;
    public TextView noText;
    public static Boolean isRefresh = true;
    public static Boolean isDelete = false;
    public EditText input;
    /**
     * Message codes that MyHandler switches on; each value must stay distinct from the others.
     */
    private final int INIT_LIST = 8888;
    private final int CREATE_FAILE = 8889;
    private final int REFRESH_FILE = 8887;
    private final int DELETE_FILE = 8886;
    private final int NO_FILE_TO_DELETE = 8885;
    private boolean isEdit = false;
    /**
     * Read and written only on the UI thread: in onResume, in the CREATE_FAILE branch of the
     * handler and in ImageLoadTask.onPostExecute.
     */
    boolean isLoad=false;
    /**
     * Nothing in this class assigns this field, so LoadMediaData uses the video directory and
     * marks every item as a video.
     */
    private boolean isVideo =true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so data, the adapter and the handler are created
        // once and survive the fragment's view being rebuilt.
        if (view == null) {
            view = inflater.inflate(R.layout.video_list, container, false);
            data = new ArrayList<MediaListItem>();
            findView();
            mListViewAdapter = new LocalFileListViewAdapter(data, getActivity());
            list.setAdapter(mListViewAdapter);
            handler = new MyHandler();
            if (dlgBusy == null) {
                dlgBusy = new ShowProgress(getActivity());
            }
        }
        // A cached view may still be attached to its previous container, and returning a view that
        // already has a parent would throw IllegalStateException when it is added again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    @Override
    public void onResume() {
        // isLoad is cleared when ImageLoadTask finishes or the directory fails. A resume during a
        // load does not start a second one.
        if(!isLoad){
            dlgBusy.show();
            isLoad=true;
            // The old rows are cleared and the adapter notified before the reload, so stale rows
            // are not shown while the worker builds its own list.
            this.data.clear();
            this.mListViewAdapter.notifyDataSetChanged();
            // Scanning and sorting the directory hits the disk, so it runs off the UI thread.
            new LoadDataThread().start();
        }
        super.onResume();
    }

    public void findView() {
        list = (ListView) view.findViewById(R.id.listView);
        emputyView = (LinearLayout) view.findViewById(R.id.emputy_view);
        noVideo = (ImageView) view.findViewById(R.id.emputy_img);
        noVideo.setImageResource(R.drawable.no_video);
        noText = (TextView) view.findViewById(R.id.emputy_text);
        noText.setText(R.string.no_video);
    }

    class LoadDataThread extends Thread {
        @Override
        public void run() {
            LoadMediaData();
        }
    }

    /**
     * Deletion is posted to the UI thread, which alone changes the lists the adapters show, so true
     * only means data existed, not that any file was removed.
     */
    public boolean delete() {
        if (data == null) {
            return false;
        }
        handler.post(new Runnable() {
            public void run() {
                Iterator<MediaListItem> sListIterator = data.iterator();
                boolean isSelected = false;
                while (sListIterator.hasNext()) {
                    MediaListItem item = sListIterator.next();
                    if (item.gridsItems != null) {
                        for (Iterator<MediaGridItem> gridIterator = item.gridsItems.iterator(); gridIterator.hasNext(); ) {
                            MediaGridItem gridItem = gridIterator.next();
                            if (gridItem.isSelected == true) {
                                isSelected = true;
                                // Only files that are actually deleted leave the grid; a file that
                                // fails to delete stays listed and stays selected.
                                File file = new File(gridItem.fileName);
                                boolean isSuccess = file.delete();
                                if (isSuccess) {
                                    gridIterator.remove();
                                }
                            }
                        }
                        // A day group is dropped once all of its files are gone.
                        if (item.gridsItems.size() == 0) {
                            sListIterator.remove();
                        }
                    }
                }
                // DELETE_FILE is sent whenever anything was selected, even if every delete failed.
                if (true == isSelected) {
                    handler.sendEmptyMessage(DELETE_FILE);
                } else {
                    handler.sendEmptyMessage(NO_FILE_TO_DELETE);
                }
            }

        });
        return true;
    }

    /**
     * Stops at the first selected item it finds; if nothing is selected it scans every item and
     * returns false.
     */
    public boolean isSelectVideo() {
        boolean isSelect = false;

        for (int i = 0; i < data.size(); i++) {
            List<MediaGridItem> gridsItems = data.get(i).gridsItems;
            for (int j = 0; j < gridsItems.size(); j++)
                if (gridsItems.get(j).isSelected == true) {
                    isSelect = true;
                    return (isSelect);
                }
        }
        return (isSelect);
    }

    /**
     * Sets the same flag on every item in every group, then lets the handler redraw the list on
     * the UI thread. Returns false when data is null and otherwise the current value of isEdit.
     */
    public boolean selectAll(boolean isSelected) {
        if (data == null) {
            return false;
        }
        Iterator<MediaListItem> sListIterator = data.iterator();
        while (sListIterator.hasNext()) {
            MediaListItem item = sListIterator.next();
            if (item.gridsItems != null) {
                for (Iterator<MediaGridItem> gridIterator = item.gridsItems.iterator(); gridIterator.hasNext(); ) {
                    MediaGridItem gridItem = gridIterator.next();
                    gridItem.isSelected = isSelected;
                }
            }
        }
        handler.sendEmptyMessage(REFRESH_FILE);
        return isEdit;
    }

    // Newest files first
    class SortByTime implements Comparator {
        /**
         * Explicit comparisons avoid the overflow that narrowing a long difference to int could
         * cause. Equal times return 0, and Collections.sort is stable, so such files keep their
         * listed order.
         */
        public int compare(Object o1, Object o2) {
            File s1 = (File) o1;
            File s2 = (File) o2;
            if (s1.lastModified() > s2.lastModified()) {
                return -1;
            } else if (s1.lastModified() < s2.lastModified()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Runs on LoadDataThread. It never touches data: it builds the list found and passes it to the
     * handler, which alone adds groups to what the adapter shows.
     */
    public void LoadMediaData() {
        String path="";
        if(isVideo){
            path= Config.UserVideoDir;
        }else {
            path= Config.UserImageDir;
        }
        Log.i("videopath",path);
        // If the directory cannot be created, the worker reports CREATE_FAILE and stops, and no
        // list is built.
        boolean b = LocalFile.CreateDirectory(path);
        if (!b) {
            // The busy dialog is dismissed and isLoad cleared by the handler.
            handler.sendEmptyMessage(CREATE_FAILE);
        } else {
            List<File> files = LocalFile.GetMatchExtFiles(path, "MP4");
            // After sorting, files from the same day are next to each other, which the grouping
            // below relies on: a new group starts only when a file's day differs from the current
            // group's day.
            Collections.sort(files, new SortByTime());
            int i = 0;
            MediaListItem item = null;
            List<MediaListItem> found = new ArrayList<MediaListItem>();
            for (i = 0; i < files.size(); i++) {
                // This placeholder is never added to found; it only gives the first file a date to
                // be compared against.
                if (item == null) {
                    item = new MediaListItem();
                }
                File file = files.get(i);
                String fileName = file.getPath();
                // Group files by the day they were last modified
                Date date = new Date(file.lastModified());
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so one is added to give 1 to 12.
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                Log.d("MediaListItem", "year:" + year + ",mouth :" + month);
                // Example: files modified on day D at 10:00, on day D at 09:00 and on day D-1 at
                // 23:00 sort in that order; the first two share one group and the third opens a
                // second group.
                if (year != item.years || month != item.months || day != item.days) {
                    MediaListItem newItem = new MediaListItem();
                    newItem.months = month;
                    newItem.years = year;
                    newItem.days = day;
                    newItem.isVideo = isVideo;
                    item = newItem;
                    found.add(item);
                }
                if (item.gridsItems == null) {
                    item.gridsItems = new ArrayList<MediaGridItem>();
                }
                MediaGridItem mediaGridItem = new MediaGridItem();
                mediaGridItem.fileName = fileName;
                // Keeps the text after the last slash, so "/a/b/x.mp4" gives "x.mp4"; a path with
                // no slash is kept whole, since lastIndexOf returns -1 and the substring starts at
                // 0.
                String name = fileName.substring(fileName.lastIndexOf("/") + 1);
                mediaGridItem.deviceName = name;
                mediaGridItem.isVideo = isVideo;
                item.gridsItems.add(mediaGridItem);
            }
            // The finished list travels in msg.obj, so it reaches the UI thread without the worker
            // sharing data.
            Message msg = Message.obtain();
            msg.what = INIT_LIST;
            msg.obj = found;
            this.handler.sendMessage(msg);

        }

    }

    /**
     * Created in onCreateView, so it is bound to the UI thread's looper and every branch runs
     * there.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_LIST) {
                // The list the adapter shows grows only here on the UI thread, not under a layout pass.
                data.addAll((List<MediaListItem>) msg.obj);
                // The thumbnail task starts only after data holds the new groups, because it walks
                // data rather than the message's list; isLoad stays true until that task ends.
                ImageLoadTask task = new ImageLoadTask();
                task.execute();
                list.setEmptyView(emputyView);
                mListViewAdapter.notifyDataSetChanged();
                dlgBusy.dismiss();
            } else if (msg.what == CREATE_FAILE) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(),
                            R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
                }
                dlgBusy.dismiss();
                isLoad=false;
            } else if (msg.what == REFRESH_FILE) {
                mListViewAdapter.notifyDataSetChanged();
            } else if (msg.what == DELETE_FILE) {
                // This requires the fragment to be nested inside FgLocalFile; any other parent
                // fails the cast, and no parent at all fails on the next call.
                FgLocalFile fgLocalFile=(FgLocalFile)getParentFragment();
                fgLocalFile.hideOption();
                mListViewAdapter.notifyDataSetChanged();
            } else if (msg.what == NO_FILE_TO_DELETE) {
                Show.toast(getActivity(), R.string.delete_one_at_least);
            }
            super.handleMessage(msg);
        }

    }

    public void AddPicture(Bitmap bmp, String name, String fileName, String des) {
    }

    public class ImageLoadTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * Nothing in the class assigns this field, so an item whose thumbnail cannot be made gets
         * the field's null value.
         */
        Bitmap tempBitmap;
        @Override
        protected Integer doInBackground(Void... arg0) {
            for (int i = 0; i < data.size(); i++) {
                MediaListItem mediaListItem = data.get(i);
                if (mediaListItem.gridsItems != null) {

                    for (int j = 0; j < mediaListItem.gridsItems.size(); j++) {
                        MediaGridItem item = mediaListItem.gridsItems.get(j);
                        if (item.isVideo) {
                            File file = new File(item.fileName);
                            // A file removed since the scan is skipped, and its item keeps
                            // whatever bitmap it already had.
                            if (file.exists()) {
                                // Thumbnail decoding is slow, so it runs here in doInBackground,
                                // one file at a time.
                                Bitmap getThumbBmp = ThumbnailUtils.createVideoThumbnail(item.fileName, MediaStore.Video.Thumbnails.MINI_KIND);
                                if (getThumbBmp == null) {
                                    item.bmp = tempBitmap;
                                } else {
                                    item.bmp = getThumbBmp;
                                }
                            }
                        } else {
                            item.bmp = Utility.GetThumbImage(item.fileName);
                        }
                        // Reports the group index i once per item, so a group with three files
                        // asks the adapter to redraw it three times.
                        publishProgress(i);

                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Runs on the UI thread once every thumbnail has been tried, so the next onResume may
            // reload.
            isLoad=false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // A delete meanwhile may have removed groups.
            if (values[0] < data.size()) {
                mListViewAdapter.notifyDataSetChanged(values[0]);
            }
        }
    }
    public void showCheck(boolean b){
        // May be called before onCreateView has created the adapter, in which case it does
        // nothing.
        if (mListViewAdapter != null) {
            mListViewAdapter.setShowCheck(b);
        }
    }

    /**
     * Returns the path before the last slash, so "/a/b/x.mp4" gives "/a/b"; a string with no slash
     * makes substring(0, -1) throw StringIndexOutOfBoundsException.
     */
    public String subDeviceName(String s) {
        String name = s.substring(0, s.lastIndexOf("/"));
        return name;
    }

}
