/*
 * Serializable holder for a booking: date, hour and minute as separate strings, plus the chosen
 * services, the shop, contact details, vehicle data and a nested Car. Nothing is parsed or
 * validated. Each setter stores its argument as given, and toString joins every field, including
 * the Car's own toString.
 */
package com.quavaza.model;

import java.io.Serializable;

public class OrderDetail implements Serializable {
	/**
	 * A fixed serialVersionUID keeps older serialized OrderDetail data readable while the fields
	 * stay compatible; changing this number makes reading that data fail.
	 */
	private static final long serialVersionUID = -6172449766801481133L;
	private String orderDate;//预约日期
	/**
	 * The field and its accessors are spelled oderHours, and Java serialization records fields by
	 * name, so renaming it breaks compatibility with data already written.
	 */
	private String oderHours;//预约时
	private String orderMinute;//预约分
	private String selectServices;//选择服务
	/**
	 * Nothing in this class ties this value to a ShopInfo.Timesale entry with the same field name;
	 * keeping the two consistent is left to the code that fills both.
	 */
	private String timesaleversionId;//提交status.接口返回的值
	private String shopId;//门店ID
	private String trueName;//真实姓名
	private String mobile;//手机号
	private String cardqz;//星座卡券码
	private String licensePlate;//车牌号
	private String miles;//里程数
	private String carSn;//车架号
	private String remark;//备注信息
	/**
	 * Created eagerly, so getCar() returns null only after setCar(null). The field is not
	 * transient, so Car must be Serializable, or writing a non-null car throws
	 * NotSerializableException.
	 */
	private Car  car=new Car();
	


	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	
	public String getOderHours() {
		return oderHours;
	}

	public void setOderHours(String oderHours) {
		this.oderHours = oderHours;
	}
	
	
	public String getOrderMinute() {
		return orderMinute;
	}

	public void setOrderMinute(String orderMinute) {
		this.orderMinute = orderMinute;
	}

	public String getSelectServices() {
		return selectServices;
	}

	public void setSelectServices(String selectServices) {
		this.selectServices = selectServices;
	}

	
	public String getTimesaleversionId() {
		return timesaleversionId;
	}

	public void setTimesaleversionId(String timesaleversionId) {
		this.timesaleversionId = timesaleversionId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	

	public String getCardqz() {
		return cardqz;
	}

	public void setCardqz(String cardqz) {
		this.cardqz = cardqz;
	}

	public String getLicensePlate() {
		return licensePlate;
	}

	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}

	public String getMiles() {
		return miles;
	}

	public void setMiles(String miles) {
		this.miles = miles;
	}

	public String getCarSn() {
		return carSn;
	}

	public void setCarSn(String carSn) {
		this.carSn = carSn;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	

	public Car getCar() {
		return car;
	}

	public void setCar(Car car) {
		this.car = car;
	}

	@Override
	public String toString() {
		return "OrderDetail [orderDate=" + orderDate + ", oderHours=" + oderHours + ", orderMinute=" + orderMinute
				+ ", selectServices=" + selectServices + ", timesaleversionId=" + timesaleversionId + ", shopId="
				+ shopId + ", trueName=" + trueName + ", mobile=" + mobile + ", cardqz=" + cardqz + ", licensePlate="
				+ licensePlate + ", miles=" + miles + ", carSn=" +  carSn
				+ ", remark=" + remark + ", car=" + car + "]";   
	}

	

}
