/*
 * Turns course, share and notification actions into analytics events. The course methods build
 * their parameters through CourseParams.Builder from the given course plus extra keys, then call
 * track under a fixed event name. The other methods fill a map and pass it to
 * StatLogger.logEventWithParams. The three methods that take a HiCourse return early on null, so
 * no event goes out for it. The notification methods also try to write their map as JSON to the
 * log on every call, whether or not StatLogger's debug flag is set.
 */
package workout.fitness.training.abs.loseweight.refactoring.common;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.tracking.CourseParams;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;

public class EventTracker {
    private static final String tag = EventTracker.class.getSimpleName();
    /**
     * Records the event with a single course_id entry; a null courseId is kept as a null value,
     * since HashMap accepts it.
     */
    public static void reportCourseEvent(String event, String courseId){
        Map<String, Object> params = new HashMap<>();
        params.put("course_id", courseId);
        StatLogger.logEventWithParams(event, params);
    }

    public static void reportCourseClick(HiCourse course, String source){
        if (course == null) {
            return;
        }
        // The generic click event goes first and a per-type event follows below, so a non-null
        // course sends both.
        new CourseParams.Builder(course)
                .addCourseId()
                .addCourseType()
                .addGender()
                .put("source", source)
                .build()
                .track("course_click_v2");

        // Type 0 maps to course_1_click, 2 to course_7_click and 1 to course_28_click; any other
        // type sends only course_click_v2.
        int type = course.getType();
        if (type == 0) {
            StatLogger.logEvent("course_1_click");
        } else if (type == 2) {
            StatLogger.logEvent("course_7_click");
        } else if (type == 1) {
            StatLogger.logEvent("course_28_click");
        }
    }

    public static void reportFirstPageStart(HiCourse course, int index){
        if (course == null) {
            return;
        }
        new CourseParams.Builder(course)
                .addCourseType()
                .put("index", index)
                .build()
                .track("course_first_page_start_click");
    }

    public static void reportCourseStart(HiCourse course, int index){
        if (course == null) {
            return;
        }

        // The hour is read from the clock at the moment of this call, not from when the course was
        // opened.
        new CourseParams.Builder(course)
                .addCourseId()
                .addCourseType()
                .addGender()
                .put("index", index)
                .put("hour", DateTimeUtils.getHourOfDay(System.currentTimeMillis()))
                .build()
                .track("course_start_click");
    }

    public static void reportShare(String page, String item) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("item", item);

        StatLogger.logEventWithParams("hi_common_share", params);
    }

    public static void reportNotificationIntoApp(String source, String var){
        HashMap<String, Object> map = new HashMap<>();
        // A null or empty source is reported as defaultSource so the key is never missing; var is
        // added only when it is non-empty.
        map.put("source", TextUtils.isEmpty(source) ? "defaultSource" : source);
        if (!TextUtils.isEmpty(var)) {
            map.put("var", var);
        }
        // The JSON here only feeds the log line; if conversion throws, the stack trace is printed
        // and the event is still recorded below.
        try {
            String data = JsonUtils.toJson(map);
            bbase.log(tag, "recordNotifyIntoAppClick: " + data);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        StatLogger.logEventWithParams("notification_into_app_click", map);
    }

    public static void reportNotificationShow(String source, String var){
        HashMap<String, Object> map = new HashMap<>();
        // Same defaulting as reportNotificationIntoApp, so both events carry matching source
        // values.
        map.put("source", TextUtils.isEmpty(source) ? "defaultSource" : source);
        if (!TextUtils.isEmpty(var)) {
            map.put("var", var);
        }


        try {
            String data = JsonUtils.toJson(map);
            bbase.log(tag, "recordNotifyShow: " + data);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        StatLogger.logEventWithParams("notification_show", map);
    }
}
