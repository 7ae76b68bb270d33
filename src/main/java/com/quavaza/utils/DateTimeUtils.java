/*
 * Converts timestamps into display text. Millisecond values and Calendars are formatted directly,
 * while the parseApi methods, converTime and getStandardTime treat their input as seconds since
 * the epoch and multiply by 1000. Each call builds its own SimpleDateFormat, so no formatter is
 * shared between threads, and the output follows the device's default time zone.
 */
package com.quavaza.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils
{

	public static long getCurrentTime()
	{
		return System.currentTimeMillis();
	}

	public static String getDateTime(long currentTimeMillis)
	{
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		return df.format(new Date(currentTimeMillis));
	}
	

	public static String formatCalendar(Calendar calendar)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		return format.format(calendar.getTime());
	}

	/**
	 * Whether the day lies between the given numbers of days from today, both included.
	 */
	public static boolean isWithinDays(Calendar day, int firstDay, int lastDay)
	{
		// Both bounds are offsets from today, so firstDay -1 and lastDay 1 accept yesterday, today
		// and tomorrow; a firstDay above lastDay accepts nothing.
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DAY_OF_MONTH, firstDay);
		Calendar last = Calendar.getInstance();
		last.add(Calendar.DAY_OF_MONTH, lastDay);
		// "yyyy-MM-dd" texts compare in date order.
		String date = formatCalendar(day);
		return date.compareTo(formatCalendar(first)) >= 0 && date.compareTo(formatCalendar(last)) <= 0;
	}

	/**
	 * 解析api返回的时间
	 * 
	 * @param date
	 */
	public static String parseApiTime(String date)
	{
		String result = "";
		// Null or empty input gives ""; any other text that is not a whole number makes
		// Long.valueOf throw NumberFormatException.
		if (StringUtils.isEmpty(date))
		{
			return result;

		} else
		{
			long unixTimestamp = Long.valueOf(date);
			// The yy pattern keeps only two year digits; parseApiTimeFullYear is the same method
			// with four.
			result = new SimpleDateFormat("yy-MM-dd HH:mm")
					.format(new Date(unixTimestamp * 1000));
		}
		return result;
	}
	
	public static String parseApiTimeFullYear(String date)
	{
		String result = "";
		if (StringUtils.isEmpty(date))
		{
			return result;

		} else
		{
			long unixTimestamp = Long.valueOf(date);
			result = new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date(unixTimestamp * 1000));
		}
		return result;
	}
	
	/**
	 * 解析api返回的时间
	 * 
	 * @param date
	 * @return
	 */
	public static String parseApiDay(String date)
	{
		String result = "";
		if (StringUtils.isEmpty(date))
		{
			return result;
		}
			long unixTimestamp = Long.valueOf(date);
			result = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date(unixTimestamp * 1000));
		return result;
	}

	public static String converTime(long timestamp)//传入的时间戳是秒级的
	{		 	
		
		long currentSeconds = System.currentTimeMillis()/1000;		
		// A timestamp in the future makes the gap negative, so it falls through to 刚刚.
		long timeGap = currentSeconds-timestamp;//与现在时间相差秒数
		String timeStr = null;		
		// The bounds are strict, so exactly 60 seconds still reads 刚刚 and 61 reads 1分钟前; 90000
		// seconds reads 1天前 because the division truncates.
		if (timeGap>24*60*60)//1天以上
		{			
			timeStr = timeGap/(24*60*60)+"天前";			
		}
		else if (timeGap>60*60)//1小时-24小时
		{			
			timeStr = timeGap/(60*60)+"小时前";
		}
		else if (timeGap>60)//1分钟-59分钟
		{
			timeStr = timeGap/60+"分钟前";			
		}
		else//1秒钟-59秒钟
		{
			timeStr = "刚刚";
		}			
		return timeStr;
	}
	
	public static String getStandardTime(long timestamp)//传入的时间戳是秒级
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");   
        Date date = new Date(timestamp*1000);
        return sdf.format(date);
	}
	
	/** 
	 * 获取格式化的日期 
	 *  */  
	public static String getFormatDate() {  
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());  
	}  
}
