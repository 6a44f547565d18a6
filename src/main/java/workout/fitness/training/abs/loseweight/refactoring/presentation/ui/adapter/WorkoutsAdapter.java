/*
 * Flattens an optional header view and seven section adapters into one RecyclerView list. A
 * position is mapped by subtracting the header, then walking the sections in list order and
 * subtracting each section's item count until the offset falls inside one section. View types come
 * from the owning section, and onCreateViewHolder finds the section to build a holder by asking
 * each one whether it handles that type. The public setters forward data or visibility to a single
 * section, and the plank and more sections start hidden.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseDataManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other.ItemViewHolder;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.SectionAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.DelegateAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.ForYouAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.HotCourseAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.MoreAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.PlankAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.WorkoutAdAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items.WorkoutHistoryAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutBannerVideoItemView;

/**
 * 首页训练列表：头部（统计），广告、训练历史、短视频横幅、平板支撑挑战、为你定制、热门课程、更多
 * 每个分区的 viewType 从各自的起始值开始，互不重叠
 */
public class WorkoutsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type 0 is reserved for the header; onCreateViewHolder also builds a header holder for any
     * type that no section claims.
     */
    private static final int TYPE_HEADER = 0;

    private View headerView;
    private final WorkoutAdAdapter adAdapter;
    private final WorkoutHistoryAdapter historyAdapter;
    private final DelegateAdapter bannerAdapter;
    private final PlankAdapter plankAdapter;
    private final ForYouAdapter forYouAdapter;
    private final HotCourseAdapter hotCourseAdapter;
    private final MoreAdapter moreAdapter;
    /**
     * The order of this list is the on-screen order of the sections; getItemViewType,
     * onBindViewHolder and getItemCount all walk it in this order.
     */
    private final List<SectionAdapter> sections = new ArrayList<>();

    public WorkoutsAdapter(Context context) {
        // The ad section's third argument comes from the ad switch for key sw195 and is read once,
        // when the adapter is built.
        adAdapter = new WorkoutAdAdapter(context, 1, SMSettings.getInstance().isAdsOpen("sw195"));
        historyAdapter = new WorkoutHistoryAdapter(context, 2);
        bannerAdapter = new DelegateAdapter(context, 11, true);
        // The banner delegate only creates a WorkoutBannerVideoItemView; its bindItemView does
        // nothing, so no per-position data is bound to the banner.
        bannerAdapter.setDelegate(new DelegateAdapter.Delegate() {
            @Override
            public View createItemView() {
                return new WorkoutBannerVideoItemView(context);
            }

            @Override
            public void bindItemView(RecyclerView.ViewHolder holder, int position) {
            }
        });
        plankAdapter = new PlankAdapter(context, 5);
        forYouAdapter = new ForYouAdapter(context, 6);
        hotCourseAdapter = new HotCourseAdapter(context, 8);
        moreAdapter = new MoreAdapter(context, 10);
        sections.add(adAdapter);
        sections.add(historyAdapter);
        sections.add(bannerAdapter);
        sections.add(plankAdapter);
        sections.add(forYouAdapter);
        sections.add(hotCourseAdapter);
        sections.add(moreAdapter);
        // The plank and more sections stay hidden until setChallengeVisible or setFooterVisible
        // turns them on.
        plankAdapter.setSectionVisible(false);
        moreAdapter.setSectionVisible(false);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setCourses(List<CourseWithExerciseData> courses) {
        hotCourseAdapter.setData(courses);
    }

    public void setHistoryCourses(List<CourseWithExerciseData> courses) {
        historyAdapter.setData(courses);
    }

    public void setTrainingCourses(List<CourseWithExerciseData> courses) {
        forYouAdapter.setData(courses);
    }

    public void setChallengeVisible(boolean visible) {
        plankAdapter.setSectionVisible(visible);
    }

    public void setChallengeParam(ActionChallengeParam param) {
        plankAdapter.setChallengeParam(param);
    }

    public void setFooterVisible(boolean visible) {
        moreAdapter.setSectionVisible(visible);
    }

    // 没有课程数据时不显示广告位
    public void updateState(CourseDataManager.CourseDataSource dataSource) {
        // A null data source counts as empty, which also hides the ad section.
        adAdapter.setSectionVisible(dataSource != null && !dataSource.isEmpty());
    }

    // 除头部外没有任何条目
    public boolean isEmpty() {
        // Returns true when every section reports zero items, whether or not a header is set.
        return getItemCount() - getHeaderCount() == 0;
    }

    private int getHeaderCount() {
        return headerView != null ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        // Example: with a header, a 1-item ad section and a 3-item history section, position 3
        // gives offset 2; the ad section takes 1, which leaves offset 1, so the row is item 1 of
        // the history section.
        int offset = position - getHeaderCount();
        for (SectionAdapter section : sections) {
            if (offset < section.getItemCount()) {
                return section.getItemType(offset);
            }
            offset -= section.getItemCount();
        }
        // A position past the last section falls back to the header type.
        return TYPE_HEADER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Section types must not overlap, because the first section whose isItemEnabled accepts
        // the type creates the holder.
        if (viewType != TYPE_HEADER) {
            for (SectionAdapter section : sections) {
                if (section.isItemEnabled(viewType)) {
                    return section.onCreateViewHolder(parent, viewType);
                }
            }
        }
        // Every header holder wraps the same single headerView instance.
        return new ItemViewHolder(headerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int offset = position - getHeaderCount();
        // A negative offset is the header row, which needs no binding.
        if (offset < 0) {
            return;
        }
        for (SectionAdapter section : sections) {
            if (offset < section.getItemCount()) {
                section.onBindViewHolder(holder, offset);
                return;
            }
            offset -= section.getItemCount();
        }
    }

    @Override
    public int getItemCount() {
        int count = getHeaderCount();
        for (SectionAdapter section : sections) {
            count += section.getItemCount();
        }
        return count;
    }
}
