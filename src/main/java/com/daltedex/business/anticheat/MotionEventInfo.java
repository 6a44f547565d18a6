package com.daltedex.business.anticheat;

import java.io.Serializable;

/**
 * One touch event as the anti-cheat server reads it (field names are the upload's keys).
 */
class MotionEventInfo implements Serializable {
    public String in_active_area;
    public String group;
    public String action;
    public String press_time;
    public String pressure;
    public String obscured;
    public String accumulated_pressure;
    public String accumulated_touch_major_distance;
    public String accumulated_touch_minor_distance;
    public String horizontal_distance;
    public String vertical_distance;
    public String touch_major_distance;
    public String touch_minor_distance;
    public String source;
    public String tool_type;
    public String device_id;
    // 1 when the event looks automated
    public int keyword;
    public String m_is_ok;

    @Override
    public String toString() {
        return "{action=" + action + ", group=" + group + ", x=" + horizontal_distance + ", y=" + vertical_distance
                + ", pressure=" + pressure + ", keyword=" + keyword + "}";
    }
}
