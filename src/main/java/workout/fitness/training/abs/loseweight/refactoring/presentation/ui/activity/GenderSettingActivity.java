/*
 * The screen for choosing a gender. It builds one GenderItemView per entry in GENDERS and
 * preselects the stored gender. A shared listener selects the tapped row and deselects the others.
 * The Save button writes a changed choice to SMSettings and posts ValueEvent(2). Save closes the
 * screen whether or not anything changed.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.GenderItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;

/**
 * 性别设置：女(1) / 男(2)
 */
public class GenderSettingActivity extends SMBaseActivity {
    /**
     * Parallel arrays: GENDERS[i] is the stored value and GENDER_NAMES[i] its label, so index i
     * ties a row to its setting.
     */
    private static final int[] GENDERS = {1, 2};
    private static final int[] GENDER_NAMES = {R.string.female, R.string.male};

    private List<GenderItemView> itemViews = new ArrayList<>();
    /**
     * -1 means the stored gender matched no entry and nothing has been tapped; Save then writes
     * nothing.
     */
    private int selectedIndex = -1;

    private GenderItemView.OnPositionSelectListener itemCallback = new GenderItemView.OnPositionSelectListener() {
        @Override
        public void onPositionSelected(Integer pos) {
            for (int i = 0; i < itemViews.size(); i++) {
                // Selects the row whose position, set in onCreate, equals the tapped one, and
                // deselects every other row.
                itemViews.get(i).setItemSelected(i == pos);
            }
            selectedIndex = pos;
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gender_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatLogger.logEvent("gender_page_pv");

        getTitleView().setTitle(R.string.gender);
        getTitleView().setRightBtnStyle(SMTitleView.ActionButtonStyle.TEXT);
        getTitleView().setRightBtnText(R.string.save);
        getTitleView().setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes only when a row is selected and differs from the stored value; for
                // example, with 1 stored, picking index 1 saves 2 and posts the event, while
                // picking index 0 writes nothing.
                if (selectedIndex >= 0 && GENDERS[selectedIndex] != SMSettings.getInstance().getGender()) {
                    SMSettings.getInstance().setGender(GENDERS[selectedIndex]);
                    EventBus.getDefault().post(new ValueEvent(2));
                    StatLogger.logEvent("gender_change_success");
                }
                finish();
            }
        });

        LinearLayout rootView = (LinearLayout) findViewById(R.id.ll_gender_rootView);
        int gender = SMSettings.getInstance().getGender();
        for (int i = 0; i < GENDERS.length; i++) {
            GenderItemView itemView = new GenderItemView(this);
            // Position i is what the listener receives back, tying the row to GENDERS[i].
            itemView.setPosition(i);
            itemView.setContentText(getString(GENDER_NAMES[i]));
            if (GENDERS[i] == gender) {
                selectedIndex = i;
                itemView.setItemSelected(true);
            }
            itemView.setCallback(itemCallback);
            rootView.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            itemViews.add(itemView);
        }
    }
}
