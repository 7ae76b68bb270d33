package com.quavaza.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

/**
 * An indeterminate busy indicator: a round arc that turns while the view is drawn.
 */
public class ProgressSpinner extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public ProgressSpinner(Context context) {
		super(context);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = Math.min(getWidth(), getHeight()) / 8f;
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		// One turn a second; the next frame is asked for only while the view is drawn.
		canvas.rotate(SystemClock.uptimeMillis() % 1000 * 360 / 1000f, getWidth() / 2f, getHeight() / 2f);
		canvas.drawArc(mOval, 0, 270, false, mPaint);
		postInvalidateDelayed(50);
	}
}
