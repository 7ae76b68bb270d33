// A small stand-in for android-viewflow's ViewFlow, written from this app's callers: called members only.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/** Shows one page of the adapter at a time; a horizontal swipe goes to the next or previous page. */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter adapter;
	private int position;
	private CircleFlowIndicator indicator;
	private final int touchSlop;
	private float downX;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			show(position);
		}

		@Override
		public void onInvalidated() {
			show(position);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		show(initialPosition);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setPage(position, adapter == null ? 0 : adapter.getCount());
	}

	@Override
	public View getSelectedView() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	@Override
	public void setSelection(int position) {
		show(position);
	}

	/** Rebuilds the page at position (kept within the adapter's pages) from the adapter. */
	private void show(int position) {
		int count = adapter == null ? 0 : adapter.getCount();
		this.position = Math.max(0, Math.min(position, count - 1));
		removeAllViewsInLayout();
		if (count > 0) {
			addViewInLayout(adapter.getView(this.position, null, this), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (indicator != null) {
			indicator.setPage(this.position, count);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (getChildCount() > 0) {
			measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
			width = getChildAt(0).getMeasuredWidth();
			height = getChildAt(0).getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() > 0) {
			getChildAt(0).layout(0, 0, right - left, bottom - top);
		}
	}

	/** Takes the gesture from the page once it moves sideways. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		}
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > touchSlop) {
			// This stub changes page at once on the finger's release and builds only the shown
			// page, unlike android-viewflow's ViewFlow, which scrolls smoothly to the neighbouring
			// page.
			int next = event.getX() < downX ? position + 1 : position - 1;
			if (next >= 0 && next < adapter.getCount()) {
				show(next);
			}
		}
		return true;
	}
}
