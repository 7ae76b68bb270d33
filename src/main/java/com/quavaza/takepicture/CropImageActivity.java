package com.quavaza.takepicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quavaza.R;
import com.quavaza.utils.ELog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture of the Intent's data (file:// or content://) to the frame the user places.
 * The JPEG written goes back as a plain absolute path in the result Intent's action, which is
 * where AccidentActivity reads it.
 */
public class CropImageActivity extends Activity {

	/** Longest side a decoded picture may keep. */
	private static final int MAX_SIZE = 1280;

	CropImageView image;

	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		image = (CropImageView) findViewById(R.id.image);
		try {
			bitmap = decode(getIntent().getData());
		} catch (IOException e) {
			ELog.e("CropImageActivity:" + e.getMessage());
		}
		if (bitmap == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		image.setImageBitmap(bitmap);

		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Rect r = image.getCropRect(bitmap);
				Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
				File file = new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (IOException e) {
					ELog.e("CropImageActivity:" + e.getMessage());
					Toast.makeText(CropImageActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
					return;
				}
				setResult(RESULT_OK, new Intent(file.getAbsolutePath()));
				finish();
			}
		});
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Decodes with the smallest power-of-two sample size that brings both sides within MAX_SIZE.
	 */
	private Bitmap decode(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > MAX_SIZE || options.outHeight / options.inSampleSize > MAX_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap result = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return result;
	}
}
