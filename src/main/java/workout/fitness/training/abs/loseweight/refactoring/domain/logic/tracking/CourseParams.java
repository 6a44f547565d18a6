/*
 * Collects analytics parameters from a course and logs them under an event name. The Builder
 * requires a course and copies chosen fields into a map. build wraps that same map, so track sends
 * whatever the builder has put into it.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.logic.tracking;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;

public class CourseParams {

    private static final String TAG = CourseParams.class.getSimpleName();

    Map<String, Object> params;
    HiCourse course;

    private CourseParams(HiCourse course, Map<String, Object> params) {
        this.params = params;
        this.course = course;
    }

    /**
     * Empty or null event names are not logged.
     */
    public void track(String key) {
        if (!TextUtils.isEmpty(key)) {
            StatLogger.logEventWithParams(key, params);
        }
    }

    public static class Builder {
        Map<String, Object> params;
        HiCourse course;

        /**
         * A null course fails here, so the add methods read it without checks.
         */
        public Builder(HiCourse course) {
            if (course == null) {
                throw new IllegalArgumentException("course must be not empty");
            }

            this.course = course;
            params = new HashMap<>();
        }

        public CourseParams build() {
            return new CourseParams(course, params);
        }

        /**
         * Gender and course id are added only when non-empty, while course type is always put,
         * even if null.
         */
        public Builder addGender() {
            if (!TextUtils.isEmpty(course.getGender())) {
                params.put("gender", course.getGender());
            }
            return this;
        }

        public Builder addCourseId() {
            if (!TextUtils.isEmpty(course.getCourseId())) {
                params.put("course_id", course.getCourseId());
            }
            return this;
        }

        public Builder addCourseType() {
            params.put("course_type", course.getType());
            return this;
        }

        /**
         * Overwrites any earlier value under the same key, including values set by the add
         * methods.
         */
        public Builder put(String key, Object value) {
            params.put(key, value);
            return this;
        }
    }
}
