/*
 * Runs the picture workflow for a host Activity: a dialog offers taking, picking, viewing or
 * removing a picture for a TakePictureButton, and each choice starts a camera, gallery, viewer or
 * crop Activity. Camera, gallery and crop results come back to the host's onActivityResult under
 * the REQUEST_CODE constants here, so the host must route them itself. Before the camera launches,
 * the target file path is kept in picturePath, and the host reads it through getPicturePath once
 * the result arrives. getImagePathFromUri turns a returned Uri into a file path where the resolver
 * can supply one.
 */
package com.quavaza.takepicture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Date;

/**
 * 照相
 */
public class TakePictureHelper
{

	private Activity mActivity;

	public static final int REQUEST_CODE_CAMERA = 1011;// 拍照
	
	public static final int REQUEST_CODE_IMAGE_EDIT = 1012;// 编辑图片
	
	// 裁剪
	public final static int REQUEST_CODE_IMAGE_CROP = 1013;
	
	private static final String DIALOG_TITLE = "";

	private static final String TAKE_PICTURE_TEXT = "拍照";

	private static final String SELECT_PICTURE_TEXT = "从手机相册选择";
	
	private static final String VIEW_PICTURE_TEXT = "查看原图";
	private static final String DELETE_PICTURE_TEXT = "删除";

	/**
	 * These indices match the order of the dialog item array, so VIEW_PICTURE and DELETE_PICTURE
	 * can only be clicked when the four-item array is shown.
	 */
	private static final int TAKE_PICTURE = 0;

	
	private static final int SELECT_PICTURE = 1;

	private static final int VIEW_PICTURE = 2;
	
	private static final int DELETE_PICTURE = 3;

	public static final String FILE_PREX="demo_";
	
	// 文件名中时间部分的格式
	public static final String FILE_SUBFIX_FORMAT = "yyyy-MM-dd-HHmmss";

	public static final String DEFAULT_IMAGE_STORE_DIR = "/take_pictrue_demo/";

	public static final String TAKE_PICTURE_PATH = "TAKE_PICTURE_PATH";
	
	public static final int REQUEST_CODE_IMG_SELECTOR = 1010; // 选择图库
	
	public static final int REQUEST_CODE_IMG_SELECTOR_KITKAT = 1014;// 4.4版本

	public static final String IMG_TYPE = "image/*";

	public TakePictureHelper(Activity activity)
	{
		this.mActivity = activity;
	}

	public void showDialog(final TakePictureButton takePictureButton)
	{
		boolean hasPicture=takePictureButton.isHasPictrue();
		String[] data=new String[]{TAKE_PICTURE_TEXT,SELECT_PICTURE_TEXT};
		if(hasPicture){
			data=new String[]{TAKE_PICTURE_TEXT,SELECT_PICTURE_TEXT,VIEW_PICTURE_TEXT,DELETE_PICTURE_TEXT};
		}
		new AlertDialog.Builder(mActivity)
				.setItems(data, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (which == TAKE_PICTURE)
						{
							dispatchTakePictureIntent();
						} else if (which == SELECT_PICTURE)
						{
							dispatchSelectPictureIntent();
						}else if(which==VIEW_PICTURE){
							//查看原图
							dispatchViewPictureIntent(takePictureButton);
						}else if(which==DELETE_PICTURE){
							//移除图片
							takePictureButton.removePicture();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).create().show();
	}

	public void dispatchViewPictureIntent(TakePictureButton takePictureButton){
		Intent intent = new Intent(mActivity,ViewPictureActivity.class);
		intent.putExtra("PICTURE_FILE_PATH", takePictureButton.getFileName());
		mActivity.startActivity(intent);
		
	}
	/**
	 * 打开系统的拍照功能
	 */
	public void dispatchTakePictureIntent()
	{
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// Only the directory is created on disk; the camera app writes the image into this file
		// through EXTRA_OUTPUT.
		File f=createPictureFile();

		// The path is stored before launch so the host can find the written file when the
		// REQUEST_CODE_CAMERA result arrives; a second launch overwrites it.
		picturePath= f.getAbsolutePath();
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

		mActivity.startActivityForResult(takePictureIntent,
				REQUEST_CODE_CAMERA);
	}

	private String picturePath;

	private File createPictureFile()
	{
		File fil = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + DEFAULT_IMAGE_STORE_DIR);
		if (!fil.exists())
		{
			fil.mkdirs();
		}

		// The name is FILE_PREX plus the current time in FILE_SUBFIX_FORMAT plus .jpg, so two
		// captures within the same second get the same file name.
		String fileName = FILE_PREX
				+ com.quavaza.utils.StringUtils.formatDate(new Date(),
						FILE_SUBFIX_FORMAT) + ".jpg";
		File file = new File(fil, fileName);
		return file;
	}

	public void dispatchSelectPictureIntent()
	{
		// The two branches use different request codes, 1010 and 1014, so the host can tell which
		// kind of picker started the result.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)

		{
			// 选择系统图库
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(IMG_TYPE);
			mActivity.startActivityForResult(
					intent, REQUEST_CODE_IMG_SELECTOR);
		} else
		{
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(IMG_TYPE);
			mActivity.startActivityForResult(
					intent, REQUEST_CODE_IMG_SELECTOR_KITKAT);
		}

	}

	/**
	 * Null until dispatchTakePictureIntent has run on this helper.
	 */
	public String getPicturePath()
	{
		return this.picturePath;
	}
	
	/**
	 * 跳转到图片裁剪界面
	 */
	public void startImageCropActivity(Uri uri){
		// A null Uri starts nothing, so no crop result will arrive.
		if(uri!=null){
			Intent intent = new Intent ();
			intent.setData(uri);
			intent.setClass(mActivity, CropImageActivity.class);
			mActivity.startActivityForResult(intent, REQUEST_CODE_IMAGE_CROP);  
		}
	}
	
	/**
	 * Returns the DATA column of the first row when the resolver can query the Uri, null if that
	 * query has no rows or the Uri is null, and the Uri's own text when the query gives no cursor.
	 */
	public String getImagePathFromUri(Uri uri){
		String result=null;
		if(uri!=null){
			Cursor cursor =mActivity.getContentResolver().query(uri, null, null, null, null);
			if(cursor!=null){
				// 如果是content类型的Uri
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if(cursor.moveToFirst()){
					result=cursor.getString(columnIndex);
				}
				cursor.close();
			}else{
				// 查询不到时直接使用Uri的字符串
				result=uri.toString();
			}
		}
		return result;
	}
	
	

}
