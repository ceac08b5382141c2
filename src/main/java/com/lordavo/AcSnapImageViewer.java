/*
 * Shows captured or stored face pictures in a swipeable pager, together with a bottom panel
 * holding the alias, number and list type of the picture on screen, and lets the user delete that
 * picture on the device. onCreate copies the non-null entries of AcPhotoList.imgAndBitmaps into
 * imgs. The field position is shared by the pager listener, initBottmView and the delete task. A
 * delete goes through a confirm dialog and then deleteImgAsyncTask, which calls the player client
 * with connParm and then updates imgs, position and the pager on success. A bottom popup starts a
 * camera or album pick whose result is passed on to MyCropActivity.
 */
package com.lordavo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Player.Core.UserImg.UserImgEntity.DelImgStruct;
import com.Player.Core.UserImg.UserImgEntity.UserImgStruct;
import com.lordavo.entity.Config;
import com.lordavo.entity.Show;
import com.lordavo.entity.UserImgStructPack;
import com.lordavo.permission.PermissionCallback;
import com.lordavo.permission.PermissonUtils;
import com.lordavo.ui.MyCrop.MyCropActivity;
import com.lordavo.ui.TouchGallery.GalleryWidget.BasePagerAdapter;
import com.lordavo.ui.TouchGallery.GalleryWidget.GalleryViewPager;
import com.lordavo.ui.TouchGallery.GalleryWidget.UrlPagerAdapter;
import com.lordavo.ui.component.ShowProgress;
import com.lordavo.utils.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AcSnapImageViewer extends Activity implements View.OnClickListener {
	private UrlPagerAdapter pagerAdapter;
	private String connParm;

	private LinearLayout imgMessage;
	/**
	 * Holds only the non-null entries of AcPhotoList.imgAndBitmaps, in their order. The pager, the
	 * bottom labels and the delete task all index into this list through position.
	 */
	private List<UserImgStructPack> imgs = new ArrayList<>();
	/**
	 * Index into imgs of the page on screen. The pager listener updates it, and it moves back by
	 * one when the last entry is deleted.
	 */
	private int position = 0;
	/**
	 * Holds one of the SORCE_FROM_ codes taken from the "type" extra; it only decides whether the
	 * info panel and delete button are visible.
	 */
	private int sorceType;
	private TextView title;
	private AppMain appMain;
	private ShowProgress showProgress;
	private GalleryViewPager mViewPager;


	private TextView popBg;
	PopupWindow filePop;
	private static final int REQUEST_CAPTURE = 100;
	private static final int REQUEST_PICK = 101;
	public static final int REQUEST_CROP_PHOTO = 102;
	public final static int SORCE_FROM_LOCAL_FILE = 103;// 本地文件夹
	public final static int SORCE_FROM_USER_LIST = 104;// 用户列表
	public final static int SORCE_FROM_AlARM_LIST = 105;// 报警列表
	/**
	 * Set by gotoCamera before the camera starts and read again when REQUEST_CAPTURE returns, so
	 * the crop step receives the file the camera wrote into.
	 */
	private File tempFile;

	private Button deleteBtn;
	private Dialog deleteDialog;
	private TextView userType, userName, userNo;
	/**
	 * Indexed by iBWMode minus one: mode 1 gives black_list, 2 gives white_list and 3 gives
	 * vip_list.
	 */
	private int[] typeList = new int[]{R.string.black_list, R.string.white_list, R.string.vip_list};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		appMain = (AppMain) getApplication();
		showProgress = new ShowProgress(this);

		popBg = (TextView) findViewById(R.id.pop_bg);

		deleteBtn = (Button) findViewById(R.id.delete_btn);
		userType = (TextView) findViewById(R.id.user_type);
		userName = (TextView) findViewById(R.id.user_name);
		userNo = (TextView) findViewById(R.id.user_no);
		deleteBtn.setOnClickListener(this);

		imgMessage = (LinearLayout) findViewById(R.id.img_message);
		imgMessage.setOnClickListener(this);

		findViewById(R.id.back_btn).setOnClickListener(this);

		// Nulls are skipped, so the "position" extra below is applied to this compacted list, not
		// to the array.
		int length = AcPhotoList.imgAndBitmaps.length;
		for (int i = 0; i < length; i++) {
			if (AcPhotoList.imgAndBitmaps[i] != null)
				imgs.add(AcPhotoList.imgAndBitmaps[i]);
		}
		position = getIntent().getIntExtra("position", 0);

		sorceType = getIntent().getIntExtra("type", SORCE_FROM_LOCAL_FILE);
		connParm = getIntent().getStringExtra("connparm");
		// Local files hide the info panel, alarm and user lists show it, and any other type hides
		// both the panel and the delete button.
		if (sorceType == SORCE_FROM_LOCAL_FILE) {
			imgMessage.setVisibility(View.GONE);
		} else if (sorceType == SORCE_FROM_AlARM_LIST) {
			imgMessage.setVisibility(View.VISIBLE);
		} else if (sorceType == SORCE_FROM_USER_LIST) {
			imgMessage.setVisibility(View.VISIBLE);
		} else {
			imgMessage.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
		}
		initFilePop();

		mViewPager = (GalleryViewPager) findViewById(R.id.img);
		title = (TextView) findViewById(R.id.tv_title);
		pagerAdapter = new UrlPagerAdapter(this, imgs, 1);
		// Keeps position, the counter text and the bottom labels in step with the page the user
		// swiped to.
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				position = currentPosition;
				title.setText((position + 1) + "/" + imgs.size());
				initBottmView(imgs.get(position));
			}
		});

		mViewPager = (GalleryViewPager) findViewById(R.id.img);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(position);
		// The counter is 1-based, e.g. position 0 in a list of 5 shows "1/5".
		title.setText((position + 1)  + "/" + imgs.size());

	}
	/**
	 * Splits the file name on underscores: the part before the first underscore becomes the alias,
	 * and the part after it, cut at its first dot, becomes the number. For example, "abc_12.jpg"
	 * gives alias "abc" and number "12". The list type comes from iBWMode through typeList.
	 */
	public void initBottmView(UserImgStructPack imgPack) {
		UserImgStruct struct = imgPack.userImgStruct;
		String[] fileNames = struct.sFileName.split("_");
		if (!TextUtils.isEmpty(fileNames[0]))
		userName.setText(getResources().getString(R.string.user_alias) + fileNames[0]);
		if (!TextUtils.isEmpty(fileNames[1])) {
			String[] fileName = fileNames[1].split("\\.");
			if (!TextUtils.isEmpty(fileName[0]))
			userNo.setText(getString(R.string.snap_number) + fileName[0]);
		}
		userType.setText(getResources().getString(typeList[struct.iBWMode - 1]));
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
	 * Builds the bottom popup once. The camera and album buttons both request CAMERA and
	 * WRITE_EXTERNAL_STORAGE and go on only when the callback reports them granted; otherwise they
	 * show a toast.
	 */
	public void initFilePop() {

		View mPopView = LayoutInflater.from(this).inflate(
				R.layout.pop_select_file, null);

		filePop = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 153), true);
		mPopView.findViewById(R.id.from_camrea).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						PermissionCallback permissionCallback = new PermissionCallback() {
							@Override
							public void PermissionResult(boolean ps) {
								if (ps) {
									gotoCamera();
								} else {
									Show.toast(AcSnapImageViewer.this, R.string.permission_camrea_and_write);
								}
							}
						};
						PermissonUtils.getInstance().requestPermissions(AcSnapImageViewer.this, permissionCallback, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

					}
				});

		mPopView.findViewById(R.id.from_ablum).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PermissionCallback permissionCallback = new PermissionCallback() {
							@Override
							public void PermissionResult(boolean ps) {
								if (ps) {
									gotoPhoto();
								} else {
									Show.toast(AcSnapImageViewer.this, R.string.permission_camrea_and_write);
								}
							}
						};
						PermissonUtils.getInstance().requestPermissions(AcSnapImageViewer.this, permissionCallback, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

					}
				});

		mPopView.findViewById(R.id.cancer).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						filePop.dismiss();
					}
				});

		// A transparent background together with outside touch lets a tap outside the popup
		// dismiss it. popBg, shown along with the popup, is hidden again in the dismiss listener.
		filePop.setBackgroundDrawable(new ColorDrawable(0));
		filePop.setOutsideTouchable(true);
		filePop.setAnimationStyle(R.style.take_photo_anim);
		filePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				filePop.dismiss();
				popBg.setVisibility(View.GONE);
			}
		});

	}

	private void gotoPhoto() {
		// The chosen image comes back in onActivityResult as REQUEST_PICK, with its URI in the
		// result data.
		startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), ""), REQUEST_PICK);
	}

	/**
	 * 通过相机来获取图片
	 */
	private void gotoCamera() {
		// The current time in milliseconds names the file, so each capture writes a new file in
		// Config.userAddDir, which checkDirPath creates if it is missing.
		tempFile = new File(checkDirPath(Config.userAddDir), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri;
		// From Android N on, file URIs may not be handed to another app, so a FileProvider content
		// URI is used there; older versions get a plain file URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, "com.lordavo_dianan", tempFile);
		} else {
			uri = Uri.fromFile(tempFile);
		}
		// 指定待拍摄照片的保存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CAPTURE);
	}

	/**
	 * Returns the path unchanged after creating the directory tree if needed. An empty or null
	 * path returns an empty string and creates nothing.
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
			case REQUEST_CAPTURE://调用相机后返回
				if (resultCode == RESULT_OK) {
					// On every Android version, the crop step receives a plain file URI of
					// tempFile here.
					gotoClipActivity(Uri.fromFile(tempFile));
				}
				break;

			case REQUEST_PICK:
				if (resultCode == RESULT_OK) {
					Uri uri = data.getData();
					gotoClipActivity(uri);
				}
				break;
			case REQUEST_CROP_PHOTO:// 裁剪后返回
				// The cropped result is only logged; nothing in this screen's list changes.
				if (data != null && data.getData() != null) {
					if (resultCode == RESULT_OK) {
						Log.i("back_uri", data.getData() + "");
					}
				}
				break;
		}
	}


	public void gotoClipActivity(Uri uri) {
		// The popup is closed before the crop screen opens, so it is gone when the user returns.
		filePop.dismiss();
		Intent intent = new Intent(this, MyCropActivity.class);
		intent.setData(uri);
		startActivityForResult(intent, REQUEST_CROP_PHOTO);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_list:// 弹窗
				// Shows the popup at the bottom of the window that holds title, and shows popBg
				// behind it until the popup is dismissed.
				filePop.showAtLocation(title, Gravity.BOTTOM, 0, 0);
				popBg.setVisibility(View.VISIBLE);
				break;
			case R.id.back_btn:
				finish();
				break;
			case R.id.delete_btn:
				deletePhtos();
				break;
		}
	}

	/**
	 * The dialog's cancel button only closes it. Any other button builds a delete request from the
	 * entry at position, runs it in the background and closes the dialog.
	 */
	public void deletePhtos() {
		deleteDialog = PermissonUtils.createDeleteDeviceDialog(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.permission_cancel_btn) {
					deleteDialog.dismiss();
				} else {
					// The request carries the entry's mode, file name, library index and file
					// index, all copied from the picture on screen.
					DelImgStruct delImg = new DelImgStruct();
					UserImgStruct struct = imgs.get(position).userImgStruct;
					delImg.i_iBWMode = struct.iBWMode;
					delImg.i_sFileName = struct.sFileName;
					delImg.i_iLibIndex = struct.iLibIndex;
					delImg.i_iFileIndex = struct.iFileIndex;
					new deleteImgAsyncTask().execute(delImg);
					deleteDialog.dismiss();
				}
			}
		});
		deleteDialog.show();
	}

	/**
	 * Runs the device delete off the UI thread and applies the outcome to this screen's list,
	 * pager and labels.
	 */
	public class deleteImgAsyncTask extends AsyncTask<DelImgStruct, Integer, Integer> {
		// 可变长的输入参数，与AsyncTask.exucute()对应
		@Override
		protected Integer doInBackground(DelImgStruct... params) {
			DelImgStruct delImg = params[0];
			// The client's return code goes unchanged to onPostExecute, where 0 counts as success.
			int errorCode = appMain.getPlayerclient().deleteUserImg(connParm, delImg);
			return errorCode;
		}

		// 返回值由doInBackground()的返回值决定
		@Override
		protected void onPostExecute(Integer errorCode) {
			showProgress.dismiss();
			if (errorCode == 0) {
				// The needRefresh flag on AcPhotoList is set so that the list screen can tell an
				// entry was removed.
				imgs.remove(imgs.get(position));
				AcPhotoList.needRefresh = true;
				if (imgs.size() == 0) {
					finish();
				}else {
					// When the removed entry was the last one, position steps back. For example,
					// with three images at position 2, the size drops to 2 and position becomes 1.
					// Otherwise the next image slides into the same index.
					if (position == imgs.size()) {
						position--;
					}
					pagerAdapter.notifyDataSetChanged();
					mViewPager.setCurrentItem(position);
					initBottmView(imgs.get(position));
					title.setText((position + 1) + "/" + imgs.size());
				}
			} else {
				Show.toast(AcSnapImageViewer.this, R.string.delete_failed);
			}
		}

		// 该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress view shown here is dismissed in onPostExecute on both success and
			// failure.
			showProgress.show();
		}
	}
}
