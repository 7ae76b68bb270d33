/*
 * Serializable shop description covering name, contact and map data, ratings, promotion texts,
 * coordinates, coupon counts and a list of weekly Timesale discount windows, plus two static
 * helpers that turn a discount factor into display text. Fields are filled through setters and
 * none is derived from another, so hasCoupon and couponCount, for example, can disagree. Both
 * helpers share isZero, which parses the value with BigDecimal. So 0, 0.0 and 0.00 all mean no
 * discount, while a null or non-numeric value throws.
 */
package com.quavaza.model;

import android.content.Context;

import com.quavaza.R;
import com.quavaza.utils.ELog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopInfo implements Serializable {

    public static final String FOURS_FLAG = "1";
	private static final long serialVersionUID = 2884038452880998305L;
	private String showTitle;//标题
	private String shopName;//商家名称
	private String shopId;// 商家ID
	private String shopAddress;//商家地址
	private String shopPhone;//商家电话
	private String shopMaps; // 地图URL
	private String area;//所处商圈
	private String logo;// 商家logo
	private String region; //城区
	private String commentRate;// 评论得分
    private String commentNumber;// 评论次数
    private String productSale;//商品促销
    private String workhoursSale;//工时促销
    /**
     * Primitive doubles read 0.0 when never set, and that cannot be told apart from a real
     * coordinate of zero.
     */
    private double longitude;
	private double latitude;
	/**
	 * Being transient, this field is skipped when a ShopInfo is serialized and comes back null
	 * after deserialization, so Comment does not need to be Serializable.
	 */
	private transient Comment lastComment;//非可序列化转换
	private String shopAccount;//商家账号
	/**
	 * ArrayList is Serializable, so the default list travels with the shop. A list passed to
	 * setTimeSaleList must also be serializable, or writing the ShopInfo throws
	 * NotSerializableException.
	 */
	private List<Timesale> timeSaleList=new ArrayList<ShopInfo.Timesale>();
	private boolean hasCoupon;//是否拥有优惠券
	private boolean hasTuan;//是否拥有团购
	private boolean is4S;// 是否为4S店
	private String distance;//距离
	private String couponCount;//拥有优惠券个数
	private String tuanCount;//拥有团购个数
	/**
	 * Unlike lastComment, quan and tuan are not transient, so Coupon must be Serializable whenever
	 * either is non-null, or serialization throws.
	 */
	private Coupon quan;//第一个优惠券
	private Coupon tuan;//第一个团购
	
	
	
	public String getShowTitle() {
		return showTitle;
	}
	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	
	public String getShopAddress() {
		return shopAddress;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	public String getShopPhone() {
		return shopPhone;
	}
	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
    
    public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}

	public String getCommentNumber() {
		return commentNumber;
	}
	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}
	public String getProductSale() {
		return productSale;
	}
	public void setProductSale(String productSale) {
		this.productSale = productSale;
	}
	public String getWorkhoursSale() {
		return workhoursSale;
	}
	public void setWorkhoursSale(String workhoursSale) {
		this.workhoursSale = workhoursSale;
	}
	public String getCommentRate() {
		return commentRate;
	}
	public void setCommentRate(String commentRate) {
		this.commentRate = commentRate;
	}
	
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	
	public Comment getLastComment() {
		return lastComment;
	}
	public void setLastComment(Comment lastComment) {
		this.lastComment = lastComment;
	}
	
	
	public String getShopAccount() {
		return shopAccount;
	}
	public void setShopAccount(String shopAccount) {
		this.shopAccount = shopAccount;
	}
	
	public List<Timesale> getTimeSaleList() {
		return timeSaleList;
	}
	public void setTimeSaleList(List<Timesale> timeSaleList) {
		this.timeSaleList = timeSaleList;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public boolean isHasCoupon() {
		return hasCoupon;
	}
	public void setHasCoupon(boolean hasCoupon) {
		this.hasCoupon = hasCoupon;
	}
	public boolean isHasTuan() {
		return hasTuan;
	}
	public void setHasTuan(boolean hasTuan) {
		this.hasTuan = hasTuan;
	}
	public boolean isIs4S() {
		return is4S;
	}
	public void setIs4S(boolean is4s) {
		is4S = is4s;
	}
	
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public String getCouponCount() {
		return couponCount;
	}
	public void setCouponCount(String couponCount) {
		this.couponCount = couponCount;
	}
	public String getTuanCount() {
		return tuanCount;
	}
	public void setTuanCount(String tuanCount) {
		this.tuanCount = tuanCount;
	}
	
	

	public Coupon getQuan() {
		return quan;
	}
	public void setQuan(Coupon quan) {
		this.quan = quan;
	}
	
	public Coupon getTuan() {
		return tuan;
	}
	public void setTuan(Coupon tuan) {
		this.tuan = tuan;
	}
	
	
	
	public String getShopMaps() {
		return shopMaps;
	}
	public void setShopMaps(String shopMaps) {
		this.shopMaps = shopMaps;
	}
	
	
	@Override
	public String toString() {
		return "ShopInfo [showTitle=" + showTitle + ", shopName=" + shopName + ", shopId=" + shopId + ", shopAddress="
				+ shopAddress + ", shopPhone=" + shopPhone + ", shopMaps=" + shopMaps + ", area=" + area + ", logo="
				+ logo + ", region=" + region + ", commentRate="
				+ commentRate + ", commentNumber=" + commentNumber + ", productSale=" + productSale
				+ ", workhoursSale=" + workhoursSale + ", longitude=" + longitude + ", latitude=" + latitude
				+ ", lastComment=" + lastComment + ", shopAccount=" + shopAccount + ", hasCoupon=" + hasCoupon
				+ ", hasTuan=" + hasTuan + ", is4S=" + is4S + ", distance=" + distance + ", couponCount=" + couponCount
				+ ", tuanCount=" + tuanCount + ", quan=" + quan + ", tuan=" + tuan + ", timeSaleList=" + timeSaleList
				+ "]";
	}
	/**
	 * Serializable so the entries in timeSaleList serialize with their shop. It declares no
	 * serialVersionUID, so the runtime computes one from the class shape, and changing its fields
	 * breaks reading older data.
	 */
	public static class Timesale implements Serializable{
		private String timesaleversionId;//活动周
		public String getTimesaleversionId() {
			return timesaleversionId;
		}
		public void setTimesaleversionId(String timesaleversionId) {
			this.timesaleversionId = timesaleversionId;
		}
		private String timesaleId;
		private String week;//周几（7表示周日）
		private String beginTime;//开始时刻（上午8点到下午8点，填写范围为1-12）
		private String endTime;//结束时刻（上午8点到下午8点，填写范围为1-12）
		/**
		 * A double reads 0.0 when unset; passed to showDiscountFormat, that yields the no-discount
		 * text rather than a number.
		 */
		private double partDiscount;//配件折扣（0.9表示9折，0.8表示8折等）
		private double workingHoursDiscount;//工时折扣（0.9表示9折，0.8表示8折等）
		public String getTimesaleId() {
			return timesaleId;
		}
		public void setTimesaleId(String timesaleId) {
			this.timesaleId = timesaleId;
		}
		public String getWeek() {
			return week;
		}
		public void setWeek(String week) {
			this.week = week;
		}
		public String getBeginTime() {
			return beginTime;
		}
		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public double getPartDiscount() {
			return partDiscount;
		}
		public void setPartDiscount(double partDiscount) {
			this.partDiscount = partDiscount;
		}
		public double getWorkingHoursDiscount() {
			return workingHoursDiscount;
		}
		public void setWorkingHoursDiscount(double workingHoursDiscount) {
			this.workingHoursDiscount = workingHoursDiscount;
		}
		@Override
		public String toString() {
			return "Timesale [timesaleversionId=" + timesaleversionId + ", timesaleId=" + timesaleId + ", week=" + week
					+ ", beginTime=" + beginTime + ", endTime=" + endTime + ", partDiscount=" + partDiscount
					+ ", workingHoursDiscount=" + workingHoursDiscount + "]";
		}
		
		
	}
	private static final String NO_DISCOUNT = "无折扣";
	private static final String ZERO_DISCOUNT = "0.00";
     /**
      * Logs the raw input, then returns NO_DISCOUNT when isZero holds. Otherwise it parses the
      * string again, multiplies by 10 and appends the suffix, so "0.9" gives 9.0 followed by the
      * suffix. A null or non-numeric string throws from isZero before anything is returned.
      */
     public static String showDiscount(String discount) {
    	 ELog.d("折扣:" + discount);
		if (isZero(discount)) {
			return NO_DISCOUNT;
		} else {
			return Double.valueOf(discount) * 10 + "折";
		}
	}
	/**
	 * Applies the same rule to a Double. The value is first turned into text, so a null becomes
	 * "null", which BigDecimal rejects with NumberFormatException. A non-zero discount is
	 * multiplied by 10 and passed as the only argument to String.format, with the wokhour_discount
	 * resource as the pattern, so 0.8 supplies 8.0.
	 */
	public static String showDiscountFormat(Context mContext,Double discount) {
		ELog.d("折扣:" + discount);
		String result;
		// The resource is read before the zero check, so a null context throws
		// NullPointerException even when the result would be NO_DISCOUNT.
		final String wh=mContext.getResources().getString(R.string.wokhour_discount);
		if (isZero(String.valueOf(discount))){
			result = NO_DISCOUNT;
		} else {
			String dis=String.valueOf(discount * 10);
			result=String.format(wh, dis);
		}
		return result;
	}
	/**
	 * Uses compareTo rather than equals because BigDecimal.equals also compares scale: 0.00 and 0
	 * differ under equals, but compareTo returns 0. So any written form of zero counts as no
	 * discount.
	 */
	private static boolean isZero(String discount) {
		BigDecimal dcAmount = new BigDecimal(discount);
		return dcAmount.compareTo(BigDecimal.ZERO) == 0;
	}

}
