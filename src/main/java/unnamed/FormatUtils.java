/*
 * Turns numbers, money amounts and timestamps into display strings. Number patterns live in shared
 * static DecimalFormat fields, while several date patterns and the currency suffixes come from the
 * application's string resources, so the application instance must exist before this class is
 * first used, since dateFormatCn is read during class initialization. The relative date methods
 * compare a timestamp with local midnight of today and of yesterday, built with Calendar in the
 * default time zone, and otherwise fall back to a plain date pattern.
 */
package unnamed;

import android.content.res.Resources;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FormatUtils {

  /**
   * Static fields initialize in textual order, so this must stay above cnDateFormat, which reads
   * it.
   */
  public static final String dateFormatCn = SalesApplication.getInstance().getString(R.string.formatDateCn);

  /**
   * Groups thousands and drops decimals: 1234567.6 becomes "1,234,568" under the default half-even
   * rounding.
   */
  private static final DecimalFormat integerFormat = new DecimalFormat("###,###,##0");
  /**
   * The percent suffix multiplies by 100 and keeps up to two decimals: 0.12345 becomes "12.34%"
   * with the rounding set below.
   */
  private static final DecimalFormat percentFormat = new DecimalFormat("#0.##%");
  private static final DecimalFormat moneyFormat = new DecimalFormat("###,###,##0.00");//用三位一分格,有两位小数.
  /**
   * Decimals are optional: 1234.5 becomes "1,234.5" and 1234 becomes "1,234".
   */
  private static final DecimalFormat amountFormat = new DecimalFormat("###,###,##0.##");
  private static final DecimalFormat ratioFormat = new DecimalFormat("#0.##");
  private static final DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");//不用三位一分格,有两位小数.

  static {
    // Truncating keeps a percentage from showing higher than its value: 0.99999 becomes "99.99%",
    // not "100%".
    percentFormat.setRoundingMode(RoundingMode.DOWN);
  }

  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private static final SimpleDateFormat cnDateFormat = new SimpleDateFormat(dateFormatCn);

  private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");

  private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

  private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyy-MM-dd HH:mm");

  public static String formatMoney(double amount) {
    return moneyFormat.format(amount);
  }

  /**
   * Keeps only the part before the first "T" of an ISO timestamp, parses it as yyyy-MM-dd and
   * reformats it through formatDate; input rejected by StringUtils.isEmpty, or a parse failure,
   * yields "N/A".
   */
  public static String formatIsoDate(String dateString) {
    if (StringUtils.isEmpty(dateString)) { return "N/A"; }
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    String searchStr = "T";
    if (dateString.indexOf(searchStr) != -1) {
      int index = dateString.indexOf(searchStr);
      dateString = dateString.substring(0, index);
    }
    if (dateString != null) {
      try {
        // Parsing and formatting both use the default time zone, so the calendar day survives the
        // round trip.
        return formatDate(isoDateFormat.parse(dateString).getTime());
      } catch (ParseException e) {
        Logger.logException(e);
        return "N/A";
      }
    }
    return "N/A";
  }

  public static String formatAmount(double amount) {
    return amountFormat.format(amount);
  }

  /**
   * Up to two decimals, no grouping: 2.5 formats as "2.5", 15 as "15".
   */
  public static String formatNumber(double value) {
    return ratioFormat.format(value);
  }

  /**
   * Always two decimals, no grouping: 2.5 formats as "2.50".
   */
  public static String formatDecimal(double value) {
    return twoDecimalFormat.format(value);
  }

  public static String formatDate(long timeMillis) {
    return dateFormat.format(new Date(timeMillis));
  }

  public static String formatCnDate(long timeMillis) {
    return cnDateFormat.format(new Date(timeMillis));
  }
  public static String formatDateTime(long timeMillis) {
    return dateTimeFormat.format(new Date(timeMillis));
  }

  public static String formatDateMinute(long timeMillis) {
    return dateMinuteFormat.format(new Date(timeMillis));
  }

  public static String formatMoneyYuan(double amount) {
    return moneyFormat.format(amount) + SalesApplication.getInstance().getResources().getString(R.string.rmbBlankYuan);
  }

  /**
   * 只要满了1万就使用万作为单位, 保留两位小数
   */
  public static String formatMoneyCompact(double amount) {
    Resources resources = SalesApplication.getInstance().getResources();
    // With the 10000 threshold, 9999.5 gives "9,999.50" with the yuan suffix, and 123456 gives
    // 12.3456, shown as "12.35" with the ten-thousand suffix.
    if (amount < 10000) {
      return moneyFormat.format(amount) + resources.getString(R.string.rmbBlankYuan);
    } else {
      return moneyFormat.format(amount / 10000) + resources.getString(R.string.rmbBlankWanYuan);
    }
  }

  /**
   * 只要满了10万就使用万作为单位, 保留两位小数
   */
  public static String formatMoneyCompactLarge(double amount) {
    Resources resources = SalesApplication.getInstance().getResources();
    // Here 99999 still shows "99,999.00" with the yuan suffix, while 150000 shows "15.00" in units
    // of ten thousand.
    if (amount < 100000) {
      return moneyFormat.format(amount) + resources.getString(R.string.rmbBlankYuan);
    } else {
      return moneyFormat.format(amount / 10000) + resources.getString(R.string.rmbBlankWanYuan);
    }
  }

  public static String toLongString(long value) {
    return Long.toString(value);
  }

  public static String toDoubleString(double value) {
    return Double.toString(value);
  }

  /**
   * Returns the today string for any time after local midnight today, future times included, the
   * yesterday string for times between the two midnights, and otherwise month and day without a
   * year.
   */
  public static String formatDateRelative(long timeMillis) {
    SimpleDateFormat dateFormat = new SimpleDateFormat(SalesApplication.getInstance().getResources()
        .getString(R.string.formatDateCnWithoutYear));
    Date date = new Date(timeMillis);
    Calendar nowC = Calendar.getInstance();

    Calendar cToday = Calendar.getInstance();
    cToday.set(Calendar.YEAR, nowC.get(Calendar.YEAR));
    cToday.set(Calendar.MONTH, nowC.get(Calendar.MONTH));
    cToday.set(Calendar.DATE, nowC.get(Calendar.DATE));
    cToday.set(Calendar.HOUR_OF_DAY, 0);
    cToday.set(Calendar.MINUTE, 0);
    cToday.set(Calendar.SECOND, 0);

    Calendar cTheDay = Calendar.getInstance();
    cTheDay.set(Calendar.YEAR, nowC.get(Calendar.YEAR));
    cTheDay.set(Calendar.MONTH, nowC.get(Calendar.MONTH));
    // On the first of a month this sets day 0, which the lenient default Calendar rolls to the
    // last day of the previous month.
    cTheDay.set(Calendar.DATE, nowC.get(Calendar.DATE) - 1);
    cTheDay.set(Calendar.HOUR_OF_DAY, 0);
    cTheDay.set(Calendar.MINUTE, 0);
    cTheDay.set(Calendar.SECOND, 0);

    // nowC is reused for the target time only after its current date has been copied into both
    // boundaries.
    nowC.setTime(date);
    if (nowC.after(cToday)) {
      return SalesApplication.getInstance().getResources().getString(R.string.formatDateToday);
    } else if (nowC.before(cToday)
        && nowC.after(cTheDay)) {
      return SalesApplication.getInstance().getResources().getString(R.string.formatDateYesterday);
    } else {
      return dateFormat.format(date);
    }
  }

  public static String formatDateCnNoYear(long time) {
    SimpleDateFormat dateFormatCnNoYear = new SimpleDateFormat(SalesApplication.getInstance().getResources()
        .getString(R.string.formatDateCnWithoutYear));
    return dateFormatCnNoYear.format(new Date(time));
  }

  /**
   * Uses the same day boundaries, but today's times under an hour old show as HH:mm, older ones as
   * whole hours through formatHoursAge, yesterday's as the yesterday string plus HH:mm, and
   * earlier ones as yyyy-MM-dd.
   */
  public static String formatDateRelativeTime(long timeMillis) {
    SimpleDateFormat datefmt = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    Date date = new Date(timeMillis);
    Calendar realC = Calendar.getInstance();
    realC.setTimeInMillis(timeMillis);

    Calendar nowC = Calendar.getInstance();
    Calendar cToday = Calendar.getInstance();
    cToday.set(Calendar.YEAR, nowC.get(Calendar.YEAR));
    cToday.set(Calendar.MONTH, nowC.get(Calendar.MONTH));
    cToday.set(Calendar.DATE, nowC.get(Calendar.DATE));
    cToday.set(Calendar.HOUR_OF_DAY, 0);
    cToday.set(Calendar.MINUTE, 0);
    cToday.set(Calendar.SECOND, 0);

    Calendar cTheDay = Calendar.getInstance();
    // add moves back one day and carries across month and year boundaries by itself.
    cTheDay.add(Calendar.DATE, -1);
    cTheDay.set(Calendar.HOUR_OF_DAY, 0);
    cTheDay.set(Calendar.MINUTE, 0);
    cTheDay.set(Calendar.SECOND, 0);

    if (realC.after(cToday)) {  // if it is today
      long oneHour = 60 * 60 * 1000;
      if (nowC.getTimeInMillis() - (timeMillis) < oneHour) { // within 1h, returns the time of day
        return hourMinuteFormat.format(date);
      } else {
        // Integer division truncates: 9,000,000 ms, two and a half hours, gives 2.
        long hours = (nowC.getTimeInMillis() - (timeMillis)) / 1000 / 60 / 60;
        return SalesApplication.getInstance().getResources().getString(R.string.formatHoursAge, hours);
      }
    } else if (realC.before(cToday)
        && realC.after(cTheDay)) {  // if it is yesterday
      return SalesApplication.getInstance().getResources().getString(R.string.formatDateYesterday) + hourMinuteFormat.format(date);
    } else {
      return datefmt.format(date);
    }
  }

  /**
   * Buckets the time by whole 24-hour spans after local midnight today: within one span is today,
   * two tomorrow, three the day after tomorrow; later times, and times at or before midnight, fall
   * back to month and day.
   */
  public static String formatDateRelativeFuture(long timeMillis) {
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(SalesApplication.getInstance().getResources()
        .getString(R.string.formatDateCnWithoutYear));
    Date date = new Date(timeMillis);

    Calendar realC = Calendar.getInstance();
    realC.setTimeInMillis(timeMillis);
    Calendar nowC = Calendar.getInstance();
    Calendar cToday = Calendar.getInstance();
    cToday.set(Calendar.YEAR, nowC.get(Calendar.YEAR));
    cToday.set(Calendar.MONTH, nowC.get(Calendar.MONTH));
    cToday.set(Calendar.DATE, nowC.get(Calendar.DATE));
    cToday.set(Calendar.HOUR_OF_DAY, 0);
    cToday.set(Calendar.MINUTE, 0);
    cToday.set(Calendar.SECOND, 0);
    long theTodayTime = cToday.getTimeInMillis();

    Resources resources = SalesApplication.getInstance().getResources();
    // Each bound is exclusive, so exactly 24 hours after midnight is still today; 30 hours is
    // 108,000,000 ms, above 86,400,000 but not 172,800,000, so it is tomorrow.
    if (timeMillis > (3 * 86400 * 1000L + theTodayTime)) {//大于后天
      return simpleDateFormat.format(date);
    } else if (timeMillis > (2 * 86400 * 1000L + theTodayTime)) {//大于明天
      return resources.getString(R.string.formatDateAfterTomorrow);
    } else if (timeMillis > (86400 * 1000L + theTodayTime)) {
      return resources.getString(R.string.formatDateTomorrow);
    } else if (timeMillis > theTodayTime) {//小于明天
      return resources.getString(R.string.formatDateToday);
    }
    return simpleDateFormat.format(date);
  }

}
