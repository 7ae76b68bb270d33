/*
 * Shows one picture full screen from the extras it was started with. A local file path under
 * PICTURE_FILE_PATH is decoded at reduced size, a URL under PICTURE_URL is loaded through AQuery,
 * and PICTURE_TITLE sets the top bar text. When both a path and a URL are given, both loads go
 * into the same ImageView.
 */
package com.quavaza.takepicture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavaza.R;
import com.quavaza.utils.StringUtils;

public class ViewPictureActivity extends Activity
{
	ImageView iv;
	
	String title;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_view_picture);
    	iv=(ImageView) findViewById(R.id.picture_iv);
    	String filePath = getIntent().getStringExtra("PICTURE_FILE_PATH");
		if(StringUtils.isNotEmpty(filePath)){
			// Sampled down by powers of two until it fits the screen's longer side.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			options.inSampleSize = 1;
			// Example: a 4000x3000 image on a 1080x1920 screen gives max 1920. 4000 exceeds it at
			// sample 1 and 2000 still exceeds it at sample 2, so sampling stops at 4, giving about
			// 1000x750.
			while (options.outWidth / options.inSampleSize > max || options.outHeight / options.inSampleSize > max) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bmp=BitmapFactory.decodeFile(filePath, options);
			iv.setImageBitmap(bmp);
		}
		
		//加载网络上图片
		String url=getIntent().getStringExtra("PICTURE_URL");
		if(StringUtils.isNotEmpty(url)){
			AQuery aq = new AQuery(this);
			aq.id(iv).image(url);
		}
		
		//加载标题
		 title = getIntent().getStringExtra("PICTURE_TITLE");
		 if(StringUtils.isNotEmpty(title)){
			 ((TextView)findViewById(R.id.top_bar_title)).setText(title);
		 }
		
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
			
		});
    }
    
    
}
