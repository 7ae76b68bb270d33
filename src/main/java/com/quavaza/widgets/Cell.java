package com.quavaza.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One day of a CalendarView. The paint colour tells its kind: Color.GRAY for a day of the month
 * before, Color.LTGRAY for a day of the month after, another colour for a day of the shown month.
 */
public class Cell {

	public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mDayOfMonth;
	private Rect mBound;

	Cell(int dayOfMonth, Rect bound, int color) {
		mDayOfMonth = dayOfMonth;
		mBound = bound;
		mPaint.setColor(color);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(bound.height() * 0.4f);
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public Rect getBound() {
		return mBound;
	}

	void draw(Canvas canvas) {
		canvas.drawText(String.valueOf(mDayOfMonth), mBound.exactCenterX(),
				mBound.exactCenterY() - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
	}
}
