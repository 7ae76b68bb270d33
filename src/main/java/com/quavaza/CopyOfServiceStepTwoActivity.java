package com.quavaza;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.quavaza.widgets.CalendarView;
import com.quavaza.widgets.Cell;

/**
 * Calendar step of the service flow. Touching a cell either pages the calendar or picks a date,
 * and the touched cell is highlighted.
 */
public class CopyOfServiceStepTwoActivity extends BaseActivity implements CalendarView.OnCellTouchListener{
	
	private CalendarView mView = null;
	private Button btnLeft;
	private Button btnRight;
	private Button btnCenter;

	View confirmBtn;
	// 点击的Cell对应的Rect
    private Rect ecBounds;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_step_two);
		initBackBtn();
		mView = (CalendarView) this.findViewById(R.id.calendar);
		mView.setOnCellTouchListener(this);
		btnCenter = (Button) this.findViewById(R.id.btCenter);
		// The header shows getMonth() plus one, so a month value of 0 is shown as 1.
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
				// Step three is opened with no extras from this screen.
				Intent intent = new Intent(getSelf(),ServiceStepThreeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onTouch(Cell cell) {
		Intent intent=this.getIntent();
		intent.getAction();
		
		// A gray cell pages back one month and a light-gray cell pages forward one. Every other
		// cell is taken as a date in the shown month.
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
		}
		// The highlight moves to the touched cell in every branch, including month paging.
		// invalidate() redraws it.
		ecBounds = cell.getBound();
	    mView.getDate();
	    mView.mDecoraClick.setBounds(ecBounds);
	    mView.invalidate();
		
	}
}
