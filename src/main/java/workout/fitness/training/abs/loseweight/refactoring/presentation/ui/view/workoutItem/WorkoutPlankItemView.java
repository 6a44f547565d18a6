/*
 * Shows a plank challenge card with the current level and the best hold time, or a "push your
 * limit" prompt when no time is recorded. setData stores the ActionChallengeParam and redraws the
 * views from it. A tap opens the action challenge page only when the stored param exists and
 * reports itself valid, then logs challenge_click with the challenge id. setMarginTopVisible lets
 * the list toggle a top spacer view.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParam;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiActionChallenge;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

public class WorkoutPlankItemView extends FrameLayout {
    private static final String TAG = WorkoutPlankItemView.class.getSimpleName();

    private Context context;
    private View rootView;
    private TextView levelText;
    private TextView nameText;
    private TextView durationText;
    private View marginTopView;

    private ActionChallengeParam challengeParam;

    public WorkoutPlankItemView( Context context) {
        this(context, null);
    }

    public WorkoutPlankItemView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutPlankItemView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // View.inflate with this as the root attaches the layout and returns this view, so
        // rootView is the FrameLayout itself and the listener covers the whole card.
        rootView = View.inflate(context, R.layout.layout_recycler_plank, this);
        rootView.setOnClickListener(v -> {
            // Taps before setData, or with an invalid param, do nothing.
            if (null != challengeParam && challengeParam.isValid()) {
                PageNavigator.getInstance().openActionChallenge(getContext(), challengeParam);
                PageNavigator.getInstance().transitionRightIn((Activity) getContext());
                Map<String, Object> params = new HashMap<>();
                params.put("course_id", challengeParam.getChallengeId());
                StatLogger.logEventWithParams("challenge_click", params);
            }
        });

        levelText = (TextView) rootView.findViewById(R.id.level_tv);
        nameText = (TextView) rootView.findViewById(R.id.plank_name_tv);
        durationText = (TextView) rootView.findViewById(R.id.plank_duration_tv);
        marginTopView = rootView.findViewById(R.id.margin_top_v);
    }

    public void setData(ActionChallengeParam challengeParam) {
        this.challengeParam = challengeParam;

        refreshViews();
    }

    private void refreshViews() {
        Resources res = getResources();

        // A null param leaves every view as it was.
        if (null != challengeParam) {
            HiActionChallenge.ChallengeLevel currentLevel = challengeParam.getCurrentLevel();
            // With no current level the label keeps its previous state; a level index of 0 or
            // below hides it.
            if (null != currentLevel) {
                int level = currentLevel.getIndex();
                if (level > 0) {
                    levelText.setText(res.getString(R.string.lv, level));
                    levelText.setVisibility(View.VISIBLE);
                } else {
                    levelText.setVisibility(View.GONE);
                }
            }

            long bestDuration = challengeParam.getBestDuration();

            // Splits the best time into whole minutes and leftover seconds, then enlarges both
            // numbers inside the localized min_sec text. E.g. 125 seconds gives "2" and "5", and
            // seconds are not zero-padded. indexOf finds the minutes and lastIndexOf finds the
            // seconds, so equal values, as 61 giving "1" and "1", land on different occurrences.
            if (bestDuration > 0) {
                String mins = String.valueOf(bestDuration / 60);
                String secs = String.valueOf(bestDuration % 60);

                String minsecs = getResources().getString(R.string.min_sec, mins, secs);

                int minIndex = minsecs.indexOf(mins), minEnd = minIndex + mins.length();
                int secIndex = minsecs.lastIndexOf(secs), secEnd = secIndex + secs.length();

                SpannableString spanStr = new SpannableString(minsecs);
                // The true flag makes 20 a dip value, so the size scales with screen density.
                spanStr.setSpan(new AbsoluteSizeSpan(20, true), minIndex, minEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new AbsoluteSizeSpan(20, true), secIndex, secEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                durationText.setText(spanStr);
            } else {
                durationText.setText(res.getString(R.string.push_your_limit));
            }
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE; the null check covers layouts
     * without the spacer view.
     */
    public void setMarginTopVisible(int visible) {
        Log.d(TAG, "setMarginTopVisible() called with: visible = [" + visible + "]");
        if (null != marginTopView) {
            marginTopView.setVisibility(visible);
        }
    }
}
