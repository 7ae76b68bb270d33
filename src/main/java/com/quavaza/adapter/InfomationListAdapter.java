/*
 * Lists information articles with a title, a description and a brand logo, and opens
 * InfomationActivity for a tapped entry. The constructor makes the adapter the list's item-click
 * listener. getView reuses rows through a ViewHolder. onItemClick maps list position p to item p −
 * 1, ignores position 0, and passes the article's id and title as extras.
 */
package com.quavaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.InfomationActivity;
import com.quavaza.R;
import com.quavaza.model.Infomation;

public class InfomationListAdapter extends BaseListAdapter<Infomation> implements AdapterView.OnItemClickListener{

	private Context mContext;
    private AQuery aq;
    
	public InfomationListAdapter(Context context,AbsListView l,AQuery aq) {
		super(context);
		l.setOnItemClickListener(this);
		this.aq = aq;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_infomation, null);
            holder = new ViewHolder();
            
            holder.infomationTitle = (TextView) convertView.findViewById(R.id.infomation_title);
            holder.infomationDesc = (TextView) convertView.findViewById(R.id.infomation_desc);
            holder.infomationPic = (ImageView) convertView.findViewById(R.id.infomation_pic);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Infomation infomaion = getItem(position);
        holder.infomationTitle.setText(infomaion.getInfomationTitle());
        holder.infomationDesc.setText(infomaion.getInfomationDes());
        // AQuery loads the brand logo into the row's image view.
        aq.id(holder.infomationPic).image(infomaion.getBrandLogo());
		return convertView;
	}

    class ViewHolder{
        TextView  infomationTitle;
        TextView  infomationDesc;
        
        ImageView infomationPic;
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is skipped and the rest are shifted down by one, the same offset the other
		// list adapters use.
		if (position > 0) {
			Infomation infomaion = getItem(position - 1);
			// If there is no item at that index, the tap does nothing.
			if (infomaion != null) {
				Intent intent = new Intent(mContext, InfomationActivity.class);
				intent.putExtra("INFOMATION_ID", infomaion.getInfomationId());
				intent.putExtra("INFOMATION_TITLE", infomaion.getInfomationTitle());
				mContext.startActivity(intent);
			}
		}
	}
}
