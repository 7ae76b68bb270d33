package com.quavaza.upload;

/**
 * A picture file to upload and the form field it goes in.
 */
public class Image {

	private String filePath;

	private String formFieldName;

	public Image(String filePath, String formFieldName) {
		this.filePath = filePath;
		this.formFieldName = formFieldName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFormFieldName() {
		return formFieldName;
	}
}
