package cn.quavotia.utils;

import cn.quavotia.data.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers for lyric files.
 */
public class DateUtils {

	/**
	 * Whether a daily task can be done again: never done (empty), or last done
	 * (yyyy-MM-dd HH:mm:ss) on an earlier day.
	 */
	public static boolean isTaskable(String last) {
		if (last == null || last.equals("")) {
			return true;
		}
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			return day.format(new Date()).compareTo(day.format(Constant.DB_FORMAT.parse(last))) > 0;
		} catch (ParseException e) {
			return true;
		}
	}

	/**
	 * "mm:ss.cc" (centiseconds) to milliseconds, e.g. "01:02.50" gives 62500; -1 for an empty time.
	 */
	public static int convertTimeToMilliseconds(String time){
		if(time == null || time.equals("")){
			return -1;
		}
		int re = 0;
		
		String sss = time;
		String millsTime = "0";
		if(time.contains(".")){
			String[] times = sss.split("\\.");
			sss = times[0];
			millsTime = times[1];
		}
		
		String[] times = sss.split(":");
		if(times.length > 1) {
			re = (Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1])) * 1000 + Integer.parseInt(millsTime) * 10;
		}
		
		return re;
	}

	/** The age at today of one born on birthDay, e.g. "3岁2个月5天" with those units. */
	public static String getAgeText(Date birthDay, String unitYear, String unitMonth, String unitDay) {
		if(birthDay == null){
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(birthDay);
		int birthYear = c.get(Calendar.YEAR);
		int birthMonth = c.get(Calendar.MONTH);
		int birthDate = c.get(Calendar.DATE);
		
		c.setTime(new Date());
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DATE);
		
		if(day < birthDate) {
			c.set(Calendar.DATE, 1);
			c.add(Calendar.DATE, -1);
			day = day + c.get(Calendar.DATE);
			month--;
		}
		
		if(month < birthMonth) {
			month = month + 12;
			year--;
		}
		
		int ageYear = year - birthYear;
		int ageMonth = month - birthMonth;
		int ageDay = day - birthDate;

		String strAge = "";
		if(ageYear > 0){
			strAge += ageYear + unitYear;
		}
		
		if(ageMonth > 0 || ageYear > 0){
			strAge += ageMonth + unitMonth;
		}
		
		strAge += ageDay + unitDay;
		
		return strAge;
	}
}
