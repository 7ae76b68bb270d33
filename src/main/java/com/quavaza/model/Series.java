/*
 * Serializable entry for a vehicle series, holding its id, its name, a word value and the brandId
 * it belongs to, each stored as given and printed by toString.
 */
package com.quavaza.model;

import java.io.Serializable;

public class Series implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored Series data readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -6523821788518400040L;
	private String seriesId;//车系Id
	private String word;//拼音首位字母
	private String seriesName;//车系名字
	/**
	 * The brand is referenced only by this id string; no brand object is held or checked here.
	 */
	private String brandId;//品牌Id
	
	
	public String getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	@Override
	public String toString() {
		return "Series [seriesId=" + seriesId + ", word=" + word + ", seriesName=" + seriesName + ", brandId="
				+ brandId + "]";
	}
	

	
}
