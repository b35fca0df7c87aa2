/*
 * Static helpers that turn Dates and epoch milliseconds into strings with fixed patterns, parse
 * strings back into Dates, and build Chinese relative-time labels such as minutes or days ago.
 * Formatters are created inside each call, and none is kept in a field. Most parse failures are
 * logged and mapped to a fallback (null, 0, an empty string, or a default such as "1970-01-01" or
 * "19700101") instead of being thrown. The relative-time methods combine parsing, the current
 * clock and differentDays.
 */
package com.lorlalio.EYShangHai.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	public static final String TIME_PATTERN = "HH:mm:ss";

	public static final String TIME_PATTERN_HM = "HH:mm";

	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_TIME_PATTERN_HM = "yyyy-MM-dd HH:mm";

	/**
	 * 1000 * 60 * 60 * 24 = 86,400,000, which still fits in int arithmetic.
	 */
	public final static long MILLISECOND_ONE_DAY = 1000 * 60 * 60 * 24;

	public static final String DATE_YYYYMMDDHHMM = "yyyyMMddHHmm";

	public static final String DATE_YYYYMMDD = "yyyyMMdd";

	/**
	 * In SimpleDateFormat "SSS" means milliseconds, so this pattern has minutes followed directly
	 * by milliseconds and no seconds field.
	 */
	public static final String DATE_YYYYMMDDHHMMSSS = "yyyyMMddHHmmSSS";
	
	public static final String DATE_MMDDHHMM111 = "MM.dd HH:mm";
	
	public static final String DATE_YYYY = "yyyy";
	

	public static String getCurrentTimeStr(Date date){
		String returnValue = "";
		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat(DATE_TIME_PATTERN);
			returnValue = df.format(date);
		}
		return returnValue;
	}
    /**
     * Formatting and then parsing drops every field the pattern lacks; with DATE_PATTERN the
     * result is midnight of that day in the default time zone. A failure in either step yields
     * null.
     */
    public static Date getDateWithFormat(Date date, String format) {
			String dateStr = formatDate(date, format);
			return parseDate(dateStr, format);
		}
	
	public static String getDate(Date aDate) {
		String returnValue = "";
		if (aDate != null) {
			SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN);
			returnValue = df.format(aDate);
		}
		return returnValue;
	}
	public static final String DATE_MMDD2 = "MM月dd日";
	public static final String DATE_PATTERN1 = "yyyy.MM.dd";
	
	
	public static String getDateNianYueRi(Date aDate) {
		String returnValue = "";
		if (aDate != null) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
			returnValue = df.format(aDate);
		}
		return returnValue;
	}
	
	public static String getDate1(Date aDate) {
		String returnValue = "";
		if (aDate != null) {
			SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN1);
			returnValue = df.format(aDate);
		}
		return returnValue;
	}

	public static String getTime(Date aDate) {
		String returnValue = "";
		if (aDate != null) {
			SimpleDateFormat df = new SimpleDateFormat(TIME_PATTERN_HM);
			returnValue = df.format(aDate);
		}
		return returnValue;
	}

	/**
	 * The long is read as an epoch timestamp in the default time zone, so it shows a wall-clock
	 * time rather than a duration; in a UTC+8 zone, 0 formats as "08:00".
	 */
	public static String formatTimeSimple(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN_HM, Locale.CHINA);
		String sDateTime = sdf.format(lefttime);
		return sDateTime;
	}
	
	public static String formatTime(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA);
		String sDateTime = sdf.format(lefttime);
		return sDateTime;
	}

	public static String formatDateAndTime(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN_HM, Locale.CHINA);
		String sDateTime = sdf.format(lefttime);
		return sDateTime;
	}

	public static String formatDate(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
		String sDateTime = sdf.format(lefttime);
		return sDateTime;
	}

	/**
	 * Returns 0 when the text does not match the template, which cannot be told apart from the
	 * epoch itself.
	 */
	public static long formatToLong(String time, String template) {
		SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINA);
		long timeInMillis = 0L;
		try {
			Date d = sdf.parse(time);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			timeInMillis = c.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeInMillis;
	}

	public static int formatYear(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_YYYY, Locale.CHINA);
		String sDateTime = sdf.format(lefttime);
		int year = Integer.parseInt(sDateTime);
		return year;
	}

	public static int formatYear(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_YYYY, Locale.CHINA);
		String sDateTime = sdf.format(date);
		int year = Integer.parseInt(sDateTime);
		return year;
	}

	/**
	 * "MM" yields "01" to "12", so the result is 1-based, unlike Calendar.MONTH.
	 */
	public static int formatMonth(long lefttime) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.CHINA);
		String sDateTime = sdf.format(lefttime);
		int month = Integer.parseInt(sDateTime);
		return month;
	}

	public static int formatMonth(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM", Locale.CHINA);
		String sDateTime = sdf.format(date);
		int month = Integer.parseInt(sDateTime);
		return month;
	}

	public static int formatDay(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.CHINA);
		String sDateTime = sdf.format(date);
		int day = Integer.parseInt(sDateTime);
		return day;
	}

	/**
	 * Values that are null, empty, the literal "null", or lack a space give the default. A value
	 * containing today's date in yyyy-MM-dd form gives the part after the first space (the time);
	 * any other value gives the part before it (the date).
	 */
	public static String getDateString(String strData) {
		String result = "1970-01-01";
		if (strData == null || strData.isEmpty() || strData.equals("null") || (!strData.trim().contains(" "))) {
			return result;
		}
		String currStr = formatDate(new Date().getTime());
		if (strData.contains(currStr)) {
			result = strData.trim().split(" ")[1];
		} else {
			result = strData.trim().split(" ")[0];
		}
		return result;
	}

	/**
	 * The elapsed time is split into whole days, hours, minutes and seconds, and the largest
	 * non-zero unit picks the label. Example: 5,400,000 ms gives day 0, hour 1, min 30, so the
	 * result is "1小时前". A whole day or more switches to differentDays, which counts calendar-day
	 * boundaries, not 24-hour spans. An exact multiple of a minute below one hour still gives
	 * minutes, but a difference under one second returns "".
	 */
	public static String getBetweenDayTime(Date beginTime, Date endtime) {
		String result = "0天";

		if (beginTime == null || endtime == null) {
			return result;
		}

		long diff = endtime.getTime() - beginTime.getTime();
		long day = diff / (24 * 60 * 60 * 1000);
		long hour = (diff / (60 * 60 * 1000) - day * 24);
		long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long seconds = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

		StringBuffer sb = new StringBuffer();
		if (day != 0) {
			result = differentDays(beginTime, endtime) + "天前";
			return result;
		}
		if (hour != 0) {
			sb.append(hour + "小时前");
			result = sb.toString();
			return result;
		}
		if (min != 0) {
			sb.append(min + "分钟前");
			result = sb.toString();
			return result;
		}
		if (seconds != 0) {
			sb.append("刚刚");
		}
		result = sb.toString();
		return result;
	}

	/**
	 * Counts calendar days as the DAY_OF_YEAR difference, plus the length of each whole year from
	 * year1 up to year2. Example: from day 365 of a 365-day year to day 1 of the next year gives
	 * 365 + (1 - 365) = 1.
	 */
	public static int differentDays(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		int day1 = cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);

		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if (year1 != year2)
		{
			int timeDistance = 0;
			for (int i = year1; i < year2; i++) {
				// leap year
				if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0)
				{
					timeDistance += 366;
				} else
				{
					timeDistance += 365;
				}
			}
			return timeDistance + (day2 - day1);
		} else
		{
			return day2 - day1;
		}

	}

	/**
	 * Parses with DATE_YYYYMMDDHHMMSSS, measures against the current time, and returns "0天" when
	 * parsing fails.
	 */
	public static String getBetweenDayTime2(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_YYYYMMDDHHMMSSS);
		Date date;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return "0天";
		}
		return getBetweenDayTime(date, new Date());
	}

	public static Date strtoDate(String strDate) {
		return convertStringToDate(DATE_TIME_PATTERN, strDate);
	}
	
	/**
	 * Tries the given mask first, then DATE_PATTERN, and returns null if both fail.
	 * DateFormat.parse(String) may stop before the end of the text, so a date-only pattern also
	 * accepts a string with a trailing time.
	 */
	public static Date convertStringToDate(String aMask, String strDate) {
		Date date = null;
		SimpleDateFormat df = new SimpleDateFormat(aMask);
		try {
			date = df.parse(strDate);
		} catch (ParseException pe) {
			// fall back to the plain date pattern
			df = new SimpleDateFormat(DATE_PATTERN);
			try {
				date = df.parse(strDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
    }
	
    /**
     * A pattern the constructor rejects throws outside the try. Any exception from format itself
     * is logged, and the empty string is returned.
     */
    public static String formatDate(Date date, String format) {
		String result = "";
		SimpleDateFormat df = new SimpleDateFormat(format);
		try {
			result = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
    

	public static Date parseDate(String dateStr, String format) {
		Date result = null;
		SimpleDateFormat df = new SimpleDateFormat(format);
		try {
			result = df.parse(dateStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
    /**
     * A null date falls back to the current day. DAY_OF_WEEK runs from 1 (Sunday) to 7, so
     * subtracting one indexes the Sunday-first array.
     */
    public static String getWeekOfDateDesc(Date date) {
	String[] weekOfDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	Calendar calendar = Calendar.getInstance();
	if (date != null) {
	    calendar.setTime(date);
	}

	int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
	if (w < 0)
	    w = 0;
	return weekOfDays[w];
    }
    
    
    /**
     * The full timestamp gives the elapsed time for the minute and hour labels. The date-only
     * parse (via the prefix parsing of convertStringToDate) and today truncated to midnight give
     * calendar-day counts for the older labels.
     */
    public static String fomatDate(String data) {
	String result = "";
	if (data == null || data.isEmpty() || data.equals("null") || (!data.trim().contains(" "))) {
	    return result;
	}
	Date strtoDate = strtoDate(data);
	Date ymdDate = convertStringToDate("yyyy-MM-dd", data);
	long time = strtoDate.getTime();
	Date date = new Date();
	long currentTime = date.getTime();
	long t = currentTime - time;

	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	Date ymdCurryTime = null;
	try {
	    // The format-then-parse round trip truncates now to midnight of the current day.
	    ymdCurryTime = df.parse(df.format(date));
	} catch (ParseException e) {
	    e.printStackTrace();
	}

	// Integer division floors every label; 3 h 20 min elapsed gives "3小时前".
	if (t < 1000 * 60) {
	    result = "刚刚";
	} else if (t >= 1000 * 60 && t < 1000 * 60 * 60) {
	    result = (t / (1000 * 60)) + "分钟前";
	} else if (t >= 1000 * 60 * 60 && t < 1000 * 60 * 60 * 24) {

	    result = (t / (1000 * 60 * 60)) + "小时前";

	} else if (t >= 1000 * 60 * 60 * 24 && t < 1000l * 60 * 60 * 24 * 365) {

	    // Subtracting the two midnights counts calendar days, so a stamp from late yesterday read
	    // 25 hours later still counts as one day.
	    long day = (ymdCurryTime.getTime() - ymdDate.getTime()) / (1000 * 60 * 60 * 24);

	    if (day == 365) {
		result = "1年前";
	    } else {
		result = day + "天前";
	    }
	} else if (t >= 1000l * 60 * 60 * 24 * 365) {
	    // getYear returns the year minus 1900, and the offset cancels in the difference.
	    result = (ymdCurryTime.getYear() - ymdDate.getYear()) + "年前";
	}

	return result;
    }
    
    /**
     * The lenient Calendar carries overflow into the month and year, so adding 1 to day 31 gives
     * day 1 of the next month; a negative dayNum moves backwards. Returns "19700101" if the input
     * does not parse.
     */
    public static String getStringByDayNum(String yyyyMMdd, int dayNum) {
    	String result = "19700101";
    	
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_YYYYMMDD, Locale.CHINA);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sdf.parse(yyyyMMdd));
			calendar.set(Calendar.DATE, (calendar.get(Calendar.DATE) + dayNum));
			result = sdf.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
    
    public static Date getDate(String yyyyMMdd) {
    	Date date = null;
    	SimpleDateFormat sdf = new SimpleDateFormat(DATE_YYYYMMDD, Locale.CHINA);
    	try {
			date = sdf.parse(yyyyMMdd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return date;
    }
    
    /**
     * Keeps the current time of day. The lenient Calendar rolls a DAY_OF_YEAR past the year's end
     * into the next year, so day 365 + 1 in a 365-day year becomes day 1 of the following year.
     */
    public static Date getDateOfDayNum(int dayNum) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.DAY_OF_YEAR, (calendar.get(Calendar.DAY_OF_YEAR) + dayNum));
    	return calendar.getTime();
    }
    
    /**
     * Same shift, but starting from midnight of the parsed yyyyMMdd date.
     */
    public static Date getDateOfDayNum(String yyyyMMdd, int dayNum) {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(getDate(yyyyMMdd));
    	calendar.set(Calendar.DAY_OF_YEAR, (calendar.get(Calendar.DAY_OF_YEAR) + dayNum));
    	return calendar.getTime();
    }
    
    
}
