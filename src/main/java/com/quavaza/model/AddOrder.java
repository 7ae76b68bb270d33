/*
 * Holds a shop's booking settings as strings (shop name, minimum and maximum booking days, allowed
 * weekdays, daily start and end times, sale counts) and answers whether a given date falls on an
 * allowed weekday. The constructor fills weekMap, and theDayCanOrder uses it to turn each
 * comma-separated orderDay token into a Calendar weekday.
 */
package com.quavaza.model;

import com.quavaza.utils.ELog;
import com.quavaza.utils.StringUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddOrder implements Serializable {

	private static final long serialVersionUID = 8659131073405324872L;
	
	private String shopName;
	//最小预约天数
	private String minOrderDay;
	//最大预约天数
	private String maxOrderDay;
	//预约维修的星期
	private String orderDay;
	//每天预约的开始时间
	private String beginTime;
	//每天预约的结束时间
	private String endTime;
	private String workHoursSale;
	//备用车销售数量
	private String productSale;


	/**
	 * Maps "0" to Sunday through "6" to Saturday. It is filled in the constructor and serialized
	 * along with the object.
	 */
	private Map<String,Integer> weekMap = new HashMap<String, Integer>();
	
	public AddOrder () {
		weekMap.put("0", Calendar.SUNDAY);
		weekMap.put("1", Calendar.MONDAY);
		weekMap.put("2", Calendar.TUESDAY);
		weekMap.put("3", Calendar.WEDNESDAY);
		weekMap.put("4", Calendar.THURSDAY);
		weekMap.put("5", Calendar.FRIDAY);
		weekMap.put("6", Calendar.SATURDAY);
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getMinOrderDay() {
		return minOrderDay;
	}

	public void setMinOrderDay(String minOrderDay) {
		this.minOrderDay = minOrderDay;
	}

	public String getMaxOrderDay() {
		return maxOrderDay;
	}

	public void setMaxOrderDay(String maxOrderDay) {
		this.maxOrderDay = maxOrderDay;
	}

	public String getOrderDay() {
		return orderDay;
	}

	public void setOrderDay(String orderDay) {
		this.orderDay = orderDay;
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

	public String getWorkHoursSale() {
		return workHoursSale;
	}

	public void setWorkHoursSale(String workHoursSale) {
		this.workHoursSale = workHoursSale;
	}

	public String getProductSale() {
		return productSale;
	}

	public void setProductSale(String productSale) {
		this.productSale = productSale;
	}
	
	/**
	 * Example: orderDay "1, 3" with ca on a Wednesday. Token "1" maps to MONDAY and does not
	 * match, while " 3" trims to "3", maps to WEDNESDAY, and returns true. An empty orderDay
	 * returns false. Each token must be a digit from 0 to 6 after trimming, because it is looked
	 * up in weekMap.
	 */
	public boolean theDayCanOrder (Calendar ca) {
		int theDay = ca.get(Calendar.DAY_OF_WEEK);
		ELog.d("可以预约的天数：" + getOrderDay());
		if (!StringUtils.isEmpty(getOrderDay())) {
			String[] canOrderDays = getOrderDay().split(",");
			if (canOrderDays.length > 0) {
				for (String day : canOrderDays) {
					if (theDay == weekMap.get(day.trim())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "AddOrder [shopName=" + shopName + ", minOrderDay="
				+ minOrderDay + ", maxOrderDay=" + maxOrderDay + ", orderDay="
				+ orderDay + ", beginTime=" + beginTime + ", endTime="
				+ endTime + ", workHoursSale=" + workHoursSale
				+ ", productSale=" + productSale + "]";
	}

}
