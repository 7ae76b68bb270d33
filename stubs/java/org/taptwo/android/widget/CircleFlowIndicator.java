// A small stand-in for android-viewflow's CircleFlowIndicator, written from this app's callers: called members only.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** One dot per page of the ViewFlow it is set on: the current page filled white, the others gray. */
public class CircleFlowIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int page;
	private int count;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setPage(int page, int count) {
		this.page = page;
		this.count = count;
		requestLayout();
		invalidate();
	}

	private float radius() {
		return 4 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (radius() * 3 * count), widthMeasureSpec),
				resolveSize((int) (radius() * 3), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = radius();
		float left = (getWidth() - radius * 3 * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == page ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(left + radius * 3 * i, getHeight() / 2f, radius, paint);
		}
	}
}
