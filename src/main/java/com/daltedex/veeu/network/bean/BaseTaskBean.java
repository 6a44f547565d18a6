/*
 * Holds one task record whose snake_case field names match the JSON keys, so Gson can fill it by
 * reflection. Subclasses add an extra payload, and TaskBeanDeserializer picks which class to
 * build. Two helpers derive status from the counts: isComplete compares completed_count with
 * upper_limit_count, and isInfinite flags very large limits or one fixed task type.
 */
package com.daltedex.veeu.network.bean;

public class BaseTaskBean {
    private String    task_type;
    private String    task_name;
    private String display_name;
    /**
     * Kept apart from the int reward_point, and toString prints only the int one.
     */
    private double reward_point_double;
    private String    description;
    private int       upper_limit_count;
    private int       completed_count;
    private String    recurrence;
    private int       reward_point;

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name){
        this.display_name = display_name;
    }

    public double getReward_point_double() {
        return reward_point_double;
    }

    public void setReward_point_double(double reward_point_double) {
        this.reward_point_double = reward_point_double;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getUpper_limit_count() {
        return upper_limit_count;
    }

    public void setUpper_limit_count(int upper_limit_count) {
        this.upper_limit_count = upper_limit_count;
    }

    public int getCompleted_count() {
        return completed_count;
    }

    public void setCompleted_count(int completed_count) {
        this.completed_count = completed_count;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    public int getReward_point() {
        return reward_point;
    }

    public void setReward_point(int reward_point) {
        this.reward_point = reward_point;
    }

    /**
     * The base version reads no field and always answers false.
     */
    public boolean isTaskCountSpecifiedInDescription() {
        return false;
    }

    @Override
    public boolean equals(Object o) {

        // A null argument or a non-task object fails this test and yields false. Instances of
        // different subclasses count as equal when their task names match.
        if (!(o instanceof BaseTaskBean)) {
            return false;
        }
        BaseTaskBean bean = (BaseTaskBean) o;
        // Equality rests on task_name alone, which must be non-null on this side because equals is
        // called on it directly.
        return task_name.equals(bean.task_name);
    }

    @Override
    public String toString() {
        return "BaseTaskBean{" + "task_type='" + task_type + '\'' + ", task_name='" + task_name + '\'' + ", display_name='" + display_name + '\'' + ", description='" + description + '\'' + ", upper_limit_count=" + upper_limit_count + ", completed_count=" + completed_count + ", recurrence='" + recurrence + '\'' + ", reward_point=" + reward_point + '}';
    }

    public boolean isComplete() {
        // With upper_limit_count 3, completed_count 3 or 4 gives true and 2 gives false. A limit
        // of 0 makes any non-negative count complete.
        return completed_count >= upper_limit_count;
    }

    public boolean isInfinite() {

        // A limit of 99999 or more counts here regardless of progress. The constant comes first in
        // equals, so a null task_type simply gives false.
        return upper_limit_count >= 99999 || "vip_watch_video_ball".equals(task_type);
    }
}
