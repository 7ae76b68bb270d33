/*
 * Plain bean that pairs a city id with its name; Area refers to a city through this id.
 */
package com.quavaza.model;

public class City {
	private String cityId;//城市ID
	private String cityName;//城市名

	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
