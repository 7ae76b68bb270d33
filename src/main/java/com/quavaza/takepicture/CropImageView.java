/*
 * Shows a picture scaled to fit, with a movable crop frame over it. onLayout works out where the
 * picture sits on screen and starts the frame 10% inside it. onTouchEvent moves or resizes the
 * frame and keeps it on the picture. getCropRect maps the frame back into bitmap pixels, so it
 * must be given the same bitmap the view shows.
 */
package com.quavaza.takepicture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The picture scaled to fit, with a crop frame on it. Dragging inside the frame moves it, dragging
 * its bottom-right corner resizes it; the frame stays on the picture.
 */
public class CropImageView extends ImageView {

	private RectF imageRect = new RectF();

	private RectF frame = new RectF();

	private Paint framePaint = new Paint();

	private float handle;

	private boolean resizing;

	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		// With a density of 2, the handle is 48 px, and the 1/8 stroke is 6 px.
		handle = 24 * getResources().getDisplayMetrics().density;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(handle / 8);
		framePaint.setColor(Color.WHITE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs only on a layout that changes size while a drawable is set, so the picture must be
		// set before the view is first laid out.
		if (changed && getDrawable() != null) {
			imageRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			// The image matrix maps intrinsic pixels into the content area; the padding offset
			// then turns that into view coordinates.
			getImageMatrix().mapRect(imageRect);
			imageRect.offset(getPaddingLeft(), getPaddingTop());
			frame.set(imageRect);
			// A picture shown at 800×600 gets insets of 80 and 60, which leaves a centred 640×480
			// frame.
			frame.inset(imageRect.width() / 10, imageRect.height() / 10);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Resizing is chosen only when the touch lands within one handle of the bottom-right
			// corner on both axes; any other touch moves the frame.
			resizing = Math.abs(x - frame.right) < handle && Math.abs(y - frame.bottom) < handle;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (resizing) {
				// The frame keeps at least one handle of width and height and stops at the
				// picture's right and bottom edges.
				frame.right = Math.max(frame.left + handle, Math.min(x, imageRect.right));
				frame.bottom = Math.max(frame.top + handle, Math.min(y, imageRect.bottom));
			} else {
				frame.offset(x - lastX, y - lastY);
				// If the frame went 15 px past the picture's left edge, this shifts it back 15 px;
				// the same holds for each other edge.
				frame.offset(Math.max(0, imageRect.left - frame.left) + Math.min(0, imageRect.right - frame.right),
						Math.max(0, imageRect.top - frame.top) + Math.min(0, imageRect.bottom - frame.bottom));
			}
			invalidate();
		}
		// Stored on every event, DOWN included, so the first MOVE is measured from where the
		// finger landed.
		lastX = x;
		lastY = y;
		// Returning true claims the whole gesture, so MOVE events keep arriving.
		return true;
	}

	/**
	 * The frame in the pixels of bitmap, the picture this view shows.
	 */
	public Rect getCropRect(Bitmap bitmap) {
		RectF r = new RectF(frame);
		r.offset(-getPaddingLeft(), -getPaddingTop());
		Matrix inverse = new Matrix();
		getImageMatrix().invert(inverse);
		inverse.mapRect(r);
		// Covers a bitmap whose pixel size differs from the drawable's intrinsic size. For
		// example, 1280 px against an intrinsic 640 gives a scale of 2.
		float scale = (float) bitmap.getWidth() / getDrawable().getIntrinsicWidth();
		Rect crop = new Rect(Math.round(r.left * scale), Math.round(r.top * scale),
				Math.round(r.right * scale), Math.round(r.bottom * scale));
		// Rounding can leave an edge one pixel outside the bitmap, and intersect trims it so
		// createBitmap gets valid bounds.
		crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return crop;
	}
}
