/*
 * Date helpers for a once-per-day check against a stored login time, for turning a minute:second
 * clip time into milliseconds, and for two age texts. Both age methods compute the age the same
 * way: days borrow the length of the previous month, months borrow twelve from the year, and then
 * each field is subtracted.
 */
package cn.quavotia.utils;

import com.brinotia.learning.data.Constant;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	/**
	 * Returns true when lastLogin is empty or cannot be parsed. Otherwise both times are
	 * reformatted with Constant.FORMAT and compared as strings, so the result is true only when
	 * now sorts after the last login under that format.
	 */
	public static final  boolean isTaskable(String lastLogin){
		boolean result = true;
		
		if(!StringUtils.isEmpty(lastLogin)){
			try {
				Date lastDate = Constant.DB_FORMAT.parse(lastLogin);
				String strlastDate = Constant.FORMAT.format(lastDate);
				String strNow = Constant.FORMAT.format(new Date());
				result = strNow.compareTo(strlastDate) > 0;
			} catch (ParseException e) {
				
			}
		}	
		
		return result;
	}
	
	public static int convertTimeToMilliseconds(String time){
		if(time == null || time.equals("")){
			return -1;
		}
		int milliseconds = 0;
		
		String minutesAndSeconds = time;
		String millsTime = "0";
		// The part after the dot is read as hundredths: "1:05.30" gives (1*60+5)*1000 + 30*10 =
		// 65300. Input with no colon returns 0, not -1.
		if(time.contains(".")){
			String[] times = minutesAndSeconds.split("\\.");
			minutesAndSeconds = times[0];
			millsTime = times[1];
		}
		
		String[] times = minutesAndSeconds.split(":");
		if(times.length > 1) {
			milliseconds = (Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1])) * 1000 + Integer.parseInt(millsTime) * 10;
		}
		
		return milliseconds;
	}
	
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
		
		// Setting the 1st and then stepping back a day lands on the last day of the previous
		// month, and that month's length is added to today. Example: birth day 20, today 10,
		// previous month of 30 days gives day 40 and ageDay 20.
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
		
		// Months are shown whenever years are shown, even when the month count is zero. Days are
		// always shown.
		if(ageMonth > 0 || ageYear > 0){
			strAge += ageMonth + unitMonth;
		}
		
		strAge += ageDay + unitDay;
		
		return strAge;
	}
	
	public static String getAgeYear(String strBirth, String unitYear) {
		if(strBirth == null){
			return null;
		}
		
		Date birthDay;
		try {
			birthDay = Constant.DB_FORMAT.parse(strBirth);
		} catch (ParseException e) {
			return null;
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
		String strAge = "";
		
		// Under one year this returns an empty string, which differs from the null returned for a
		// null or unparseable birth date.
		if(ageYear > 0){
			strAge += ageYear + unitYear;
		}
		
		return strAge;
	}
}
