/*
 * Serializable holder of workout summary numbers: times, program name, calories, duration in
 * seconds and action count. copyFrom carries the duration over as whole minutes.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.Serializable;

public class ExerciseWaterMarkParam implements Serializable {
    int times;
    String programName;
    int cal;
    int second;

    int actionCount;

    public void copyFrom(ExerciseWaterMarkParam param) {
        setTimes(param.getTimes());
        setProgramName(param.getProgramName());
        setCal(param.getCal());
        // The duration goes through getMinutes, so it is rounded to whole minutes: 150 s becomes
        // round(2.5) = 3 minutes and is copied as 180 s, while 89 s becomes 60 s.
        setSecond(param.getMinutes() * 60);
        setActionCount(param.getActionCount());
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public int getCal() {
        return cal;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public int getMinutes() {
        // Rounds half up: 90 s gives 2 and 29 s gives 0.
        return (int) Math.round(second / 60.0);
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getSecond() {
        return second;
    }

    public int getActionCount() {
        return actionCount;
    }

    public void setActionCount(int actionCount) {
        this.actionCount = actionCount;
    }
}
