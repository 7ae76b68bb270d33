/*
 * Shows three guide images in a ViewFlow, starting from the first. Only a tap on the last page
 * ends the guide. On the first run, while NOT_FIRST_USE_ACCIDENT_MODEL is unset, it stores that
 * flag and then opens AccidentActivity. Later taps just close the guide.
 */
package com.quavaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavaza.utils.ResourceReader;
import com.quavaza.utils.ResourceWrite;

import org.taptwo.android.widget.ViewFlow;

/**
 * @desc 事故模式指引页
 * */
public class AccidentGuideActivity extends BaseActivity {

	private ViewFlow viewFlow;

	private AccidentGuideAdapter accidentGuideAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_accident_guide);

		viewFlow = (ViewFlow) findViewById(R.id.accident_info_viewflow);
		accidentGuideAdapter = new AccidentGuideAdapter(getSelf());
		viewFlow.setAdapter(accidentGuideAdapter, 0);
	}

	public class AccidentGuideAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater = null;
		/**
		 * Page count and order come from this array; its last entry is the page that finishes the
		 * guide.
		 */
		private int[] resIds = { R.drawable.shigu_guide1, R.drawable.shigu_guide2, R.drawable.shigu_guide3 };

		public AccidentGuideAdapter(Context ctx) {
			mContext = ctx;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return resIds.length;
		}

		@Override
		public Integer getItem(int position) {
			return resIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are reused, so each call resets the image and the click listener below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.accident_guide_item, null);
			}

			ImageView accidentGuideImageView = (ImageView) convertView.findViewById(R.id.accident_guide_imageview);
			accidentGuideImageView.setImageResource(getItem(position));

			/**
			 * 仅最后一页点击后结束指引
			 * */
			if (position == resIds.length - 1) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A false read marks the first run, the only case that opens the accident
						// screen.
						boolean notFirstAccidentModel = ResourceReader.readBoolean("NOT_FIRST_USE_ACCIDENT_MODEL");
						if(notFirstAccidentModel){
							finish();
						}else{
							ResourceWrite.write2sp("NOT_FIRST_USE_ACCIDENT_MODEL", true);
							finish();
							
							/**
							 * 启动事故模式页面
							 * */
							Intent intent = new Intent(getSelf(),AccidentActivity.class);
							startActivity(intent);
						}
					}
				});
			} else {
				// A recycled view may still carry the last page's listener, so it is cleared here.
				convertView.setOnClickListener(null);
			}
			return convertView;
		}
	}
}
