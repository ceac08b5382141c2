/*
 * Lets the user name and number an image passed in as the launching intent's data URI, then adds
 * it to a device's image library. onCreate previews the image with Glide, resolves the URI to a
 * file path and wires the buttons. The add button runs doAddThread, which checks both text fields
 * with checkInputName and then starts addImgAsyncTask. The task calls the player client off the
 * main thread with connParm, the struct and filePath. It then turns the returned code into a
 * message through the paired resultArray and tipsArray, and closes the screen only on success.
 */
package com.lordavo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.Player.Core.UserImg.UserImgEntity.AddImgStruct;
import com.bumptech.glide.Glide;
import com.lordavo.entity.Show;
import com.lordavo.ui.component.ShowProgress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加用户图片
 */

public class AcAddUserImg extends Activity {

    private EditText userName;
    private EditText userNo;
    private Button mBack;
    private Button addImg;
    private ImageView userImg;
    private ShowProgress showProgress;
    private AppMain appMain;
    private Uri uri;
    /**
     * Starts empty and is replaced in onCreate by the resolved path, which is null when the URI
     * cannot be resolved to a file.
     */
    private String filePath = "";
    /**
     * Both values come from intent extras and are passed to the upload unchanged; listType becomes
     * i_iBWMode.
     */
    private String connParm;
    private int listType;

    /**
     * Result codes returned by addUserImg: success is 1, and each failure is a distinct negative
     * value from -1 to -16.
     */
    public static final int WB_OK = 1;
    public static final int WB_FAILE = -1;
    public static final int WB_COLLECT_ERROR = -2;
    public static final int WB_FILEINDEX_ERROR = -3;
    public static final int WB_LIB_FULL = -4; //图片库满
    public static final int WB_ADD_TIME_OUT = -5;
    public static final int WB_PARA_ERROR = -6;
    public static final int WB_FILE_BIG = -7;
    public static final int WB_SPACE_ERROR = -8;
    public static final int WB_FILE_OPEN_ERROR = -9;
    public static final int WB_NO_DBFILE = -10;
    public static final int WB_FILE_ERROR = -11;
    //数据库文件损坏
    public static final int WB_DBFILE_BAD = -12;
    //图片不合适
    public static final int WB_PIC_QUALITY_ERROR = -13;
    //大小
    public static final int WB_FILE_WHSIZE_ERROR = -14;
    //脸
    public static final int WB_FILE_FACE_ERROR = -15;
    //格式
    public static final int WB_PIC_FORMAT_ERROR = -16;

    /**
     * resultArray and tipsArray are parallel: the code at index i is shown with the string at the
     * same index. Both hold 17 entries, so a new code must be added at the same position in each.
     */
    public static int resultArray[] =
            {WB_OK, WB_FAILE, WB_COLLECT_ERROR, WB_FILEINDEX_ERROR, WB_LIB_FULL,
            WB_ADD_TIME_OUT, WB_PARA_ERROR, WB_FILE_BIG, WB_SPACE_ERROR,
            WB_FILE_OPEN_ERROR, WB_NO_DBFILE, WB_FILE_ERROR, WB_DBFILE_BAD,
            WB_PIC_QUALITY_ERROR, WB_FILE_WHSIZE_ERROR, WB_FILE_FACE_ERROR, WB_PIC_FORMAT_ERROR};
    public static int tipsArray[] =
        {R.string.wb_ok, R.string.wb_fail, R.string.wb_collect_error,
                R.string.wb_file_index_error, R.string.wb_lib_full,
                R.string.wb_add_time_out, R.string.wb_add_parm_error,
                R.string.wb_file_big, R.string.wb_space_error,
                R.string.wb_file_open_error, R.string.wb_no_dbfile,
                R.string.wb_file_error, R.string.wb_dbfile_bad, R.string.wb_pic_quality_error,
                R.string.wb_file_whsize_error, R.string.wb_file_face_error, R.string.wb_pic_format_error};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_add_user_img);
        showProgress = new ShowProgress(this);
        mBack = (Button) findViewById(R.id.back_btn);
        addImg = (Button) findViewById(R.id.btn_add_img);
        userImg = (ImageView) findViewById(R.id.user_img);

        userName = (EditText) findViewById(R.id.et_img_name);
        userNo = (EditText) findViewById(R.id.et_img_code);

        appMain = (AppMain) getApplicationContext();

        connParm = getIntent().getStringExtra("connparm");
        // Defaults to 2 when the extra is absent.
        listType = getIntent().getIntExtra("listType", 2);
        uri = getIntent().getData();

        // finish() only schedules closing and execution goes on, so the path lookup below still
        // runs with a null uri and returns null.
        if (null == uri) {
            finish();
        }else {
            Glide.with(this)
                    .load(uri)
                    .fitCenter()
                    .into(userImg);
        }

        filePath = getRealFilePathFromUri(this, uri);

        addImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddThread();
            }
        });


        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    public static String getRealFilePathFromUri(final Context context, final Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            // A null cursor, an empty result or a missing column leaves data null instead of
            // throwing, and an opened cursor is always closed.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Each failed check shows a toast and returns before the task is created, so an upload starts
     * only with two non-empty names made of allowed characters.
     */
    public void doAddThread() {
        String fileName = userName.getText().toString();
        String fileNo = userNo.getText().toString();
        if (TextUtils.isEmpty(fileName)) {
            Show.toast(this, R.string.input_img_name);
            return;
        }
        if (TextUtils.isEmpty(fileNo)) {
            Show.toast(this, R.string.input_img_no);
            return;
        }

        // checkInputName returns true when a forbidden character is present, so true here means
        // reject.
        boolean bName = checkInputName(fileName);
        boolean bNo = checkInputName(fileNo);

        if (bName) {
            Show.toast(this, R.string.no_suport_special_character);
            return ;
        }

        if (bNo) {
            Show.toast(this, R.string.no_suport_special_character);
            return ;
        }

        // The struct carries only the names and the mode; the image itself goes as filePath beside
        // it in doInBackground.
        AddImgStruct st = new AddImgStruct();
        st.i_iCtrlType = 0;
        st.i_iBWMode = listType;
        st.i_sImgName = fileName;
        st.i_sImgId = fileNo;

        new addImgAsyncTask().execute(st);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, so the progress dialog and the toasts
     * are touched only there; doInBackground alone runs off it.
     */
    public class addImgAsyncTask extends AsyncTask<AddImgStruct, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress.show();
        }

        @Override
        protected Integer doInBackground(AddImgStruct... params) {
            AddImgStruct st = params[0];
            // Blocks this background thread until the player client returns a result code.
            int res = appMain.getPlayerclient().addUserImg(connParm, st, filePath);
            return res;
        }

        @Override
        protected void onPostExecute(Integer res) {
            showProgress.dismiss();

            // Any code other than WB_OK is looked up in resultArray. For example, -4 is found at
            // index 4 and shows wb_lib_full, while an unlisted code such as -20 leaves j at -2 and
            // shows the generic failure text followed by " :-20".
            if (res != WB_OK) {
                String tips = "";
                int i = 0;
                // -2 is a sentinel that no array index can equal.
                int j = -2;
                for (i = 0; i < resultArray.length; i++) {
                    if (resultArray[i] == res) {
                        j = i;
                        tips = getResources().getString(tipsArray[i]);
                        break;
                    }
                }

                if (j != -2) {
                    Show.toast(AcAddUserImg.this, tips);
                } else {
                    Show.toast(AcAddUserImg.this, getResources().getString(R.string.wb_fail) +" :" + res);
                }

                return;
            }
            // Static flag set only on success, so the photo list reloads only after an image was
            // really added.
            AcPhotoList.needRefresh = true;

            Show.toast(AcAddUserImg.this, R.string.wb_ok);

            finish();
        }

    }

    /**
     * 只能输入中文、英文字母、数字、下划线和连字符，含有其他字符时返回true
     */
    public static boolean checkInputName(String cCheck) {
        // The character class is negated: it matches one character outside the CJK ranges, \w
        // (ASCII letters, digits and underscore) and hyphen, so find() is true as soon as one such
        // character appears. For example, "cam_01" gives false, but "cam 01" gives true because of
        // the space.
        String regex = "[^\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w-_]";

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(cCheck);
        return m.find();
    }
}
