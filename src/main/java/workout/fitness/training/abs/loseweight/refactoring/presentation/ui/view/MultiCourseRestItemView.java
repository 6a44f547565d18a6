/*
 * Shows a rest-day row on the course timeline, styled only from the sub-course state passed to
 * setDataWithState. Each call sets every affected property again, so repeated binds with any state
 * give a consistent look.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiSubCourseExpandable;

public class MultiCourseRestItemView extends FrameLayout {

    private ImageView dateBg;
    private View lineView;
    private View detailContainer;
    private int lastState = -1;

    public MultiCourseRestItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.item_multi_course_rest, this);
        initViews();
    }

    public MultiCourseRestItemView(Context context) {
        this(context, null);
    }

    public MultiCourseRestItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        lineView = findViewById(R.id.view_item_course_line);
        dateBg = (ImageView) findViewById(R.id.iv_item_course_date_bg);
        detailContainer = findViewById(R.id.view_item_course_detail_container);
    }

    /**
     * Only state 0 shows the detail container. States 0 and 2 select the line and use the
     * current-day background; any other state, for example 3, gets an unselected line and the lock
     * background.
     */
    public void setDataWithState(@HiSubCourseExpandable.SubCourseState int subCourseStatus) {
        detailContainer.setVisibility(subCourseStatus == 0
                ? View.VISIBLE : View.GONE);
        boolean isSelection = subCourseStatus == 0
                || subCourseStatus == 2;
        lineView.setSelected(isSelection);
        setDateBg(isSelection);
    }

    /**
     * Maps the selection flag to one of two drawables.
     */
    private void setDateBg(boolean isSelection) {
        int dateBgRes;
        if (isSelection) {
            dateBgRes = R.drawable.bg_course_date_cur;
        } else {
            dateBgRes = R.drawable.bg_course_date_lock;
        }
        dateBg.setImageDrawable(ContextCompat.getDrawable(getContext(), dateBgRes));
    }

}
