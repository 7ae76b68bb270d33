/*
 * Custom view that lays out one month as a 7x7 grid of equal squares: the top row holds the
 * week-day names and rows 1 to 6 hold Cell objects filled from a MonthDisplayHelper. initCells
 * rebuilds all 42 cells and must run after every size change and every month change, since each
 * Cell keeps its own pixel rect and text size. onDraw paints the header, the highlight drawable
 * and the cells, and onTouchEvent hit-tests the same rects.
 */
package com.quavaza.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * A month grid: a week-day header row and 6 rows of 7 cells, Sunday first. The month is 0-based.
 * Each tap reports the cell that was hit to the OnCellTouchListener, once, when the finger lifts.
 */
public class CalendarView extends View {

	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	public interface OnCellTouchListener {
		void onTouch(Cell cell);
	}

	/** The highlight of the tapped cell, drawn at its bounds (empty at first). */
	public Drawable mDecoraClick = new ColorDrawable(0x5533B5E5);

	private MonthDisplayHelper mHelper;
	/**
	 * Indexed [row][col]; row 0 is the first week line under the header, so its rects start one
	 * cell height down.
	 */
	private Cell[][] mCells = new Cell[6][7];
	private Paint mWeekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCellTouchListener mOnCellTouchListener;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Calendar now = Calendar.getInstance();
		// Starts on the current month of the device clock.
		mHelper = new MonthDisplayHelper(now.get(Calendar.YEAR), now.get(Calendar.MONTH));
		mWeekPaint.setColor(Color.DKGRAY);
		mWeekPaint.setTextAlign(Paint.Align.CENTER);
		initCells();
	}

	public void setOnCellTouchListener(OnCellTouchListener listener) {
		mOnCellTouchListener = listener;
	}

	public int getYear() {
		return mHelper.getYear();
	}

	public int getMonth() {
		return mHelper.getMonth();
	}

	/** The first day of the shown month. */
	public Calendar getDate() {
		Calendar date = Calendar.getInstance();
		// clear resets the time fields, so the result is midnight of day 1.
		date.clear();
		date.set(getYear(), getMonth(), 1);
		return date;
	}

	public void previousMonth() {
		mHelper.previousMonth();
		initCells();
		invalidate();
	}

	public void nextMonth() {
		mHelper.nextMonth();
		initCells();
		invalidate();
	}

	private void initCells() {
		// Dividing by 7 both ways leaves one row for the header. Example: a 700x700 view gives
		// 100-pixel cells, and row 2, column 3 gets Rect(300, 300, 400, 400). Called from the
		// constructor the size is still 0, so every rect stays empty until onSizeChanged rebuilds
		// them.
		int cellWidth = getWidth() / 7;
		int cellHeight = getHeight() / 7;
		for (int row = 0; row < 6; row++) {
			int[] days = mHelper.getDigitsForRow(row);
			for (int col = 0; col < 7; col++) {
				int color = Color.BLACK;
				if (!mHelper.isWithinCurrentMonth(row, col)) {
					// Days outside the month in the first row belong to the month before and get
					// GRAY; those in later rows belong to the month after and get LTGRAY, which is
					// how Cell tells them apart.
					color = row == 0 ? Color.GRAY : Color.LTGRAY;
				}
				Rect bound = new Rect(col * cellWidth, (row + 1) * cellHeight,
						(col + 1) * cellWidth, (row + 2) * cellHeight);
				mCells[row][col] = new Cell(days[col], bound, color);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Square cells: 7 rows as high as 7 columns are wide.
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cells hold pixel bounds, so they are rebuilt for the new size.
		initCells();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cellWidth = getWidth() / 7;
		int cellHeight = getHeight() / 7;
		// Text is 40% of a cell's height; subtracting half of ascent plus descent centres the
		// glyphs on the middle of the header row.
		mWeekPaint.setTextSize(cellHeight * 0.4f);
		for (int col = 0; col < 7; col++) {
			canvas.drawText(WEEK_DAYS[col], col * cellWidth + cellWidth / 2f,
					cellHeight / 2f - (mWeekPaint.ascent() + mWeekPaint.descent()) / 2, mWeekPaint);
		}
		// Drawn before the cells so the day numbers stay on top of the highlight.
		mDecoraClick.draw(canvas);
		for (Cell[] row : mCells) {
			for (Cell cell : row) {
				cell.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift reports a cell; a lift outside every cell, for example on the header row,
		// reports nothing.
		if (event.getAction() == MotionEvent.ACTION_UP && mOnCellTouchListener != null) {
			for (Cell[] row : mCells) {
				for (Cell cell : row) {
					if (cell.getBound().contains((int) event.getX(), (int) event.getY())) {
						mOnCellTouchListener.onTouch(cell);
						return true;
					}
				}
			}
		}
		// Returning true for every event, ACTION_DOWN included, keeps the gesture coming to this
		// view so the ACTION_UP arrives.
		return true;
	}
}
