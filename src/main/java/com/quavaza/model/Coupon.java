/*
 * Serializable coupon bean whose server fields are all kept as strings, plus a nested ShopInfo.
 * Flag fields hold "1" or "0", and couponType holds "1" or "2"; the is* methods compare them
 * against the class constants. getRMBPrice is a static helper that formats a price through
 * application resources, and isNotEmpty tells whether a coupon has both an id and a name.
 */
package com.quavaza.model;

import com.quavaza.R;
import com.quavaza.QuavazaApplication;
import com.quavaza.utils.StringUtils;

import java.io.Serializable;

public class Coupon implements Serializable {

	/**
	 * Several constants share the value "1" (IS_PAY, CASH, IS_USED, IS_OVERTIME), so each one is
	 * only meaningful when compared with its own field.
	 */
	public static final String NO_PAY = "0";

	public static final String IS_PAY = "1";

	/**
	 * Compared against couponType. A null or unknown type makes both isCash and isTuan return
	 * false.
	 */
	public static final String CASH = "1";

	public static final String TUAN = "2";

	public static final String IS_USED = "1";

	public static final String NO_USE = "0";

	public static final String IS_OVERTIME = "1";

	public static final String NOT_OVERTIME = "0";

	private static final long serialVersionUID = -5857333010318224466L;

	/**
	 * Every is* method calls equals on the constant, so a null field gives false instead of a
	 * NullPointerException.
	 */
	public boolean isOverTime () {
		return IS_OVERTIME.equals(isOverTime);
	}
	
	public boolean isCash () {
		return CASH.equals(couponType);
	}
	
	public boolean isTuan () {
		return TUAN.equals(couponType);
	}

	// 代金券ID
	private String couponId;

	// 会员代金券ID
	private String memberCouponId;

	// 代金券名称
	private String couponName;

	// 代金券原价
	private String originalPrice;

	// 代金券价格
	private String couponPrice;

	// 代金券已售数量
	private String payCount;

	// 代金券Logo
	private String couponLogo;

	// 代金券描述
	private String couponDesc;

	// 代金券类型(1=代金券；2=团购券)
	private String couponType;

	// 代金券编码
	private String couponCode;

	// 代金券到期时间
	private String endTime;

	/**
	 * Stored as an unparsed String, like endTime; nothing in this class reads it as a date.
	 */
	private String startTime;

	// 代金券是否已使用(1=已使用；0=未使用)
	private String isUsed;

	// 代金券是否已购买(1=已购买；0=未购买)
	private String isPay;

	// 代金券是否已过期(1=已过期；0=未过期)
	private String isOverTime;

	// 代金券介绍文字
	private String couponSummary;

	// 代金券状态
	private String couponServerStatus;

	// 代金券所在的4s店信息
	private ShopInfo shop;

	/**
	 * Inserts the price string unchanged into the order_price_total resource format. It reads
	 * resources through QuavazaApplication.mApp, so that field must already be set when this is
	 * called.
	 */
	public static String getRMBPrice (String price) {
		String priceFormat = QuavazaApplication.mApp.getResources().getString(R.string.order_price_total);
		// String.format ignores surplus arguments, so a format string with no placeholder returns
		// its text without the price.
		return String.format(priceFormat, price);
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getPayCount() {
		return payCount;
	}

	public void setPayCount(String payCount) {
		this.payCount = payCount;
	}

	public String getCouponLogo() {
		return couponLogo;
	}

	public void setCouponLogo(String couponLogo) {
		this.couponLogo = couponLogo;
	}

	public String getCouponDesc() {
		return couponDesc;
	}

	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getCouponSummary() {
		return couponSummary;
	}

	public void setCouponSummary(String couponSummary) {
		this.couponSummary = couponSummary;
	}

	public ShopInfo getShop() {
		return shop;
	}

	public void setShop(ShopInfo shop) {
		this.shop = shop;
	}

	public String getMemberCouponId() {
		return memberCouponId;
	}

	public void setMemberCouponId(String memberCouponId) {
		this.memberCouponId = memberCouponId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getIsOverTime() {
		return isOverTime;
	}

	public void setIsOverTime(String isOverTime) {
		this.isOverTime = isOverTime;
	}

	public String getCouponServerStatus() {
		return couponServerStatus;
	}

	public void setCouponServerStatus(String couponServerStatus) {
		this.couponServerStatus = couponServerStatus;
	}
	
	/**
	 * A String here, unlike the double distance in AccidentOrder. toString does not include it.
	 */
	private String distance;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	@Override
	public String toString() {
		// The shop is printed through ShopInfo's own toString, and prints as "null" when no shop
		// is set.
		return "Coupon [couponId=" + couponId + ", memberCouponId=" + memberCouponId
				+ ", couponName=" + couponName + ", originalPrice="
				+ originalPrice + ", couponPrice=" + couponPrice
				+ ", payCount=" + payCount + ", couponLogo=" + couponLogo
				+ ", couponDesc=" + couponDesc + ", couponType=" + couponType
				+ ", couponCode=" + couponCode + ", endTime=" + endTime
				+ ", startTime=" + startTime + ", isUsed=" + isUsed + ", isPay="
				+ isPay + ", isOverTime=" + isOverTime + ", couponSummary="
				+ couponSummary + ", couponServerStatus=" + couponServerStatus
				+ ", shop=" + shop + "]";
	}

	/**
	 * The method and the field share the name isPay, which Java allows. Only exactly "1" counts as
	 * paid, and "0", null or any other value gives false.
	 */
	public boolean isPay () {
		return IS_PAY.equals(isPay);
	}
	
	/**
	 * Only exactly "1" counts as used; any other value, including null, reads as unused.
	 */
	public boolean isUse () {
		return IS_USED.equals(isUsed);
	}

	/**
	 * Both couponId and couponName must pass StringUtils.isNotEmpty. For example, an id with an
	 * empty name gives false.
	 */
	public boolean isNotEmpty () {
		return (StringUtils.isNotEmpty(couponId) && StringUtils.isNotEmpty(couponName));
	}

}
