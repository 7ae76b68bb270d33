/*
 * Bean for one service order: its ids and state, the times, the shop's name, address, logo and
 * position, prices and discounts, and the list of service items. The static getOrderStateStr turns
 * a state code into its display text. It is separate from the orderStateStr field, which is set
 * only through its setter, so that field must be filled in by whoever builds the order. orderType,
 * complainState, productDiscount and orderCount have setters but no getters, and only toString
 * reads them.
 */
package com.quavaza.model;

import java.util.List;

/**
 * 订单
 */
public class Order {
	private String orderId;//订单ID（id）
	private String orderNumber;//订单号（order_id）
	private String orderType;//订单类型
	private String createTime;//下单时间
	private String orderTime;//预约时间
	private String isComment;//是否已评论，1 为已评论
	private String orderState;//订单状态：-1 已失效，0 待处理，1 已确认，2 已完成
	private String orderStateStr;//订单状态文字
	private String complainState;//投诉状态
	private String productDiscount;//配件折扣
	private String workhourDiscount;//工时折扣
	private String shopId;//商家ID
	private String shopName;//商家名称
	private String shopAddress;//商家地址
	private String shopPic;//商家logo
	/**
	 * Count and price are kept as strings, so any arithmetic needs parsing first.
	 */
	private String orderCount;//数量
	private String totalPrice;//总价
	/**
	 * These are primitive doubles, so an unset position reads as 0.0 rather than null.
	 */
	private double longitude;
	private double latitude;
	private List<ServiceItem> serviceItemList;//服务项目

	/** 订单状态码对应的文字 */
	public static String getOrderStateStr(String orderState) {
		// The literal comes first in each comparison, so a null state falls through without
		// throwing. For example, "1" gives 已确认, while "3" or null give the empty string.
		if ("-1".equals(orderState)) {
			return "已失效";
		} else if ("0".equals(orderState)) {
			return "待处理";
		} else if ("1".equals(orderState)) {
			return "已确认";
		} else if ("2".equals(orderState)) {
			return "已完成";
		}
		// Unknown codes get an empty string, never null.
		return "";
	}

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getIsComment() {
		return isComment;
	}
	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	/**
	 * Returns the stored field, not the static mapping of orderState, and stays null unless
	 * setOrderStateStr was called.
	 */
	public String getOrderStateStr() {
		return orderStateStr;
	}
	public void setOrderStateStr(String orderStateStr) {
		this.orderStateStr = orderStateStr;
	}
	public void setComplainState(String complainState) {
		this.complainState = complainState;
	}
	public void setProductDiscount(String productDiscount) {
		this.productDiscount = productDiscount;
	}
	public String getWorkhourDiscount() {
		return workhourDiscount;
	}
	public void setWorkhourDiscount(String workhourDiscount) {
		this.workhourDiscount = workhourDiscount;
	}
	public String getShopId() {
		return shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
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
	public String getShopPic() {
		return shopPic;
	}
	public void setShopPic(String shopPic) {
		this.shopPic = shopPic;
	}
	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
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
	public List<ServiceItem> getServiceItemList() {
		return serviceItemList;
	}
	public void setServiceItemList(List<ServiceItem> serviceItemList) {
		this.serviceItemList = serviceItemList;
	}
	@Override
	public String toString() {
		// serviceItemList prints through each ServiceItem's toString.
		return "Order [orderId=" + orderId + ", orderNumber=" + orderNumber + ", orderType=" + orderType
				+ ", createTime=" + createTime + ", orderTime=" + orderTime + ", isComment=" + isComment
				+ ", orderState=" + orderState + ", orderStateStr=" + orderStateStr + ", complainState="
				+ complainState + ", productDiscount=" + productDiscount + ", workhourDiscount=" + workhourDiscount
				+ ", shopId=" + shopId + ", shopName=" + shopName + ", shopAddress=" + shopAddress + ", shopPic="
				+ shopPic + ", orderCount=" + orderCount + ", totalPrice=" + totalPrice + ", longitude=" + longitude
				+ ", latitude=" + latitude + ", serviceItemList=" + serviceItemList + "]";
	}

	/**
	 * 订单的服务项目
	 */
	public static class ServiceItem {
		/**
		 * itemNumber has a setter only, so only toString reads it.
		 */
		private String itemNumber;//序号
		private String itemName;//项目名称

		public void setItemNumber(String itemNumber) {
			this.itemNumber = itemNumber;
		}
		public String getItemName() {
			return itemName;
		}
		public void setItemName(String itemName) {
			this.itemName = itemName;
		}
		@Override
		public String toString() {
			return "ServiceItem [itemNumber=" + itemNumber + ", itemName=" + itemName + "]";
		}
	}
}
