/*
 * Serializable summary of one insurance claim: its id, the user, the 4S shop, the insurance type
 * and image, the estimated loss, a description, the creation time, the status, and the count of
 * repair shops taking the order. MyAccidentFragment shows these in its list and puts the tapped
 * one into the detail Intent under "INSURANCE", which is why it must be Serializable. Accessors
 * store and return values with no checks.
 */
package com.quavaza.model;

import java.io.Serializable;

/**
 * 理赔单据实体类
 */
public class Insurance implements Serializable {

	/**
	 * Fixed version id; changing it breaks deserialization of instances written under the old id.
	 */
	private static final long serialVersionUID = 1L;

	//理赔单据ID
	private String insurance_id;
	
	//用户姓名
	private String user_name;
	
	/**
	 * Stored as a plain String with no format check.
	 */
	private String user_phone;
	
	//4s店名称
	private String fs_name;
	
	//赔偿险种名称
	private String insurance_name;
	
	//预估损失
	private int loss_price;
	
	//事故单据描述
	private String des;
	
	//事故单创建时间
	private long create_time;
	
	//单据状态
	private String insurance_status;
	
	//赔偿险种图片地址
	private String insurance_img;
	
	//接单修理厂数量
	private int shop_count;

	public String getInsurance_id() {
		return insurance_id;
	}

	public void setInsurance_id(String insurance_id) {
		this.insurance_id = insurance_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getFs_name() {
		return fs_name;
	}

	public void setFs_name(String fs_name) {
		this.fs_name = fs_name;
	}

	public String getInsurance_name() {
		return insurance_name;
	}

	public void setInsurance_name(String insurance_name) {
		this.insurance_name = insurance_name;
	}

	public int getLoss_price() {
		return loss_price;
	}

	public void setLoss_price(int loss_price) {
		this.loss_price = loss_price;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	/**
	 * The status is an unparsed String, so callers compare raw values.
	 */
	public String getInsurance_status() {
		return insurance_status;
	}

	public void setInsurance_status(String insurance_status) {
		this.insurance_status = insurance_status;
	}

	public String getInsurance_img() {
		return insurance_img;
	}

	public void setInsurance_img(String insurance_img) {
		this.insurance_img = insurance_img;
	}

	/**
	 * An int that defaults to 0 when the field was never set.
	 */
	public int getShop_count() {
		return shop_count;
	}

	public void setShop_count(int shop_count) {
		this.shop_count = shop_count;
	}

	@Override
	public String toString() {
		// Prints all ten fields, including user name and phone, so any log of it carries those
		// values.
		return "Insurance [insurance_id=" + insurance_id + ", user_name="
				+ user_name + ", user_phone=" + user_phone + ", fs_name="
				+ fs_name + ", insurance_name=" + insurance_name
				+ ", loss_price=" + loss_price + ", des=" + des
				+ ", create_time=" + create_time + ", insurance_status="
				+ insurance_status + ", insurance_img=" + insurance_img
				+ ", shop_count=" + shop_count + "]";
	}
	
}
