/*
 * Declares course configuration operations: fetching the product config through a callback,
 * converting it into a HiCourseConfig, saving that config and a version, and reading courses,
 * divisions, readiness and first-launch state.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.service;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.DataCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.GeneralProductConfig;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.HiCourseConfig;

/**
 * 课程配置业务接口
 */
public interface CourseConfigLogic {

    boolean isFirstLaunch();

    void fetchProductConfig(DataCallback<GeneralProductConfig> callback);

    List<HiCourse> getCourses();

    List<HiCourseConfig.CourseDivision> getCourseDivisions();

    HiCourseConfig convertCourseConfig(GeneralProductConfig productConfig);

    boolean isCourseReady();

    /**
     * Returns the config as a String, unlike the HiCourseConfig object that saveCourseConfig
     * takes.
     */
    String getCourseConfig();

    void saveCourseConfig(HiCourseConfig courseConfig);

    void saveVersion(String version);
}
