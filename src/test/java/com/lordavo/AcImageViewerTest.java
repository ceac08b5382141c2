/*
 * Exercises photo deletion in AcImageViewer. Each test writes empty image files, opens the viewer
 * on a list of their paths at a given position, and deletes through the delete button and its
 * confirm dialog. It then checks the files on disk, the "position/count" title and, when nothing
 * is left, that the screen finishes.
 */
package com.lordavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lordavo.ui.TouchGallery.GalleryWidget.GalleryViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AcImageViewerTest {

	/**
	 * Clicks delete, confirms in the newest dialog, then idles the main looper so the deletion and
	 * the title update have run before the caller checks them.
	 */
	private void delete(AcImageViewer viewer) {
		viewer.findViewById(R.id.delete_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.commit_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A day's photos opened on the last one; deleting it and then the one shown next. */
	@Test
	public void deleteLastPhotoThenTheOneShown() throws Exception {
		// Empty files are enough, because only their paths and whether they exist are checked.
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "image");
		dir.mkdirs();
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			File f = new File(dir, "cam_" + i + ".jpeg");
			new FileOutputStream(f).close();
			paths.add(f.getPath());
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcImageViewer.class)
				.putExtra("imgList", new ArrayList<String>(paths)).putExtra("position", 2);
		ActivityController<AcImageViewer> controller = Robolectric.buildActivity(AcImageViewer.class, intent).setup();
		AcImageViewer viewer = controller.get();
		TextView title = (TextView) viewer.findViewById(R.id.tv_title);
		// The title is position plus one over the count, so position 2 of three paths reads "3/3".
		assertEquals("3/3", title.getText().toString());
		GalleryViewPager pager = (GalleryViewPager) viewer.findViewById(R.id.img);
		// Moving the pager updates the title: item 0 gives "1/3". It is moved back to 2 so the
		// first delete hits the last photo.
		pager.setCurrentItem(0);
		assertEquals("1/3", title.getText().toString());
		pager.setCurrentItem(2);

		delete(viewer);
		assertFalse(new File(paths.get(2)).exists());
		// Removing item 2 of three leaves two, and the viewer falls back to item 1, giving "2/2".
		assertEquals("2/2", title.getText().toString());

		// This deletes the photo now shown, item 1. Only item 0 is left, so the title is "1/1" and
		// its file still exists.
		delete(viewer);
		assertFalse(new File(paths.get(1)).exists());
		assertTrue(new File(paths.get(0)).exists());
		assertEquals("1/1", title.getText().toString());
	}

	/** Deleting the last photo moves position back by itself, before the pager shows a page. */
	@Test
	public void deleteLastPhotoBeforeThePagerIsShown() throws Exception {
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "snap_" + i + ".jpeg");
			new FileOutputStream(f).close();
			paths.add(f.getPath());
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcImageViewer.class)
				.putExtra("imgList", new ArrayList<String>(paths)).putExtra("position", 1);
		// Only create() runs here, so the pager has not yet been laid out or shown a page.
		AcImageViewer viewer = Robolectric.buildActivity(AcImageViewer.class, intent).create().get();
		// The first delete removes item 1 and the position moves to 0 by itself. The second delete
		// then removes item 0, which empties the list.
		delete(viewer);
		delete(viewer);
		assertFalse(new File(paths.get(0)).exists());
		assertTrue(viewer.isFinishing());
	}
}
