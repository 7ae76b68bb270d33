/*
 * Serializable wrapper for a single insurance_days value, kept as a String with a getter, setter
 * and toString; nothing here parses it as a number.
 */
package com.quavaza.model;

import java.io.Serializable;

public class InsuranceDays implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String insurance_days;

	public String getInsurance_days() {
		return insurance_days;
	}

	public void setInsurance_days(String insurance_days) {
		this.insurance_days = insurance_days;
	}

	@Override
	public String toString() {
		return "InsuranceDays [insurance_days=" + insurance_days + "]";
	}
	
}
