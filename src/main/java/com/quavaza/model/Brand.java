/*
 * Serializable bean for a car brand that holds an id, a display name and a word string, each with
 * a plain getter and setter; toString prints all three.
 */
package com.quavaza.model;

import java.io.Serializable;

public class Brand implements Serializable {

	private static final long serialVersionUID = 8481347145072164083L;
	
	private String brandId;
	
	private String brandName;
	
	private String word;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	@Override
	public String toString() {
		return "Brand [brandId=" + brandId + ", word=" + word + ", brandName="
				+ brandName + "]";
	}

}
