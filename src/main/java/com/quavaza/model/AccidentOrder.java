/*
 * Holds one claim order as a serializable bean: its identifiers, the user and vehicle, the 4S shop
 * and repair shop involved, the insurance type and estimated loss, the order status, several
 * timestamps, service options, and a location. Every field has a plain getter and setter that
 * stores the value as given with no checks, and toString prints all fields on one line.
 */
package com.quavaza.model;

import java.io.Serializable;

/**
 * 理赔单据实体类
 */
public class AccidentOrder implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize into
	 * this class.
	 */
	private static final long serialVersionUID = 1L;

	//理赔单据ID
	private String id;
	
	//理赔单据编码
	private String order_id;
	
	//用户姓名
	private String user_name;
	
	/**
	 * Stored as a plain String; no setter in this class validates or normalizes its value.
	 */
	private String user_phone;
	
	//车牌号
	private String licenseplate;
	
	//4s店名称
	private String fs_name;
	
	//事故单据描述
	private String des;
	
	//赔偿险种名称
	private String insurance_name;
	
	//赔偿险种图片地址
	private String insurance_img;
	
	//预估损失
	private int loss_price;
	
	//接单修理厂名称
	private String shop_name;
	
	//接单修理厂logo
	private String shop_logo;
	
	//单据状态
	private String order_status;
	
	//事故单创建时间
	private long create_time;
	
	//保险理赔创建时间
	private long insurance_create_time;
	
	//到店时间
	private long tostore_time;
	
	//提车时间
	private long takecar_time;
	
	//维修服务时间
	private String servicing_time;
	
	//代步车1=需要 0=不需要
	private short scooter;
	
	//折扣
	private int rebate;
	
	//修理厂给用户的留言
	private String remark;
	
	/**
	 * Declared after remark, but its getter and setter sit at the end of the class after
	 * insurance_id's.
	 */
	private String shop_address;
	
	/*
	 *   经纬度和距离
	 * */
	private double lon;
	/**
	 * The lat and lon doubles default to 0.0 when never set, so a missing location reads the same
	 * as the coordinate 0,0.
	 */
	private double lat;
	/**
	 * Also defaults to 0.0 when unset, and is a double here, unlike the String distance in Coupon.
	 */
	private double distance;
	
	/**
	 * Kept separate from id and order_id, so an order carries both its own ids and this one.
	 */
	private String insurance_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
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

	public String getLicenseplate() {
		return licenseplate;
	}

	public void setLicenseplate(String licenseplate) {
		this.licenseplate = licenseplate;
	}

	public String getFs_name() {
		return fs_name;
	}

	public void setFs_name(String fs_name) {
		this.fs_name = fs_name;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getInsurance_name() {
		return insurance_name;
	}

	public void setInsurance_name(String insurance_name) {
		this.insurance_name = insurance_name;
	}

	public String getInsurance_img() {
		return insurance_img;
	}

	public void setInsurance_img(String insurance_img) {
		this.insurance_img = insurance_img;
	}

	public int getLoss_price() {
		return loss_price;
	}

	public void setLoss_price(int loss_price) {
		this.loss_price = loss_price;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_logo() {
		return shop_logo;
	}

	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getInsurance_create_time() {
		return insurance_create_time;
	}

	public void setInsurance_create_time(long insurance_create_time) {
		this.insurance_create_time = insurance_create_time;
	}

	public long getTostore_time() {
		return tostore_time;
	}

	public void setTostore_time(long tostore_time) {
		this.tostore_time = tostore_time;
	}

	public long getTakecar_time() {
		return takecar_time;
	}

	public void setTakecar_time(long takecar_time) {
		this.takecar_time = takecar_time;
	}

	public String getServicing_time() {
		return servicing_time;
	}

	/**
	 * servicing_time takes a String, unlike the other time fields, which are longs, so whatever
	 * text is given is kept as is.
	 */
	public void setServicing_time(String servicing_time) {
		this.servicing_time = servicing_time;
	}

	/**
	 * Returns the stored short unchanged. The field comment gives 1 as needed and 0 as not needed,
	 * and no other value is rejected.
	 */
	public short getScooter() {
		return scooter;
	}

	public void setScooter(short scooter) {
		this.scooter = scooter;
	}

	public int getRebate() {
		return rebate;
	}

	public void setRebate(int rebate) {
		this.rebate = rebate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getInsurance_id() {
		return insurance_id;
	}

	public void setInsurance_id(String insurance_id) {
		this.insurance_id = insurance_id;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	@Override
	public String toString() {
		// Prints every field verbatim, including user name, phone and licence plate, so any log of
		// this string carries those values.
		return "AccidentOrder [id=" + id + ", order_id=" + order_id
				+ ", user_name=" + user_name + ", user_phone=" + user_phone
				+ ", licenseplate=" + licenseplate + ", fs_name=" + fs_name
				+ ", des=" + des + ", insurance_name=" + insurance_name
				+ ", insurance_img=" + insurance_img + ", loss_price="
				+ loss_price + ", shop_name=" + shop_name + ", shop_logo="
				+ shop_logo + ", order_status=" + order_status
				+ ", create_time=" + create_time + ", insurance_create_time="
				+ insurance_create_time + ", tostore_time=" + tostore_time
				+ ", takecar_time=" + takecar_time + ", servicing_time="
				+ servicing_time + ", scooter=" + scooter + ", rebate="
				+ rebate + ", remark=" + remark + ", shop_address="
				+ shop_address + ", lon=" + lon + ", lat=" + lat
				+ ", distance=" + distance + ", insurance_id=" + insurance_id
				+ "]";
	}
}
