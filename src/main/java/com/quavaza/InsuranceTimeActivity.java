/*
 * Lets the user pick an arrival day on a calendar and then an hour, and returns both to the
 * caller. onCreate wires the month buttons and the cell touches to the CalendarView, and showMonth
 * rewrites the header after each page turn. A touched day inside the allowed range is kept in
 * chosenDate. The confirm button opens showHourDialog only once chosenDate is set, and the
 * dialog's confirm joins date and hour into the result and finishes.
 */
package com.quavaza;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.quavaza.utils.DateTimeUtils;
import com.quavaza.widgets.CalendarView;
import com.quavaza.widgets.Cell;

import java.util.Calendar;

/**
 * 到店时间: a day from today up to INSURANCE_TIME days ahead, then an hour. The result extra
 * INSURANCE_TIME is "yyyy-MM-dd HH", with the one space AddBiddingActivity splits on.
 */
public class InsuranceTimeActivity extends BaseActivity {

	private CalendarView calendarView;

	private TextView topDate;

	private TextView chooseTime;

	/**
	 * Upper bound in days of the pickable range, read once from the launching intent; it is 0 when
	 * the extra is absent.
	 */
	private int insuranceDays;

	/**
	 * Formatted day from the last accepted touch. It is null until a day is accepted, and a
	 * rejected touch leaves an earlier choice in place.
	 */
	private String chosenDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_time);
		initBackBtn();

		insuranceDays = getIntent().getIntExtra("INSURANCE_TIME", 0);
		topDate = (TextView) findViewById(R.id.Top_Date);
		chooseTime = (TextView) findViewById(R.id.choose_time);
		calendarView = (CalendarView) findViewById(R.id.calendar);
		// The header is set once here; after that, each paging path calls showMonth again.
		showMonth();

		findViewById(R.id.btn_pre_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.previousMonth();
				showMonth();
			}
		});
		findViewById(R.id.btn_next_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.nextMonth();
				showMonth();
			}
		});

		calendarView.setOnCellTouchListener(new CalendarView.OnCellTouchListener() {
			@Override
			public void onTouch(Cell cell) {
				// Gray cells belong to the month before, light-gray ones to the month after.
				if (cell.mPaint.getColor() == Color.GRAY) {
					calendarView.previousMonth();
					showMonth();
				} else if (cell.mPaint.getColor() == Color.LTGRAY) {
					calendarView.nextMonth();
					showMonth();
				} else {
					Calendar day = Calendar.getInstance();
					// Only year, month and day are replaced, so the time of day stays that of the
					// moment of the touch.
					day.set(calendarView.getYear(), calendarView.getMonth(), cell.getDayOfMonth());
					if (DateTimeUtils.isWithinDays(day, 0, insuranceDays)) {
						chosenDate = DateTimeUtils.formatCalendar(day);
						chooseTime.setText(chosenDate);
						// The highlight moves only for an accepted day; an out-of-range touch
						// keeps the previous highlight.
						calendarView.mDecoraClick.setBounds(cell.getBound());
						calendarView.invalidate();
					} else {
						toast("请选择" + insuranceDays + "天内的日期");
					}
				}
			}
		});

		findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chosenDate == null) {
					toast("请先选择到店日期");
				} else {
					showHourDialog();
				}
			}
		});
	}

	private void showMonth() {
		topDate.setText(calendarView.getYear() + "年" + (calendarView.getMonth() + 1) + "月");
	}

	private void showHourDialog() {
		final Dialog dialog = new Dialog(getSelf(), R.style.transparent_dialog);
		dialog.setContentView(R.layout.dialog_insurance_time);
		final NumberPicker hour = (NumberPicker) dialog.findViewById(R.id.hour);
		// The minimum stays at the picker's default of 0, so hours run from 0 to 23.
		hour.setMaxValue(23);
		dialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent data = new Intent();
				// The hour is zero-padded to two digits: hour 9 adds " 09", so the extra reads
				// date, one space, "09".
				data.putExtra("INSURANCE_TIME", chosenDate + " " + String.format("%02d", hour.getValue()));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		dialog.show();
	}
}
