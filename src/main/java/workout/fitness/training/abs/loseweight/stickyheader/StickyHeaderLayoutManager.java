/*
 * Vertical, non-reversed linear layout manager built without a context, for the grouped record
 * list.
 */
package workout.fitness.training.abs.loseweight.stickyheader;

import android.support.v7.widget.LinearLayoutManager;

/**
 * 训练记录列表（CourseAdapter：日期标题 + 当天记录）的纵向布局
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        super(null, VERTICAL, false);
    }
}
