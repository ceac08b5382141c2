/*
 * Exercises the face lists and face settings. addFaces puts named JPEG faces on a device through
 * the app's PlayerClient. The tests then open the screens in user order, chaining them with
 * next(), which takes the intent the last screen started, checks its class and builds it. They
 * check paging, adding through camera or album with a crop, viewing and deleting, input checks,
 * and the saved face settings. faces() and faceParam() read the device directly, so each change is
 * also checked where it is stored. The attendance tests share addFaces and next.
 */
package com.lordavo;

import static com.lordavo.Devices.app;
import static com.lordavo.Devices.idleUntil;
import static com.lordavo.Devices.text;
import static com.lordavo.Devices.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.Player.Core.PlayerClient;
import com.Player.Core.UserImg.UserImgEntity.AddImgStruct;
import com.Player.Core.UserImg.UserImgEntity.UserImgStruct;
import com.lordavo.entity.Config;
import com.lordavo.entity.PlayNode;
import com.lordavo.ui.MyCrop.MyCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FaceLibraryTest {

	/** A picture of a face to pick, as a JPEG file. */
	static File picture(String name) throws Exception {
		// The same name always maps to the same cache file, which is overwritten each time.
		File f = new File(app().getCacheDir(), name + ".jpg");
		// A solid 80 by 60 image, compressed at quality 90, is enough to stand for a picked face.
		Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff336699);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** Puts faces "name_number.jpg" into a list of the device. */
	static void addFaces(String dev, int list, String... names) throws Exception {
		for (String n : names) {
			AddImgStruct st = new AddImgStruct();
			st.i_iBWMode = list;
			// "Ann_1" becomes name Ann and id 1; a name without an underscore throws
			// ArrayIndexOutOfBoundsException, and "a_b_c" keeps only a and b.
			st.i_sImgName = n.split("_")[0];
			st.i_sImgId = n.split("_")[1];
			// A return of 1 means the device accepted the face.
			assertEquals(1, app().getPlayerclient().addUserImg(dev, st, picture(n).getPath()));
		}
	}

	static <T extends Activity> T next(Activity from, Class<T> c) {
		// Robolectric removes the intent from its queue here, so each started activity is taken
		// once; when none was started, the next line throws NullPointerException.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), it.getComponent().getClassName());
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** The white list of the device, 9 a page, next page and a page jump. */
	@Test
	public void faceListPages() throws Exception {
		String dev = "faceF1";
		String[] names = new String[11];
		for (int i = 0; i < 11; i++)
			names[i] = "p" + (char) ('a' + i) + "_" + i;
		addFaces(dev, 2, names);
		// A black-list face that must not appear in the white list.
		addFaces(dev, 1, "black_1");
		AcUserManage manage = Robolectric.buildActivity(AcUserManage.class,
				new Intent(app(), AcUserManage.class).putExtra("connparm", dev)).setup().get();
		manage.findViewById(R.id.white_list).performClick();
		final AcPhotoList list = next(manage, AcPhotoList.class);
		final GridView grid = (GridView) list.findViewById(R.id.photos);
		idleUntil(() -> grid.getAdapter().getCount() == 9);
		assertEquals("White list", text(list, R.id.title_name));
		assertEquals("1", text(list, R.id.current_page));
		// 11 faces at 9 a page give two pages, hence "/2".
		assertEquals("/2", text(list, R.id.number_photos));

		list.findViewById(R.id.next_photo).performClick();
		// The second page holds the remaining 2 faces.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("2", text(list, R.id.current_page));

		list.findViewById(R.id.page_area).performClick();
		Dialog jump = ShadowDialog.getLatestDialog();
		TextView page = (TextView) jump.findViewById(R.id.page_num);
		page.setText("5");
		// Typing 5 where there are only two pages leaves 2 in the field.
		assertEquals("2", page.getText().toString());
		page.setText("1");
		jump.findViewById(R.id.commit_btn).performClick();
		assertEquals("1", text(list, R.id.current_page));
		assertEquals(9, grid.getAdapter().getCount());

		list.findViewById(R.id.page_area).performClick();
		page.setText("");
		// Committing an empty page number keeps the current page.
		jump.findViewById(R.id.commit_btn).performClick();
		assertEquals("1", text(list, R.id.current_page));
	}

	/** Names of the thread pools that have live threads. */
	static Set<String> pools() {
		Set<String> pools = new HashSet<String>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().matches("pool-\\d+-thread-\\d+"))
				pools.add(t.getName().replaceAll("-thread-\\d+", ""));
		return pools;
	}

	/** Opening the list again loads its faces on the threads that loaded them before. */
	@Test
	public void faceListReopened() throws Exception {
		String dev = "faceF1b";
		addFaces(dev, 2, "Ann_1", "Bob_2");
		Set<String> before = null;
		for (int i = 0; i < 3; i++) {
			photoList(dev);
			// imgAndBitmaps is static, so this waits until the second face's bitmap is there.
			idleUntil(() -> AcPhotoList.imgAndBitmaps[1] != null);
			// Only the first opening is recorded; the later openings must add no new pool.
			if (before == null)
				before = pools();
		}
		// threads of pools shut down elsewhere may end meanwhile; no new pool may start
		assertTrue(pools().toString(), before.containsAll(pools()));
	}

	static String faces(String dev, int list) {
		ArrayList<String> names = new ArrayList<String>();
		for (UserImgStruct s : app().getPlayerclient().getAllUserImg(dev, list))
			names.add(s.sFileName);
		// Gives "[Ann_7.jpg, Bob_8.jpg]" for two faces and "[]" for none.
		return names.toString();
	}

	static ActivityController<AcPhotoList> photoList(String dev) throws Exception {
		ActivityController<AcPhotoList> c = Robolectric.buildActivity(AcPhotoList.class,
				new Intent(app(), AcPhotoList.class).putExtra("listType", 2).putExtra("connparm", dev)).setup();
		final AcPhotoList list = c.get();
		// The page-count label is filled only after the first load answers.
		idleUntil(() -> text(list, R.id.number_photos).length() > 0);
		return c;
	}

	/** Crop the picture that came back to the list, then name and number it: it goes to the device. */
	static void cropAndAdd(AcPhotoList list, String name, String code) throws Exception {
		MyCropActivity crop = next(list, MyCropActivity.class);
		crop.findViewById(R.id.btn_crop_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent cropped = shadowOf(crop).getResultIntent();
		// The crop result must be a file URI.
		assertEquals("file", cropped.getData().getScheme());
		// receiveResult hands the crop's result to the list, keyed by the crop's own start intent.
		shadowOf(list).receiveResult(crop.getIntent(), Activity.RESULT_OK, cropped);

		final AcAddUserImg add = next(list, AcAddUserImg.class);
		type(add, R.id.et_img_name, name);
		type(add, R.id.et_img_code, code);
		add.findViewById(R.id.btn_add_img).performClick();
		// Adding answers asynchronously; the screen closes when the device has the face.
		idleUntil(() -> add.isFinishing());
		assertEquals("Face added", ShadowToast.getTextOfLatestToast());
	}

	/** Camera or album, crop, name and number: the faces are on the device and in the list on return. */
	@Test
	public void addFaceFromCameraAndAlbum() throws Exception {
		String dev = "faceF2";
		Config.InitUserDir("face", "test", "");
		// Both permissions are granted up front, so no permission request stops the camera path.
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityController<AcPhotoList> c = photoList(dev);
		AcPhotoList list = c.get();
		// An empty list hides its paging area.
		assertEquals(View.GONE, list.findViewById(R.id.page_area).getVisibility());
		list.findViewById(R.id.btn_add).performClick();
		list.filePop.getContentView().findViewById(R.id.from_camrea).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(list).getNextStartedActivityForResult();
		// The camera choice starts the system capture action with an output uri.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// the system recreates the list while the camera app is in front
		list = c.recreate().get();
		// the camera app writes its picture through the ContentResolver to the uri it was handed
		OutputStream out = app().getContentResolver().openOutputStream(
				(Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		out.write(Files.readAllBytes(picture("camera").toPath()));
		out.close();
		// The result carries no data, so the list must find the picture at the uri it handed out,
		// after its own recreation.
		shadowOf(list).receiveResult(shot.intent, Activity.RESULT_OK, null);
		cropAndAdd(list, "Ann", "7");

		list.findViewById(R.id.btn_add).performClick();
		list.filePop.getContentView().findViewById(R.id.from_ablum).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
		// The album choice goes through a chooser.
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture("album"))));
		cropAndAdd(list, "Bob", "8");
		// Each face is stored as name_number.jpg, in the list that was open.
		assertEquals("[Ann_7.jpg, Bob_8.jpg]", faces(dev, 2));

		// Pausing and resuming reloads the list, which now shows both faces and its paging area.
		c.pause().resume();
		final GridView grid = (GridView) list.findViewById(R.id.photos);
		idleUntil(() -> grid.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, list.findViewById(R.id.page_area).getVisibility());
	}

	/** The name and number checks of AcAddUserImg; nothing reaches the device. */
	@Test
	public void addFaceChecks() throws Exception {
		Intent it = new Intent(app(), AcAddUserImg.class).putExtra("connparm", "faceF2b").putExtra("listType", 2)
				.setData(Uri.fromFile(picture("checks")));
		AcAddUserImg add = Robolectric.buildActivity(AcAddUserImg.class, it).setup().get();
		// Each case holds a name, a number and the toast it must give: empty fields, then a space
		// in the name and a slash in the number.
		String[][] cases = { { "", "1", "Enter a name" }, { "Ann", "", "Enter a number" },
				{ "An n", "1", "Only letters, digits, - and _ are allowed" },
				{ "Ann", "1/2", "Only letters, digits, - and _ are allowed" } };
		for (String[] k : cases) {
			type(add, R.id.et_img_name, k[0]);
			type(add, R.id.et_img_code, k[1]);
			add.findViewById(R.id.btn_add_img).performClick();
			assertEquals(k[2], ShadowToast.getTextOfLatestToast());
		}
		// No case may have added a face.
		assertEquals("[]", faces("faceF2b", 2));
	}

	/** A face of the list in the viewer with its name, number and list; delete removes it. */
	@Test
	public void browseAndDeleteFace() throws Exception {
		String dev = "faceF3";
		addFaces(dev, 2, "Ann_1", "Bob_2");
		AcPhotoList list = photoList(dev).get();
		// Waits for both bitmaps before opening the viewer.
		idleUntil(() -> AcPhotoList.imgAndBitmaps[1] != null);
		GridView grid = (GridView) list.findViewById(R.id.photos);
		grid.performItemClick(null, 0, 0);
		final AcSnapImageViewer viewer = next(list, AcSnapImageViewer.class);
		// The title reads position/total.
		assertEquals("1/2", text(viewer, R.id.tv_title));
		assertEquals("Name: Ann", text(viewer, R.id.user_name));
		assertEquals("Number: 1", text(viewer, R.id.user_no));
		assertEquals("White list", text(viewer, R.id.user_type));

		viewer.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.commit_btn).performClick();
		// After the confirmed delete, the total drops to 1 and Bob is shown.
		idleUntil(() -> text(viewer, R.id.tv_title).equals("1/1"));
		assertEquals("Name: Bob", text(viewer, R.id.user_name));
		assertEquals("[Bob_2.jpg]", faces(dev, 2));
		viewer.findViewById(R.id.back_btn).performClick();
		assertTrue(viewer.isFinishing());

		AcSnapImageViewer other = Robolectric.buildActivity(AcSnapImageViewer.class,
				new Intent(app(), AcSnapImageViewer.class).putExtra("type", 0)).setup().get();
		// A viewer opened with type 0 has no delete button.
		assertEquals(View.GONE, other.findViewById(R.id.delete_btn).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.back_btn).getVisibility());
	}

	static String faceParam(String dev) throws Exception {
		return new PlayerClient().CallCustomFuncExExHaveConnect(dev, AcDeviceSnapSetting.JL_JSON_GET_CONFIG,
				"{\"Name\":\"SmartFace.Param\"}".getBytes()).responseJson;
	}

	/** The device's face settings in the fields; edited values saved back. */
	@Test
	public void faceSettingsSaved() throws Exception {
		String dev = "faceF4";
		PlayNode node = new PlayNode();
		node.connecParams = dev;
		final AcDeviceSnapSetting set = Robolectric.buildActivity(AcDeviceSnapSetting.class,
				new Intent(app(), AcDeviceSnapSetting.class).putExtra("playNode", node)).setup().get();
		// The fields show the device's settings, 80 for both the face size and the similarity.
		idleUntil(() -> text(set, R.id.min_px_value).equals("80"));
		assertEquals("80", text(set, R.id.comparison_similarity_value));
		type(set, R.id.min_px_value, "120");
		type(set, R.id.comparison_similarity_value, "7O");
		// The field takes only digits, so "7O" keeps just the 7.
		assertEquals("7", text(set, R.id.comparison_similarity_value));
		set.findViewById(R.id.btn_save_change).performClick();
		idleUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
		// The reply is given as the failure message, so a failing run shows what the device holds.
		assertTrue(faceParam(dev), faceParam(dev).contains("\"FaceSize\":120"));
		// The comma keeps a value such as 70 from matching.
		assertTrue(faceParam(dev).contains("\"Similarity\":7,"));

		// Each case holds a field id name, a bad value, the toast and the field's value
		// afterwards. An out-of-range value is replaced by the range's lower bound on either side:
		// interval 40 becomes 1, similarity 101 becomes 0.
		String[][] cases = { { "min_px_value", "20", "The smallest face must be 30 to 300 pixels", "30" },
				{ "frame_count_value", "5", "Frame counts must be 10 to 1500", "10" },
				{ "interval_time_value", "40", "Snap interval (seconds) must be 1 to 30", "1" },
				{ "recognition_count_value", "11", "Recognition count must be 1 to 10", "1" },
				{ "comparison_similarity_value", "101", "Similarity must be 0 to 100", "0" },
				{ "min_px_value", "", "Fill in every field", "" } };
		for (String[] k : cases) {
			int id = set.getResources().getIdentifier(k[0], "id", set.getPackageName());
			String was = text(set, id);
			type(set, id, k[1]);
			set.findViewById(R.id.btn_save_change).performClick();
			assertEquals(k[2], ShadowToast.getTextOfLatestToast());
			assertEquals(k[3], text(set, id));
			// Restoring the previous value means each case fails only on its own field.
			type(set, id, was);
		}
		// None of the refused saves changed the device.
		assertTrue(faceParam(dev).contains("\"FaceSize\":120"));
	}
}
