/*
 * Debug screen that shows the current user id and the number of loaded course configs, with one
 * button to re-sync courses and one to open the test page. onCreate wires both buttons to this
 * activity's onClick. The info text is rebuilt in onResume, so it is refreshed each time the
 * screen returns to the foreground, for example after coming back from the test page.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.activity.TestActivity;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseSyncManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;

/**
 * 调试页（设置页连点版本号进入）：用户与课程配置信息，重新同步课程，进入测试页
 */
public class HiDebugActivity extends SMBaseActivity implements View.OnClickListener {
    private TextView infoText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_hi_debug;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleView().setTitle("Debug");
        infoText = (TextView) findViewById(R.id.tv_debug_info);
        findViewById(R.id.btn_debug_sync_courses).setOnClickListener(this);
        findViewById(R.id.btn_debug_test_page).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null course list is shown as 0 instead of failing on size().
        List<HiCourse> courses = LogicFactory.createCourseConfigLogic().getCourses();
        infoText.setText("User id: " + UserManager.getInstance().getUserId()
                + "\nCourses: " + (courses == null ? 0 : courses.size()));
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this one listener and are told apart by view id; other ids fall
        // through to the default branch and do nothing.
        switch (v.getId()) {
            case R.id.btn_debug_sync_courses:
                CourseSyncManager.getInstance().sync(5);
                break;
            case R.id.btn_debug_test_page:
                startActivity(new Intent(this, TestActivity.class).setAction("action_seven_fit_test"));
                break;
            default:
                break;
        }
    }
}
