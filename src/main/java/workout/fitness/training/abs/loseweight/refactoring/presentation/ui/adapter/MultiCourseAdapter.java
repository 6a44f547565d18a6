/*
 * Lists the sub-courses of one course, with an optional header row, an optional footer row and a
 * separate view type for rest entries. bindData loads everything from a CoursePresenter.CourseData
 * and picks which sub-course starts expanded. Adapter positions are shifted by the header count,
 * while selectedPosition and the index given to item views are plain sub-course indexes. Item
 * views report expand and collapse through innerListener, which keeps the single selection,
 * redraws the row that was expanded before and informs the OnItemSelectListener.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Set;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourseExpandable;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter.CoursePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other.ItemViewHolder;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.MultiCourseItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.MultiCourseRestItemView;

public class MultiCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context; //上下文信息
    //所有的课程信息
    List<HiSubCourseExpandable> courses;
    //当前课程包下面，用户完成学习信息
    private ChallengeRecord challengeRecord;
    //用户完成的子课程id集合
    private Set<Integer> finishedSubIds;

    private HiCourse course;

    private OnItemSelectListener selectListener;

    /**
     * Index into courses of the expanded sub-course, not an adapter position; -1 means none is
     * expanded.
     */
    private int selectedPosition = -1;

    private View headerView;
    private View footerView;

    public MultiCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all data and redraws. A missing record is replaced by an empty ChallengeRecord so
     * the finished-id set can still be read from it.
     */
    public void bindData(CoursePresenter.CourseData courseData) {
        courses = courseData.getSubCourses();
        challengeRecord = courseData.getRecord();
        if (null == challengeRecord) {
            challengeRecord = new ChallengeRecord();
        }
        finishedSubIds = challengeRecord.getFinishSubIdSet();

        this.course = courseData.getCourse();

        //设置选中的item
        int firstOpenIndex = courseData.getFirstOpenIndex();

        // getSubCourseCount is 0 while course is null, so no initial selection is made unless both
        // the course and its list are present and the index is in range.
        if (firstOpenIndex >= 0 && firstOpenIndex < getSubCourseCount()) {
            // A sub-course whose state is 1 is not expanded at first; e.g. firstOpenIndex 2 with
            // state 0 makes row 2 start expanded.
            if (courses.get(firstOpenIndex).getSubCourseState() == 1
                    ) {
                selectedPosition = -1;
            } else {
                selectedPosition = firstOpenIndex;
            }
        } else {
            selectedPosition = -1;
        }

        notifyDataSetChanged();

    }

    public List<HiSubCourseExpandable> getCourses() {
        return courses;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Types: 2 header, 3 footer, 1 rest or out-of-range entry, 0 normal sub-course. With a
        // header, adapter position 3 maps to sub-course 2. With a header, a footer and no
        // sub-courses, position 0 is the header and position 1 is the footer.
        if (position == 0 && headerView != null) {
            return 2;
        } else if (footerView != null && position == getItemCount() - 1) {
            return 3;
        } else {
            int realPos = position - getHeaderCount();
            // A sub-course whose course id equals the marker string "__REST__" is drawn with the
            // rest view.
            if (realPos < 0 || realPos >= getSubCourseCount() || TextUtils.equals(courses.get(realPos).getCourseId(), "__REST__")) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only normal rows get innerListener; header and footer holders wrap the same View objects
        // set through the setters.
        if (viewType == 0) {
            MultiCourseItemView itemView = new MultiCourseItemView(context);
            itemView.setMultiCourseItemViewInnerListener(innerListener);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(itemView);
        } else if (viewType == 1) {
            MultiCourseRestItemView itemView = new MultiCourseRestItemView(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(itemView);
        } else if (viewType == 2){
            return new ItemViewHolder(headerView);
        } else {
            return new ItemViewHolder(footerView);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.itemView instanceof MultiCourseItemView) {
            MultiCourseItemView itemView = (MultiCourseItemView) holder.itemView;
            int realPos = position - getHeaderCount();
            if (realPos >= 0 && realPos < getSubCourseCount()) {
                HiSubCourseExpandable subCourse = courses.get(realPos);
                // The sub-course index, not the adapter position, is passed so the view reports
                // changes in the same index space as selectedPosition.
                itemView.setDataWithState(subCourse, course, realPos, realPos == selectedPosition);
            }
        } else if (holder.itemView instanceof MultiCourseRestItemView) {
            MultiCourseRestItemView itemView = (MultiCourseRestItemView) holder.itemView;
            int realPos = position - getHeaderCount();
            if (realPos >= 0 && realPos < getSubCourseCount()) {
                HiSubCourseExpandable subCourse = courses.get(realPos);
                // Rest rows only need the sub-course state.
                itemView.setDataWithState(subCourse.getSubCourseState());
            }
        }
    }

    @Override
    public int getItemCount() {
        int count = getSubCourseCount() + getHeaderCount();
        if (footerView != null) {
            count++;
        }
        return count;
    }

    private int getHeaderCount() {
        int count = 0;
        if (headerView != null) {
            count++;
        }
        return count;
    }

    private int getSubCourseCount() {
        int count = 0;
        // The count stays 0 while course is null, even if courses is already set, so no sub-course
        // rows appear before bindData has supplied a course.
        if (course != null && courses != null) {
            count = courses.size();
        }
        return count;
    }

    /**
     * 内部item面板响应
     */
    private MultiCourseItemView.InnerListener innerListener = new MultiCourseItemView.InnerListener() {
        @Override
        public void onExpandChanged(int index, boolean isViewOpen) {
            if (selectedPosition == index) {

                if (!isViewOpen) {
                    selectedPosition = -1;
                }
            } else {
                int lastSelectedIndex = selectedPosition;
                if (lastSelectedIndex >= 0 && lastSelectedIndex < getSubCourseCount()) {
                    int pos = lastSelectedIndex + getHeaderCount();
                    if (pos < getItemCount()) {
                        notifyItemChanged(pos);
                    }
                }

                selectedPosition = index;
            }
            // selectListener is used without a null check, so setOnItemSelectListener must be
            // called before any row can be expanded or collapsed.
            selectListener.onItemSelected(selectedPosition);
        }
    };

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    /**
     * Receives a sub-course index, or -1 when the expanded row was closed.
     */
    public interface OnItemSelectListener {

        /**
         * 当item被选中的时候响应
         *
         * @param position
         */
        void onItemSelected(int position);

    }
}
