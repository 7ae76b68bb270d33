/*
 * Serializable price record for one service: an id plus original, after-saving and saving amounts,
 * all stored as strings, so no arithmetic or number formatting happens here.
 */
package com.quavaza.model;

import java.io.Serializable;

public class  Price implements Serializable {
	/**
	 * A fixed version id keeps previously serialized Price data readable; changing this number
	 * makes reading that data fail.
	 */
	private static final long serialVersionUID = -6098477425284524885L;
	private  String serviceId;
	private String originalPrice;
	/**
	 * Nothing checks that originalPrice minus saveprice equals aftersaveprice; the three strings
	 * are independent values.
	 */
	private String aftersaveprice;
	private String saveprice;
	
	
	
	
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public String getAftersaveprice() {
		return aftersaveprice;
	}
	public void setAftersaveprice(String aftersaveprice) {
		this.aftersaveprice = aftersaveprice;
	}
	public String getSaveprice() {
		return saveprice;
	}
	public void setSaveprice(String saveprice) {
		this.saveprice = saveprice;
	}
	@Override
	public String toString() {
		return "Price [serviceId=" + serviceId + ", originalPrice=" + originalPrice + ", aftersaveprice="
				+ aftersaveprice + ", saveprice=" + saveprice + "]";
	}
	

	

}
