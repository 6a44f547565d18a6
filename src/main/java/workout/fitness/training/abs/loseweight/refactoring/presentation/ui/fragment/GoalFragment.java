/*
 * Second onboarding screen where the user toggles any of three goals and then confirms or goes
 * back. Each goal layout click flips one boolean flag, shows or hides that goal's hint, marks the
 * layout selected and restyles the start button as enabled once at least one flag is set. Pressing
 * start with a goal stores the gender from the arguments, marks the guide shown, logs the choices,
 * saves the goal ids and then notifies the hosting activity through GoalListener. Pressing start
 * with no goal only shows a toast.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;

public class GoalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onViewCreated. It is written to settings only when the user
     * starts with at least one goal.
     */
    private int gender;
    /**
     * The goal flags all start false, so both the button's enabled look and submission wait for at
     * least one toggle.
     */
    private boolean loseFat = false;
    private boolean getFitter = false;
    private boolean gainMuscle = false;
    private TextView startButton;
    private LinearLayout loseFatLayout;
    private TextView loseFatText;
    private TextView loseFatHintText;
    private LinearLayout getFitterLayout;
    private TextView getFitterText;
    private TextView getFitterHintText;
    private LinearLayout gainMuscleLayout;
    private TextView gainMuscleText;
    private TextView gainMuscleHintText;
    private ImageView backImage;
    /**
     * Set only when the hosting context implements GoalListener. Otherwise it stays null, and
     * start and back clicks then notify no one.
     */
    private GoalListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goal, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded each time the view is created, so a recreated view logs the page view again.
        bbase.usage().record("guide_page2_pv");

        // These keys are the ones newInstance writes; a fragment built any other way has no
        // argument bundle to read.
        gender = getArguments().getInt("key_gender");
        boolean showBackButton = getArguments().getBoolean("key_show_back_btn");

        startButton = (TextView) view.findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);

        loseFatLayout = view.findViewById(R.id.lose_fat_ll);
        loseFatText = view.findViewById(R.id.lose_fat_tv);
        loseFatHintText = view.findViewById(R.id.lose_fat_hint_tv);

        getFitterLayout = view.findViewById(R.id.get_fitter_ll);
        getFitterText = view.findViewById(R.id.get_fitter_tv);
        getFitterHintText = view.findViewById(R.id.get_fitter_hint_tv);

        gainMuscleLayout = view.findViewById(R.id.gain_muscle_ll);
        gainMuscleText = view.findViewById(R.id.gain_muscle_tv);
        gainMuscleHintText = view.findViewById(R.id.gain_muscle_hint_tv);

        backImage = view.findViewById(R.id.back_iv);

        loseFatLayout.setOnClickListener(this);
        getFitterLayout.setOnClickListener(this);
        gainMuscleLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // GONE removes the back arrow from the layout entirely, so it can neither be seen nor
        // clicked.
        if (!showBackButton) {
            backImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GoalListener) {
            listener = (GoalListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so later clicks never call into an activity that is gone.
        listener = null;
    }

    /**
     * Sends one event per successful start, carrying gender and the three flags as they stand at
     * that moment.
     */
    private void trackNext() {

        Map<String, Object> logInfo = new HashMap<>();
        logInfo.put("gender", gender);
        logInfo.put("lose_fat", loseFat);
        logInfo.put("gain_muscle", gainMuscle);
        logInfo.put("get_fitter", getFitter);

        bbase.usage().record("guide_next_click_v2_2", logInfo);
    }

    /**
     * Turns the flags into goal ids in a fixed order: lose fat, get fitter, gain muscle. For
     * example, lose fat plus gain muscle gives [losefat, gainmuscle]. It is only called after
     * hasGoal() returns true, so the list always has at least one entry.
     */
    private void submitGoals() {
        List<String> goals = new ArrayList<>();
        if (loseFat) {
            goals.add("losefat");
        }

        if (getFitter) {
            goals.add("getfitter");
        }

        if (gainMuscle) {
            goals.add("gainmuscle");
        }

        LogicFactory.createWorkoutLogic().saveCourseIds(goals);
    }

    /**
     * Serves as the single check for whether start is allowed; it is used both to style the button
     * and to gate the click.
     */
    private boolean hasGoal() {
        return loseFat || getFitter || gainMuscle;
    }

    /**
     * Matches the clicked layout by reference and flips only that one flag, then sets the hint
     * visibility and selected state from the new value. An unmatched layout changes no flag but
     * still refreshes the button look.
     */
    private void toggleGoal(LinearLayout layout) {
        if (layout == loseFatLayout) {
            loseFat = !loseFat;
            loseFatHintText.setVisibility(loseFat? View.VISIBLE : View.GONE);
            loseFatLayout.setSelected(loseFat);
        } else if (layout == getFitterLayout) {
            getFitter = !getFitter;
            getFitterHintText.setVisibility(getFitter? View.VISIBLE : View.GONE);
            getFitterLayout.setSelected(getFitter);
        } else if (layout == gainMuscleLayout) {
            gainMuscle = !gainMuscle;
            gainMuscleHintText.setVisibility(gainMuscle? View.VISIBLE : View.GONE);
            gainMuscleLayout.setSelected(gainMuscle);
        }

        // The button is never actually disabled, only restyled; onClick checks hasGoal() again and
        // shows a toast instead.
        if (hasGoal()) {
            startButton.setBackgroundResource(R.drawable.bg_btn_guide_start_enable);
        } else {
            startButton.setBackgroundResource(R.drawable.bg_btn_guide_start_disable);
        }
    }

    /**
     * Builds the argument bundle that onViewCreated reads gender and back-button visibility from.
     */
    public static GoalFragment newInstance(int gender, boolean showBackButton) {
        GoalFragment fragment = new GoalFragment();
        Bundle args = new Bundle();
        args.putInt("key_gender", gender);
        args.putBoolean("key_show_back_btn", showBackButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Implemented by the hosting activity. onStart follows a confirmed goal choice and onBack
     * follows a tap on the back arrow.
     */
    public interface GoalListener {
        void onStart();
        void onBack();
    }

    @Override
    public void onClick(View view) {
        if (view == startButton) {
            if (hasGoal()) {
                // Settings are written, the event logged and the goals saved before the listener
                // is called, so all of them are already stored when onStart runs.
                SMSettings.getInstance().setGender(gender);
                SMSettings.getInstance().setGuideShown(true);
                trackNext();
                submitGoals();
                if (listener != null) {
                    listener.onStart();
                }
            } else {
                Toast.makeText(getContext(), R.string.guide_start_btn_hint, Toast.LENGTH_SHORT).show();
            }
        } else if (view == loseFatLayout) {
            bbase.usage().record("guide_goal_click", "lose_fat");
            toggleGoal(loseFatLayout);
        } else if (view == getFitterLayout) {
            bbase.usage().record("guide_goal_click", "get_fitter");
            toggleGoal(getFitterLayout);
        } else if (view == gainMuscleLayout) {
            bbase.usage().record("guide_goal_click", "gain_muscle");
            toggleGoal(gainMuscleLayout);
        } else if (view == backImage) {
            bbase.usage().record("guide_back_click");
            if (listener != null) {
                listener.onBack();
            }
        }
    }
}
