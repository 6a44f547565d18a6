/*
 * Reads exercise records from the DAO and copies each into an SMRecord for the charts. It can
 * return all records newest first, or the records of one day, calendar week or calendar month.
 * Ranges use the device's default time zone and first day of the week. Every range query goes
 * through queryRange with the same order argument.
 */
package workout.fitness.training.abs.loseweight.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import workout.fitness.training.abs.loseweight.model.SMRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ExerciseRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;

/**
 * 按日、周、月查询锻炼记录（转为统计图表使用的 SMRecord）
 */
public class RecordQueryUtils {
    /**
     * The order code passed to the DAO's time-range query.
     */
    private static final int ORDER_DESC = 2;

    public static DateFormat getDateFormat() {
        return new SimpleDateFormat(DateLocaleUtils.DAY_PATTERN, Locale.US);
    }

    /**
     * @return 按结束时间升序排列
     */
    public static ArrayList<SMRecord> toSMRecords(List<ExerciseRecord> records) {
        ArrayList<SMRecord> result = new ArrayList<>();
        if (records == null) {
            return result;
        }
        // Sorts a copy, so the caller's list keeps its order.
        List<ExerciseRecord> sorted = new ArrayList<>(records);
        Collections.sort(sorted, new Comparator<ExerciseRecord>() {
            @Override
            public int compare(ExerciseRecord r1, ExerciseRecord r2) {
                return Long.compare(r1.getEndTime(), r2.getEndTime());
            }
        });
        for (ExerciseRecord record : sorted) {
            SMRecord smRecord = new SMRecord();
            smRecord.copyFrom(record);
            result.add(smRecord);
        }
        return result;
    }

    /**
     * @return 全部记录，最新的在前
     */
    public static ArrayList<SMRecord> getAllRecords() {
        ArrayList<SMRecord> records = toSMRecords(DaoFactory.getExerciseRecordDao().queryAll());
        // Reverses the ascending list so the newest record comes first.
        Collections.reverse(records);
        return records;
    }

    public static ArrayList<SMRecord> getRecordsOfDay(String day) {
        try {
            // A day that fails to parse yields an empty list.
            Date date = getDateFormat().parse(day);
            long start = DateTimeUtils.getDayStartMillis(date.getTime());
            // Covers one day starting at local midnight of the parsed date.
            return queryRange(start, start + DateTimeUtils.ONE_DAY_MILLIS);
        } catch (ParseException | NullPointerException e) {
            return new ArrayList<>();
        }
    }

    public static ArrayList<SMRecord> getRecordsOfWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateTimeUtils.getDayStartMillis(time));
        // Same week-start rule as DateLocaleUtils: step back 7 days if the first weekday lands
        // after the given time.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        if (calendar.getTimeInMillis() > time) {
            calendar.add(Calendar.DATE, -7);
        }
        long start = calendar.getTimeInMillis();
        // The end is exactly seven days after the week start.
        calendar.add(Calendar.DATE, 7);
        return queryRange(start, calendar.getTimeInMillis());
    }

    public static ArrayList<SMRecord> getRecordsOfMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateTimeUtils.getDayStartMillis(time));
        // From the first of the month to the first of the next; Calendar rolls December over into
        // January of the next year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, 1);
        return queryRange(start, calendar.getTimeInMillis());
    }

    private static ArrayList<SMRecord> queryRange(long start, long end) {
        ArrayList<SMRecord> result = new ArrayList<>();
        List<ExerciseRecord> records = DaoFactory.getExerciseRecordDao().queryByTimeRange(start - 1, end, ORDER_DESC);
        if (records != null) {
            for (ExerciseRecord record : records) {
                SMRecord smRecord = new SMRecord();
                smRecord.copyFrom(record);
                result.add(smRecord);
            }
        }
        return result;
    }
}
