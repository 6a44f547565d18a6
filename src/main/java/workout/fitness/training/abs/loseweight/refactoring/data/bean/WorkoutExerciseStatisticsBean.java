/*
 * Carries the home screen's workout figures: all-time days, kcal, session count and duration, plus
 * today's minutes, kcal and session count. It is a plain holder with no derived values, so totals
 * and today's figures agree only as far as the code that fills them makes them agree.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.Serializable;

/**
 * 首页锻炼统计：累计天数、消耗、次数、时长及当日数据
 */
public class WorkoutExerciseStatisticsBean implements Serializable {
    private int days;

    private long kcal;

    /**
     * This is an int, while the matching daily count todayTimes is a long, so their getters and
     * setters take different types.
     */
    private int times;

    private long second;

    private int todayMinutes;

    private long todayKcal;

    private long todayTimes;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public long getKcal() {
        return kcal;
    }

    public void setKcal(long kcal) {
        this.kcal = kcal;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public long getSecond() {
        return second;
    }

    public void setSecond(long second) {
        this.second = second;
    }

    public int getTodayMinutes() {
        return todayMinutes;
    }

    public void setTodayMinutes(int todayMinutes) {
        this.todayMinutes = todayMinutes;
    }

    public long getTodayKcal() {
        return todayKcal;
    }

    public void setTodayKcal(long todayKcal) {
        this.todayKcal = todayKcal;
    }

    public long getTodayTimes() {
        return todayTimes;
    }

    public void setTodayTimes(long todayTimes) {
        this.todayTimes = todayTimes;
    }

}
