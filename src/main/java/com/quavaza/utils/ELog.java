/*
 * Static logging helpers that all write under one shared tag, which setTag replaces for every
 * later call. Debug output goes through d, which LOG_FLAG gates, so dStr and countExecuteTime
 * print nothing while that flag is false.
 */
package com.quavaza.utils;

import android.util.Log;

/**
 * 提供Log的一些常用的操作,注意Tag都使用ELog.LOG_TAG
 */
public class ELog {
	/**
	 * 是否输出debug日志
	 */
	private final static boolean LOG_FLAG = false;

	private static String LOG_TAG = "QUAVAZA";

	public static void setTag(String tag) {
		LOG_TAG = tag;
	}

	public static void i(String msg) {
		Log.i(LOG_TAG, msg);
	}

	public static void v(String msg) {
		Log.v(LOG_TAG, msg);
	}

	public static void d(String msg) {
		if (LOG_FLAG) {
			Log.d(LOG_TAG, msg);
		}
	}

	public static String dStr(String tag, String msg) {
		d(tag + ":" + msg);
		return msg;
	}

	public static void e(String msg) {
		Thread current = Thread.currentThread();
		// Index 3 is taken to be the caller: on Android, frames 0 to 2 are the stack-capture calls
		// and e itself. A wrapper method placed between the caller and e would shift which frame
		// gets reported.
		StackTraceElement ste = current.getStackTrace()[3];
        String cn = ste.getClassName();
        String mn = ste.getMethodName();
		Log.e(LOG_TAG, current.getName() + "(" + current.getId() + ")--" + cn + "::" + mn + " - " + msg);
	}
	
	public static void printAll(Object... objects){
		for(Object o : objects){
			System.out.println(o);
		}
	}
	
	/**
	 * 用于计算http请求的时长
	 * @param startTime
	 */
	public static final void countExecuteTime(long startTime){
		long endTime = System.currentTimeMillis();
		ELog.d("这次http请求消时:"+(endTime-startTime)+"ms");
	}
}
