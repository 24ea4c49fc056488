/*
 * Converts between java.util.Date, the java.time types and formatted strings, and derives related
 * moments such as start or end of day, month ends, month offsets and week boundaries. Most methods
 * move a Date into the zone held by UTC_PLUS_8, work on the LocalDate or LocalDateTime there, then
 * map back through the private helpers localDateTime2date or localDateTime2str, so their results
 * depend on that zone. A few methods use Calendar or the current clock instead. The comparison
 * methods treat null as an open bound. No state is kept beyond the constant fields.
 */
package kd.scm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.sdk.annotation.SdkDeprecated;

import org.apache.commons.lang.StringUtils;

/**
 *时间处理工具类
 */
@SdkDeprecated
public class DateUtil {

	
	/**
	 * Patterns for day only, day with 24-hour time, and year-month; FORMAT_PARTEN2 is also the
	 * fallback when a caller passes an empty format.
	 */
	public final static String FORMAT_PARTEN = "yyyy-MM-dd";
	public final static String FORMAT_PARTEN2 = "yyyy-MM-dd HH:mm:ss";
	public final static String FORMAT_PARTEN3 = "yyyyMM";

	/**
	 * Holds the JVM default zone read when the class loads, not a fixed offset; every
	 * Date-to-local conversion and back in this class goes through it.
	 */
	public final static ZoneId UTC_PLUS_8 = ZoneId.systemDefault();

	/**
	 * 获取某一日期的23：59：59
	 * 
	 * @param date
	 * @return
	 * @deprecated
	 */
	@Deprecated
	public static Date getEndDate(Date date) {
		// Gives the same result as formatEndDate, including null for null input.
		return formatEndDate(date);
	}
	
	public static String getFormatEndDate(Date date) {
		if(date==null){
			return null;
		}
		// Only the calendar day in UTC_PLUS_8 is kept, then the time is set to 23:59:59 and
		// printed with FORMAT_PARTEN2, so every moment of one local day yields the same string.
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		LocalDateTime localDateTime = localDate.atTime(23, 59, 59);
		return localDateTime2str(localDateTime,FORMAT_PARTEN2);
	}
	
	/**
	 * @Description 获取某一日期的所在月的最大日
	 * @return
	 */
	@Deprecated
	public static String getFormatEndMaxDate(Date date) {
		// There is no null check here, so date must not be null; withDayOfMonth(lengthOfMonth())
		// moves to day 28, 29, 30 or 31 depending on the month and leap year.
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		localDate = localDate.withDayOfMonth(localDate.lengthOfMonth());
		LocalDateTime localDateTime = localDate.atTime(23, 59, 59);
		return localDateTime2str(localDateTime,FORMAT_PARTEN2);
	}
	
	/**
	 * @Description 获取某一日期的所在月的最大日
	 * @return
	 */
	public static Date getFormatDateEndMaxDate(Date date) {
		// Date form of getFormatEndMaxDate: the last day of the month at 23:59:59 in UTC_PLUS_8;
		// date must not be null.
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		localDate = localDate.withDayOfMonth(localDate.lengthOfMonth());
		LocalDateTime localDateTime = localDate.atTime(23, 59, 59);
		return localDateTime2date(localDateTime);
	}
	
	public static String getFormatStartDate(Date date) {
		if(date==null){
			return null;
		}
		// Local midnight of the same day, formatted with FORMAT_PARTEN2; null input gives null.
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		LocalDateTime localDateTime = localDate.atStartOfDay();
		return localDateTime2str(localDateTime,FORMAT_PARTEN2);
	}
	
	public static Date formatEndDate(Date date) {
		if(date==null){
			return null;
		}
		// Keeps the calendar day in UTC_PLUS_8 and replaces the time with 23:59:59; getEndDate
		// delegates here.
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		LocalDateTime localDateTime = localDate.atTime(23, 59, 59);
		return localDateTime2date(localDateTime);
	}
	
	/**
	 * 获取某一日期的当前的时分秒
	 * @param date
	 * @return
	 */
	public static Date formatEndDateForCurDate(Date date) {
		// Keeps the calendar day of date but takes the current wall-clock time from the system
		// clock in UTC_PLUS_8, not from TimeServiceHelper; date must not be null.
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		LocalDateTime localDateTime = localDate.atTime(LocalTime.now(UTC_PLUS_8));
		return localDateTime2date(localDateTime);
	}


	public static Date formatStartDate(Date date) {
		if(date==null){
			return null;
		}
		// Returns local midnight of the same day, or null for null input; getDayStart delegates
		// here.
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		LocalDateTime localDateTime = localDate.atStartOfDay();
		return localDateTime2date(localDateTime);
	}
	
	/**
	 * 获取某一日期上x个月的日期
	 * @param date
	 * @return
	 */
	public static Date getPreviousMonthDate(Date date, int num) {
		// minusMonths clamps to the last valid day, so day 31 minus one month into a 30-day month
		// gives day 30; the time is reset to midnight, and a negative num moves forward.
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		localDate = localDate.minusMonths(num);
		LocalDateTime localDateTime = localDate.atStartOfDay();
		return localDateTime2date(localDateTime);
	}
	/**
     *得到相对于指定日期n个月前的起始时间
     */
	public final static Date getPreviousSomeMonthStingDate(Date date,int someMonth) {
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		// The day is forced to 1, giving midnight on the first of the month someMonth months
		// earlier; getPreviousSomeMonth computes the same value.
		localDate = localDate.minusMonths(someMonth).withDayOfMonth(1);
		LocalDateTime localDateTime = localDate.atStartOfDay();
		return localDateTime2date(localDateTime);
	}
	

	/**
	 * 获取某一日期上一个月的日期
	 * @param date
	 * @return
	 */
	public static Date getPreviousMonthDate(Date date) {
		// Same as getPreviousMonthDate(date, 1); getDefaultPreviousMonthDate repeats this logic.
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		localDate = localDate.minusMonths(1);
		LocalDateTime localDateTime = localDate.atStartOfDay();
		return localDateTime2date(localDateTime);
	}
	
	/**
     * 获取当前月第x天的23:59:59，x不小于当月天数时取当月最后一天。
     *
     * @param natrulMonth 当月的第几天
     * @return
     */
	public static Date getPreviousNatureMonthDate (int natrulMonth){
		// The month comes from the server time returned by TimeServiceHelper.now(), not from a
		// parameter.
		Date temp = TimeServiceHelper.now();
        int day = 0;
        LocalDate localDate = temp.toInstant().atZone(UTC_PLUS_8).toLocalDate();
        int dateMax = localDate.lengthOfMonth();
        // Clamps the requested day to the month length: asking for 31 in a 30-day month gives day
        // 30. A value of 0 or below passes through, and withDayOfMonth then throws
        // DateTimeException.
        if (natrulMonth >= dateMax) {
            day = dateMax;
        } else {
            day = natrulMonth;
        }
        localDate = localDate.withDayOfMonth(day);
        LocalDateTime localDateTime = localDate.atTime(23,59,59);
        return localDateTime2date(localDateTime);
	}
	
    /**
    * 指定日期转字符串
    * Description:
    *
    * @param date   指定日期
    * @param format 格式
    * @return java.lang.String
    */
    public static String date2str(Date date, String format) {
        if (null == date) return null;
        SimpleDateFormat sdf = null;
        // A new SimpleDateFormat is built on every call rather than shared, since SimpleDateFormat
        // keeps mutable state while formatting; a null or empty format falls back to
        // FORMAT_PARTEN2.
        if (StringUtils.isNotEmpty(format)) {
            sdf = new SimpleDateFormat(format);
        } else {
            sdf = new SimpleDateFormat(DateUtil.FORMAT_PARTEN2);
        }
        return sdf.format(date);
    }

	/**
	 * 获取某一日期上一个月的日期
	 * @param date
	 * @return
	 */
	public static Date getDefaultPreviousMonthDate(Date date) {
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		localDate = localDate.minusMonths(1);
		LocalDateTime localDateTime = localDate.atStartOfDay();
		return localDateTime2date(localDateTime);
	}

	/**
	 * 字符串转为日期
	 * Description:
	 *
	 * @param date
	 * @return java.util.Date
	 */
	public static Date string2date(String date, String format) {
		SimpleDateFormat DATE_FORMAT = null;
		if (StringUtils.isNotEmpty(format)) {
			DATE_FORMAT = new SimpleDateFormat(format);
		} else {
			DATE_FORMAT = new SimpleDateFormat(DateUtil.FORMAT_PARTEN2);
		}
		Date d = null;
		// Null or empty input skips parsing and returns null; a parse failure becomes a
		// KDException with the input string as its message argument.
		if (!StringUtils.isEmpty(date)) {
			try {
				d = DATE_FORMAT.parse(date);
			} catch (ParseException e) {

				throw new KDException(new ErrorCode("time convert error", ResManager.loadKDString("日期%s转换异常。", "DateUtil_0", "scm-common", new Object[0])), date);
			}
		}
		return d;
	}
	
	 /**
     * 得到相对于指定日期n个月前的起始时间
     */
	public final static Date getPreviousSomeMonth(Date date,int someMonth) {
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		// Midnight on the first of the month someMonth months before date; for example, any day in
		// month 5 with someMonth 2 gives the 1st of month 3.
		LocalDateTime localDateTime = localDate.minusMonths(someMonth).withDayOfMonth(1).atStartOfDay();
		return localDateTime2date(localDateTime);
	}
	
	/**
	 * 指定日期所在月及其前5个月（yyyyMM）
	 *
	 * @param date
	 * @return
	 */
	public static ArrayList<String> assembleContinuousMonth(Date date) {
		// Fills six slots, oldest first: slot i is num - i months back, so slot 0 is five months
		// earlier and slot 5 is the month of date itself. A date in July yields February through
		// July as yyyyMM, and the range crosses year boundaries as needed.
		int num=5;
		String[] dateSet = new String[num + 1];
		LocalDate localDate = date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
		for (int i = 0; i < dateSet.length; i++) {
			LocalDateTime localDateTime = localDate.minusMonths(num - (long)i).withDayOfMonth(1).atStartOfDay();
			dateSet[i] = localDateTime.format(DateTimeFormatter.ofPattern(FORMAT_PARTEN3));
		}
		return new ArrayList<String>(Arrays.asList(dateSet));
	}

	/**
	 * 在date日期上加n个月
	 * date=2019-08-13 12:00:00, month=1 返回2019-09-13 12:00:00
	 *
	 * @param date
	 * @return
	 */
	public final static Date addMonth(Date date, int month) {
		// Keeps the time of day; plusMonths clamps the day, so day 31 plus one month into a 30-day
		// month gives day 30, and a negative month subtracts.
		LocalDateTime localDateTime = date2localDateTime(date);
		return localDateTime2date(localDateTime.plusMonths(month));
	}

	/**
	 * 在date日期上加n周
	 *
	 * @param date
	 * @return
	 */
	public final static Date addWeek(Date date, int week) {
		// Adds week times seven days and keeps the time; negative values go back.
		LocalDateTime localDateTime = date2localDateTime(date);
		return localDateTime2date(localDateTime.plusWeeks(week));
	}

	/**
	 * @Description 获取后一天时间
	 * @param date
	 * @return
	 */
	public final static Date getNextDay(Date date){
		LocalDateTime localDateTime = date2localDateTime(date);
		return localDateTime2date(localDateTime.plusDays(1));
	}

	
	/**
	 * 在date日期上加n天
	 *
	 * @param date
	 * @return
	 */
	public final static Date addDays(Date date, int days) {
		// addDays, getNextDay and getDateByOffsetDay all add local days and keep the wall-clock
		// time in UTC_PLUS_8, so a day that crosses a daylight-saving change may not last exactly
		// 24 hours.
		LocalDateTime localDateTime = date2localDateTime(date);
		return localDateTime2date(localDateTime.plusDays(days));
	}

	/**
	 * 获取某一日偏移某天的时间
	 * @param now 当前时间
	 * @param offsetDay 偏移天数
	 * @return java.util.Date 返回日期：当前时间+偏移天时间
	 */
	public final static Date getDateByOffsetDay(Date now, int offsetDay) {
		LocalDateTime localDateTime = date2localDateTime(now);
		return localDateTime2date(localDateTime.plusDays(offsetDay));
	}

	/**
	* @Description 相差天数计算
	* @param firstDate
	* @param secDate
	* @return
	*/
	public static int daysBetween(Date firstDate,Date secDate){
		LocalDate localDate1 = date2localDate(firstDate);
		LocalDate localDate2 = date2localDate(secDate);
		// Absolute difference in calendar days after dropping the time in UTC_PLUS_8, so argument
		// order does not matter. For example, 23:00 on one day and 01:00 the next give 1, and two
		// times on the same day give 0; neither argument may be null.
		return localDate2.isAfter(localDate1)?(int)(localDate1.until(localDate2, ChronoUnit.DAYS)):(int)(localDate2.until(localDate1, ChronoUnit.DAYS));
	}

	/**
	 * 获取某一日期的00:00:00
	 *
	 * @param date
	 * @return
	 */
	public static Date getDayStart(Date date) {// 0点
		return formatStartDate(date);
	}

	public static String date2strByLocalDateTime(Date date, String format) {
		// Formats through DateTimeFormatter in UTC_PLUS_8, so the pattern letters follow java.time
		// rules rather than SimpleDateFormat ones.
		LocalDateTime localDateTime = date2localDateTime(date);
		return localDateTime2str(localDateTime, format);
	}

	public static Date str2dateByLocalDateTime(String date, String format) {
		// LocalDateTime.parse needs both date and time fields in the pattern; a date-only pattern
		// such as FORMAT_PARTEN fails with DateTimeParseException.
		LocalDateTime localDateTime = LocalDateTime.parse(date, DateTimeFormatter.ofPattern(format));
		return localDateTime2date(localDateTime);
	}



	/**
	 * 获取本周一时间
	 * @return
	 */
	public static String getMondayOfThisWeek() {
		// Uses LocalDate.now() on the system clock and default zone; weeks run Monday to Sunday,
		// so on a Sunday this returns the Monday six days earlier.
		return localDateTime2str(LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(),FORMAT_PARTEN2);
	}

	/**
	 * 获取本周日的时间
	 * @return
	 */
	public static String getSundayOfThisWeek() {
		// Same week as getMondayOfThisWeek, so the result falls on or after today, at 23:59:59.
		LocalDateTime localDateTime = LocalDate.now().with(DayOfWeek.SUNDAY).atTime(23, 59, 59);
		return localDateTime2str(localDateTime,FORMAT_PARTEN2);
	}


	private static String localDateTime2str(LocalDateTime localDateTime, String format) {
		return localDateTime.format(DateTimeFormatter.ofPattern(format));
	}

	private static Date localDateTime2date(LocalDateTime localDateTime){
		// Reads the local value in UTC_PLUS_8; a local time inside a daylight-saving gap is
		// shifted forward by atZone.
		return Date.from(localDateTime.atZone(UTC_PLUS_8).toInstant());
	}

	private static LocalDateTime date2localDateTime(Date date) {
		return date.toInstant().atZone(UTC_PLUS_8).toLocalDateTime();
	}

	private static LocalDate date2localDate(Date date) {
		return date.toInstant().atZone(UTC_PLUS_8).toLocalDate();
	}
	
	/**
	 * @Description 根据给馈日期获取上月的最后一天
	 * @param baseTime
	 * @return
	 */
		public static Date getLastMonthEndDayByDate(Date baseTime) {
			// Calendar works in its default zone and keeps baseTime's time of day.
			Calendar cal = Calendar.getInstance();
			//			当前日期
			cal.setTime(baseTime);
			// Calendar.add clamps first, so day 31 minus one month into a 30-day month gives day
			// 30, and the next step moves to that month's last day in any case.
			cal.add(Calendar.MONTH, -1);
			//			获取某月最大天数
			cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
			return cal.getTime();
		}
		
		/**
		 * @param date
		 * @return java.util.Date
		 * @Description 为指定的date数字加/减年
		 */
		public static Date addYear(Date date, int dateNumber) {
			// Calendar.add turns day 29 of February into 28 when the target year is not a leap
			// year; the time of day is kept.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// 加减year
			calendar.add(Calendar.YEAR, dateNumber);
			return calendar.getTime();
		}
		
		/**
		 * @param startDate1
		 * @param endDate1
		 * @param startDate2
		 * @param endDate2
		 * @return boolean
		 * @Description 判断两个时间段是否重叠
		 */
		public static boolean isOverlapping(Date startDate1, Date endDate1, Date startDate2, Date
				endDate2) {
			LocalDateTime localStartDateTime1 = toLocalDate(startDate1);
			LocalDateTime localEndDateTime1 = toLocalDate(endDate1);
			LocalDateTime localStartDateTime2 = toLocalDate(startDate2);
			LocalDateTime localEndDateTime2 = toLocalDate(endDate2);

			// A missing start or end is treated as unbounded, so a range with both ends null
			// overlaps any other range.
			if (localStartDateTime1 == null) {
				localStartDateTime1 = LocalDateTime.MIN;
			}
			if (localEndDateTime1 == null) {
				localEndDateTime1 = LocalDateTime.MAX;
			}

			if (localStartDateTime2 == null) {
				localStartDateTime2 = LocalDateTime.MIN;
			}

			if (localEndDateTime2 == null) {
				localEndDateTime2 = LocalDateTime.MAX;
			}

			// Ranges are closed: they overlap unless one ends before the other starts, so ranges
			// that only touch, with end1 equal to start2, still count as overlapping.
			return !localEndDateTime1.isBefore(localStartDateTime2) && !localStartDateTime1.isAfter(localEndDateTime2);
		}
		
		/**
		 * @param date1
		 * @param date2
		 * @return boolean
		 * @Description date1在date2 is before
		 */
		public static boolean isBefore(Date date1, Date date2) {
			LocalDateTime localDateTime1 = toLocalDate(date1);
			LocalDateTime localDateTime2 = toLocalDate(date2);
			
			// A null date1 counts as earliest and a null date2 as latest, so any null argument
			// makes the result true, including both null.
			if (localDateTime1 == null) {
				localDateTime1 = LocalDateTime.MIN;
			}
			
			if (localDateTime2 == null) {
				localDateTime2 = LocalDateTime.MAX;
			}
			return localDateTime1.isBefore(localDateTime2);
		}
		
		/**
		 * @param date1
		 * @param date2
		 * @return boolean
		 * @Description date1在date2 is after
		 */
		public static boolean isAfter(Date date1, Date date2) {
			LocalDateTime localDateTime1 = toLocalDate(date1);
			LocalDateTime localDateTime2 = toLocalDate(date2);
			
			// Mirror of isBefore: a null date1 counts as latest and a null date2 as earliest, so
			// any null argument makes the result true.
			if (localDateTime1 == null) {
				localDateTime1 = LocalDateTime.MAX;
			}
			
			if (localDateTime2 == null) {
				localDateTime2 = LocalDateTime.MIN;
			}
			return localDateTime1.isAfter(localDateTime2);
		}
		
		//将时间转换成LocalDateTime对象 为了便于比较
		private static LocalDateTime toLocalDate(Date dateToConvert) {
			// Returns null instead of throwing so the comparison methods can substitute
			// LocalDateTime.MIN or MAX; the default zone is read on each call.
			if (dateToConvert == null) {
				return null;
			}
			ZoneId defaultZoneId = ZoneId.systemDefault();
			Instant instant = dateToConvert.toInstant();
			ZonedDateTime zonedDateTime = instant.atZone(defaultZoneId);
			return zonedDateTime.toLocalDateTime();
		}
	
}
