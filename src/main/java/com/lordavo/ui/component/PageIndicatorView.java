/*
 * Draws one dot per page, centred in the view, with the current page's dot white and the rest
 * grey. setData stores the pair and calls invalidate, which makes onDraw run again with the new
 * values.
 */
package com.lordavo.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页码圆点
 */
public class PageIndicatorView extends View {
	private int currentPage = 0;
	private int totalPage = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(int currentPage, int totalPage) {
		this.currentPage = currentPage;
		this.totalPage = totalPage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With zero or one page there is nothing to choose between, so no dot is drawn.
		if (totalPage <= 1) {
			return;
		}
		// Dot radius is a quarter of the height and centres are four radii apart. For example,
		// with height 20, width 200 and 3 pages: r is 5, step is 20, x is (200-40)/2 = 80, so dots
		// sit at 80, 100 and 120.
		float r = getHeight() / 4f;
		float step = r * 4;
		float x = (getWidth() - step * (totalPage - 1)) / 2;
		for (int i = 0; i < totalPage; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * step, getHeight() / 2f, r, paint);
		}
	}
}
