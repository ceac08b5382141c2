/*
 * Opens a local recording in AcVideoPlayback and checks that it plays at once, that the play
 * button pauses and resumes it, and that back closes the screen.
 */
package com.lordavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AcVideoPlaybackTest {

	/** A local recording opened from Local files plays; pause, play again, back. */
	@Test
	public void playsPausesAndGoesBack() throws Exception {
		// An empty file is enough, because Robolectric's VideoView shadow records the path and
		// play state without decoding anything.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cam_20261217.mp4");
		new FileOutputStream(file).close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcVideoPlayback.class)
				.putExtra("fileName", file.getPath());
		AcVideoPlayback ac = Robolectric.buildActivity(AcVideoPlayback.class, intent).setup().get();
		VideoView videoView = (VideoView) ac.findViewById(R.id.video_view);
		// The fileName extra is handed to the VideoView as its path.
		assertEquals(file.getPath(), shadowOf(videoView).getVideoPath());
		assertTrue(videoView.isPlaying());

		// The same button toggles between pause and play.
		ac.findViewById(R.id.btn_play).performClick();
		assertFalse(videoView.isPlaying());
		ac.findViewById(R.id.btn_play).performClick();
		assertTrue(videoView.isPlaying());

		ac.findViewById(R.id.back_btn).performClick();
		assertTrue(ac.isFinishing());
	}
}
