/*
 * Lists the user's cars for one of two uses, chosen by a constructor flag: picking a car to return
 * to the calling screen, or opening a car for editing. The constructor makes the adapter both the
 * click and the long-click listener of the list. getView reuses rows through a ViewHolder and
 * shows the logo, name, brand and model. Both click handlers use item position minus one and
 * ignore position 0. A long press asks MyCarListActivity to show its delete dialog.
 */
package com.quavaza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.EditMyCarActivity;
import com.quavaza.MyCarListActivity;
import com.quavaza.R;
import com.quavaza.model.Car;
import com.quavaza.utils.ELog;

public class MyCarListAdapter extends BaseListAdapter<Car> 
	implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{

	private Context mContext;
	private AQuery aq;
	
	/**
	 * When false, a tap returns the chosen car to the calling activity; when true, a tap opens the
	 * car editor.
	 */
	private boolean isFromMyQuavaza = false;
	public MyCarListAdapter(Context c,AbsListView l,AQuery aq,boolean isFromMyQuavaza) {
		super(c);

		this.mContext = c;
		this.aq = aq;
		l.setOnItemClickListener(this);
		l.setOnItemLongClickListener(this);
		this.isFromMyQuavaza =  isFromMyQuavaza;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_my_car, null);
            holder = new ViewHolder();
            holder.myCarPic = (ImageView) convertView.findViewById(R.id.car_pic);
            holder.myCarName = (TextView) convertView.findViewById(R.id.my_car_name);
            holder.myCarDesc = (TextView) convertView.findViewById(R.id.my_car_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Car car = getItem(position);
        ELog.d(car.toString());
        aq.id(holder.myCarPic).image(car.getBrandLogo());
        holder.myCarName.setText(car.getCarName());
        // Brand and model are joined with two spaces, for example "Brand  Model".
        holder.myCarDesc.setText(car.getBrandName()+"  "+car.getModelName());
		return convertView;
	}

    class ViewHolder{
        ImageView  myCarPic;
        TextView  myCarName;
        TextView  myCarDesc;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position > 0) {
			Car car = getItem(position -1);
			// In picking mode, the car is put into a result intent under CAR. The activity
			// finishes with RESULT_OK, so its caller receives the car in onActivityResult.
			if (!isFromMyQuavaza) {
				// This intent only carries the result back; its target class is never started.
				Intent intent = new Intent(mContext, MyCarListActivity.class);
				intent.putExtra("CAR", car);
				((Activity)mContext).setResult(Activity.RESULT_OK, intent);
				((Activity)mContext).finish();
			}
			else {
				// In editing mode, the same CAR extra is sent to EditMyCarActivity, and the list
				// screen stays open.
				Intent intent = new Intent(mContext, EditMyCarActivity.class);
				intent.putExtra("CAR", car);
				((Activity)mContext).startActivity(intent);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// Same offset as onItemClick. mContext must be a MyCarListActivity, which shows DELETE_CAR_DIALOG
		// with the car id in the bundle.
		if (position > 0) {
			Car car = getItem(position -1);
			
			// Only the car id is put in the bundle, under CAR_ID, for the delete dialog to read.
			Bundle b = new Bundle();
			b.putString("CAR_ID", car.getCarid());
			ELog.d("要被删除的车辆ID:"+car.getCarid());
			
			((MyCarListActivity)mContext).showDialog(MyCarListActivity.DELETE_CAR_DIALOG, b);
		}
		// Returns true, so the long press is consumed and no item click follows it.
		return true;
	}
}
