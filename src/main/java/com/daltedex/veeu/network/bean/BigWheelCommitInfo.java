package com.daltedex.veeu.network.bean;

/**
 * Task commit of the lucky wheel: check = the segment the wheel stopped at.
 */
public class BigWheelCommitInfo extends TaskCommitInfo {
    public BigWheelCommitInfo(String locale, String timezone, String task_name, String extra, Float latitude, Float longitude, int check) {
        super(locale, timezone, task_name, extra, latitude, longitude);
        this.check = check;
    }

    private int check;

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
