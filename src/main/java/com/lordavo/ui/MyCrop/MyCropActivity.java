/*
 * Decodes the picture of the intent's Uri at a reduced size, cuts out its centred square and
 * shrinks it to 640 px when larger. OK writes it to the cache folder as a JPEG of quality 90. A
 * picture that cannot be read ends the activity at once with a toast and RESULT_CANCELED.
 */
package com.lordavo.ui.MyCrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lordavo.R;
import com.lordavo.entity.Show;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture of the intent's data Uri to its middle square (at most 640 px) and, on
 * btn_crop_ok, returns RESULT_OK with the file Uri of the JPEG written.
 */
public class MyCropActivity extends Activity implements View.OnClickListener {
	private static final int MAX_SIZE = 640;
	private Bitmap cropped;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_crop);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_crop_ok).setOnClickListener(this);
		Bitmap src = decode(getIntent().getData());
		if (src == null) {
			Show.toast(this, R.string.crop_failed);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int side = Math.min(src.getWidth(), src.getHeight());
		// The offsets centre the square: a 1000x750 bitmap gives a side of 750 starting at x 125,
		// y 0.
		cropped = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		if (side > MAX_SIZE) {
			cropped = Bitmap.createScaledBitmap(cropped, MAX_SIZE, MAX_SIZE, true);
		}
		((ImageView) findViewById(R.id.crop_img)).setImageBitmap(cropped);
	}

	private Bitmap decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the size; the stream is then reopened because the first
			// one has been used up.
			o.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			o.inJustDecodeBounds = false;
			o.inSampleSize = 1;
			// Doubles the sample size while the next step still keeps the short side at 640 px or
			// more: a 3000 px short side gives 2, then 4 (750 px), and stops before 8 (375 px).
			// Pictures whose short side is below 1280 px keep 1.
			while (Math.min(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= MAX_SIZE) {
				o.inSampleSize *= 2;
			}
			in = getContentResolver().openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, o);
			in.close();
			return b;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_crop_ok:
			// The timestamp in the name keeps each result's file apart.
			File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				Show.toast(this, R.string.crop_failed);
				return;
			}
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			finish();
			break;
		}
	}
}
