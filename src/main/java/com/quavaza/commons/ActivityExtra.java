/*
 * Holds the string keys that activities use to put and read Intent extras, so the code that sends
 * a value and the code that reads it use the same name. The class is abstract and has only
 * constants, and each one's value is the same as its own name. CAR, MODEL_ID, CITY_ID and
 * CITY_NAME repeat strings that also appear in Spkeys, which are used as keys for
 * ResourceReader.readString instead.
 */
package com.quavaza.commons;

public abstract class ActivityExtra {
	
	//Intent传值的key
	public static final String IS_FROM_SETTING="IS_FROM_SETTING"; //是否从设置页面跳转来的
	public static final String FROM_SHOP_LIST="FROM_SHOP_LIST"; //是否从4s店列表页面跳转来的
	public static final String FROM_COUPONS_LIST="FROM_COUPONS_LIST"; //是否从卡券页面跳转来的
	public static final String CAR="CAR"; //车辆
	public static final String SHOP_ID="SHOP_ID"; //shop
	public static final String SHOP = "SHOP";
	public static final String COUPON = "COUPON";
	public static final String ACCIDENT_ORDER = "ACCIDENT_ORDER";
	public static final String COUPON_ID="COUPON_ID";//coupon_id
	public static final String BRAND_ID="BRAND_ID";//品牌id
	public static final String BRAND_NAME="BRAND_NAME";//品牌名称
	public static final String SERIES_ID="SERIES_ID";//车系id
	public static final String SERIES_NAME="SERIES_NAME";//车系名称
	public static final String MODEL_ID="MODEL_ID";
	public static final String WAP_WEB_URL="WAP_WEB_URL";
	public static final String INFOMATION_ID="INFOMATION_ID";
	public static final String INFOMATION_TITLE="INFOMATION_TITLE";
	public static final String COUPON_STATUS_STR="COUPON_STATUS_STR";
	public static final String COUPON_TYPE="COUPON_TYPE";
	
	/**
	 * CAR_ID is a separate key from CAR, so a screen can receive the id alone without the car
	 * value stored under CAR.
	 */
	public static final String CAR_ID="CAR_ID";
	public static final String IS_FROM_MY_COUPON="IS_FROM_MY_COUPON";
	public static final String IS_FROM_MAIN="IS_FROM_MAIN";
	public static final String IS_FROM_MY_QUAVAZA="IS_FROM_MY_QUAVAZA";
	public static final String MEMBERCOUPON_ID="MEMBERCOUPON_ID";
	
	public static final String ONLY_BRAND="ONLY_BRAND";
	public static final String SHOP_LIST="SHOP_LIST";
	public static final String FROM_MY_ORDER_LIST = "FROM_MY_ORDER_LIST";
	public static final String ORDERDETAIL = "ORDERDETAIL";
	public static final String ORDER_ID = "ORDER_ID";
	public static final String TIMESALEVERSION_ID = "TIMESALEVERSION_ID";
	public static final String PICTURE_TITLE = "PICTURE_TITLE";
	public static final String PICTURE_URL = "PICTURE_URL";
	public static final String SELECT_SERVICES_STR = "SELECT_SERVICES_STR";
	public static final String INSURANCE_TIME = "INSURANCE_TIME";
	public static final String TAKE_PICTURE = "TAKE_PICTURE";
	public static final String ACCIDENT_BRAND = "ACCIDENT_BRAND";
	public static final String ACCIDENT_INSURANCE = "ACCIDENT_INSURANCE";
	public static final String PICTURE_FILE_PATH = "PICTURE_FILE_PATH";
	public static final String INSURANCE = "INSURANCE";
	public static final String AREA_ID = "AREA_ID";
	public static final String CITY_NAME = "CITY_NAME";
	public static final String CITY_ID = "CITY_ID";
	public static final String CITY_AND_AREA = "CITY_AND_AREA";
	public static final String SHOP_BIDDING_ID = "SHOP_BIDDING_ID";
	public static final String RETURN_CLASS_NAME = "RETURN_CLASS_NAME";
	public static final String IS_COMMENT = "IS_COMMENT";

	
	//order 参数
	public static final String ADD_ORDER="ADD_ORDER";
}
