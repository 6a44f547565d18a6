/*
 * Converts day strings (yyyy/MM/dd) and month strings (yyyy/MM) into chart labels. Input is parsed
 * with Locale.US and output is formatted in the default locale. It also finds week bounds and
 * lists every day since first use. Each call builds its own SimpleDateFormat, so no formatter
 * instance is shared between threads. Unparseable input is mostly returned unchanged; the week
 * helpers fall back to the current date instead.
 */
package workout.fitness.training.abs.loseweight.utils;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import workout.fitness.training.abs.loseweight.CApplication;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;

/**
 * 锻炼统计图表用的日期：记录日期格式为 yyyy/MM/dd，月份为 yyyy/MM
 */
public class DateLocaleUtils {
    public static final String DAY_PATTERN = "yyyy/MM/dd";
    public static final String MONTH_PATTERN = "yyyy/MM";
    private static final String SHORT_DAY_PATTERN = "MM/dd";

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.US);
    }

    private static Date parseDay(String day) {
        if (TextUtils.isEmpty(day)) {
            return null;
        }
        try {
            return dayFormat().parse(day);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * If the day can't be parsed, the calendar stays at the current time.
     */
    private static Calendar dayCalendar(String day) {
        Date date = parseDay(day);
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return calendar;
    }

    /**
     * 统一为 yyyy/MM/dd（补齐月、日的前导 0）
     */
    public static String normalizeDate(String day) {
        // Parsing and reformatting pads single-digit months and days with a leading zero; input
        // that fails to parse comes back as is.
        Date date = parseDay(day);
        return date == null ? day : dayFormat().format(date);
    }

    /**
     * @return 从首次使用（安装或最早的锻炼记录）到今天的每一天
     */
    public static String[] getDateRangeSinceFirstUse() {
        // Starts at now and lowers to the install time and to each record's positive end time, so
        // the earliest of all of them wins.
        long first = System.currentTimeMillis();
        try {
            PackageInfo info = CApplication.getAppContext().getPackageManager()
                    .getPackageInfo(CApplication.getAppContext().getPackageName(), 0);
            if (info.firstInstallTime > 0) {
                first = Math.min(first, info.firstInstallTime);
            }
        } catch (Exception e) {
            // 取不到安装时间时从今天开始
        }
        List<ExerciseRecord> records = DaoFactory.getExerciseRecordDao().queryAll();
        if (records != null) {
            for (ExerciseRecord record : records) {
                if (record.getEndTime() > 0) {
                    first = Math.min(first, record.getEndTime());
                }
            }
        }
        List<String> days = new ArrayList<>();
        SimpleDateFormat format = dayFormat();
        Calendar calendar = Calendar.getInstance();
        // Walks day starts from the first day to today inclusive, so the array always holds at
        // least today.
        calendar.setTimeInMillis(DateTimeUtils.getDayStartMillis(first));
        long today = DateTimeUtils.getDayStartMillis(System.currentTimeMillis());
        while (calendar.getTimeInMillis() <= today) {
            days.add(format.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 1);
        }
        return days.toArray(new String[days.size()]);
    }

    public static boolean isSameWeek(String day1, String day2) {
        return TextUtils.equals(getWeekStart(day1), getWeekStart(day2));
    }

    public static String getWeekStart(String day) {
        Calendar calendar = dayCalendar(day);
        // Moves to the locale's first day of the week. If that lands after the day itself,
        // stepping back 7 days keeps the start no later than the day.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        if (calendar.after(dayCalendar(day))) {
            calendar.add(Calendar.DATE, -7);
        }
        return dayFormat().format(calendar.getTime());
    }

    public static String getWeekEnd(String day) {
        Calendar calendar = dayCalendar(getWeekStart(day));
        // The end is the start plus six days, giving seven days inclusive.
        calendar.add(Calendar.DATE, 6);
        return dayFormat().format(calendar.getTime());
    }

    /**
     * "yyyy/MM/dd-yyyy/MM/dd" -> "MMM d - MMM d"
     */
    public static String formatDateRange(String range) {
        if (TextUtils.isEmpty(range)) {
            return "";
        }
        // The day parts use '/', so the first hyphen separates the two days; text without a hyphen
        // is formatted as a single day.
        int split = range.indexOf('-');
        if (split < 0) {
            return formatLocalizedDate(range);
        }
        return formatLocalizedDate(range.substring(0, split)) + " - " + formatLocalizedDate(range.substring(split + 1));
    }

    /**
     * "yyyy/MM" -> 月份缩写
     */
    public static String formatMonthAbbr(String month) {
        try {
            // A parse failure returns the input string unchanged.
            Date date = new SimpleDateFormat(MONTH_PATTERN, Locale.US).parse(month);
            return new SimpleDateFormat("MMM", Locale.getDefault()).format(date);
        } catch (Exception e) {
            return month;
        }
    }

    /**
     * "yyyy/MM" -> 月份和年份，其它内容原样返回
     */
    public static String formatMonthDay(String month) {
        if (TextUtils.isEmpty(month)) {
            return "";
        }
        try {
            // Gives the full month name and year in the default locale, or the input on failure.
            Date date = new SimpleDateFormat(MONTH_PATTERN, Locale.US).parse(month);
            return new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(date);
        } catch (Exception e) {
            return month;
        }
    }

    /**
     * 图表上的日期标签：去掉年份，"yyyy/MM/dd" -> "MM/dd"
     */
    public static String formatYearStart(String day) {
        Date date = parseDay(day);
        // Unparseable input is returned as is.
        return date == null ? day : new SimpleDateFormat(SHORT_DAY_PATTERN, Locale.US).format(date);
    }

    /**
     * "yyyy/MM/dd" 或 "MM/dd"（今年）-> 本地化的日期
     */
    public static String formatLocalizedDate(String day) {
        if (TextUtils.isEmpty(day)) {
            return "";
        }
        Date date = parseDay(day);
        if (date == null) {
            try {
                // The short form has no year, so the current year is set before formatting.
                Date shortDate = new SimpleDateFormat(SHORT_DAY_PATTERN, Locale.US).parse(day);
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                calendar.setTime(shortDate);
                calendar.set(Calendar.YEAR, year);
                date = calendar.getTime();
            } catch (ParseException e) {
                return day;
            }
        }
        return new SimpleDateFormat("MMM d", Locale.getDefault()).format(date);
    }

    /**
     * @param month 1~12
     */
    public static String getMonthName(int month) {
        String[] months = DateFormatSymbols.getInstance(Locale.getDefault()).getShortMonths();
        // Out-of-range months give an empty string instead of an index error.
        return month >= 1 && month <= 12 ? months[month - 1] : "";
    }
}
