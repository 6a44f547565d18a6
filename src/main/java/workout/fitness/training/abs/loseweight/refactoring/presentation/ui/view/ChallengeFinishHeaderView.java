/*
 * Header for a finished challenge that shows the current level, total time so far, the session's
 * duration and calories, progress within the level, and time left to the next level. setData reads
 * everything from an ActionChallengeParamExt and does nothing when it or its challenge record is
 * null. It fills views that initViews looked up from the inflated layout.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiActionChallenge;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.ui.CircleProgressBar;

public class ChallengeFinishHeaderView extends FrameLayout {

    private CircleProgressBar progressBar;

    private TextView totalMinText;
    private TextView levelText;
    private TextView durationText;
    private TextView kcalText;
    private TextView totalUnitText;

    private View nextLevelContainer;
    private TextView nextLevelText;

    public ChallengeFinishHeaderView(Context context) {
        this(context, null);
    }

    public ChallengeFinishHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ChallengeFinishHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        View.inflate(getContext(), R.layout.view_challenge_finish, this);
        progressBar = findViewById(R.id.pb_level_duration);
        totalMinText =  findViewById(R.id.tv_complete_total_min);
        levelText =  findViewById(R.id.tv_complete_level);
        durationText =  findViewById(R.id.tv_complete_duration);
        kcalText =  findViewById(R.id.tv_complete_kcal);
        nextLevelContainer = findViewById(R.id.view_next_level_min_container);
        nextLevelText =  findViewById(R.id.tv_complete_next_level_content);
        totalUnitText = findViewById(R.id.tv_complete_total_unit);
    }

    public void setData(ActionChallengeParamExt action) {
        if(action == null || action.getChallengeRecord() == null){
            return;
        }
        HiActionChallenge.ChallengeLevel currentLevel = action.getCurrentLevel();
        HiActionChallenge.ChallengeLevel nextLevel = action.getNextLevel();

        // The next-level line shows only when a next level exists and has not been reached;
        // otherwise the container becomes INVISIBLE and still holds its space.
        if(nextLevel != null && action.getSofarValue() < nextLevel.getValue()){
            nextLevelContainer.setVisibility(VISIBLE);
            // Values are in seconds: with a next level at 400 and 150 so far, 250 remain, min is 4
            // and the text uses "4" plus the minute word; with 45 remaining, min is 0 and seconds
            // are shown instead.
            int levelValue = nextLevel.getValue() - action.getSofarValue();
            int min = levelValue/60;
            String contentText;
            if(min > 0){
                String minStr = min + " " +getResources().getString(R.string.hi_min_lo);
                contentText = getResources().getString(R.string.hi_left_to_next_level_f, minStr);
            }else {
                nextLevelText.setText(R.string.hi_sec_lo);
                String secStr = levelValue + " " +getResources().getString(R.string.hi_sec_lo);
                contentText = getResources().getString(R.string.hi_left_to_next_level_f, secStr);
            }
            nextLevelText.setText(contentText);
        }else {
            nextLevelContainer.setVisibility(INVISIBLE);
        }

        levelText.setText("Lv" + currentLevel.getIndex());
        // Same minute-or-second choice for the total: 150 shows "2" with the minute unit (whole
        // minutes, remainder dropped), and 45 shows "45" with the second unit.
        int min = action.getSofarValue()/60;
        if(min > 0){
            totalMinText.setText("" + min);
            totalUnitText.setText(R.string.hi_min);

        }else {
            totalMinText.setText("" + action.getSofarValue());
            totalUnitText.setText(R.string.hi_sec);
        }
        durationText.setText(CourseUtils.formatDuration((int)action.getChallengeRecord().getDuration()));
        kcalText.setText("" + action.getChallengeRecord().getKcalValue());

        // The level progress is scaled by 100 and truncated, so 0.456 becomes 45.
        progressBar.setProgress((int)(action.getCurrentLevelProgress()*100));
    }

}
