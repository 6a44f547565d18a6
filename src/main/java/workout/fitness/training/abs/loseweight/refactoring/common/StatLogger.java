/*
 * Wraps the bbase usage recorder so each event is recorded, and while the static debug flag is on,
 * also writes the event with its flag, value or parameters to the log.
 */
package workout.fitness.training.abs.loseweight.refactoring.common;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.Map;

/**
 * 封装打点工具类
 */
public class StatLogger {
    private static final String tag = StatLogger.class.getSimpleName();
    /**
     * 开启时额外打印日志
     */
    private static boolean enabled = false;

    /**
     * Affects only the extra log output; events are recorded whether or not it is set.
     */
    public static void setDebug(boolean enabled) {
        StatLogger.enabled = enabled;
    }

    public static void logEvent(String eventID){
        bbase.usage().record(eventID);
        if (enabled) {
            bbase.log(tag, eventID);
        }
    }

    public static void logFlagEvent(String eventId, boolean flag){
        bbase.usage().record(eventId, flag);
        if (enabled) {
            bbase.log(tag, eventId + " , " + flag);
        }
    }

    /**
     * Logs before recording, and a JSON failure is caught, so the event is recorded even when the
     * log line cannot be built.
     */
    public static void logEventWithParams(String eventID, Map<String, ?> params){
        if (enabled) {
            try {
                String data = JsonUtils.toJson(params);
                bbase.log(tag, eventID + " , " + data);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        bbase.usage().record(eventID, params);
    }

    public static void logEventWithValue(String eventId, String value){
        bbase.usage().record(eventId, value);
        if (enabled) {
            bbase.log(tag, eventId + " , " + value);
        }
    }
}
