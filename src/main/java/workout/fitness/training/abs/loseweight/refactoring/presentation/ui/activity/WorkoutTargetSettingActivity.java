/*
 * Lets the user pick one workout goal from WorkoutConstants.goalTypes and save it. populateItems
 * builds one row per goal, preselects the first goal found in the cached course ids, and gives
 * every row the shared callback. The callback keeps selectedIndex and the one highlighted row in
 * step. Save stores the chosen goal as a one-element list, posts ValueEvent(2) on EventBus, logs
 * the goal and finishes; with no selection it only finishes.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.WorkoutConstants;
import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.GenderItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;

public class WorkoutTargetSettingActivity extends SMBaseActivity {
  private final String[] goalNames = WorkoutConstants.goalTypes;
  /**
   * -1 means no goal is selected, which makes Save skip storing.
   */
  private int selectedIndex = -1;
  private List<GenderItemView> itemViews;
  private LinearLayout rootView2;
  private GenderItemView.OnPositionSelectListener itemCallback =
      new GenderItemView.OnPositionSelectListener() {
        // Tapping the selected row does nothing; otherwise the old row loses its highlight and the
        // new one gains it. For example, with 1 selected and 3 tapped, row 1 is cleared, row 3 is
        // set and selectedIndex becomes 3. A position outside the list is still stored but
        // highlights nothing.
        @Override public void onPositionSelected(Integer pos) {
          if (pos != selectedIndex) {
            if (selectedIndex >= 0 && selectedIndex < itemViews.size()) {
              itemViews.get(selectedIndex).setItemSelected(false);
            }

            if (pos >= 0 && pos < itemViews.size()) {
              itemViews.get(pos).setItemSelected(true);
            }

            selectedIndex = pos;
          }
        }
      };

  @Override protected int getLayoutResId() {
    return R.layout.activity_workout_target_setting;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    StatLogger.logEvent("goal_page_pv");

    getTitleView().setTitle(R.string.hi_workout_goal);
    getTitleView().setRightBtnStyle(SMTitleView.ActionButtonStyle.TEXT);
    getTitleView().setRightBtnText(R.string.save);
    getTitleView().setRightBtnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The bounds check also rejects the initial -1, so Save with nothing picked saves nothing.
        if (selectedIndex >= 0 && selectedIndex < goalNames.length) {
          List<String> goals = new ArrayList<>();
          String goal = goalNames[selectedIndex];
          goals.add(goal);
          LogicFactory.createWorkoutLogic().saveCourseIds(goals);
          ValueEvent event = new ValueEvent(2);
          EventBus.getDefault().post(event);
          Map<String, String> params = new HashMap<>();
          params.put("goal", goal);
          StatLogger.logEventWithParams("goal_change_success", params);
        }

        // Runs whether or not a goal was saved.
        finish();
      }
    });

    rootView2 = (LinearLayout) findViewById(R.id.ll_target_rootView);
    populateItems();
  }

  private void populateItems() {
    itemViews = new ArrayList<>();
    // Goal names already stored; their order does not matter, since matching follows the goalNames
    // order.
    List<String> goals = LogicFactory.createWorkoutLogic().getCachedCourseIds();
    boolean hasSelected = false;
    for (int i = 0; i < goalNames.length; i++) {
      GenderItemView genderItemView = new GenderItemView(this);
      LinearLayout.LayoutParams params =
          new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              LinearLayout.LayoutParams.WRAP_CONTENT);
      genderItemView.setPosition(i);
      String name = goalNames[i];
      genderItemView.setContentText(
          SMDataHelper.getSMName(name, SMDataHelper.SM_NAME_TYPE.COURSE_TARGET_NAME));
      // hasSelected stops later matches, so if several cached names match, only the first row in
      // goalNames order is highlighted.
      if (!hasSelected && goals.contains(name)) {
        selectedIndex = i;
        genderItemView.setItemSelected(true);
        hasSelected = true;
      }
      rootView2.addView(genderItemView, params);
      // The callback is attached after any preselection, so setting the initial highlight does not
      // go through the callback.
      genderItemView.setCallback(itemCallback);
      itemViews.add(genderItemView);
    }
  }
}
