/*
 * Bean for one shop's bid on an accident report. It holds the bid id, time and status text, the
 * shop's name, logo, address and position, the service terms such as repair time, courtesy car and
 * cashback, the good-rating rate, and a contact name and phone. The accessor names keep the
 * fields' underscores, for example setShop_id and getBid_status. shop_id, create_time and remark
 * have setters only, so only toString reads them.
 */
package com.quavaza.model;

/**
 * 商家对报案的竞价
 */
public class ShopBidding {
	private String shopbidding_id;//竞价ID
	private String shop_id;//商家ID
	/**
	 * Boxed Long, so an unset time stays null and toString prints it as null.
	 */
	private Long create_time;//竞价时间
	private String bid_status;//竞价状态文字
	private String shop_name;//商家名称
	private String shop_logo;//商家logo
	private String servicing_time;//维修时间
	/**
	 * A short where 0 means no courtesy car. An unset field also reads 0, so missing data looks
	 * the same as "no car".
	 */
	private short scooter;//代步车，0 为无
	/**
	 * Boxed Integer that stays null when unset; unboxing getRebate() into an int then throws
	 * NullPointerException.
	 */
	private Integer rebate;//返现（元）
	private String remark;//备注
	private double lon;
	private double lat;
	/**
	 * Defaults to 0.0 when unset, the same value as a shop at zero metres.
	 */
	private double distance;//距离（米）
	private String shop_address;//商家地址
	/**
	 * Boxed like rebate: it can be null, so check it before unboxing.
	 */
	private Integer comment_rate;//好评率
	private String user_name;//联系人
	private String user_phone;//联系电话

	public String getShopbidding_id() {
		return shopbidding_id;
	}
	public void setShopbidding_id(String shopbidding_id) {
		this.shopbidding_id = shopbidding_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public void setCreate_time(Long create_time) {
		this.create_time = create_time;
	}
	public String getBid_status() {
		return bid_status;
	}
	public void setBid_status(String bid_status) {
		this.bid_status = bid_status;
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
	public String getServicing_time() {
		return servicing_time;
	}
	public void setServicing_time(String servicing_time) {
		this.servicing_time = servicing_time;
	}
	public short getScooter() {
		return scooter;
	}
	public void setScooter(short scooter) {
		this.scooter = scooter;
	}
	public Integer getRebate() {
		return rebate;
	}
	public void setRebate(Integer rebate) {
		this.rebate = rebate;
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
	public String getShop_address() {
		return shop_address;
	}
	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}
	public Integer getComment_rate() {
		return comment_rate;
	}
	public void setComment_rate(Integer comment_rate) {
		this.comment_rate = comment_rate;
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
	@Override
	public String toString() {
		return "ShopBidding [shopbidding_id=" + shopbidding_id + ", shop_id=" + shop_id + ", create_time="
				+ create_time + ", bid_status=" + bid_status + ", shop_name=" + shop_name + ", shop_logo="
				+ shop_logo + ", servicing_time=" + servicing_time + ", scooter=" + scooter + ", rebate=" + rebate
				+ ", remark=" + remark + ", lon=" + lon + ", lat=" + lat + ", distance=" + distance
				+ ", shop_address=" + shop_address + ", comment_rate=" + comment_rate + ", user_name="
				+ user_name + ", user_phone=" + user_phone + "]";
	}
}
