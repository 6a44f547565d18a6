/*
 * Bundles a whole course configuration: a version string, courses, sub-courses, actions, divisions
 * and a translations JSON object. The translations are transient, so both Gson and Java
 * serialization drop them, and a restored copy needs them set again. Each CourseDivision is read
 * from a JSON string with the keys "id" and "courses" and written back under the same keys. As a
 * result, buildFrom(toJsonObject().toString()) gives back a division with the same id and course
 * ids whenever the id is non-empty.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourse;

/**
 * 课程配置：课程、子课程、动作、分类（subject）及翻译
 */
public class HiCourseConfig implements Serializable {
    private String version;
    private List<HiCourse> courses;
    private List<HiSubCourse> subCourses;
    private List<HiCourseAction> actions;
    private List<CourseDivision> divisions;
    /**
     * Null after deserialization until setTranslations is called.
     */
    private transient JSONObject translations;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<HiCourse> getCourses() {
        return courses;
    }

    public void setCourses(List<HiCourse> courses) {
        this.courses = courses;
    }

    public List<HiSubCourse> getSubCourses() {
        return subCourses;
    }

    public void setSubCourses(List<HiSubCourse> subCourses) {
        this.subCourses = subCourses;
    }

    public List<HiCourseAction> getActions() {
        return actions;
    }

    public void setActions(List<HiCourseAction> actions) {
        this.actions = actions;
    }

    public List<CourseDivision> getDivisions() {
        return divisions;
    }

    public void setDivisions(List<CourseDivision> divisions) {
        this.divisions = divisions;
    }

    public JSONObject getTranslations() {
        return translations;
    }

    public void setTranslations(JSONObject translations) {
        this.translations = translations;
    }

    /**
     * 课程分类：分类 id 及其包含的课程 id
     */
    public static class CourseDivision implements Serializable {
        private static final String KEY_ID = "id";
        private static final String KEY_COURSES = "courses";

        private String divId;
        private List<String> courseIds;

        /**
         * Returns null for a null or empty string, for text that does not parse as a JSON object,
         * and for an object whose "id" is missing or empty. In every other case the returned
         * division has a non-null course list. For example, {"id":"d1","courses":["c1","c2"]}
         * gives divId "d1" with courseIds [c1, c2], and {"courses":["c1"]} gives null.
         */
        public static CourseDivision buildFrom(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            try {
                JSONObject object = new JSONObject(json);
                CourseDivision division = new CourseDivision();
                division.setDivId(object.optString(KEY_ID));
                List<String> ids = new ArrayList<>();
                // optJSONArray returns null when "courses" is missing or is not an array. That
                // case leaves the id list empty instead of failing the parse.
                JSONArray array = object.optJSONArray(KEY_COURSES);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // optString turns each element into text, so a non-string element such as
                        // the number 12 is kept as "12" instead of being skipped.
                        ids.add(array.optString(i));
                    }
                }
                division.setCourseIds(ids);
                // The id is checked only after the list is built, so a division without an id is
                // dropped even when it lists courses.
                return TextUtils.isEmpty(division.getDivId()) ? null : division;
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Writes divId under "id" and the course ids under "courses". A null courseIds list
         * becomes an empty array, which buildFrom reads back as an empty list.
         */
        public JSONObject toJsonObject() {
            JSONObject object = new JSONObject();
            try {
                object.put(KEY_ID, divId);
                JSONArray array = new JSONArray();
                if (courseIds != null) {
                    for (String id : courseIds) {
                        array.put(id);
                    }
                }
                object.put(KEY_COURSES, array);
            } catch (JSONException e) {
                // 不会发生：键和值都不为空
            }
            return object;
        }

        public String getDivId() {
            return divId;
        }

        public void setDivId(String divId) {
            this.divId = divId;
        }

        public List<String> getCourseIds() {
            return courseIds;
        }

        public void setCourseIds(List<String> courseIds) {
            this.courseIds = courseIds;
        }
    }
}
