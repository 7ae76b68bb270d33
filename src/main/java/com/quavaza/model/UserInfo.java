/*
 * Bean for the logged-in user's profile and licence plate. It also carries the status and message
 * of the response it arrived in, so one parsed object can be checked and then stored. saveUserInfo
 * is the only method in the class that persists it.
 */
package com.quavaza.model;

import com.quavaza.utils.JSONUtil;
import com.quavaza.utils.ResourceWrite;

/**
 * 用户信息。登录后以 JSON 存在 SP "USER_INFO"，令牌存在 SP "USER_TOKEN"。
 */
public class UserInfo {
	private String userId;//uid
	private String userName;//用户名
	private String trueName;//真实姓名
	private String cardId;//身份证号
	private String email;
	private String mobile;//手机号
	private String prov;//省
	private String city;//市
	private String area;//区
	private String tolken;//登录令牌
	private String licenseplate;//车牌省份简称
	private String licenseplateNum;//车牌号
	/**
	 * Response status and message sit beside the profile fields instead of in a separate result
	 * object.
	 */
	private String status;//状态
	private String desc;//返回消息

	/** 保存登录状态：令牌和用户信息 */
	public static void saveUserInfo(UserInfo userInfo) {
		// A null userInfo throws NullPointerException here, before either key is written. The
		// token is stored under its own key and also inside the JSON profile, so a change to one
		// copy needs the other updated too.
		ResourceWrite.write2sp("USER_TOKEN", userInfo.getTolken());
		// Written after the token, so if this line throws, the token is already stored but the
		// profile is not.
		ResourceWrite.write2sp("USER_INFO", JSONUtil.toJson(userInfo));
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getProv() {
		return prov;
	}
	public void setProv(String prov) {
		this.prov = prov;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getTolken() {
		return tolken;
	}
	public void setTolken(String tolken) {
		this.tolken = tolken;
	}
	public String getLicenseplate() {
		return licenseplate;
	}
	public void setLicenseplate(String licenseplate) {
		this.licenseplate = licenseplate;
	}
	public String getLicenseplateNum() {
		return licenseplateNum;
	}
	public void setLicenseplateNum(String licenseplateNum) {
		this.licenseplateNum = licenseplateNum;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	@Override
	public String toString() {
		// Lists every field, and fields that were never set print as null.
		return "UserInfo [userId=" + userId + ", userName=" + userName + ", trueName=" + trueName + ", cardId="
				+ cardId + ", email=" + email + ", mobile=" + mobile + ", prov=" + prov + ", city=" + city
				+ ", area=" + area + ", tolken=" + tolken + ", licenseplate=" + licenseplate + ", licenseplateNum="
				+ licenseplateNum + ", status=" + status + ", desc=" + desc + "]";
	}
}
