/*
 * Binds the home-screen banner pictures. Each image links to a coupon, shop, information page or
 * web page. getView reuses rows through a ViewHolder, loads the picture with AQuery, and on every
 * bind attaches a new click listener to the image view. That listener captures the current item's
 * id and type. Taps are handled by this per-image listener; onItemClick has an empty body.
 */
package com.quavaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.quavaza.CouponDetailActivity;
import com.quavaza.InfomationActivity;
import com.quavaza.R;
import com.quavaza.ShopDetailActivity;
import com.quavaza.WapWebActivity;
import com.quavaza.model.MainPic;
import com.quavaza.utils.ELog;

public class MainPicAdapter extends BaseListAdapter<MainPic> implements AdapterView.OnItemClickListener{

	private Context mContext;
	private AQuery aq;
	public MainPicAdapter(Context c,AQuery aq) {
		super(c);
		this.aq = aq;
		this.mContext = c;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.image_item,null);
            holder = new ViewHolder();
            holder.picView = (ImageView) convertView.findViewById(R.id.imgView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MainPic pic = getItem(position);
        ELog.d("首页轮播:"+pic.toString());
        if (pic != null) {
        	aq.id(holder.picView).image("http://"+pic.getPic(), true, true);
		}
        // Copying id and type into final locals lets the listener keep this item's values. A new
        // listener is set on every bind, so a reused view opens its current item.
        final String id = pic.getId();
        // The type is turned into a String, so a type of 3 is compared as "3".
        final String type = String.valueOf(pic.getType());
        holder.picView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// type: 1/2 coupon, 3 shop, 4 information, 5 web page
				Intent intent = null;
				if (type.equals("1")) {
					intent = new Intent(mContext, CouponDetailActivity.class);
					intent.putExtra("COUPON_ID", id); 
					intent.putExtra("COUPON_TYPE", "1"); 
				}
				if (type.equals("2")) {
					intent = new Intent(mContext, CouponDetailActivity.class);
					intent.putExtra("COUPON_ID", id); 
					intent.putExtra("COUPON_TYPE", "2"); 
				}
				if (type.equals("3")) {
					intent = new Intent(mContext, ShopDetailActivity.class);
					intent.putExtra("SHOP_ID", id); 
				}
				if (type.equals("4")) {
					intent = new Intent(mContext, InfomationActivity.class);
					intent.putExtra("INFOMATION_ID", id); 
				}
				if (type.equals("5")) {
					intent = new Intent(mContext, WapWebActivity.class);
					intent.putExtra("WAP_WEB_URL", id);
				}
				// A type outside 1 to 5 leaves the intent null, so the tap does nothing.
				if (intent != null) {
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

    class ViewHolder{
        ImageView picView;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
