// Stand-in, written again from its callers, for a class of the maker's base library, which cannot be had.
package cn.zenmetro.abl.uitl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * Relative time for display: "刚刚", "n分钟前", "n小时前" (same day), "昨天", "n天前" (up to a
	 * week), else "yyyy-MM-dd". A text that cannot be read is returned as is ("" for null).
	 */
	public static String friendly_time(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		int days = daysBetween(date, new Date());
		if (days == 0 && diff < HOUR) {
			return diff < MINUTE ? "刚刚" : (diff / MINUTE) + "分钟前";
		}
		if (days == 0 && diff > 0) {
			return (diff / HOUR) + "小时前";
		}
		if (days == 1) {
			return "昨天";
		}
		if (days > 1 && days <= 7) {
			return days + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** Reads "yyyy-MM-dd HH:mm:ss" or epoch milliseconds; new Date(0) when it cannot. */
	public static Date toDate(String time) {
		Date date = parse(time);
		return date == null ? new Date(0) : date;
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		String s = time.trim();
		if (s.length() == 0) {
			return null;
		}
		try {
			if (s.matches("\\d+")) {
				return new Date(Long.parseLong(s));
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			format.setLenient(false);
			return format.parse(s);
		} catch (NumberFormatException | ParseException e) {
			return null;
		}
	}

	/** Calendar days from 'from' to 'to' (positive when 'from' is earlier). */
	private static int daysBetween(Date from, Date to) {
		Calendar a = startOfDay(from);
		Calendar b = startOfDay(to);
		return Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24f * HOUR));
	}

	private static Calendar startOfDay(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
