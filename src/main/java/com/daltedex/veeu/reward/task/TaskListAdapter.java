/*
 * Task list adapter of the daily task page; it adds nothing to BaseTaskAdapter and passes the
 * fragment, tasks and milestone progress straight up.
 */
package com.daltedex.veeu.reward.task;

import android.support.v4.app.Fragment;

import com.daltedex.veeu.network.bean.BaseTaskBean;
import com.daltedex.veeu.reward.task.adapter.BaseTaskAdapter;

import java.util.List;

/**
 * Adapter of the daily task list page.
 */
public class TaskListAdapter extends BaseTaskAdapter {

    public TaskListAdapter(Fragment fragment, List<BaseTaskBean> tasks, int milestoneProgress) {
        super(fragment, tasks, milestoneProgress);
    }
}
