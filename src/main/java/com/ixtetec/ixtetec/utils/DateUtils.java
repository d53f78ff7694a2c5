/*
 * Time helpers built around an estimate of the server clock. SetServerDate stores a server
 * timestamp together with the device time it arrived, and GetCurServerDate adds the device time
 * elapsed since then. Formatting and parsing use SimpleDateFormat in the default locale and time
 * zone. Many methods cut a timestamp to local midnight by formatting it as a day and parsing it
 * back. DateToTime does not throw on bad input; it falls back to the current server estimate.
 */
package com.ixtetec.ixtetec.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间相关方法
 */
public class DateUtils {

	/**
	 * Until SetServerDate runs, both fields hold the class-load time, so GetCurServerDate matches
	 * the device clock.
	 */
	private static long curServerDate = System.currentTimeMillis();
	private static long curClientDate = System.currentTimeMillis();
	
	/**
	 * 设置服务器时间，用于校准用户设备时间
	 * @param date
	 */
	public static void SetServerDate(String date)
    {
		// On a parse failure DateToTime returns the estimate from the previous pair, so the clock
		// carries on instead of resetting.
		curServerDate = DateToTime("yyyy-MM-dd HH:mm:ss", date);
		curClientDate = System.currentTimeMillis();
    }
	
	/**
	 * 获取当前的服务器时间
	 * @return
	 */
	public static long GetCurServerDate()
	{
		// E.g. the server said 10:00:00 when the device read 09:58:00; if the device now reads
		// 09:59:30, the result is 10:01:30.
		return curServerDate + (System.currentTimeMillis()-curClientDate);
	}
	
	/**
	 * Reads the server's yyyy-MM-dd HH:mm:ss text and reformats it. A parse failure is logged and
	 * returns an empty string, not null.
	 */
	public static String ServeDateToClient(String format, String sdate)
	{

		try {
			DateFormat sformat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date date = sformat.parse(sdate);
			SimpleDateFormat shortDateFormat = new SimpleDateFormat(format, Locale.getDefault());
			return shortDateFormat.format(date);
		} catch (ParseException e) {
			LogUtils.d("DateUtils======", "parse date error:"+sdate);
			e.printStackTrace();
		}
		return "";
	}
    
	public static String TimeToDate(String format, long time)
    {
		return TimeToDate(format, time, Locale.getDefault());
    }
	
	public static String TimeToDate(String format, long time, Locale locale)
	{
		DateFormat dformart = new SimpleDateFormat(format, locale);
		return dformart.format(new Date(time));
	}
	
	/**
	 * Bad text returns the current server estimate instead of throwing, so a caller cannot tell it
	 * apart from the current time.
	 */
	public static long DateToTime(String format, String date)
	{
		DateFormat dformart = new SimpleDateFormat(format, Locale.getDefault());
		try {
			return dformart.parse(date).getTime();
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
		return GetCurServerDate();
	}
    /**
     * 时间戳转化成时分秒
     * @param time
     * @return
     */
    public static int[] time2HHmmss(long time){
    	// 单位秒
    	int tt = (int)(time/1000);
    	
    	// 秒
    	int ss = tt % 60;
    	// 分
    	int mm = tt/60 % 60;
    	// 时
    	int hh = tt/3600;
		// Hours are not wrapped at 24; e.g. 3,725,000 ms is 3725 s, which gives {1, 2, 5}.
		return new int[]{hh,mm,ss};
    }
    public static int[] time2MMss(long time){

    	// 单位秒
    	int tt = (int)(time/1000);

    	// 秒
    	int ss = tt % 60;
    	// 分
    	int mm = tt/60 % 60;
    	// 时
    	int hh = tt/3600;

    	// Hours are folded into minutes, so 3,725,000 ms gives {62, 5}.
    	mm += hh*60;
		return new int[]{mm,ss};
    }
    
    public static long AddTimeToDate(long date, long time)
    {
    	// Cuts date to local midnight, then adds time as a fixed offset; e.g. eight hours gives
    	// 08:00 on that day.
    	long datedn = DateToTime("yyyyMMdd", TimeToDate("yyyyMMdd", date));
		return datedn + time;
    }
    
    public static int GetDifDay(long from, long to)
    {
    	from = DateToTime("yyyyMMdd", TimeToDate("yyyyMMdd", from))/1000;
    	to   = DateToTime("yyyyMMdd", TimeToDate("yyyyMMdd", to))/1000;
    	// Both ends are cut to midnight and the gap is rounded to whole days. So 23:00 Monday to
    	// 01:00 Tuesday counts as 1, and a 23- or 25-hour day still counts as one.
    	return (int) Math.round((to-from)/(24*60*60.0));
    }
    
    public static ArrayList<Long> GetWeeks(long date)
    {
    	ArrayList<Long> weeks = new ArrayList<Long>();
        
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(new Date(date));
    	int week = fromCalendar.get(Calendar.DAY_OF_WEEK);
    	long daydate = DateToTime("yyyyMMdd", TimeToDate("yyyyMMdd", date));
    	// Calendar numbers Sunday as 1 through Saturday as 7; this remaps them to Monday as 1
    	// through Sunday as 7. The loop then yields the midnights of Monday through Sunday of the
    	// date's week; e.g. for a Wednesday (week 3) the list starts two days back.
    	if(week == 1)
    		week = 7;
    	else
    		week = week-1;
    	for(int i = 1; i <= 7; i++)
    	{
    		weeks.add(daydate - (week-i)*24*60*60*1000);
    	}
    	return weeks;
    }
    
    public static ArrayList<Long> GetMonth(long date)
    {
    	ArrayList<Long> months = new ArrayList<Long>();
    	Calendar c = Calendar.getInstance();
        c.setTime(new Date(date));
        int curDate = c.get(Calendar.DATE);
        c.set(Calendar.DATE, 1);
        // roll wraps within the month, so from day 1 it lands on the last day, which gives the
        // month's length without changing the month.
        c.roll(Calendar.DATE, -1);
    	long daydate = DateToTime("yyyyMMdd", TimeToDate("yyyyMMdd", date));
    	int maxDate = c.get(Calendar.DATE);
    	for(int i = 1; i <= maxDate; i++)
    	{
    		// Steps in whole days from the date's midnight; e.g. from the 15th, i = 1 is 14 days
    		// back. The long cast keeps a month's worth of milliseconds from overflowing int.
    		months.add(daydate + ((long)i-curDate)*24*60*60*1000);
    	}
    	return months;
    }
    
    public static String[] GetDateInfo(long date)
    {
    	// Returns year, month, day, hour and minute as zero-padded strings, in that order.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	String timeStr = sdf.format(new Date(date));
        String[] dateTimeParts = timeStr.split(" ");
        String time = dateTimeParts[0];
        String timeOut =  dateTimeParts[1];
        String[] dateParts = time.split("-");
        String[] timeParts = timeOut.split(":");
        String[] result = new String[5];
    	result[0] = dateParts[0];
    	result[1] = dateParts[1];
    	result[2] = dateParts[2];
    	result[3] = timeParts[0];
    	result[4] = timeParts[1];
    	return result;
    }
    
    /**
     * 获取当前忽略时分秒的时间
     * @return
     */
    public static  long getCurrentDateTime(){
        return  DateToTime("yyyy-MM-dd",TimeToDate("yyyy-MM-dd",GetCurServerDate()));
    }


    public static int getMaxDayByYearMonth(int year,int month){
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the year and month, so a current day such as the 31st cannot
        // push a shorter month into the next one. The month is 1-based; e.g. (2024, 2) gives 29.
        calendar.set(Calendar.DATE,1);
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month-1);
        return calendar.getActualMaximum(Calendar.DATE);
    }
	/***
	 * 总时长 转换 成时分秒
	 * @param time
	 * @return
	 */
	public static int[] secToTime(int time) {
		// Input of zero or less, or more than 99 hours, gives {0, 0, 0}. E.g. 3725 gives minute
		// 62, which becomes hour 1, minute 2, second 5.
		int[] arr = new int[3];
		int hour = 0;
		int minute = 0;
		int second = 0;
		arr[0] = hour;
		arr[1] = minute;
		arr[2] = second;
		if (time <= 0)
			return arr;
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
			} else {
				hour = minute / 60;
				if (hour > 99)
					return arr;
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
			}
		}
		arr[0] = hour;
		arr[1] = minute;
		arr[2] = second;
		return arr;
	}

	public static String unitFormat(int i) {
		// Pads 0 to 9 to two digits; negative and larger numbers are returned unchanged.
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

    /**
     * 获取上周一0：00的时间
     * @return
     */
	public static Long getBeginStampOfLastWeek(){
        Calendar calendar=Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),0,0,0);
        // Weeks start on Monday, so this picks the Monday of the current week.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Going back seven days from this week's Monday at 00:00:00 gives last week's Monday.
        calendar.add(Calendar.DATE, -7);
        return calendar.getTime().getTime();
    }

    /**
     * 获取上周日23：59：59的时间
     * @return
     */
    public static Long getEndStampOfLastWeek(){
        Calendar calendar=Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE)
        ,23,59,59);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // This week's Monday at 23:59:59, minus one day, is last week's Sunday at 23:59:59.
        calendar.add(Calendar.DATE,-1);
        return calendar.getTime().getTime();
    }

	public static String timeToHHmmFromCurrentDay(long millisFromCurrentDay) {
		long time = GetCurServerDate();
		String date = TimeToDate("yyyy-MM-dd",time);
		// Adds the offset to today's midnight by the server estimate; e.g. 9.5 hours gives 09:30.
		return TimeToDate("HH:mm",DateToTime("yyyy-MM-dd",date)+millisFromCurrentDay);
	}

	public static int timeToDurationOfHourFromCurrentDay(long milliSecond) {
		return timeToDurationOfMinuteFromCurrentDay(milliSecond)/60;
	}

	public static int timeToDurationOfMinuteFromCurrentDay(long milliSecond) {
		return timeToDurationOfSecondFromCurrentDay(milliSecond)/60;
	}

	public static int timeToDurationOfSecondFromCurrentDay(long milliSecond) {
		long time = GetCurServerDate();
		String date = TimeToDate("yyyy-MM-dd",time);
		time = DateToTime("yyyy-MM-dd",date);
		// Seconds from today's midnight to milliSecond, negative if earlier. The hour and minute
		// variants divide this result with integer truncation.
		return (int)((milliSecond-time)/1000);
	}

	/**
	 * 获取时间在哪周几1-7代表周日一二三四五六
	 * @param dateTime
	 * @return
	 */
	public static int getDayOfWeek(long dateTime){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

	/**
	 * 获取时间在哪周几
	 * @param dateTime
	 * @return
	 */
	public static String getDayOfWeekString(long dateTime){
		int dayOfWeek = getDayOfWeek(dateTime);
		// Names run from Sunday at 1 to Saturday at 7, following Calendar.
		switch (dayOfWeek){
			case 1:return "星期日";
			case 2:return "星期一";
			case 3:return "星期二";
			case 4:return "星期三";
			case 5:return "星期四";
			case 6:return "星期五";
			case 7:return "星期六";
			default:return "";
		}
	}

}
