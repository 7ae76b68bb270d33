/*
 * Runs the second step of booking a shop: the user picks a day on a CalendarView, then an hour and
 * minute, and the order detail moves on to step three. onCreate reads the SHOP, ORDERDETAIL and
 * ADD_ORDER extras, and the later handlers use them without null checks. onTouch and the confirm
 * button share orderDate: a touch on a day of the shown month sets it only when canOrder accepts
 * the day, and confirm will not go on while it is null. The time dialog's confirm writes the date,
 * hour and minute into orderDetail and starts step three with FOR_ORDER_SUBMIT as its request
 * code.
 */
package com.quavaza;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.NumberPicker;

import com.quavaza.model.AddOrder;
import com.quavaza.model.OrderDetail;
import com.quavaza.model.ShopInfo;
import com.quavaza.utils.DateTimeUtils;
import com.quavaza.utils.StringUtils;
import com.quavaza.widgets.CalendarView;
import com.quavaza.widgets.Cell;

import java.util.Calendar;

public class ServiceStepTwoActivity extends BaseActivity implements CalendarView.OnCellTouchListener{
	
	private CalendarView mView = null;
	private Button btnLeft;
	private Button btnRight;
	private Button btnCenter;

	View confirmBtn;
	// 点击的Cell对应的Rect
    private Rect ecBounds;
	private ShopInfo shopInfo;
	private OrderDetail orderDetail;
	private AddOrder addOrder;
	// 选中的可预约日期
	private Calendar orderDate;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step_two);
		initBackBtn();
		shopInfo = (ShopInfo) getIntent().getSerializableExtra("SHOP");
		orderDetail = (OrderDetail) getIntent().getSerializableExtra("ORDERDETAIL");
		addOrder = (AddOrder) getIntent().getSerializableExtra("ADD_ORDER");
		mView = (CalendarView) this.findViewById(R.id.calendar);
		mView.setOnCellTouchListener(this);
		btnCenter = (Button) this.findViewById(R.id.btCenter);
		// Calendar months count from 0, so the header adds one; month index 0 shows as 1.
		btnCenter.setText(mView.getYear() + "-"
				+ (mView.getMonth() + 1));
		btnLeft = (Button) this.findViewById(R.id.btnLeft);
		btnLeft.setText("上月");
		btnRight = (Button) this.findViewById(R.id.btRight);
		btnRight.setText("下月");
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mView.previousMonth();
				btnCenter.setText(mView.getYear() + "-"
						+ (mView.getMonth() + 1));
			}
		});

		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mView.nextMonth();
				btnCenter.setText(mView.getYear() + "-"
						+ (mView.getMonth() + 1));
			}
		});
		
		confirmBtn = findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (orderDate == null) {
					toast("请先选择预约日期");
					return;
				}
				final Dialog dialog = new Dialog(getSelf(), R.style.transparent_dialog);
				dialog.setContentView(R.layout.dialog_time);
				final NumberPicker hour = (NumberPicker) dialog.findViewById(R.id.hour);
				final NumberPicker minute = (NumberPicker) dialog.findViewById(R.id.minute);
				// Hours from the shop's begin time up to the hour before its end time.
				hour.setMaxValue(StringUtils.isNotEmpty(addOrder.getEndTime()) ? Integer.valueOf(addOrder.getEndTime()) - 1 : 23);
				// For example, a begin time of "9" and an end time of "18" give an hour picker of
				// 9..17. An empty begin or end falls back to 0 or 23. The minute keeps the
				// picker's default minimum of 0, so it runs 0..59.
				hour.setMinValue(StringUtils.isNotEmpty(addOrder.getBeginTime()) ? Integer.valueOf(addOrder.getBeginTime()) : 0);
				minute.setMaxValue(59);
				dialog.findViewById(R.id.confirm_btn).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Date and time reach orderDetail only through this confirm, so closing
						// the dialog any other way leaves the order untouched.
						orderDetail.setOrderDate(DateTimeUtils.formatCalendar(orderDate));
						orderDetail.setOderHours(String.valueOf(hour.getValue()));
						orderDetail.setOrderMinute(String.valueOf(minute.getValue()));
						// Step three gets the shop and the order with its date and time.
						Intent intent = new Intent(getSelf(),ServiceStepThreeActivity.class);
						intent.putExtra("SHOP", shopInfo);
						intent.putExtra("ORDERDETAIL", orderDetail);
						startActivityForResult(intent, FOR_ORDER_SUBMIT);
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * A day can be booked when its weekday is open and it lies min..max days from today.
	 */
	private boolean canOrder(Calendar day) {
		// Both limits go through Integer.valueOf, so getMinOrderDay and getMaxOrderDay must hold
		// whole numbers. The weekday check runs first and short-circuits the range check.
		return addOrder.theDayCanOrder(day) && DateTimeUtils.isWithinDays(day,
				Integer.valueOf(addOrder.getMinOrderDay()), Integer.valueOf(addOrder.getMaxOrderDay()));
	}

	@Override
	public void onTouch(Cell cell) {
		Intent intent=this.getIntent();
		intent.getAction();
		
		// As Cell defines it, gray marks a day of the month before and light gray a day of the
		// month after. Tapping one turns the calendar to that month without choosing a day.
		if (cell.mPaint.getColor()==Color.GRAY){
			mView.previousMonth();
			btnCenter.setText(mView.getYear() + "-"
					+ (mView.getMonth() + 1));
		}else if (cell.mPaint.getColor()==Color.LTGRAY){
			mView.nextMonth();	
			btnCenter.setText(mView.getYear() + "-"
					+ (mView.getMonth() + 1));
		}else{
			android.content.Intent ret = new android.content.Intent();
			ret.putExtra("year", mView.getYear());
			ret.putExtra("month", mView.getMonth());
			ret.putExtra("day", cell.getDayOfMonth() );
			System.out.println("当前日期："+mView.getYear()+"-"+mView.getMonth()+"-"+ cell.getDayOfMonth());
			Calendar day = Calendar.getInstance();
			// Calendar.set changes only year, month and day, so the current time of day stays in
			// the value.
			day.set(mView.getYear(), mView.getMonth(), cell.getDayOfMonth());
			// A day that fails canOrder also clears any earlier choice, so confirm then asks for a
			// date again.
			orderDate = canOrder(day) ? day : null;
			if (orderDate == null) {
				toast("该日期不可预约");
			}
		}
		ecBounds = cell.getBound();
	    mView.getDate();
	    // The click decoration moves to the touched cell's rectangle, and invalidate redraws the
	    // view to show it there.
	    mView.mDecoraClick.setBounds(ecBounds);
	    mView.invalidate();
		
	}
}
