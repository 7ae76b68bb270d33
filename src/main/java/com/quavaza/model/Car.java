/*
 * Serializable bean for one of the user's cars. It joins the brand, series and model ids and names
 * with the brand logo, the plate number and the plate's province prefix, so a whole car can be
 * passed between screens as one extra.
 */
package com.quavaza.model;

import java.io.Serializable;

/**
 * 我的爱车
 */
public class Car implements Serializable {
	/**
	 * Serialization checks this value when reading; a mismatch makes the read fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String carid;//u_c_id
	private String brandId;//品牌ID
	private String seriesId;//车系ID
	private String carName;//车名
	private String carNumber;//车牌号
	private String modelId;//车型ID
	private String seriesName;//车系名字
	private String modelName;//车型名字
	private String brandName;//品牌名字
	private String brandLogo;//品牌logo
	/**
	 * Holds only the province prefix; carNumber holds the plate number.
	 */
	private String sPro;//车牌省份简称

	public String getCarid() {
		return carid;
	}
	public void setCarid(String carid) {
		this.carid = carid;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getSeriesId() {
		return seriesId;
	}
	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}
	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getModelId() {
		return modelId;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getBrandLogo() {
		return brandLogo;
	}
	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}
	/**
	 * The accessors are spelled getsPro and setsPro, not getSPro, and callers must use that exact
	 * spelling.
	 */
	public String getsPro() {
		return sPro;
	}
	public void setsPro(String sPro) {
		this.sPro = sPro;
	}
	@Override
	public String toString() {
		// Lists every field, and fields that were never set print as null.
		return "Car [carid=" + carid + ", brandId=" + brandId + ", seriesId=" + seriesId + ", carName=" + carName
				+ ", carNumber=" + carNumber + ", modelId=" + modelId + ", seriesName=" + seriesName
				+ ", modelName=" + modelName + ", brandName=" + brandName + ", brandLogo=" + brandLogo + ", sPro="
				+ sPro + "]";
	}
}
