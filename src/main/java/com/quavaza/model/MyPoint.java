/*
 * Holds a total and a list of per-order point entries, each entry carrying an order id, a point
 * count and a memo, with every value kept as a string and only stored and printed.
 */
package com.quavaza.model;

import java.util.ArrayList;
import java.util.List;

public class MyPoint {
	private String totalNumber;
	/**
	 * Starts as an empty ArrayList, so callers can add to getPointList() without calling the
	 * setter first; setPointList replaces the reference, and passing null makes the getter and
	 * toString show null.
	 */
	private  List<QuavazaPoint> pointList=new ArrayList<MyPoint.QuavazaPoint>();
	
	
 public String getTotalNumber() {
		return totalNumber;
	}
	public void setTotalNumber(String totalNumber) {
		this.totalNumber = totalNumber;
	}
	public List<QuavazaPoint> getPointList() {
		return pointList;
	}

	public void setPointList(List<QuavazaPoint> pointList) {
		this.pointList = pointList;
	}

 @Override
 public String toString() {
  return "MyPoint [totalNumber="+totalNumber
    +", pointList="+ pointList +"]";
 }

 /**
  * Static nested class, so entries can be built without a MyPoint instance; MyPoint.toString
  * prints each entry through the list's own toString.
  */
 public static class QuavazaPoint{
  //订单id  
  private String orderId; 
  //积分数 
  private String pointNumber ;
  //条目描述  
  private String memo; 
  
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getPointNumber() {
		return pointNumber;
	}
	public void setPointNumber(String pointNumber) {
		this.pointNumber = pointNumber;
	}
	
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
  @Override
  public String toString() {
   return "QuavazaPoint [orderId="+ orderId
     +", pointNumber="+ pointNumber + ", memo="+ memo+"]";
  }
  
 }

	
	
}
