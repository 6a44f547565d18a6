/*
 * Gson-mapped link between one course and one tag, read from the "course_id" and "tag_id" JSON
 * keys.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseTagRelation implements Serializable {
    @SerializedName("course_id")
    private String courseId;

    @SerializedName("tag_id")
    private String tagId;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
}
