/*
 * Header for a course page, showing the course name, a cover image sized from the screen width,
 * and a trophy with a finish count. Construction inflates the layout, sizes the image container
 * and hides the trophy row. setCourse fills the name and cover, and setFinishTimes shows the
 * trophy row only for a positive count.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class MultiCourseHeaderView extends FrameLayout {
    private TextView courseNameText;
    private ImageView trophyIcon;
    private TextView finishTimesText;
    private ImageView previewImage;

    public MultiCourseHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public MultiCourseHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiCourseHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_multi_course_header, this);

        bindViews();
    }

    public void bindViews() {
        courseNameText = findViewById(R.id.tv_course_name);

        View imgContainer = findViewById(R.id.view_7day_container);

        trophyIcon = findViewById(R.id.iv_trophy);
        finishTimesText = findViewById(R.id.tv_finish_times);

        // Hidden by default, so nothing shows until setFinishTimes reports at least one finish.
        // INVISIBLE keeps the row's space.
        trophyIcon.setVisibility(View.INVISIBLE);
        finishTimesText.setVisibility(View.INVISIBLE);

        previewImage = findViewById(R.id.iv_preview_program);

        // The image container is screen-wide with a 2:1 ratio: a screen 1080 pixels wide gives
        // 1080 by 540. The int cast truncates width / 2.0, so 1081 also gives 540.
        ViewGroup.LayoutParams params = imgContainer.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(getContext());
        params.height = (int) (params.width / 2.0);
        imgContainer.setLayoutParams(params);
    }

    public void setCourse(HiCourse course) {
        if (course != null) {
            // The name comes from SMDataHelper, keyed by course id, not from a field of the
            // course.
            String name = SMDataHelper.getSMName(course.getCourseId(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
            courseNameText.setText(name);

            // The cover loads asynchronously as a center-cropped bitmap, with a gray placeholder
            // until it arrives.
            Glide.with(getContext()).load(course.getCoverUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.hi_default_place_holder_gray)
                    .centerCrop()
                    .into(previewImage);
        }
    }


    public void setFinishTimes(int times) {
        // Zero or negative counts hide the row, but the text is still updated: 3 shows X  3, and 0
        // sets X  0 behind the hidden views.
        boolean finished = times > 0;
        trophyIcon.setVisibility(finished ? VISIBLE : INVISIBLE);
        finishTimesText.setVisibility(finished ? VISIBLE : INVISIBLE);
        finishTimesText.setText("X  " + times);
    }
}
