/*
 * Static helpers that turn Date, Calendar, millisecond stamps and strings into display text and
 * back, mostly with Chinese labels. Each format or parse call builds its own SimpleDateFormat, so
 * no formatter is shared between calls; the only shared state is the constant zones and pattern
 * strings. The relative-time methods read the clock inside the call, so their output depends on
 * when they run. Most parse helpers catch failures and return a fallback (the current time, -1 or
 * null) instead of throwing. getDateDesc builds on formatBySysZone, getTimeShowString combines
 * isSameWeekDates, getWeekOfDate and getTodayTimeBucket, and isOverDay chains stampToDate into
 * dateToStamp.
 */
package com.valvarex.pro.like.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 日期 时间帮助类
 */
public class DateUtil {
	
	/**
	 * Durations in seconds; the month is a fixed 30 days (30 × 86400 = 2592000) and the year
	 * twelve such months (12 × 2592000 = 31104000), not calendar lengths.
	 */
	private static final long ONE_MINUTE = 60;
	private static final long ONE_HOUR = 3600;
	private static final long ONE_DAY = 86400;
	private static final long ONE_MONTH = 2592000;
	private static final long ONE_YEAR = 31104000;
	
	public static final TimeZone GMT7_ZONE = TimeZone.getTimeZone("GMT+7");
	/**
	 * Read once when the class loads, so formatBySysZone and getDateDesc keep using this zone even
	 * if the JVM default zone changes later.
	 */
	public static final TimeZone PHONE_SYS_ZONE = TimeZone.getDefault();
	
	public static final String YYYY_MM = "yyyy-MM";
	public static final String yyyyMMddHHmm = "yyyy年MM月dd日 HH:mm";
	
	public static final String YYYY_MM_DD = "yyyy-MM-dd";
	
	public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	
	public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	
	public static final String MM_DD = "MM-dd";
	
	public static final String CHN_YYYY_MM = "yyyy年MM月";
	
	public static final String CN_MM_DD = "MM月dd日";
	
	public static final String CN_MM_DD_HH_MM = "MM月dd日 HH:mm";

	public static final String CHN_YYYY_MM_DD = "yyyy年MM月dd日";
	
	public static final String HH_MM = "HH:mm";
	
	public static final String HH_MM_SS = "HH:mm:ss";
	
	public static final String HH = "HH";
	
	public static final String SUNDAY = "SUNDAY";
	public static final String MONDAY = "MONDAY";
	
	/**
	 * Hands back a new MyDateRangeLimiter on each call; nothing is cached here.
	 */
	public static MyDateRangeLimiter instarceLimiter(){
		MyDateRangeLimiter dateLimiter = new MyDateRangeLimiter();
		return dateLimiter;
	}
	
	/**
	 * 获取以前的时间
	 * 
	 * @param date
	 * @return
	 */
	public static String getSimpleTime(Date date) {
		// Works on whole seconds between the date and now, then picks the first bucket that holds;
		// e.g. 90 seconds gives 90/60 = 1, "1分钟前", and anything under 60 seconds gives "刚刚".
		Calendar calendar = Calendar.getInstance();// 日历对象
		calendar.setTime(date);// 设置当前日期
		Date nowDate = new Date();
		long nowTimestamp = date.getTime() / 1000;
		long current = nowDate.getTime() / 1000;
		long time = current - nowTimestamp;

		// The bound is inclusive, so exactly 3600 seconds still lands here as 3600/60 = 60,
		// "60分钟前".
		if (time <= ONE_HOUR) {
			long time2 = time / ONE_MINUTE;
			if (time2 == 0) {
				return "刚刚";
			} else {
				return time2 + "分钟前";
			}
		} else if (time <= ONE_DAY) {
			// 小于一天 也就是今天
			return time / ONE_HOUR + "小时前";
		} else if (time <= 172800) {
			// Counted from the current instant rather than from midnight, so something 30 hours
			// old reads "昨天" whatever the calendar day.
			return "昨天";
		} else if (time <= 259200) {
			return "前天";
		} else if (time <= ONE_MONTH) {
			// Whole days by integer division; 10 days and 5 hours (882000 s) gives 10, "10天前".
			return time / ONE_DAY + "天前";
		} else if (time <= ONE_YEAR) {
			// Months use the fixed 30-day month: 100 days (8640000 s) divided by 2592000 gives 3,
			// "3个月前"; only the month count goes into the result.
			long tmpMonth = time / ONE_MONTH;
			long dayomonth = time % ONE_MONTH;
			long tmpday = dayomonth / ONE_DAY;
			return tmpMonth + "个月前";
		} else {
			// Years by the fixed 360-day year, so 400 days gives 1, "1年前".
			long tmpYear = time / ONE_YEAR;
			int tmpMonth = calendar.get(Calendar.MONTH) + 1;// 获取目前的月份
			return tmpYear + "年前";
		}
	}

	/**
	 * @param createTime 上网时间
	 * @return
	 */
	public static String getOnlineTime(Date createTime) {
		// Whole minutes since createTime map to four fixed labels: 0–10 "当前在线", 11–15 "10分钟前",
		// 16–30 "15分钟前", above 30 "30分钟前"; e.g. 20 minutes gives "15分钟前".
		long onlineMinuteTime = 0;
		Calendar calendar = Calendar.getInstance();// 日历对象
		calendar.setTime(createTime);// 设置当前日期
		Date nowDate = new Date();
		long nowTimestamp = createTime.getTime() / 1000;
		long current = nowDate.getTime() / 1000;
		long time = current - nowTimestamp;
        onlineMinuteTime = time / 60;
        if (onlineMinuteTime <= 30) {
            if (onlineMinuteTime <= 10) {
                return "当前在线";
            } else if (onlineMinuteTime <= 15) {
                return "10分钟前";
            } else {
                return "15分钟前";
            }
        } else {
            //30分钟之前
            return "30分钟前";
        }
	}

    /**
     * 根据yyyy-MM-dd格式化Date
     * @param date
     * @return
     */
    public static String format(Date date) {
        return format(date, YYYY_MM_DD);
    }

    /**
     * 根据格式化Date
     * @param date
     * @param pattern as <b>yyyy-MM-dd</b>
     * @return
     */
    public static String format(Date date, String pattern) {
        // A null date yields an empty string; the pattern is applied in the JVM default zone and
        // locale.
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }
    
    /**
     * Only the instant is taken from the Calendar; it is formatted in the JVM default zone, not
     * the Calendar's own zone.
     */
    public static String format(Calendar cal, String pattern) {
    	if(cal == null) {
    		return "";
    	}
    	SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    	return sdf.format(cal.getTime());
    }

    /**
     * Any failure, including a null string, is caught and the current time is returned, so callers
     * cannot tell a bad input from a real "now".
     */
    public static Date format(String date,String formatStr){
    	SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
    	Date finalDate = null;
    	try{
    		finalDate = sdf.parse(date);
    	}catch(Exception e){
    		e.printStackTrace();
    		finalDate = new Date();
    	}
    	return finalDate;
    }
    
    /**
     * Round-trips the text through parse and format so it comes back in the pattern's canonical
     * form, e.g. single-digit months zero-padded; null, under 8 characters or unparsable input
     * returns null.
     */
    public static String formats(String date,String formatStr){
    	SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
    	String finalDate = null;
    	try{
    		if(date != null && date.length() >= 8){
    			Date tep = sdf.parse(date);
    			finalDate = sdf.format(tep);
    		}
    	}catch(ParseException e){
    		e.printStackTrace();
    	}
    	return finalDate;
    }
    
    /**
     * 根据格式化Date
     * @param datestamp
     * @param pattern as <b>yyyy-MM-dd</b>
     * @return
     */
    public static String format(long datestamp, String pattern) {
        // The stamp is milliseconds since the epoch.
        Date date = new Date(datestamp);
        return format(date,pattern);
    }
    
    public static boolean isOverDay (Date nowDate, Date preTime,int day) {
		boolean isOverDay = false;
		// Both instants are cut to local midnight by formatting as yyyy-MM-dd and parsing back, so
		// the difference counts calendar days: 23:50 and 00:10 the next day give 1. The result is
		// true only when that count is strictly greater than day.
		int daySpace = (int) ((dateToStamp(stampToDate(nowDate.getTime()))-dateToStamp(stampToDate(preTime.getTime())))/(1000*3600*24));
		int count = Math.abs(daySpace);
		if (count > day) {
			isOverDay = true;
		}
		return isOverDay;
	}
    
    /**
     * Formats in the JVM default zone, so the day text depends on that zone.
     */
    public static String stampToDate(long s){  
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YYYY_MM_DD);  
        Date date = new Date(s);  
        return simpleDateFormat.format(date);  
    }  
    
    /**
     * Yields the local-midnight millisecond stamp of the day, or -1 when the text does not parse.
     */
    public static long dateToStamp(String s){ 
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(YYYY_MM_DD); 
		Date date;
		long stamp = -1;
		try {
			date = simpleDateFormat.parse(s);
			stamp = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} 
        return stamp;  
    } 
    
    /**
     * 日期转时间戳
     * @param date
     * @param format
     * @return
     */
    public static long dateToStamp(Date date,String format){ 
    	// Formatting then parsing drops every field the pattern lacks; with "yyyy-MM-dd HH:mm" the
    	// seconds and milliseconds become zero. Returns -1 on a parse failure.
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format); 
		long stamp = -1;
		try {
			 String sdate = simpleDateFormat.format(date);
			 date = simpleDateFormat.parse(sdate);
			 stamp = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} 
        return stamp;  
    } 
   
    public static String getCnWeek(int day) {
    	// Indexed like Calendar.DAY_OF_WEEK, Sunday 1 to Saturday 7; index 0 gives an empty string
    	// and anything outside 0–7 throws ArrayIndexOutOfBoundsException.
    	String[] days = {"","星期天","星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        return days[day];
    }

	public static String getDateDesc(Date date){
    	String result = null;
    	
    	// Compares year, month and day fields in the zone captured at class load. Yesterday comes
    	// from Calendar.add of -1 day, so month and year boundaries roll over correctly.
    	Calendar calendar = Calendar.getInstance(PHONE_SYS_ZONE);
    	calendar.setTime(date);
    	//信息发布的日期年 月 日 与 今天比较
    	int year = calendar.get(Calendar.YEAR);
    	int month = calendar.get(Calendar.MONTH);
    	int day = calendar.get(Calendar.DATE);
    	
    	Calendar currCal = Calendar.getInstance(PHONE_SYS_ZONE);
    	int currYear = currCal.get(Calendar.YEAR);
    	int currMonth = currCal.get(Calendar.MONTH);
    	int currDay = currCal.get(Calendar.DATE);
    	Calendar yestCal = Calendar.getInstance(PHONE_SYS_ZONE);
    	yestCal.add(Calendar.DATE, -1);
    	if (year == currYear && month == currMonth && day == currDay) {
    		//同一天 只显示发布时间
    		result = formatBySysZone(date, "今天 HH:mm");
    	} else if (year == yestCal.get(Calendar.YEAR) && month == yestCal.get(Calendar.MONTH) && day == yestCal.get(Calendar.DATE)) {
    		result = formatBySysZone(date, "昨天 HH:mm");
    	} else if (year == currYear) {
    		// Same year but neither today nor yesterday: month-day plus time, with the year left
    		// out.
    		result = formatBySysZone(date, "MM-dd HH:mm");
    	} else {
    		result = formatBySysZone(date, "yyyy-MM-dd HH:mm");
    	}
    	return result;
    }
  
    /**
     * Splits milliseconds into days, hours, minutes and seconds by integer division and drops only
     * leading zero units: 3725000 ms is 3725 s, giving "1时2分5秒", while 3605000 ms keeps the inner
     * zero as "1时0分5秒". A null ts throws NullPointerException on unboxing.
     */
    public static String millisecondToDefauTime(Long ts){
    	 String   tTime;
    	 Long   day,hour,second,min,sec;
    	 second   =   ts/1000;
    	 day   =   second/(60*60*24);
    	 hour   =   (second-day*60*60*24)/(60*60);
    	 min   =   (second-day*60*60*24-hour*3600)/60;
    	 sec   =second-day*60*60*24-hour*60*60-min*60;
    	 
    	 if(day>0){
    		 tTime   =   day+"天"+hour+"小时"+min+"分"+sec+"秒" ;
    	 }else{
    		 if(hour>0){
    			 tTime   =   hour+"时"+min+"分"+sec+"秒";
    		 }else{
    			 if(min>0){
    				 tTime = min+"分"+sec+"秒";
    			 }else{
    				 tTime = sec+"秒";
    			 }
    		 }
    	 }
    	 return   tTime;
    }
    
    /**
     * Same split, but the day and hour cases keep only the two largest units: 90061000 ms (1 day,
     * 1 h, 1 min, 1 s) gives "1天1小时".
     */
    public static String millisecondKeepTwoTime(Long ts){
   	 String   tTime;
   	 Long   day,hour,second,min,sec;
   	 second   =   ts/1000;
   	 day   =   second/(60*60*24);
   	 hour   =   (second-day*60*60*24)/(60*60);
   	 min   =   (second-day*60*60*24-hour*3600)/60;
   	 sec   =second-day*60*60*24-hour*60*60-min*60;
   	 
   	 if(day>0){
   		 tTime   =   day+"天"+hour+"小时";
   	 }else{
   		 if(hour>0){
   			 tTime   =   hour+"时"+min+"分";
   		 }else{
   			 if(min>0){
   				 tTime = min+"分"+sec+"秒";
   			 }else{
   				 tTime = sec+"秒";
   			 }
   		 }
   	 }
   	 return   tTime;
   }
    
    /**
     * 按GMT+7时区格式化时间
     * @param date
     * @param format
     * @return
     */
    public static String formatGMT7(Date date, String format) {
    	// Uses a fixed GMT+7 offset whatever the device zone is.
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
    	sdf.setTimeZone(GMT7_ZONE);
        return sdf.format(date);
    }
    
    /**
     * 按手机系统默认时区格式化时间
     * @param date
     * @param format
     * @return
     */
    public static String formatBySysZone(Date date,String format){
    	// Uses the default zone captured at class load, not a fresh read.
    	SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setTimeZone(PHONE_SYS_ZONE);
        return sdf.format(date);
    }
     
    /**
     * 判断是否是今天
     * @param timestamp
     * @return
     */
    public static boolean isToday(long timestamp){
    	// Two stamps fall on the same day when their yyyy-MM-dd strings in the default zone match.
    	String reqDate = format(timestamp,DateUtil.YYYY_MM_DD);
    	String currentDate = format(System.currentTimeMillis(), DateUtil.YYYY_MM_DD);//系统当前时间
    	return reqDate.equals(currentDate);
    }

    /**
     * Minutes are not capped at 60, so 3725000 ms gives "62:05"; bu0 pads only one digit, so 100
     * or more minutes print three digits. Zero or negative input gives "00:00".
     */
    public static String getCountDownTime(long diff){
    	if (diff > 0) {
			long minutes = diff / 1000 / 60;
			long seconds = (diff / 1000) % 60;
			return (bu0(minutes + "") + ":" + bu0(seconds + ""));
		} else {
			return "00:00";
		}
    }
    
    /**
     * Hours are uncapped: 90061000 ms is 25 hours, then (90061 − 90000) / 60 = 1 minute and 1
     * second, giving "25:01:01".
     */
    public static String get000Time(long diff){
    	if (diff > 0) {
			long hours = diff / 1000 / 60/ 60;
			long minutes = (diff / 1000 -hours*60*60) / 60;
			long seconds = (diff / 1000 ) % 60;
			return (bu0(hours + "") +":"+ bu0(minutes + "") + ":" + bu0(seconds + ""));
		} else {
			return "00:00:00";
		}
    }
    
    public static String getNowTime(String dateFormat){
    	Date nowDate = new Date();
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(nowDate);
    	
    	// Formats the current time in the default zone.
    	SimpleDateFormat fatter = new SimpleDateFormat(dateFormat);
    	return fatter.format(calendar.getTime());
    }
    
    /**
     * Same arithmetic as getCountDownTime, e.g. 65000 ms gives "01:05".
     */
    public static String get00Time(long diff){
    	if (diff > 0) {
			long minutes = diff / 1000 / 60;
			long seconds = (diff / 1000) % 60;
			return (bu0(minutes + "") + ":" + bu0(seconds + ""));
		} else {
			return "00:00";
		}
    }
    /**
     * 单个字符前补0
     * @param inputParam
     * @return
     */
    public static String bu0(String inputParam){
    	// Pads only strings of length 1, so "" or "-5" pass through unchanged; a null input throws
    	// NullPointerException.
    	String outputParam = null;
    	if(inputParam.length() == 1){
    		outputParam = "0"+inputParam;
    	}else{
    		outputParam = inputParam;
    	}
    	return outputParam;
    }
    
    public static int getOffsetDays(String targetDate,String formatStr){
    	int count = 0;
    	try{
    		// An unparsable string comes back as the current time, so the result is 0. The
    		// absolute difference counts whole 24-hour periods, so past and future give the same
    		// value, and 36 hours gives 1.
    		Date tDate = DateUtil.format(targetDate,formatStr);
    		
    		long currentMS = System.currentTimeMillis();
    		long targetDateMS = tDate.getTime();
    		
    		long offsetDays = Math.abs(targetDateMS-currentMS) / (1000 * 60 * 60 * 24);
    		count = (int)offsetDays;
    	}catch(Exception e ){
    		e.printStackTrace();
    	}
    	return count;
    }

    public static Date getDate(String s) {
        // Drops the last three characters, so a millisecond string such as "86400123" becomes
        // "86400" seconds. Input shorter than 3 characters throws before the try, and text
        // containing "-" returns now.
        String subStr = s.substring(0, s.length() - 3);
        SimpleDateFormat fmtDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date today = new Date();
        if (subStr.contains("-")) {
            return today;
        } else {
            try {
                int ss = Integer.parseInt(subStr);

                // A value beyond int range fails in parseInt and is caught, leaving now.
                // Formatting then parsing cuts the result to the minute.
                today = fmtDateTime.parse(fmtDateTime.format(new Date(Long
                        .valueOf(ss * 1000L))));
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return today;
    }
    
    public static Date getDate2(String time){
    	Date today = new Date();
    	try {
    		// Expects yyyy-MM-dd HH:mm:ss; any failure leaves the result as the current time.
    		SimpleDateFormat fmtDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		Date date = fmtDateTime.parse(time);
    		today = fmtDateTime.parse(time);
    	}catch(Throwable e){
    		e.printStackTrace();
    	}
		return today;
    }
    
    public static String getAgeByBirthday(Long birthday){
    	if(birthday == null) return "";
    	// The birthday is read as a millisecond stamp through getDate, so it is cut to the minute
    	// first.
    	Date birthDay = getDate(birthday.toString()); 
        Calendar cal = Calendar.getInstance();   
        
        if (cal.before(birthDay)) {   
            throw new IllegalArgumentException(  
                "The birthDay is before Now.It's unbelievable!");   
        }   
        
        int yearNow = cal.get(Calendar.YEAR);    
        int monthNow = cal.get(Calendar.MONTH)+1;    
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);   
        
        cal.setTime(birthDay);   
        int yearBirth = cal.get(Calendar.YEAR);   
        int monthBirth = cal.get(Calendar.MONTH)+1;   
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);  
        
        // Starts from the year difference and subtracts one when this year's birthday has not yet
        // come; e.g. now on day 10 of the birth month with birth on day 15 gives one year less.
        int age = yearNow - yearBirth;   
        
        if (monthNow <= monthBirth) {   
            if (monthNow == monthBirth) {   
                if (dayOfMonthNow < dayOfMonthBirth) age--;   
            }else{   
                age--;   
            }   
        }   
        return Integer.toString(age);
    }
       
    public static String getTimeStampFromDate(String time) throws ParseException{
    	// Day-first pattern; the result is the local-midnight millisecond stamp as decimal text,
    	// and a ParseException reaches the caller.
    	SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
    	Date dt=sdf.parse(time);
    	long tsp = dt.getTime();
    	return Long.toString(tsp);
    }
    
    /**
     *	获取本周一到周日的时间
     */
    public static Map<String,String> getWeekDate() {
    	Map<String,String> map = new HashMap<String, String>();
    	
    	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
    	
    	Calendar calendar = Calendar.getInstance();
        // Sunday's DAY_OF_WEEK of 1 is raised to 8 so Sunday counts as the week's end. Adding
        // MONDAY (2) minus that index steps back to Monday, e.g. Wednesday (4) moves −2 days, and
        // adding 2 + 4 = 6 days then reaches Sunday.
        calendar.setFirstDayOfWeek(Calendar.MONDAY); 
        
        int indexDay = calendar.get(Calendar.DAY_OF_WEEK);
        if(indexDay == Calendar.SUNDAY){
        	indexDay += 7;
        }
        
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - indexDay);//周一日期  
        String monDate = sdf.format(calendar.getTime());  
        
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() + 4);//周日日期  
        String sunDate = sdf.format(calendar.getTime());  
        
        map.put(MONDAY, monDate);
        map.put(SUNDAY, sunDate);
        return map;
    }
    
    /**
     * 时间展示方式：今天、昨天、前天、本周星期几，其余显示yyyy-MM-dd
     * @param timeStampSE 时间戳 毫秒
     * @param flag true:今天显示时间段，其他只显示日期  false:日期后加 HH:mm
     * @return
     */
    public static String getTimeShowString(long timeStampSE,boolean flag){
		// Local midnight today, and points 24 and 48 hours before it, mark the today, yesterday
		// and day-before ranges. Anything at or after today's midnight, future times included,
		// counts as today.
		Date d = new Date(timeStampSE);
		Date today = new Date();
		
		Calendar cal=Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MILLISECOND, 0);
		
		Date todayStartPoint = cal.getTime();
		
		Date yesterdayStartPoint = new Date(todayStartPoint.getTime()-86400000L); 
		Date qianStartPoint = new Date(yesterdayStartPoint.getTime()-86400000L); 
		 
		String timeStr = "";
		if(d.before(todayStartPoint)){
			if(d.before(yesterdayStartPoint)){
				if(d.before(qianStartPoint)){
					// Older dates show a weekday name if they share a week with today, and
					// yyyy-MM-dd otherwise.
					if(isSameWeekDates(d, today)){
						timeStr = getWeekOfDate(d);
					}else{
						SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
						timeStr = format1.format(d);
					}
				}else{
					timeStr = "前天";
				}
			}else{
				timeStr = "昨天";
			}
		}else{
			timeStr = "今天";
		}
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm", java.util.Locale.getDefault());
		String hourS = format2.format(d);
		// With flag true only today's label is swapped for a time bucket and the others stay bare;
		// with flag false every label gets HH:mm appended.
		if (flag) {
			if(!d.before(todayStartPoint)){
				timeStr = getTodayTimeBucket(d);
			}
		}else{
			timeStr = timeStr + " " + hourS;//今天  11：00
		}
		
		return timeStr;
    }
    
    /**
     * 获取一周内的某天
     * @param dt
     * @return
     */
    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);

        // DAY_OF_WEEK runs 1–7 from Sunday, so subtracting 1 indexes this Sunday-first array.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

        return weekDays[w];
    }
    
    /**
     * 获取当天的时间点：凌晨、上午、下午、晚上
     * @param dt
     * @return
     */
    public static String getTodayTimeBucket(Date dt){
    	// KK (hour 0–11) is used before noon and hh (hour 1–12) after, so 00:15 prints "凌晨 00:15",
    	// 12:30 prints "下午 12:30" and 18:05 prints "晚上 06:05".
    	Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        
        SimpleDateFormat format1 = new SimpleDateFormat("KK:mm", Locale.getDefault());
 		SimpleDateFormat format2 = new SimpleDateFormat("hh:mm", Locale.getDefault());
        
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        
        String bucket = "";
        if(hour >= 0 && hour < 5){
        	String timeDesc = format1.format(dt);
        	bucket = "凌晨 "+timeDesc;
        }else if(hour >= 5 && hour < 12){
        	String timeDesc = format1.format(dt);
        	bucket = "上午 "+timeDesc;
        }else if(hour >= 12 && hour < 18){
        	String timeDesc = format2.format(dt);
        	bucket = "下午 "+timeDesc;
        }else if(hour >= 18 && hour < 24){
        	String timeDesc = format2.format(dt);
        	bucket = "晚上 "+timeDesc;
        }
    	
    	return bucket;
    }
    
    /**
     * Matches WEEK_OF_YEAR under the default locale's week rules. Across adjacent years the
     * numbers are compared only when the earlier date is in December, since Calendar gives
     * late-December days of a week that crosses New Year week 1 of the next year.
     */
    public static boolean isSameWeekDates(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        int subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        if (0 == subYear) {
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                    .get(Calendar.WEEK_OF_YEAR))
                return true;
        } else if (1 == subYear && 11 == cal2.get(Calendar.MONTH)) {
            // 如果12月的最后一周横跨来年第一周的话则最后一周即算做来年的第一周
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                    .get(Calendar.WEEK_OF_YEAR))
                return true;
        } else if (-1 == subYear && 11 == cal1.get(Calendar.MONTH)) {
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2
                    .get(Calendar.WEEK_OF_YEAR))
                return true;
        }
        return false;
    }
}
