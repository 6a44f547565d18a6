/*
 * Hosts three tab fragments in one container and switches among them by showing one and hiding the
 * rest. onCreate reuses the fragments the manager restored under the tags main_tab_0..2, or adds
 * fresh ones, then selects the tab named by the tab_index extra. Later switches come from tab
 * clicks, from IntValue events on the main thread, and from new intents that carry tab_index.
 * currentTab stops selectTab from redoing the tab already shown.
 */
package workout.fitness.training.abs.loseweight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.bbase.UsageCommon;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.SMBaseActivity;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.CourseDivFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.MeFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.WorkoutsFragment;
import workout.fitness.training.abs.loseweight.values.IntValue;

/**
 * 首页：训练、课程分类、我 三个标签页（tab_index 0..2）；IntValue 事件切换到其下标的标签页，“我”页的设置入口打开设置
 */
public class MainActivity extends SMBaseActivity implements View.OnClickListener {
    private BaseFragment[] fragments;
    private View[] tabs;
    /**
     * Starts at -1 so the first valid selectTab call always runs.
     */
    private int currentTab = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected ActivityConfig getStatusBarConfig() {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setStatusBarMode(StatusBarMode.TRANSPARENT_STATUS);
        builder.setTitleViewMode(TitleViewMode.NONE);
        return builder.build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WorkoutsFragment workoutsFragment = new WorkoutsFragment();
        // Only the newly made fragment gets this flag. If a restored fragment replaces it below,
        // the restored one keeps its own state instead.
        workoutsFragment.setNeedRefresh(getIntent().getBooleanExtra("key_update_config", false));
        fragments = new BaseFragment[]{workoutsFragment, CourseDivFragment.newInstance(), new MeFragment()};
        tabs = new View[]{findViewById(R.id.tab_main_workouts), findViewById(R.id.tab_main_courses), findViewById(R.id.tab_main_me)};

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After a recreation the manager already holds the old fragments, and adding new ones
            // would stack duplicates in the container.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
            if (restored instanceof BaseFragment) {
                fragments[i] = (BaseFragment) restored;
            } else {
                transaction.add(R.id.fl_main_container, fragments[i], "main_tab_" + i);
            }
            // Every fragment starts hidden, and selectTab then shows exactly one.
            transaction.hide(fragments[i]);
            tabs[i].setOnClickListener(this);
        }
        transaction.commit();

        // An index outside 0..2 is ignored, which leaves every tab hidden and currentTab at -1.
        selectTab(getIntent().getIntExtra("tab_index", 0));
        // Registered only after the fragments exist, because an event calls selectTab, which reads
        // them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabEvent(IntValue event) {
        selectTab(event.getValue());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the newest extras.
        setIntent(intent);
        if (intent.hasExtra("tab_index")) {
            selectTab(intent.getIntExtra("tab_index", 0));
        }
    }

    private void selectTab(int index) {
        // Choosing the current tab again does nothing, so the visibility hints are not sent twice.
        if (index < 0 || index >= fragments.length || index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
        }
        transaction.commit();
        for (int i = 0; i < fragments.length; i++) {
            // Hidden state and the user visible hint are separate, so each fragment is told
            // directly whether it is the one shown.
            fragments[i].setUserVisibleHint(i == index);
        }
        currentTab = index;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    // 标签，及布局中以 android:onClick 指向这里的设置入口
    @Override
    public void onClick(View v) {
        // The settings view is not one of the tabs, so the loop below finds no match for it.
        if (v.getId() == R.id.me_setting_view) {
            bbase.usage().record(UsageCommon.Setting_Click, AnalyticsParams.getCommonParams());
            PageNavigator.getInstance().openSetting(this);
        }
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                selectTab(i);
            }
        }
    }
}
