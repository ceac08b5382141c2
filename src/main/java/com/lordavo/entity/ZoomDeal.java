/*
 * Pinch zoom and one-finger drag of an ImageView through its image matrix. The first second-finger
 * touch resets the matrix to fill the view and records that scale as baseScale. Pinches scale the
 * matrix saved at that moment about the fingers' midpoint, and drags translate it. set returns
 * true on the final lift once the scale is back at or below baseScale.
 */
package com.lordavo.entity;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 画面双指缩放、单指拖动
 */
public class ZoomDeal {
	private Matrix matrix = new Matrix();
	private Matrix startMatrix = new Matrix();
	private float baseScale = 1f;
	private float startDist;
	private float midX, midY, lastX, lastY;
	private boolean isZoom = false;

	/**
	 * @return true 缩放结束(画面回到原大小)
	 */
	public boolean set(ImageView img, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!isZoom) {
				fit(img);
				isZoom = true;
			}
			if (event.getPointerCount() > 1) {
				startDist = spacing(event);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				startMatrix.set(matrix);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				// Fingers closer than 10 px at the start give no zoom, which keeps the ratio from
				// dividing by a near-zero distance; after a finger lifts, startDist is 0, so
				// scaling waits for a new second finger.
				if (startDist > 10f) {
					float scale = spacing(event) / startDist;
					matrix.set(startMatrix);
					matrix.postScale(scale, scale, midX, midY);
				}
			} else {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			img.setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			startDist = 0;
			// The drag continues from the finger that stays: if pointer 0 lifts, pointer 1's
			// position is taken, so the picture does not jump.
			lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
			lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
			break;
		case MotionEvent.ACTION_UP:
			float[] v = new float[9];
			matrix.getValues(v);
			if (v[Matrix.MSCALE_X] <= baseScale) {
				isZoom = false;
				return true;
			}
			break;
		}
		return false;
	}

	private void fit(ImageView img) {
		matrix.reset();
		Drawable d = img.getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			// For example, a 400x300 view over an 800x600 frame gives a scale of 0.5 on both axes,
			// so baseScale is 0.5; without a sized drawable it stays 1.
			matrix.setScale((float) img.getWidth() / d.getIntrinsicWidth(),
					(float) img.getHeight() / d.getIntrinsicHeight());
		}
		float[] v = new float[9];
		matrix.getValues(v);
		baseScale = v[Matrix.MSCALE_X];
		img.setImageMatrix(matrix);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
