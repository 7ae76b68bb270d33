/*
 * Serializable record of one car photo: a location label, the image, and its thumbnail, all stored
 * as strings.
 */
package com.quavaza.model;

import java.io.Serializable;

public class CarImg implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * True only when car_location exactly equals the fixed label. Calling equals on the literal
	 * means a null location gives false instead of throwing.
	 */
	public boolean isDrivingCarImg () {
		return "行驶证".equals(car_location);
	}
	
	private String car_location;
	
	private String car_img;
	
	private String car_thumb_img;

	public String getCar_location() {
		return car_location;
	}

	public void setCar_location(String car_location) {
		this.car_location = car_location;
	}

	public String getCar_img() {
		return car_img;
	}

	public void setCar_img(String car_img) {
		this.car_img = car_img;
	}

	public String getCar_thumb_img() {
		return car_thumb_img;
	}

	public void setCar_thumb_img(String car_thumb_img) {
		this.car_thumb_img = car_thumb_img;
	}

	@Override
	public String toString() {
		return "CarImg [car_location=" + car_location + ", car_img=" + car_img
				+ ", car_thumb_img=" + car_thumb_img + "]";
	}

}
