package com.daltedex.veeu.reward.task.adapter;

import android.support.v4.app.Fragment;

import com.daltedex.veeu.network.bean.BaseTaskBean;

import java.util.List;

/**
 * Task list adapter that task center pages may hand out in place of the plain TaskAdapter.
 */
public class BaseTaskAdapter extends TaskAdapter {

    public BaseTaskAdapter(Fragment fragment, List<BaseTaskBean> tasks, int milestoneProgress) {
        super(fragment, tasks, milestoneProgress);
    }
}
