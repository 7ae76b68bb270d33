/*
 * An ImageButton that remembers a picture file path and whether it currently shows a picture.
 * TakePictureHelper.showDialog reads that flag to decide whether to offer viewing and deleting,
 * and its view option passes the stored path on.
 */
package com.quavaza.takepicture;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 记录图片文件路径的图片按钮
 */
public class TakePictureButton extends ImageButton
{

	private String fileName;
	
	private boolean hasPictrue;

	public TakePictureButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TakePictureButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public String getFileName()
	{
		// Null or empty paths come back as "", so callers never get null here.
		return com.quavaza.utils.StringUtils.isEmpty(fileName)?"":fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public boolean isHasPictrue() {
		return hasPictrue;
	}

	public void setHasPictrue(boolean hasPictrue) {
		this.hasPictrue = hasPictrue;
	}
	
	/**
	 * Clears the shown image and the flag but keeps fileName, so getFileName still returns the old
	 * path afterwards.
	 */
	public void removePicture(){
		//移除图片
    	this.setImageBitmap(null);
    	this.setHasPictrue(false);
	}
}
