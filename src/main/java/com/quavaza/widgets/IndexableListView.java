/*
 * Draws an index strip over the right edge of the list and turns touches on it into setSelection
 * calls. getSections decides whether the strip exists, and draw, onInterceptTouchEvent and
 * onTouchEvent each ask it afresh, so a change of adapter or flag takes effect on the next event.
 * mTracking records that the current gesture began on the strip; it darkens the strip and sends
 * later moves to the index instead of the list.
 */
package com.quavaza.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView that, with fast scroll enabled, draws an index bar on the right. The bar shows the
 * adapter's sections (a String[] from a SectionIndexer, e.g. the letters A-Z); touching a letter
 * jumps to getPositionForSection. With any other adapter it is a plain list.
 */
public class IndexableListView extends ListView {

	private boolean mIndexEnabled;
	private boolean mTracking;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public IndexableListView(Context context) {
		this(context, null);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// super is not called, so the platform's own fast-scroll thumb stays off and only this
		// strip appears.
		mIndexEnabled = enabled;
		invalidate();
	}

	@Override
	public boolean isFastScrollEnabled() {
		return mIndexEnabled;
	}

	/** The sections of the bar, or null when there is no bar. */
	private String[] getSections() {
		ListAdapter adapter = getAdapter();
		if (!mIndexEnabled || !(adapter instanceof SectionIndexer)
				|| !(((SectionIndexer) adapter).getSections() instanceof String[])) {
			return null;
		}
		String[] sections = (String[]) ((SectionIndexer) adapter).getSections();
		return sections.length > 0 ? sections : null;
	}

	private float barWidth() {
		// 20 dp in pixels; at density 2 the strip is 40 px wide.
		return 20 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		String[] sections = getSections();
		if (sections == null) {
			return;
		}
		float left = getWidth() - barWidth();
		float rowHeight = (float) getHeight() / sections.length;
		mPaint.setColor(mTracking ? 0x66000000 : 0x22000000);
		canvas.drawRect(left, 0, getWidth(), getHeight(), mPaint);
		mPaint.setColor(Color.DKGRAY);
		// Letter size is the smaller of 80% of a row and 60% of the strip; with 26 sections on a
		// 520 px list at density 2 that is min(16, 24) = 16 px.
		mPaint.setTextSize(Math.min(rowHeight * 0.8f, barWidth() * 0.6f));
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(sections[i], left + barWidth() / 2,
					rowHeight * (i + 0.5f) - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && getSections() != null
				&& ev.getX() >= getWidth() - barWidth()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		String[] sections = getSections();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a down event decides tracking, so later moves stay on the index even after the
			// finger leaves the strip.
			mTracking = sections != null && ev.getX() >= getWidth() - barWidth();
		}
		if (!mTracking) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mTracking = false;
		} else {
			// Example: 26 sections, height 520 and y = 130 give 130 * 26 / 520 = 6.5, cut to 6,
			// the seventh section; the clamp covers a finger dragged above or below the list.
			int section = (int) (ev.getY() * sections.length / getHeight());
			section = Math.max(0, Math.min(sections.length - 1, section));
			setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
		}
		invalidate();
		return true;
	}
}
