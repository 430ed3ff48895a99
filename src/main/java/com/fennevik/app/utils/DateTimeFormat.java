/*
 * Turns Date values into short Chinese display strings. Some are calendar-style ("6月1日",
 * "2015年6月1日", "yyyy-MM-dd HH:mm") and some are relative to now ("刚刚", "3小时前", "昨天"). The relative
 * forms come from fromTodayString, which compares whole seconds against the second-based constants
 * below; convertDataTime simply returns its result. Every method reads the clock and default time
 * zone at call time and keeps no state.
 */
package com.fennevik.app.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeFormat {
	/**
	 * Spans in seconds; a month is taken as 30 days (30 × 86400 = 2592000) and a year as 12 such
	 * months, i.e. 360 days (31104000).
	 */
	private static final long ONE_MINUTE = 60;
	private static final long ONE_HOUR = 3600;
	private static final long ONE_DAY = 86400;
	private static final long ONE_MONTH = 2592000;
	private static final long ONE_YEAR = 31104000;

	/**
	 * 返回short类型的时间表达式:10月19日，昨天，2小时前，15分钟前
	 *
	 * @param datetime
	 * @return
	 */
	public static String convertDataTime(Date datetime) {
		return fromTodayString(datetime);
	}

	// 返回与当前时间相差的天数
	private static int daysFromNow(Date startdate) {
		Date nowDate = new Date();
		// Positive for future dates, negative for past ones.
		long diff = startdate.getTime() - nowDate.getTime();
		// Integer division truncates toward zero, so a date 36 hours ago gives -1 and one 23 hours
		// ago gives 0.
		int day = ((int) (diff / (1000 * 60 * 60 * 24)));
		return day;
	}

	/**
	 * convert datetime to standard string: if the date is in an earlier year,
	 * return "2015年6月1日" else return "6月1日"
	 */
	public static String dateFormat(final Date inputDate) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(inputDate);
		final long year = cal.get(Calendar.YEAR);
		final int month = cal.get(Calendar.MONTH) + 1;
		final Calendar currentCal = Calendar.getInstance();
		final int currentYear = currentCal.get(Calendar.YEAR);
		// Only earlier years carry the year; dates in the current or a later year print just month
		// and day.
		if (year < currentYear) {
			return year + "年" + month + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";
		} else {
			return month + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日";
		}
	}

	public static String dateToStr(Date date) {
		if(date == null){
			return "未知";
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日");
		return f.format(date);
	}
	public static String dateToStrLong(long date) {
		// The long is treated as epoch milliseconds; Format.format accepts it as a boxed Number.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return f.format(date);
	}


	public static String fromToday(long timeLong) {
		return null;
	}

	/**
	 * 返回短时间字串格式为：刚刚，XX分钟前，XX小时前，昨天，X天前，X月X日，X年前
	 *
	 * @param datetime
	 * @return
	 */
	public static String fromTodayString(final Date datetime) {
		String result = "";

		// Both times are truncated to whole seconds to match the second-based constants.
		final long nowtimens = new Date().getTime() / 1000;
		Date date = datetime;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		final long posttimens = date.getTime() / 1000;

		// Positive when the date lies in the past; a future date gives a negative difference and
		// lands in the first branch as "刚刚".
		final long timeDiff = nowtimens - posttimens;

		// Bounds are inclusive: 59 s gives 0 minutes and so "刚刚"; exactly 3600 s gives "60分钟前".
		if (timeDiff <= ONE_HOUR) {/* one hour */
			final long minute = timeDiff / ONE_MINUTE;
			if (minute <= 0)
				result = "刚刚";
			else
				result = minute + "分钟前";
			return result;
		}
		if (timeDiff <= ONE_DAY) {/* one day */
			// 7200 s gives "2小时前"; the largest value here is "24小时前" at exactly 86400 s.
			result = (timeDiff / ONE_HOUR) + "小时前";
			return result;
		}
		// Based on elapsed time, not calendar days: anything from just over 24 up to 48 hours ago
		// counts as yesterday.
		if (timeDiff <= 2 * ONE_DAY) {/* two day */
			result = "昨天";
			return result;
		}
		if (timeDiff <= ONE_MONTH) {/* one month */
			result = (timeDiff / ONE_DAY) + "天前";
			return result;
		}
		if (timeDiff <= ONE_YEAR) {
			// Calendar.MONTH is zero-based, hence the +1; this covers roughly 31 to 360 days back.
			result = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
			return result;
		}

		// E.g. 400 days is 34560000 s, which divided by 31104000 gives 1, so "1年前".
		result = (timeDiff / ONE_YEAR) + "年前";
		return result;
	}

	private static String getTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		Date date_Now = new Date();
		Calendar calendar_This = Calendar.getInstance();
		calendar_This.setTime(date_Now);
		// Clearing hour and minute moves the cutoff to the start of today, while seconds and
		// milliseconds keep their current values; later dates show only the time.
		calendar_This.set(Calendar.HOUR_OF_DAY, 0);// 注意24小时制和12小时制的区别，这里是24小时制
		calendar_This.set(Calendar.MINUTE, 0);
		if (calendar.after(calendar_This)) {
			return (new SimpleDateFormat("HH:mm").format(date));
		} else if (calendar.get(Calendar.YEAR) == calendar_This
				.get(Calendar.YEAR)) {
			// Moves the cutoff back to the start of yesterday.
			calendar_This.add(Calendar.DAY_OF_MONTH, -1);
			if (calendar.after(calendar_This)) {
				return (new SimpleDateFormat("昨天 HH:mm").format(date));
			} else {
				return (new SimpleDateFormat("MM-dd HH:mm").format(date));
			}
		} else {
			// Year 0 puts the cutoff far in the past, so dates from other years are printed with
			// their full year.
			calendar_This.set(Calendar.YEAR, 0);
			if (calendar.after(calendar_This)) {
				return (new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
			} else {
				return (new SimpleDateFormat("MM-dd HH:mm").format(date));
			}
		}
	}
}
