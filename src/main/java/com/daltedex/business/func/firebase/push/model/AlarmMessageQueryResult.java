/*
 * Gson fills the task list of a query answer from "tasks", null when the answer has none; each
 * task has a state number and free-form data.
 */
package com.daltedex.business.func.firebase.push.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The scheduled message tasks of this device that the server holds.
 */
public class AlarmMessageQueryResult extends BaseResult {

    @SerializedName("tasks")
    private List<Task> tasks;

    public List<Task> getTasks() {
        return tasks;
    }

    public static class Task {
        /**
         * Numbered as in QueryState: 0 pending, 1 sent, 2 revoked.
         */
        @SerializedName("state")
        private int state;
        @SerializedName("data")
        private Map<String, Object> data;

        public int getState() {
            return state;
        }

        public Map<String, Object> getData() {
            return data;
        }
    }
}
