/*
 * Shows the image paths passed in the launching intent as a swipeable gallery, with a
 * "current/total" counter kept in step with the page shown. The intent's type extra decides which
 * controls stay visible. A bottom popup offers camera or album once permissions are granted, and
 * either result goes through gotoClipActivity to MyCropActivity, whose returned URI is only
 * logged. For the local-file source, delete removes the current file, updates the list and
 * position, and flags FgLocalFile to reload.
 */
package com.lordavo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavo.entity.Config;
import com.lordavo.entity.Show;
import com.lordavo.fragment.FgLocalFile;
import com.lordavo.permission.PermissionCallback;
import com.lordavo.permission.PermissonUtils;
import com.lordavo.ui.MyCrop.MyCropActivity;
import com.lordavo.ui.TouchGallery.GalleryWidget.BasePagerAdapter;
import com.lordavo.ui.TouchGallery.GalleryWidget.GalleryViewPager;
import com.lordavo.ui.TouchGallery.GalleryWidget.UrlPagerAdapter;
import com.lordavo.utils.DensityUtil;
import com.lordavo.utils.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AcImageViewer extends Activity implements View.OnClickListener{

    private GalleryViewPager mViewPager;
    private UrlPagerAdapter pagerAdapter;
    private Button backBtn, deleteBtn;
    private TextView title;
    private List<String> imgs = new ArrayList<>();
    /**
     * Index into imgs of the page shown; the adapter callback and deletion both update it, and
     * deletion reads it to choose the file.
     */
    private int position = 0;
    private LinearLayout imgMessage;
    private TextView popBg;
    /**
     * Request codes that onActivityResult uses to tell the camera, picker and crop results apart.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    public static final int REQUEST_CROP_PHOTO = 102;
    /**
     * Values for the "type" extra, used by onCreate and the delete button to enable or hide
     * controls.
     */
    public static final int SORCE_FROM_LOCAL_FILE = 103;
    public static final int SORCE_FROM_USER_LIST = 104;
    public static final int SORCE_FROM_AlARM_LIST = 105;
    private int sorceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer);

        popBg = (TextView) findViewById(R.id.pop_bg);
        backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        imgMessage = (LinearLayout) findViewById(R.id.img_message);
        imgMessage.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);

        // The "imgList" extra must hold a serializable List<String>; the cast is unchecked and
        // replaces the initial empty list.
        imgs = (List<String>) getIntent().getSerializableExtra("imgList");
        position = getIntent().getIntExtra("position", 0);
        sorceType = getIntent().getIntExtra("type", SORCE_FROM_LOCAL_FILE);

        // Local-file source hides the message area; alarm-list source also hides delete; any other
        // type shows the message area.
        if(sorceType == SORCE_FROM_LOCAL_FILE){
            imgMessage.setVisibility(View.GONE);
        }else if(sorceType == SORCE_FROM_AlARM_LIST){
            imgMessage.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
        }else{
            imgMessage.setVisibility(View.VISIBLE);
        }

        // Builds filePop before any click can reach showAtLocation or dismiss on it.
        initFilePop();

        mViewPager = (GalleryViewPager) findViewById(R.id.img);
        title = (TextView) findViewById(R.id.tv_title);

        pagerAdapter = new UrlPagerAdapter(this, imgs);
        // Keeps position and the counter in step with paging, e.g. page index 2 of 5 images shows
        // "3/5".
        pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                position = currentPosition;
                title.setText((1 + position) + "/" + imgs.size());
            }
        });
        mViewPager = (GalleryViewPager) findViewById(R.id.img);
        // Keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(position);
        // Sets the counter for the starting item directly rather than waiting for a page change.
        title.setText((1 + position) + "/" + imgs.size());

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Bottom sheet for picking a photo source; created once in initFilePop and reused.
     */
    PopupWindow filePop;

    public void initFilePop() {
        View mPopView = LayoutInflater.from(this).inflate(R.layout.pop_select_file, null);
        // Full width, with its height converted from 153 dp to pixels.
        filePop = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(this,153f), true);
        mPopView.findViewById(R.id.from_camrea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The camera starts only if both camera and storage permissions are granted;
                // otherwise a toast explains why.
                PermissionCallback permissionCallback = new PermissionCallback() {
                    @Override
                    public void PermissionResult(boolean bool) {
                        if(bool){
                            gotoCamera();
                        }else{
                            Show.toast(AcImageViewer.this, R.string.permission_camrea_and_write);
                        }
                    }
                };
                PermissonUtils.getInstance().requestPermissions
                        (AcImageViewer.this, permissionCallback,
                                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        });
        mPopView.findViewById(R.id.from_ablum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The album option asks for the same two permissions before opening the picker.
                PermissionCallback permissionCallback = new PermissionCallback() {
                    @Override
                    public void PermissionResult(boolean bool) {
                        if(bool){
                            gotoPhoto();
                        }else{
                            Show.toast(AcImageViewer.this, R.string.permission_camrea_and_write);
                        }
                    }
                };
                PermissonUtils.getInstance().requestPermissions
                        (AcImageViewer.this, permissionCallback,
                                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
        });
        mPopView.findViewById(R.id.cancer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                filePop.dismiss();
            }
        });
        // A transparent background together with outside touch lets a tap outside the popup
        // dismiss it.
        filePop.setBackgroundDrawable(new ColorDrawable(0));
        filePop.setOutsideTouchable(true);
        filePop.setAnimationStyle(R.style.take_photo_anim);
        // Hides the dimming overlay that onClick shows together with the popup.
        filePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filePop.dismiss();
                popBg.setVisibility(View.GONE);
            }
        });
    }

    private void gotoPhoto() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(pickIntent, ""), REQUEST_PICK);
    }

    /**
     * Holds the capture target between gotoCamera and the REQUEST_CAPTURE result, which reads it
     * back.
     */
    private File tempFile;
    private void gotoCamera() {
        // Names the file by the current millisecond time inside Config.userAddDir, which
        // checkDirPath creates when missing.
        tempFile = new File(checkDirPath(Config.userAddDir), System.currentTimeMillis() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        // From Android N, the camera gets a FileProvider content URI under the given authority;
        // earlier versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri   
            imageUri = FileProvider.getUriForFile(this, "com.lordavo_dianan", tempFile);
        }
        else
            imageUri = Uri.fromFile(tempFile);
        // 输出至Uri对象   
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, REQUEST_CAPTURE);
    }

    /**
     * Returns "" for a null or empty path; otherwise it creates any missing directories and
     * returns the path unchanged, ignoring the mkdirs result.
     */
    private static String checkDirPath(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == RESULT_OK) {
                    // Passes a file URI of tempFile to the crop screen, not the content URI given
                    // to the camera.
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case REQUEST_PICK:
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen image's URI as the intent data.
                    Uri uri = data.getData();
                    gotoClipActivity(uri);
                }
                break;
            case REQUEST_CROP_PHOTO:
                // The crop result is only logged, and only when data and its URI are present.
                if (data != null && data.getData() != null) {
                    if(resultCode == RESULT_OK){
                        Log.i("back_uri", data.getData()+"");

                    }

                }
                break;
        }

    }

    /**
     * Closes the popup first, then starts the crop screen with the URI as data and
     * REQUEST_CROP_PHOTO as the request code.
     */
    public void gotoClipActivity(Uri uri) {
        filePop.dismiss();
        Intent intent = new Intent(this, MyCropActivity.class);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_CROP_PHOTO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Shows the popup anchored at the bottom, plus the overlay that the dismiss listener
            // hides again.
            case R.id.add_list:
                filePop.showAtLocation(title, Gravity.BOTTOM, 0, 0);
                popBg.setVisibility(View.VISIBLE);
                break;
            case R.id.delete_btn:
                // Deletion works only for the local-file source; other sources ignore the button.
                if(sorceType == SORCE_FROM_LOCAL_FILE){
                    deletePhtos();
                }
                break;

        }
    }
    private Dialog deleteDialog;
    /**
     * Does nothing for an empty list. In the dialog, the cancel button just closes it. Any other
     * view deletes the file at position; if deletion fails, the dialog stays open. Example: with 3
     * images at position 2, removing one leaves 2 images, so position drops to 1.
     */
    public void deletePhtos() {
        if (imgs.size() > 0) {
            deleteDialog = PermissonUtils.getInstance().createDeleteDeviceDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.permission_cancel_btn) {
                        deleteDialog.dismiss();
                    } else if (LocalFile.deleteFile(imgs.get(position))){
                        // Removing the only image leaves nothing to show, so a toast appears and
                        // the screen closes.
                        if(imgs.size()==1){
                            Toast.makeText(AcImageViewer.this, com.lordavo.R.string.none_files, Toast.LENGTH_SHORT).show();
                            imgs.remove(position);
                            finish();
                        }else{
                            imgs.remove(position);
                            if(position == imgs.size()){
                                position --;
                            }
                            pagerAdapter.notifyDataSetChanged();
                        }
                        // Tells FgLocalFile that its list must be reloaded.
                        FgLocalFile.isLoadData = true;
                        deleteDialog.dismiss();
                    }
                }
            });
            deleteDialog.show();

        }
    }
}
