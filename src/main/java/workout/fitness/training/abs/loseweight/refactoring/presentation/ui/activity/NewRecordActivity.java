/*
 * Shows a full-screen window after a challenge with two optional sections, level-up and new
 * record, each chosen by an intent extra. It logs which sections appeared, and its back button
 * only finishes the window.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;

public class NewRecordActivity extends SMBaseActivity implements View.OnClickListener{

    /**
     * Challenge data from the intent; only its record duration is read.
     */
    ActionChallengeParamExt challengeParam;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_record;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder configBuilder = new ActivityConfig.Builder();
        configBuilder.setStatusBarMode(StatusBarMode.TRANSPARENT_STATUS);
        return configBuilder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces the window to match its parent in both width and height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Intent intent = getIntent();
        boolean isRecord = intent.getBooleanExtra("ARG_RECORD", false);
        int level = intent.getIntExtra("ARG_LEVEL", 0);
        challengeParam = (ActionChallengeParamExt) intent.getSerializableExtra("action_challenge_param");

        ImageView levelIv = findViewById(R.id.level_iv);
        LinearLayout levelLL = findViewById(R.id.new_level_ll);
        LinearLayout recordLL = findViewById(R.id.new_record_ll);

        // Collects the analytics parameters. Keys are added only for the sections shown: with
        // level 3 and no record the event carries {level_up=3}, and with neither section it is
        // logged with an empty map.
        Map<String, Integer> map = new HashMap<>();
        // A level of 0, which is also the default when ARG_LEVEL is absent, hides the level
        // section.
        if(level > 0){
            map.put("level_up", level);
            levelLL.setVisibility(View.VISIBLE);
            levelIv.setImageResource(SMDataHelper.getChallengeLevelDrawableResId(level, true));
        }else{
            levelLL.setVisibility(View.GONE);
        }

        if (isRecord) {
            // The record duration is cast to int, and 0 is logged when the param holds no record.
            map.put("new_record", challengeParam.getChallengeRecord() != null ? (int)challengeParam.getChallengeRecord().getDuration() : 0);
            recordLL.setVisibility(View.VISIBLE);
        } else {
            recordLL.setVisibility(View.GONE);
        }
        findViewById(R.id.back_iv).setOnClickListener(this);
        // Logged once per onCreate, after both sections have been decided.
        StatLogger.logEventWithParams("personalbest_windows_show", map);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
