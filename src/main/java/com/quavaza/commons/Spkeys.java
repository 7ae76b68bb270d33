package com.quavaza.commons;

/**
 * Key names for stored values, such as the user token and the chosen city, which APIRequest reads
 * with ResourceReader.readString; each constant's value matches its own name.
 */
public abstract class Spkeys {
	public static final String USER_TOKEN="USER_TOKEN";
	public static final String MODEL_ID="MODEL_ID";
	public static final String CAR="CAR";
	public static final String MY_CAR_ID="MY_CAR_ID";
	public static final String CITY_NAME="CITY_NAME";
	public static final String CITY_ID="CITY_ID";
	public static final String FIRST_CHOOSE_CITY="FIRST_CHOOSE_CITY";
	
	public static final String NOT_FIRST_USE_APP="NOT_FIRST_USE_APP";
	
	public static final String NOT_FIRST_USE_ACCIDENT_MODEL="NOT_FIRST_USE_ACCIDENT_MODEL";

	public static final String USER_INFO="USER_INFO";
}
