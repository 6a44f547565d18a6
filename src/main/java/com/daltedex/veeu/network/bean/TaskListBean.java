package com.daltedex.veeu.network.bean;

import java.util.ArrayList;

/**
 * Answer of GET incentive/tasks: the day's tasks (read with TaskBeanDeserializer, which picks each task's class).
 */
public class TaskListBean {
    private ArrayList<BaseTaskBean> tasks;

    public ArrayList<BaseTaskBean> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<BaseTaskBean> tasks) {
        this.tasks = tasks;
    }
}
