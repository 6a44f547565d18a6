/*
 * Shows the health card: workout totals (days, valid count, minutes, kilocalories) and body data
 * (BMI, weight, height) in text views bound once after inflation. The two setters are independent
 * and may be called in any order. Each ignores null input and leaves the previous text. Tapping
 * anywhere on the card opens the health tracking page and records a usage event.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

public class MeHealthCardView extends FrameLayout implements View.OnClickListener {

    private TextView totalDaysText;
    private TextView totalTimesText;
    private TextView totalMinsText;
    private TextView totalKcalText;
    private TextView bmiText;
    private TextView weightText;
    private TextView heightText;
    private TextView unitHeightText;

    public MeHealthCardView(@NonNull Context context) {
        this(context, null);
    }

    public MeHealthCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeHealthCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_me_health_card, this);
        setOnClickListener(this);

        bindViews();
    }

    private void bindViews() {
        totalDaysText = findViewById(R.id.tv_me_totalDays);
        totalTimesText = findViewById(R.id.tv_me_totalTimes);
        totalMinsText = findViewById(R.id.tv_me_totalMins);
        totalKcalText = findViewById(R.id.tv_me_totalKcal);

        bmiText = findViewById(R.id.tv_mebmi);
        weightText = findViewById(R.id.tv_me_weight);
        heightText = findViewById(R.id.tv_me_height);
        unitHeightText = findViewById(R.id.tv_me_unit_height);
    }

    @Override
    public void onClick(View v) {
        PageNavigator.getInstance().openTrackHealth(getContext());
        // getContext() must be an Activity here, or the cast for the transition throws.
        PageNavigator.getInstance().transitionRightIn((Activity) getContext());
        bbase.usage().record("me_track_click");
    }

    public void setStatisticData(WorkoutStatisticsBean statisticsBean) {
        if (statisticsBean != null) {
            final int totalDays = statisticsBean.getTotalDays();
            // The plural form is chosen from totalDays, and the same number is the format
            // argument. So 1 and 5 can get different wording, following the language's plural
            // rules.
            totalDaysText.setText(getResources().getQuantityString(R.plurals.x_Day, totalDays, totalDays));

            // Appending "" turns the number into text. A bare int passed to setText would be read
            // as a string resource id.
            totalMinsText.setText(statisticsBean.getMinutes() + "");
            // Kilocalories are cast to int, which truncates: 12.9 shows as 12.
            totalKcalText.setText(String.valueOf((int) statisticsBean.getKcalorie()));
            totalTimesText.setText(statisticsBean.getValidCount() + "");
        }
    }

    public void setBmiData(SMBMI smbmi) {
        if (smbmi != null) {
            bmiText.setText(smbmi.getBmi() + "");
            // Weight follows the stored unit flag: kilograms when isKG, pounds otherwise. No
            // weight unit label is set here.
            if (smbmi.isKG()) {
                weightText.setText(smbmi.getWeight_kg() + "");
            } else {
                weightText.setText(smbmi.getWeight_lb() + "");
            }

            if (smbmi.isCM()) {
                heightText.setText(smbmi.getHeight_cm() + "");
                unitHeightText.setText(getResources().getString(R.string.sm_unit_cm));
            } else {
                heightText.setText(smbmi.getHeight_ft() + "");
                String ftstr = getResources().getString(R.string.sm_unit_ft) + "  " + smbmi.getHeight_in() + " " + getResources().getString(R.string.sm_unit_in);
                unitHeightText.setText(ftstr);
            }
        }


    }
}
