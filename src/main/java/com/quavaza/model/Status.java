/*
 * Mutable holder for an order-placement reply with a status, a token, a failure description and a
 * member coupon id, each stored as given and printed by toString. Unlike OrderDetail or ShopInfo
 * it is not Serializable, so it cannot be written with Java serialization.
 */
package com.quavaza.model;

/**
 * 订单信息 
 *
 */
public class Status {
	 private String status;// 状态
	    /**
	     * The field and its accessors are spelled tolken, so any code that reads this value by
	     * name must use that spelling.
	     */
	    private String tolken;// 下单令牌，下单所用的唯一标识
	    private String desc;// 下单失败，则返回下单失败信息
	    private  String membercouponId;//添加优惠券时用到的（member表中的某条记录）
	    public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getTolken() {
			return tolken;
		}
		public void setTolken(String tolken) {
			this.tolken = tolken;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String  getMembercouponId() {
			return membercouponId;
		}
		public void setMembercouponId(String  membercouponId) {
			this.membercouponId = membercouponId;
		}
		
		
		@Override
		public String toString() {
			return "Status [status=" + status + ", tolken=" + tolken + ", desc=" + desc + ", membercouponId=" + membercouponId + "]";
		}
	    
	   
}
