/*
 * Plain bean for one district: its id and name, plus the id of the city it belongs to, which
 * matches a City's cityId.
 */
package com.quavaza.model;

public class Area {
	private String areaId;//区域ID
	private String areaName;//区域名
	private String cityId;//所属城市ID

	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
}
