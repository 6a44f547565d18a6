/*
 * Turns one MotionEvent into a MotionEventInfo of string fields, and holds the shared
 * AntiCheatProcessor and an optional StateProvider. Positions are divided by screen density, touch
 * sizes are scaled by 100 and divided by density, and pressure is scaled by 100, all rounded.
 * History samples batched into the event are summed into the accumulated fields. Each record also
 * carries a flag from a stack inspection and the provider's state, or "1" when no provider is set.
 */
package com.daltedex.business.anticheat;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.Arrays;

public class TouchEventTracker {

    private static AntiCheatProcessor s_uploader;

    private static StateProvider stateProvider;

    /**
     * Created on the first call, with a second check inside the class lock.
     */
    public static AntiCheatProcessor getUploader() {
        if (s_uploader == null) {
            synchronized (TouchEventTracker.class) {
                if (s_uploader == null) {
                    s_uploader = new AntiCheatProcessor();
                }
            }
        }
        return s_uploader;
    }

    static MotionEventInfo buildMotionEventInfo(final MotionEvent event, DisplayMetrics displayMetrics, String group_id, int in_active_area) {
        MotionEventInfo motionEventInfo = new MotionEventInfo();
        motionEventInfo.in_active_area = String.valueOf(in_active_area);

        motionEventInfo.group = group_id;
        motionEventInfo.action = String.valueOf(event.getAction());
        // press_time is set only for ACTION_UP: the milliseconds from the gesture's down time to
        // this event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            motionEventInfo.press_time = String.valueOf(event.getEventTime() - event.getDownTime());
        }

        // Pressure is scaled by 100 and rounded, so 0.57 becomes "57".
        motionEventInfo.pressure = String.valueOf(Math.round(event.getPressure() * 100));
        // Holds "0", or the flag's value when the window was obscured.
        motionEventInfo.obscured = String.valueOf(event.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED);

        long accumulated_pressure = 0;
        long accumulated_touch_major_distance = 0;
        long accumulated_touch_minor_distance = 0;

        for (int i = 0; i < event.getHistorySize(); i++) {
            accumulated_pressure += (long) Math.round(event.getHistoricalPressure(i) * 100);
            if (displayMetrics != null) {
                // Example: a historical touch major of 30 px at density 2.0 adds 1500. With null
                // metrics these stay 0, and the distance fields below stay unset.
                accumulated_touch_major_distance += (long) Math.round(event.getHistoricalTouchMajor(i) * 100 / displayMetrics.density);
                accumulated_touch_minor_distance += (long) Math.round(event.getHistoricalTouchMinor(i) * 100 / displayMetrics.density);
            }
        }

        motionEventInfo.accumulated_pressure = String.valueOf(accumulated_pressure);
        motionEventInfo.accumulated_touch_major_distance = String.valueOf(accumulated_touch_major_distance);
        motionEventInfo.accumulated_touch_minor_distance = String.valueOf(accumulated_touch_minor_distance);

        if (displayMetrics != null) {
            motionEventInfo.horizontal_distance = String.valueOf((long) Math.round(event.getX() / displayMetrics.density));
            motionEventInfo.vertical_distance = String.valueOf((long) Math.round(event.getY() / displayMetrics.density));
            motionEventInfo.touch_major_distance = String.valueOf((long) Math.round(event.getTouchMajor() * 100 / displayMetrics.density));
            motionEventInfo.touch_minor_distance = String.valueOf((long) Math.round(event.getTouchMinor() * 100 / displayMetrics.density));
        }

        motionEventInfo.source = String.valueOf((long)event.getSource());
        // Only pointer index 0 is recorded.
        motionEventInfo.tool_type = String.valueOf((long)event.getToolType(0));
        motionEventInfo.device_id = String.valueOf((long)event.getDeviceId());

        motionEventInfo.keyword = detectAutomation();

        if (stateProvider != null) {
            motionEventInfo.m_is_ok = stateProvider.getState();
        } else {
            motionEventInfo.m_is_ok = String.valueOf(1);
        }

        return motionEventInfo;
    }

    /**
     * Returns 1 when the current call stack's text contains "performClick", "spider" or "crawler",
     * and 0 otherwise. UploadInfo marks a gesture suspicious if any of its events has 1.
     */
    private static int detectAutomation() {
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        String traces = Arrays.toString(st);
        if (traces.contains("performClick")) return 1;
        if (traces.contains("spider")) return 1;
        if (traces.contains("crawler")) return 1;
        return 0;
    }

    public interface StateProvider{
        String getState();
    }
}
