/*
 * Serializable holder that pairs a division id with its list of courses and their exercise data,
 * with plain getters and setters and no checks.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import java.io.Serializable;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;

public class CourseOfDivision implements Serializable{
    String divId;

    public String getDivId() {
        return divId;
    }

    public void setDivId(String divId) {
        this.divId = divId;
    }

    public List<CourseWithExerciseData> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseWithExerciseData> courses) {
        this.courses = courses;
    }

    List<CourseWithExerciseData> courses;
}
