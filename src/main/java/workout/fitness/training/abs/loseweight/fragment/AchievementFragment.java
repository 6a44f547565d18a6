/*
 * Shows the achievement screen: four groups of badges with a progress line per group. Each reached
 * badge gets an image, a new-tag marker and a click handler that opens sharing. After binding
 * views, loadBadgeData reads all stored Badge rows and asks BadgeLogic for each type's current
 * value, then lights every threshold that value reaches. Badges flagged for animation go into
 * newBadges and play one at a time. playBadgeAnimation scrolls to the head badge's group, then
 * processAnim plays its shine, clears and saves the flag, and starts the next until the queue is
 * empty. The fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package workout.fitness.training.abs.loseweight.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesMaterialManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.activity.ShareAchievementActivity;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.bbase.UsageCommon;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.common.util.ResourceUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.Badge;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.BadgeDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.repository.DaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.BadgeLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.StripMaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.ActivityBadgeView;
import workout.fitness.training.abs.loseweight.ui.shine.ShineButton;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;
import workout.fitness.training.abs.loseweight.values.BoolState;

public class AchievementFragment extends BaseFragment {

    private static final String LOG_TAG = AchievementFragment.class.getSimpleName() + "11";
    private View rootView;
    private TextView successiveDayView;
    private TextView totalDaysView;
    private TextView totalWorkoutsView;
    private TextView totalPostView;
    private FrameLayout adContainer;
    private ScrollView scrollView;
    private LinearLayout comboLayout;
    /**
     * This queue holds badges still to animate. Its head is the badge currently playing and is
     * removed once its animation finishes.
     */
    private ArrayList<Badge> newBadges;

    /**
     * AD
     */
    private HadesMaterialManager.MaterialEventListener adCallback;
    private StripMaterialPresenter presenter;

    /**
     * 数据
     */
    private List<Badge> badges;
    /**
     * Saves the new-tag and animation flags so they stay cleared after the fragment is recreated.
     */
    private BadgeDao badgeDao;
    /**
     * Supplies each badge type's current value, which decides which thresholds are shown as
     * earned.
     */
    private BadgeLogic achievementRecords;

    private boolean pendingRefresh = false;
    private boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        badgeDao = DaoFactory.getBadgeDao();
        achievementRecords = LogicFactory.createBadgeLogic();
        EventBus.getDefault().register(this);
    }

    /**
     * The inflated view is kept across view recreation. It is detached from any previous parent
     * before being returned, because adding a view that still has a parent throws
     * IllegalStateException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_achievement_layout, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * bindViews must run first: loadBadgeData writes the progress TextViews and the animation
     * scrolls scrollView, and both are looked up in bindViews.
     */
    private void setupViews() {
        bindViews();
        loadBadgeData();
        setupActivityBadgeView();
    }

    private ActivityBadgeView activityBadgeView;
    private void setupActivityBadgeView() {
        // Skips work until the view exists, which matters when onStart calls this.
        if (rootView == null || !isViewCreated()) return;
        
        activityBadgeView = (ActivityBadgeView) rootView.findViewById(R.id.view_activity_badge);
        if (activityBadgeView != null) {
            activityBadgeView.refresh();
        }
    }

    private void loadBadgeData() {
        badges = badgeDao.queryAll();
        dataLoaded = true;

        newBadges = new ArrayList<>();
        SparseArray<Integer> icons = achievementRecords.getBadgeIcons();
        // In this SparseArray the key is the badge type and the value is that type's current
        // count.
        for (int i = 0; i < icons.size(); i++) {
            int tempType = icons.keyAt(i);
            int tempLevel = icons.valueAt(i);
            showBadgesForType(tempType, tempLevel);
        }

        try {
            playBadgeAnimation();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The loop stops at the first threshold above currentValue, so it assumes ascending
     * thresholds. With thresholds {3, 5, 7, 10} and value 8, the badges for 3, 5 and 7 are
     * processed. The counter l only includes thresholds that have a stored Badge, and it becomes
     * the numerator of the progress text.
     */
    private void showBadgesForType(int type, int currentValue) {
        int[] vals = Badge.getBadgeThresholdValue(type);
        int l = 0;

        for (int i = 0; i < vals.length; i++) {
            int val = vals[i];
            if (currentValue < val) break;

            final Badge badge = findBadge(type, val, badges);
            if (badge != null) {
                final int shineButtonId = getShineButtonId(type, val);
                final int tagId = getBadgeTagId(type, val);
                final View tagView = rootView.findViewById(tagId);
                if (tagView != null) {
                    // Shows the new marker only for badges still flagged new; INVISIBLE keeps its
                    // layout space.
                    tagView.setVisibility(badge.isNewTag() ? View.VISIBLE : View.INVISIBLE);
                }
                l++;

                if (badge.isNeedShowAnim()) {
                    newBadges.add(badge);
                }

                // An id of 0 means the layout has no view under that generated name, so the image
                // and click handler are skipped.
                if (shineButtonId != 0) {
                    ShineButton shineButton = (ShineButton) rootView.findViewById(shineButtonId);
                    int resId = SMDataHelper.getBadgeDrawableResId(type, val, true);
                    if (resId != 0) {
                        shineButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), resId));
                    }

                    if (shineButton != null) {
                        shineButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click clears the new flag, persists it and hides the marker,
                                // so it stays hidden on later loads. It then records the click and
                                // opens the share screen.
                                if (badge != null) {
                                    if (badge.isNewTag()) {
                                        badge.setNewTag(false);
                                        badgeDao.save(badge);
                                        if (tagView != null) {
                                            tagView.setVisibility(View.GONE);
                                        }
                                    }
                                    bbase.usage().record(UsageCommon.Achi_Badge_Click(), badge.getFakeBadgeId());
                                    shareBadge(badge);
                                }
                            }
                        });
                    }
                }
            }
        }
        // Called once per type that getBadgeIcons returns.
        updateProgressText(type, l);
    }

    /**
     * Linear search over all stored badges for an exact type and threshold match; a null list
     * gives null.
     */
    private Badge findBadge(int type, int val, List<Badge> badges) {
        if (badges != null) {
            for (Badge badge : badges) {
                if (badge.getType() == type && badge.getbValue() == val) {
                    return badge;
                }
            }
        }
        return null;
    }

    /**
     * Builds view id names such as shine_SUCCESSIVE_DAY_7 for type 1, value 7.
     */
    private int getShineButtonId(int type, int val) {
        return ResourceUtil.getIdResource(getActivity(), "shine_" + getBadgeTypeName(type) + "_" + val);
    }

    private int getBadgeTextId(int type, int val) {
        return ResourceUtil.getIdResource(getActivity(), "tv_badge_" + getBadgeTypeName(type) + "_" + val);
    }


    /**
     * Type 1, value 7 gives tv_badge_SUCCESSIVE_DAY_7_tag.
     */
    private int getBadgeTagId(int type, int val) {
        return ResourceUtil.getIdResource(getActivity(), "tv_badge_" + getBadgeTypeName(type) + "_" + val + "_tag");
    }

    /**
     * These names must match the layout's id names. Unknown types share WORKOUT_DAY with type 0.
     */
    private String getBadgeTypeName(int type) {
        String typeName;
        switch (type) {
            case 1:
                typeName = "SUCCESSIVE_DAY";
                break;
            case 0:
                typeName = "WORKOUT_DAY";
                break;
            case 2:
                typeName = "WORKOUT_COUNT";
                break;
            case 3:
                typeName = "POST_COUNT";
                break;
            default:
                typeName = "WORKOUT_DAY";
                break;
        }
        return typeName;
    }

    /**
     * Only the head of the queue is handled here. Its type picks a scroll slot: type 1 is slot 0
     * (top, no scroll), type 0 slot 1, type 2 slot 2, and anything else slot 3.
     */
    private void playBadgeAnimation() {
        if (newBadges.size() == 0) {
            return;
        }

        final Badge first = newBadges.get(0);
        int type = first.getType();
        bbase.logDebug("aaaacc type->" + type);

        // 滚动位置序号：连续天数在最上方
        int typeInt = 0;
        switch (type) {
            case 0:
                typeInt = 1;
                break;
            case 1:
                typeInt = 0;
                break;
            case 2:
                typeInt = 2;
                break;
            default:
                typeInt = 3;
                break;
        }

        final int finalTypeInt = typeInt;

        // After 300 ms the view scrolls to (combo height + 30dp) × slot + activity badge height.
        // For example, a 400 px combo height, 30dp = 90 px, slot 2 and a 540 px badge view give
        // (400 + 90) × 2 + 540 = 1520 px.
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (finalTypeInt == 1) {
                        scrollView.smoothScrollTo(0, comboLayout.getHeight() + dpToPx(30) + getActivityBadgeHeight());
                    }

                    if (finalTypeInt == 2) {
                        scrollView
                                .smoothScrollTo(0, (comboLayout.getHeight() + dpToPx(30)) * finalTypeInt + getActivityBadgeHeight());
                    }

                    if (finalTypeInt == 3) {
                        scrollView
                                .smoothScrollTo(0, (comboLayout.getHeight() + dpToPx(30)) * finalTypeInt + getActivityBadgeHeight());
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                // The shine starts 300 ms after the scroll begins, giving the scroll time to bring
                // the button on screen.
                processAnim(first, 300);
            }
        }, 300);

    }

    /**
     * Plays the shine after the given delay. 500 ms later it dequeues the badge, clears and saves
     * its animation flag, and restarts playBadgeAnimation if more remain. Each badge takes about
     * 1.1 s in total.
     */
    private void processAnim(final Badge badge, int delay) {
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ShineButton shineButton = (ShineButton) rootView.findViewById(getShineButtonId(badge.getType(),
                            badge.getbValue()));
                    shineButton.playShineAnimation();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                animHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The badge is removed before checking the size, so the next
                            // playBadgeAnimation call sees the following badge at index 0.
                            newBadges.remove(0);
                            badge.setNeedShowAnim(false);
                            badgeDao.save(badge);

                            if (newBadges.size() > 0) {
                                playBadgeAnimation();

                                bbase.logDebug("aaaacc processAnim->");
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }, 500);
            }
        }, delay);

    }
    /**
     * A Handler made with no arguments posts to the Looper of the thread that constructs the
     * fragment.
     */
    Handler animHandler = new Handler();

    /**
     * Returns 0 when the activity badge view is absent or not visible. If it has not been laid out
     * yet (height 0), 180dp is used as an estimate.
     */
    private int getActivityBadgeHeight() {
        if (activityBadgeView == null || activityBadgeView.getVisibility() != View.VISIBLE) return 0;
        int h = activityBadgeView.getHeight();
        return h > 0 ? h : ScreenUtils.dpToPx(getActivity(), 180);
    }

    private void bindViews() {
        successiveDayView = (TextView) rootView.findViewById(R.id.tv_SUCCESSIVE_DAY_progress);
        totalDaysView = (TextView) rootView.findViewById(R.id.tv_total_days);
        totalWorkoutsView = (TextView) rootView.findViewById(R.id.tv_total_workouts);
        totalPostView = (TextView) rootView.findViewById(R.id.tv_total_post);
        adContainer = (FrameLayout) rootView.findViewById(R.id.ad_container);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        comboLayout = (LinearLayout) rootView.findViewById(R.id.layout_ll_combo);

        setBadgeTexts();
    }

    /**
     * Uses hard-coded threshold lists for the labels: combo and workout-count badges share one
     * list, and day and post badges share the other. Each label's plural form is chosen by its own
     * count.
     */
    private void setBadgeTexts() {
        int[] vals = new int[]{3, 5, 7, 10, 14, 21, 30, 50, 100};
        for (int val : vals) {
            String name = String.format(Locale.ENGLISH, "combo_%d_tv", val);
            TextView tv = (TextView) rootView.findViewById(getBadgeTextId(1, val));
            if (tv != null) {
                tv.setText(getContext().getResources().getQuantityString(R.plurals.x_Consecutive_Day, val, val));
            }
        }

        vals = new int[]{1, 10, 30, 50, 100, 200, 365, 500, 1000};
        for (int val : vals) {
            String name = String.format(Locale.ENGLISH, "day_%d_tv", val);
            TextView tv = (TextView) rootView.findViewById(getBadgeTextId(0, val));
            if (tv != null) {
                tv.setText(getContext().getResources().getQuantityString(R.plurals.x_Day, val, val));
            }
        }

        vals = new int[]{3, 5, 7, 10, 14, 21, 30, 50, 100};
        for (int val : vals) {
            String name = String.format(Locale.ENGLISH, "workout_%d_tv", val);
            TextView tv = (TextView) rootView.findViewById(getBadgeTextId(2, val));
            if (tv != null) {
                tv.setText(getContext().getResources().getQuantityString(R.plurals.x_Workout, val, val));
            }
        }

        vals = new int[]{1, 10, 30, 50, 100, 200, 365, 500, 1000};
        for (int val : vals) {
            String name = String.format(Locale.ENGLISH, "post_%d_tv", val);
            TextView tv = (TextView) rootView.findViewById(getBadgeTextId(3, val));
            if (tv != null) {
                tv.setText(getContext().getResources().getQuantityString(R.plurals.x_Post, val, val));
            }
        }
    }

    /**
     * Also records a badge page view on every call, which is once per badge type per load.
     */
    private void updateProgressText(int type, int value) {
        bbase.usage().record("Achi_Badge_PV", AnalyticsParams.getUsageValue());
        bbase.usage().recordEvent("Achi_Badge_PV");
        Resources res = getActivity().getResources();
        String pattern = res.getString(R.string.badge_finished);
        // Nine badges per type are assumed: three earned badges put "3/9" into the badge_finished
        // pattern.
        String progress = String.format(pattern, value + "/9");
        if (type == 1) {
            successiveDayView.setText(progress);
        } else if (type == 0) {
            totalDaysView.setText(progress);
        } else if (type == 2) {
            totalWorkoutsView.setText(progress);
        } else {
            totalPostView.setText(progress);
        }
    }

    /**
     * Hands the Badge to the share screen as an intent extra under CURRENT_ACHIEVEMENT.
     */
    private void shareBadge(Badge badge) {
        Intent intent = new Intent(getActivity(), ShareAchievementActivity.class);
        intent.putExtra("CURRENT_ACHIEVEMENT", badge);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus to match the registration in onCreate. It also releases the ad
        // presenter and removes ad views from the container.
        super.onDestroy();
        adCallback = null;
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The activity badge view is only refreshed when the fragment is visible to the user.
        if (isUserVisible()) {
            setupActivityBadgeView();
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 30dp at density 2.75 gives 82.5 +
     * 0.5 = 83 px.
     */
    public int dpToPx(float dips) {
        return (int) (dips * bbase.appContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumStateChangeEvent(BoolState state) {
        // Ignores the event when the fragment is detached or its activity is finishing.
        if (!isAdded() || getActivity().isFinishing())
            return;

        if (adContainer == null) {
        }
    }
}
