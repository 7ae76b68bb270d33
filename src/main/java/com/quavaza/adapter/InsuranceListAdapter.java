/*
 * Shows insurance records in a list that reuses its rows, with one item_insurance row per
 * Insurance. getView inflates a row on first use and caches its child views in a ViewHolder kept
 * in the row's tag. On each call it fills in the company, name, loss amount, status, creation day
 * and picture from the item at the given position. The item list and the inflater come from
 * BaseListAdapter.
 */
package com.quavaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.R;
import com.quavaza.model.Insurance;
import com.quavaza.utils.DateTimeUtils;

public class InsuranceListAdapter extends BaseListAdapter<Insurance>{

	private Context mContext;
    private AQuery aq;
    
	public InsuranceListAdapter(Context c,AQuery aq) {
		super(c);
		this.mContext = c;
		this.aq = aq;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // A row is inflated only when none can be reused; otherwise the cached holder is read back
        // from the tag.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_insurance, null);
            holder = new ViewHolder();
         
            holder.insuranceCompany = (TextView) convertView.findViewById(R.id.insurance_company);
            holder.insuranceFsName = (TextView) convertView.findViewById(R.id.insurance_fs_name);
            holder.insuranceMoney = (TextView) convertView.findViewById(R.id.insurance_money);
            holder.insuranceStatus = (TextView) convertView.findViewById(R.id.insurance_status);
            holder.insuranceTime = (TextView) convertView.findViewById(R.id.insurance_time);
  
            holder.insurancePic = (ImageView) convertView.findViewById(R.id.insurance_pic);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Insurance insurance = getItem(position);
        
        holder.insuranceCompany.setText(insurance.getInsurance_name());
        holder.insuranceFsName.setText(insurance.getFs_name());
        // ".00" is appended to the loss price, so 1200 shows as "1200.00".
        holder.insuranceMoney.setText(insurance.getLoss_price()+".00");
        // The status is shown after a fixed "status" label and two spaces.
        holder.insuranceStatus.setText("状态:  "+insurance.getInsurance_status());
        // Adding "" makes the create time a String before parseApiDay formats it as a day.
        holder.insuranceTime.setText(DateTimeUtils.parseApiDay(insurance.getCreate_time()+""));
        // AQuery loads the insurance image from its URL into the row's picture.
        aq.id(holder.insurancePic).image(insurance.getInsurance_img());
		return convertView;
	}

    class ViewHolder{
        TextView  insuranceCompany;
        TextView  insuranceFsName;
        TextView  insuranceMoney;
    
        TextView  insuranceStatus;
        TextView  insuranceTime;
        ImageView insurancePic;
    }
}
