/*
 * Share card view with a background image and five text fields, filled in one of two ways.
 * setExerciseParam shows a finished workout's name, description, exercise count, duration and
 * calories. setPlankDuration switches to the plank background and title, clears the other texts
 * and shows only the time. Both methods format the time with formatDuration.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ShareExerciseParam;

/**
 * 分享卡片：一次训练的成绩，或一次平板支撑的时长
 */
public class ShareProgramCardView extends FrameLayout {
    private ImageView backgroundImage;
    private TextView programNameText;
    private TextView descText;
    private TextView exerciseCountText;
    private TextView durationText;
    private TextView kcalText;

    public ShareProgramCardView(Context context) {
        this(context, null);
    }

    public ShareProgramCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareProgramCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_share_program_card, this);
        backgroundImage = (ImageView) findViewById(R.id.iv_share_bg);
        programNameText = (TextView) findViewById(R.id.tv_program_name);
        descText = (TextView) findViewById(R.id.tv_done_for);
        exerciseCountText = (TextView) findViewById(R.id.tv_program_exercise);
        durationText = (TextView) findViewById(R.id.tv_program_duration);
        kcalText = (TextView) findViewById(R.id.tv_program_kcal);
    }

    public void setExerciseParam(ShareExerciseParam param) {
        // A null param leaves the card showing whatever it showed before.
        if (param == null) {
            return;
        }
        backgroundImage.setImageResource(param.getDrawableId());
        programNameText.setText(param.getProgramName());
        descText.setText(param.getDesc());
        exerciseCountText.setText(param.getActionCount() + " " + getResources().getString(R.string.exercises));
        durationText.setText(formatDuration(param.getSecond()));
        kcalText.setText(param.getCal() + " " + getResources().getString(R.string.exercise_kcal));
    }

    public void setPlankDuration(int seconds) {
        backgroundImage.setImageResource(R.drawable.hi_complete_butt_bg);
        programNameText.setText(R.string.hi_challenge_plank);
        // These fields are cleared so that a card filled earlier by setExerciseParam keeps no
        // workout values once it shows a plank result.
        descText.setText("");
        exerciseCountText.setText("");
        kcalText.setText("");
        durationText.setText(formatDuration(seconds));
    }

    private String formatDuration(int seconds) {
        // Minutes and seconds are each padded to two digits before being put into the min_and_sec
        // string. For example, 125 seconds gives 02 and 05, and 3725 seconds gives 62 and 05,
        // because minutes are not split into hours.
        return getResources().getString(R.string.min_and_sec,
                String.format("%02d", seconds / 60), String.format("%02d", seconds % 60));
    }
}
