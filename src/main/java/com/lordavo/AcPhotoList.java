/*
 * Shows the user images of one list type, chosen by the "listType" extra, as a paged grid of
 * PageSize images per page, and lets the user add an image. A background LoadListAsyncTask fetches
 * the whole list into imgs and sets totalPage and currentPage; the page buttons, the jump dialog
 * and showWhichPage then hand the adapter one slice of imgs at a time. Adding an image opens a
 * bottom popup, asks for camera and storage permission, and then starts the camera or gallery. The
 * chosen image goes to MyCropActivity, and the cropped URI goes to AcAddUserImg with the
 * connection parameter and list type. The list is reloaded in onResume only while the static
 * needRefresh flag is set.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Player.Core.UserImg.UserImgEntity.UserImgStruct;
import com.lordavo.adapter.ImageListAdapter;
import com.lordavo.entity.Config;
import com.lordavo.entity.Show;
import com.lordavo.entity.UserImgStructPack;
import com.lordavo.permission.PermissionCallback;
import com.lordavo.permission.PermissonUtils;
import com.lordavo.ui.MyCrop.MyCropActivity;
import com.lordavo.ui.component.RangeEditText;
import com.lordavo.utils.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AcPhotoList extends Activity implements View.OnClickListener {

	/**
	 * Sets both the slice width in showWhichPage and the page count in onPostExecute.
	 */
	public static int PageSize = 9;// 一页展现多少图片
	public static UserImgStructPack[] imgAndBitmaps = new UserImgStructPack[PageSize];
	/**
	 * onResume loads the list only when this flag is true and clears it after starting the load.
	 * Because the flag is public and static, setting it anywhere makes the next resume of this
	 * screen reload.
	 */
	public static boolean needRefresh = false;

	private final static int REQUEST_CAPTURE = 100;// 相机
	private final static int REQUEST_PICK = 101;// 相册
	public final static int REQUEST_CROP_PHOTO = 102;// 裁剪

	private TextView titleName;
	private GridView gridView;
	private ImageListAdapter imageListAdapter;
	private List<UserImgStruct> imgs = new ArrayList<UserImgStruct>();
	private int userType;// 1:black 2:white 3:vip
	private TextView totlePage;
	private TextView etCurrentPage;
	private int totalPage;
	private int currentPage;
	private TextView emputyView;
	private LinearLayout pageArea;
	private AppMain appMain;
	private String connParm;
	private Dialog pageSelectDialog;
	private RangeEditText dlgJumpPage;
	private TextView dlgTatalPage;
	private TextView popBg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_photos);
		// Restores the capture file so that a camera result arriving after the activity was
		// recreated still finds the photo.
		if (savedInstanceState != null)
			tempFile = (File) savedInstanceState.getSerializable("tempFile");
		appMain = (AppMain) getApplicationContext();
		userType = getIntent().getIntExtra("listType", -1);
		connParm = getIntent().getStringExtra("connparm");
		titleName = (TextView) findViewById(R.id.title_name);
		emputyView = (TextView) findViewById(R.id.emputy_view);

		// finish() only schedules closing, so the view setup below still runs when the extra is
		// missing.
		if (userType == -1) {
			finish();
		} else {
			switch (userType) {
			case 1:
				titleName.setText(R.string.black_list);
				break;
			case 2:
				titleName.setText(R.string.white_list);
				break;
			case 3:
				titleName.setText(R.string.vip_list);
				break;
			default:
				break;
			}
		}
		// Makes the first onResume after creation start a load.
		needRefresh = true;

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
		findViewById(R.id.last_photo).setOnClickListener(this);
		findViewById(R.id.next_photo).setOnClickListener(this);
		totlePage = (TextView) findViewById(R.id.number_photos);
		pageArea = (LinearLayout) findViewById(R.id.page_area);
		pageArea.setOnClickListener(this);
		etCurrentPage = (TextView) findViewById(R.id.current_page);
		popBg = (TextView) findViewById(R.id.pop_bg);

		gridView = (GridView) findViewById(R.id.photos);
		imageListAdapter = new ImageListAdapter(this, connParm);
		gridView.setAdapter(imageListAdapter);

		// The adapter holds only the current page's slice, so position is an index within the
		// visible page, not within the whole list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(AcPhotoList.this,
						AcSnapImageViewer.class);
				intent.putExtra("position", position);
				intent.putExtra("type", AcSnapImageViewer.SORCE_FROM_USER_LIST);
				intent.putExtra("connparm", connParm);
				startActivity(intent);
			}
		});

		initFilePop();
	}

	PopupWindow filePop;

	public void initFilePop() {
		View mPopView = LayoutInflater.from(this).inflate(
				R.layout.pop_select_file, null);
		// The popup is full width and 153dp tall, converted to pixels; the last argument makes it
		// focusable.
		filePop = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dip2px(this, 153), true);
		mPopView.findViewById(R.id.from_camrea).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Camera capture starts only after both the camera and external-storage
						// write permissions are granted; otherwise a toast is shown.
						PermissionCallback permissionCallback = new PermissionCallback() {
							@Override
							public void PermissionResult(boolean b) {
								if (b) {
									gotoCamera();
								} else {
									Show.toast(AcPhotoList.this,
											R.string.permission_camrea_and_write);
								}
							}
						};
						PermissonUtils
								.getInstance()
								.requestPermissions(
										AcPhotoList.this,
										permissionCallback,
										Manifest.permission.CAMERA,
										Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
				});
		mPopView.findViewById(R.id.from_ablum).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The gallery path asks for the same two permissions as the camera path
						// before gotoPhoto runs.
						PermissionCallback permissionCallback = new PermissionCallback() {
							@Override
							public void PermissionResult(boolean b) {
								if (b) {
									gotoPhoto();
								} else {
									Show.toast(AcPhotoList.this,
											R.string.permission_camrea_and_write);
								}
							}
						};
						PermissonUtils
								.getInstance()
								.requestPermissions(
										AcPhotoList.this,
										permissionCallback,
										Manifest.permission.CAMERA,
										Manifest.permission.WRITE_EXTERNAL_STORAGE);
					}
				});
		mPopView.findViewById(R.id.cancer).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						filePop.dismiss();
					}
				});
		// A background drawable, transparent here, lets setOutsideTouchable dismiss the popup on
		// older platform versions.
		filePop.setBackgroundDrawable(new ColorDrawable(0));
		filePop.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		filePop.setAnimationStyle(R.style.take_photo_anim);
		// Every way of closing the popup goes through this listener, which hides the popBg overlay
		// shown together with it.
		filePop.setOnDismissListener(new ononDismissListener());
	}

	/**
	 * Set by gotoCamera and read back when REQUEST_CAPTURE returns, also in a recreated activity.
	 */
	private File tempFile;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves tempFile so the REQUEST_CAPTURE result can be matched to the file after the
		// activity is recreated.
		outState.putSerializable("tempFile", tempFile);
	}

	private void gotoPhoto() {
		Intent innerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The chooser wraps the gallery pick with an empty title; the picked content URI comes
		// back with REQUEST_PICK.
		Intent wrapperIntent = Intent
				.createChooser(innerIntent, "");
		startActivityForResult(wrapperIntent, REQUEST_PICK);
	}

	private void gotoCamera() {
		// The file name is the current time in milliseconds plus ".jpg", placed in
		// Config.userAddDir, which checkDirPath creates if it does not exist yet.
		tempFile = new File(checkDirPath(Config.userAddDir),
				System.currentTimeMillis() + ".jpg");
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		/* 通过这个intent调用摄像头拍照，拍照后的图片就会放在tempFile中 */
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(this, "com.lordavo.fileprovider", tempFile);
		} else {
			uri = Uri.fromFile(tempFile);
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(cameraIntent, REQUEST_CAPTURE);
	}

	/**
	 * Returns "" for a null or empty path. Otherwise it creates the directory tree when it is
	 * missing, ignores the mkdirs result, and returns the path unchanged.
	 */
	private static String checkDirPath(String dirPath) {

		if (TextUtils.isEmpty(dirPath)) {

			return "";
		}

		File dir = new File(dirPath);
		if (!dir.exists()) {// 文件夹不存在则新建
			dir.mkdirs();
		}

		return dirPath;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAPTURE:
			if (resultCode == RESULT_OK) {
				// The camera wrote into tempFile, and the cropper runs inside this app, so a plain
				// file URI is enough here.
				gotoClipActivity(Uri.fromFile(tempFile));
			}
			break;
		case REQUEST_PICK:

			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				gotoClipActivity(uri);
			}
			break;
		case REQUEST_CROP_PHOTO:
			// A crop result is acted on only when it carries a URI and RESULT_OK; the URI is then
			// passed to AcAddUserImg as the intent data.
			if (data != null) {
				if (data.getData() != null) {
					if (resultCode == RESULT_OK) {
						Log.i("back_uri", data.getData() + "");
						Intent intentAdd = new Intent(this, AcAddUserImg.class);
						intentAdd.putExtra("connparm", connParm);
						intentAdd.putExtra("listType", userType);
						intentAdd.setData(data.getData());
						startActivity(intentAdd);
					}
				}
			}
			break;
		}
	}

	public void gotoClipActivity(Uri uri) {
		// Closes the source popup, which also hides popBg, before the crop screen opens.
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
		case R.id.btn_add:
			// The popup is anchored to the bottom of the window, and popBg is revealed as a
			// backdrop until ononDismissListener hides it.
			filePop.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
			popBg.setVisibility(View.VISIBLE);
			break;
		case R.id.last_photo:
			lastPhoto();
			break;
		case R.id.next_photo:
			nextPhoto();
			break;
		case R.id.page_area:
			// Tapping the page area toggles the jump dialog open or closed.
			if (pageSelectDialog != null && pageSelectDialog.isShowing()) {
				pageSelectDialog.dismiss();
			} else {
				showPageSelect();
			}
			break;
		default:
			break;
		}
	}

	public void lastPhoto() {
		// Before the first load finishes, currentPage and totalPage are both 0, so neither button
		// moves.
		if (currentPage > 1) {
			currentPage--;
			showWhichPage(currentPage);
		}
	}

	public void nextPhoto() {
		if (currentPage < totalPage) {
			currentPage++;
			showWhichPage(currentPage);
		}
	}

	public void showWhichPage(int whichPage) {

		// Example: page 2 asks for indexes 9 to 18. A page outside 1..totalPage, such as page 1 of
		// an empty list, only refreshes the adapter with its existing data.
		if (whichPage >= 1 && whichPage <= totalPage) {
			this.currentPage = whichPage;
			List<UserImgStruct> selectList = getListRange(
					(whichPage - 1) * PageSize, (whichPage - 1) * PageSize
							+ PageSize);
			imageListAdapter.setData(selectList, whichPage);
			etCurrentPage.setText("" + whichPage);
		} else {
			imageListAdapter.notifyDataSetChanged();
		}
	}

	public List<UserImgStruct> getListRange(int from, int end) {
		List<UserImgStruct> list = new ArrayList<UserImgStruct>();
		// The end is clamped to the list size. With 20 images, page 3 asks for 18 to 27 and gets
		// only indexes 18 and 19.
		if (end > imgs.size()) {
			for (int i = from; i < imgs.size(); i++) {
				list.add(imgs.get(i));
			}
		} else {
			for (int i = from; i < end; i++) {
				list.add(imgs.get(i));
			}
		}

		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取数据
		if (needRefresh == true) {
			// userType is passed to the task as the mode for getAllUserImg.
			new LoadListAsyncTask().execute(userType);
			needRefresh = false;
		}
	}

	public class LoadListAsyncTask extends
			AsyncTask<Integer, Integer, List<UserImgStruct>> {
		@Override
		protected List<UserImgStruct> doInBackground(Integer... mode) {
			ArrayList<UserImgStruct> list = appMain.getPlayerclient()
					.getAllUserImg(connParm, mode[0]);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// Each returned entry is stamped with the requested mode in iBWMode.
					list.get(i).iBWMode = mode[0];
				}
			} else {
				// A null or empty result becomes an empty list, so onPostExecute can always call
				// size().
				list = new ArrayList<UserImgStruct>();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<UserImgStruct> result) {
			imgs = result;
			if (imgs.size() == 0) {
				pageArea.setVisibility(View.GONE);
			} else {
				pageArea.setVisibility(View.VISIBLE);
			}
			// Rounds up: 20 images give 3 pages, 18 give 2, and 0 give 0.
			if (result.size() % PageSize == 0) {
				totalPage = result.size() / PageSize;
			} else {
				totalPage = result.size() / PageSize + 1;
			}
			totlePage.setText("/" + totalPage);
			// Every load returns to page 1.
			currentPage = 1;

			// The empty view is attached once and shown by the grid whenever the adapter is empty.
			if (gridView.getEmptyView() == null) {
				gridView.setEmptyView(emputyView);
			}
			showWhichPage(currentPage);
		}
	}

	public void showPageSelect() {
		// The dialog is built once and reused. Its listener reads dlgJumpPage, which is assigned
		// below each time the dialog is shown.
		if (pageSelectDialog == null) {
			pageSelectDialog = PermissonUtils.getInstance().createSelectPageDialog(this, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.commit_btn:
						pageSelectDialog.dismiss();

						// An empty field is ignored here, and pages outside 1..totalPage by showWhichPage.
						if (TextUtils.isEmpty(dlgJumpPage.getText()))
							break;
						int whichPage = Integer.parseInt(dlgJumpPage.getText()
								.toString());
						showWhichPage(whichPage);
						break;
					case R.id.permission_cancel_btn:
						pageSelectDialog.dismiss();
						break;
					default:
						break;
					}
				}
			});
		}

		pageSelectDialog.show();
		// Looked up and refreshed on every opening, so the field starts at the current page and
		// its range follows the latest totalPage.
		dlgJumpPage = (RangeEditText) pageSelectDialog
				.findViewById(R.id.page_num);
		dlgTatalPage = (TextView) pageSelectDialog.findViewById(R.id.total_size);
		dlgTatalPage.setText("/" + totalPage);
		dlgJumpPage.setText("" + currentPage);
		dlgJumpPage.setRegion(totalPage, 1);

	}

	/**
	 * Runs whenever filePop closes: by the cancel button, a touch outside it, or gotoClipActivity.
	 */
	class ononDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			filePop.dismiss();
			popBg.setVisibility(View.GONE);
		}

	}
}
