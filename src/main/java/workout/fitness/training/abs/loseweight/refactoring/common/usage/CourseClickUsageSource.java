/*
 * Carries where a course click came from: a source string, two usage-path strings and an optional
 * map of extra key/value pairs. Callers add extras with putExtra and later copy them into another
 * parameter map with fillUsageParam.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.usage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CourseClickUsageSource implements Serializable {
    String source;
    String usagePath;

    public CourseClickUsageSource() {
    }

    public CourseClickUsageSource(String source, String usagePath) {
        this.source = source;
        this.usagePath = usagePath;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUsagePath() {
        return usagePath;
    }

    public void setUsagePath(String usagePath) {
        this.usagePath = usagePath;
    }

    String usagePath2;

    public String getUsagePath2() {
        return usagePath2;
    }

    public void setUsagePath2(String usagePath2) {
        this.usagePath2 = usagePath2;
    }

    /**
     * Created lazily by putExtra, so it stays null until the first extra is added; as a field of a
     * Serializable class, its values must also be Serializable for the object to serialize.
     */
    Map<String, Object> param;

    public void putExtra(String key, Object value) {
        if (param == null) {
            param = new HashMap<>();
        }
        param.put(key, value);
    }

    /**
     * Copies each extra into the given map and overwrites entries with the same key; a null
     * target, or no extras, leaves everything unchanged.
     */
    public void fillUsageParam(Map<String, Object> param) {
        if (param != null) {
            if (this.param != null && !this.param.isEmpty()) {
                Set<Map.Entry<String, Object>> set = this.param.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    param.put(entry.getKey(), entry.getValue());
                }
            }
        }

    }
}
