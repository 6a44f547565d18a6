/*
 * Downloads course configuration through the product config HTTP DAO, turns its JSON into a
 * HiCourseConfig and stores it locally. fetchProductConfig requests five named tables, and
 * convertCourseConfig parses the response text, reading the same five keys, into courses,
 * sub-courses, actions, translations and divisions. saveCourseConfig then stores the version and
 * divisions in SettingsPreferences and replaces the course, sub-course and action tables. Whether
 * courses exist locally is judged from the course table's row count.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.impl;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.common.util.JsonUtils;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.ProductConfigHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.GeneralProductConfig;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.HiCourseConfig;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.SettingsPreferences;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseActionDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiCourseDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.HiSubCourseDao;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CourseConfigLogic implements workout.fitness.training.abs.loseweight.refactoring.domain.service.CourseConfigLogic {

    private ProductConfigHttpDao productConfigApi;

    private HiCourseDao courseDao;
    private HiSubCourseDao subCourseDao;
    private HiCourseActionDao actionDao;

    public CourseConfigLogic() {
        productConfigApi = HttpDaoFactory.createProductConfigDao();

        courseDao = DaoFactory.getHiCourseDao();
        subCourseDao = DaoFactory.getHiSubCourseDao();
        actionDao = DaoFactory.getHiCourseActionDao();
    }

    /**
     * Returns the saved config version string, or an empty string when none has been saved.
     */
    @Override
    public String getCourseConfig() {
        return SettingsPreferences.getInstance().getString(
                "update_course_config_version", "");
    }

    @Override
    public void saveVersion(String version) {
        SettingsPreferences.getInstance().putString(
                "update_course_config_version", version);
    }

    /**
     * isCourseReady and isFirstLaunch are exact opposites, both read from the course row count.
     */
    @Override
    public boolean isCourseReady() {
        return courseDao.count() > 0;
    }

    @Override
    public boolean isFirstLaunch() {
        return courseDao.count() == 0;
    }

    @Override
    public List<HiCourse> getCourses() {
        return courseDao.queryAllCourses();
    }

    /**
     * The version and divisions are written first, then all three tables are cleared before the
     * new rows go in, so rows missing from the new config do not survive. If a later step throws,
     * the new version is already stored.
     */
    @Override
    public void saveCourseConfig(HiCourseConfig config) {
        saveVersion(config.getVersion());
        saveDivisions(config.getDivisions());
        courseDao.deleteAll();
        subCourseDao.deleteAll();
        actionDao.deleteAll();

        courseDao.replaceAll(config.getCourses());
        subCourseDao.replaceAll(config.getSubCourses());
        actionDao.replaceAll(config.getActions());
    }

    /**
     * The wrapping callback forwards both outcomes and checks for null, so callback may be null.
     * The five keys are the same ones parseCourseConfig reads from the response.
     */
    @Override
    public void fetchProductConfig(final DataCallback<GeneralProductConfig> callback) {
        productConfigApi.loadProductConfig(new DataCallback<GeneralProductConfig>() {
            @Override
            public void onSuccess(GeneralProductConfig data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(SMException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        }, "hifit_course_course_v2", "hifit_course_subcourse_v2", "hifit_course_action_v2",
                "hifit_course_translation_v2", "hifit_course_subject_v2");
    }

    /**
     * Only a null productConfig gives null; otherwise the parsed config is returned, carrying the
     * version taken from productConfig.
     */
    @Override
    public HiCourseConfig convertCourseConfig(GeneralProductConfig productConfig) {
        if (productConfig == null) {
            return null;
        }
        HiCourseConfig config = parseCourseConfig(productConfig.getResp());
        config.setVersion(productConfig.getVersion());
        return config;
    }

    /**
     * A failure at the top level, such as text that is not a JSON object, is printed and the
     * config is still returned. The courses, sub-courses, actions and divisions are set only at
     * the end, so such a failure leaves all of them unset.
     */
    private HiCourseConfig parseCourseConfig(String str) {
        HiCourseConfig config = new HiCourseConfig();
        try {
            JSONObject jsonObject = new JSONObject(str);

            JSONArray courseArray = jsonObject.optJSONArray("hifit_course_course_v2");
            List<HiCourse> courseList = new ArrayList<>();
            if (courseArray != null) {
                for (int i = 0; i < courseArray.length(); i++) {
                    // Each course is parsed inside its own try, so one bad entry is printed and
                    // skipped while the rest are still read.
                    try {
                        JSONObject object = courseArray.getJSONObject(i);
                        HiCourse course = JsonUtils.fromJson(object.toString(), HiCourse.class
                                , 1);

                        // A course is kept only if it parses, passes isValid and
                        // CourseUtils.isValidGender for its type, and is not paid once
                        // inflateInnerObject has run.
                        if (course != null && course.isValid() && CourseUtils
                                .isValidGender(course.getType())) {
                            // The target, part and content arrays are stored back as raw JSON text
                            // before inflateInnerObject is called.
                            JSONArray targetJsonArray = object.optJSONArray("target");
                            if (targetJsonArray != null) {
                                course.setTargetStr(targetJsonArray.toString());
                            }
                            JSONArray partJsonArray = object.optJSONArray("part");
                            if (partJsonArray != null) {
                                course.setPartStr(partJsonArray.toString());
                            }
                            JSONArray contentJsonArray = object.optJSONArray("content");
                            if (contentJsonArray != null) {
                                course.setContent(contentJsonArray.toString());
                            }

                            course.inflateInnerObject();
                            // isPaid is checked after inflateInnerObject, so paid courses are
                            // dropped here and never reach the course table.
                            if (!course.isPaid()) {
                                courseList.add(course);
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

            }

            JSONArray subCourseArray = jsonObject.optJSONArray("hifit_course_subcourse_v2");
            List<HiSubCourse> subCourseList = new ArrayList<>();
            if (subCourseArray != null) {
                for (int i = 0; i < subCourseArray.length(); i++) {
                    try {
                        JSONObject object = subCourseArray.getJSONObject(i);
                        HiSubCourse course = JsonUtils.fromJson(object.toString(), HiSubCourse.class
                                , 1);
                        // Sub-courses have no validity or paid filter, so every entry that parses
                        // is kept.
                        if (course != null) {
                            JSONArray targetJsonArray = object.optJSONArray("target");
                            if (targetJsonArray != null) {
                                course.setTargetStr(targetJsonArray.toString());
                            }
                            JSONArray contentJsonArray = object.optJSONArray("content");
                            if (contentJsonArray != null) {
                                course.setContent(contentJsonArray.toString());
                            }
                            course.inflateInnerObject();
                            subCourseList.add(course);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                }
            }

            JSONArray actionArray = jsonObject.optJSONArray("hifit_course_action_v2");
            List<HiCourseAction> actionsList = new ArrayList<>();
            if (actionArray != null) {
                for (int i = 0; i < actionArray.length(); i++) {
                    // This getJSONObject call sits outside the per-item try, so a non-object entry
                    // here goes to the outer catch and ends the parse before any list is set on
                    // config.
                    JSONObject object = actionArray.getJSONObject(i);
                    try {
                        HiCourseAction action = JsonUtils.fromJson(object.toString(), HiCourseAction.class
                                , 1);
                        if (action != null) {
                            // inflateInnerObject runs for an action only when it has a part array,
                            // but actions without one are still kept.
                            JSONArray partJsonArray = object.optJSONArray("part");
                            if (partJsonArray != null) {
                                action.setPartStr(partJsonArray.toString());
                                action.inflateInnerObject();
                            }
                            actionsList.add(action);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                }
            }

            JSONArray translationJsonArray = jsonObject.optJSONArray("hifit_course_translation_v2");
            // Only the first element of the translation array is kept.
            if (translationJsonArray != null && translationJsonArray.length() > 0) {
                config.setTranslations(translationJsonArray.getJSONObject(0));
            }

            config.setCourses(courseList);
            config.setSubCourses(subCourseList);
            config.setActions(actionsList);
            config.setDivisions(parseDivisions(jsonObject.optJSONArray("hifit_course_subject_v2")));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return config;
    }

    /**
     * A non-empty list is stored as one JSON array string under "course_subjects". A null or empty
     * list removes the key, so getCourseDivisions then returns an empty list.
     */
    public void saveDivisions(List<HiCourseConfig.CourseDivision> divisions) {
        if (divisions != null && !divisions.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (HiCourseConfig.CourseDivision division : divisions) {
                jsonArray.put(division.toJsonObject());
            }
            SettingsPreferences.getInstance().putString("course_subjects", jsonArray.toString());
        } else {
            SettingsPreferences.getInstance().remove("course_subjects");
        }
    }

    /**
     * Returns an empty list when nothing is stored or when the stored text is not a JSON array.
     */
    @Override
    public List<HiCourseConfig.CourseDivision> getCourseDivisions() {
        String json = SettingsPreferences.getInstance().getString("course_subjects", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                return parseDivisions(jsonArray);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return new ArrayList<>();
    }

    /**
     * A null array gives an empty list, and entries for which buildFrom returns null are skipped.
     * A JSONException stops the loop, but divisions built before it are still returned.
     */
    private List<HiCourseConfig.CourseDivision> parseDivisions(JSONArray jsonArray) {
        List<HiCourseConfig.CourseDivision> divisions = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HiCourseConfig.CourseDivision division = HiCourseConfig.CourseDivision.buildFrom(jsonArray.getJSONObject(i)
                            .toString());
                    if (division != null) {
                        divisions.add(division);
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return divisions;
    }
}
