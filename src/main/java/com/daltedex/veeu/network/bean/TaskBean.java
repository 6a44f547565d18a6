/*
 * Standalone task record with the same count, name and reward fields as BaseTaskBean but no
 * inheritance link. For that reason TaskBeanDeserializer, which is keyed to BaseTaskBean, never
 * builds it. It adds an ExtraBean payload and a request_time Date, and isComplete applies the same
 * completed-versus-limit rule.
 */
package com.daltedex.veeu.network.bean;

import java.util.Date;

public class TaskBean {
    private String    task_type;
    private String    task_name;
    private String    display_name;
    private String    description;
    private int       upper_limit_count;
    private int       completed_count;
    private String    recurrence;
    private int       reward_point;

    /**
     * Typed as ExtraBean, which gathers sub tasks, VIP status and big wheel data in one object
     * rather than a subclass-specific extra.
     */
    private ExtraBean extra;

    public Date getRequest_time() {
        return request_time;
    }

    public void setRequest_time(Date request_time) {
        this.request_time = request_time;
    }

    /**
     * Declared below its accessors; field order has no effect on Gson, which matches by name.
     */
    private Date request_time;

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

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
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

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public boolean isComplete() {
        // With a limit of 5 and 5 completed this is true. There is no isInfinite here, so large
        // limits get no special case.
        return completed_count >= upper_limit_count;
    }
}
