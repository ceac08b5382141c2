/*
 * A View that maps the range from startTime to endTime linearly onto its width. It draws recording
 * segments as green bars, the range's end times as labels, and currentTime as a red cursor. Touch
 * moves the cursor, and only lifting the finger calls OnSeekListener. While a drag is running,
 * setCurrentTime from playback is ignored, so the cursor stays under the finger.
 */
package com.lordavo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Time ruler of a playback range: the recordings as bars, the playing time as a cursor that the
 * user drags to seek.
 */
public class SeekTimeBar extends View {

	public interface OnSeekListener {
		void onSeek(long timeMillis);
	}

	/**
	 * Times are milliseconds, the same unit as the segments and the onSeek value.
	 */
	private long startTime, endTime, currentTime;
	private List<long[]> segments = new ArrayList<long[]>();
	private boolean isDragging = false;
	private OnSeekListener onSeekListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

	public SeekTimeBar(Context context) {
		super(context);
	}

	public SeekTimeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimeRange(long start, long end) {
		startTime = start;
		endTime = end;
		// A new range puts the cursor back at its start.
		currentTime = start;
		invalidate();
	}

	/**
	 * Each segment is {start, end} in milliseconds.
	 */
	public void setSegments(List<long[]> list) {
		// Keeps the caller's list itself.
		segments = list;
		invalidate();
	}

	public void setCurrentTime(long time) {
		if (!isDragging) {
			currentTime = time;
			invalidate();
		}
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setOnSeekListener(OnSeekListener listener) {
		onSeekListener = listener;
	}

	private float timeToX(long time) {
		if (endTime <= startTime) {
			return 0;
		}
		// For example, with range 0..60000 and width 600, time 15000 maps to x 150.
		return (float) (time - startTime) * getWidth() / (endTime - startTime);
	}

	private long xToTime(float x) {
		// Clamps x into the view, so a drag past either edge seeks to startTime or endTime. A zero
		// width yields startTime.
		x = Math.max(0, Math.min(x, getWidth()));
		return getWidth() == 0 ? startTime : startTime + (long) (x * (endTime - startTime) / getWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		canvas.drawColor(Color.rgb(40, 40, 40));
		// With an empty or inverted range, only the background is drawn.
		if (endTime <= startTime) {
			return;
		}
		paint.setColor(Color.rgb(60, 170, 90));
		for (long[] s : segments) {
			// Segments fill the middle third of the height.
			canvas.drawRect(timeToX(s[0]), h / 3, timeToX(s[1]), h * 2 / 3, paint);
		}
		paint.setColor(Color.WHITE);
		paint.setTextSize(h / 4);
		canvas.drawText(format.format(new Date(startTime)), 2, h - 4, paint);
		String end = format.format(new Date(endTime));
		canvas.drawText(end, getWidth() - paint.measureText(end) - 2, h - 4, paint);
		float x = timeToX(currentTime);
		paint.setColor(Color.rgb(230, 60, 50));
		canvas.drawRect(x - 2, 0, x + 2, h, paint);
		// The cursor label is kept inside the view, using the end label's width as its width,
		// since both use the same format.
		canvas.drawText(format.format(new Date(currentTime)), Math.min(x + 4, getWidth() - paint.measureText(end)), h / 4, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (endTime <= startTime) {
			// Without a range, touches are not consumed and pass to other views.
			return false;
		}
		// Returning true after ACTION_DOWN is what makes the later MOVE and UP events arrive here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			isDragging = true;
			currentTime = xToTime(event.getX());
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			isDragging = false;
			currentTime = xToTime(event.getX());
			invalidate();
			if (onSeekListener != null) {
				onSeekListener.onSeek(currentTime);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled drag ends without calling onSeek, and the cursor stays where it was last
			// dragged.
			isDragging = false;
			break;
		}
		return true;
	}
}
