/*
 * Holds one entry of a sub-course's content list as read from JSON: an action id under the JSON
 * key project, exposed through getId and setId, plus a duration and a rest duration read from
 * rest_duration.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.bean.workout;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HiCourseContent implements Serializable {

    public static final String COLUMN_PROJECT = "project";

    @SerializedName(COLUMN_PROJECT)
    String project;

    int duration;

    @SerializedName("rest_duration")
    int restDuration;

    public HiCourseContent() {
    }

    public String getId() {
        return project;
    }

    public void setId(String project) {
        this.project = project;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRestDuration() {
        return restDuration;
    }

    public void setRestDuration(int restDuration) {
        this.restDuration = restDuration;
    }


}
