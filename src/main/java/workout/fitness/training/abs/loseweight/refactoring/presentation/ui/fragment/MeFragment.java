/*
 * Profile tab showing a badge card and a health card, both filled by a BadgePresenter through the
 * View2 callbacks. The presenter, the EventBus subscription and the sync listener live from
 * onCreate to onDestroy, while the cards exist only after onViewCreated. Because of that, each
 * callback checks isActive() before touching a view. Badges reload when the view is created, after
 * a workout event with id 1, and after a sync that succeeded and changed data. A position event
 * with position 0 refreshes only the BMI. Ad views are looked up with the layout and refreshed on
 * visibility changes and premium state events.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.values.BoolState;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.model.SMBMI;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.WorkoutStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.event.WorkoutEvent;
import workout.fitness.training.abs.loseweight.refactoring.data.event.CountEvent;
import workout.fitness.training.abs.loseweight.refactoring.data.event.PositionEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.StripMaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.SyncManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.StatisticsContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter.BadgePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.MeBadgeCardView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.MeHealthCardView;

public class MeFragment extends BaseFragment implements StatisticsContract.View2 {
    private static final String TAG = MeFragment.class.getSimpleName();

    private MeBadgeCardView badgeCardView;
    private MeHealthCardView healthCardView;
    /**
     * Created in onCreate before any view exists and released in onDestroy. It reports results
     * back through showBadgeData and showHealthData.
     */
    private StatisticsContract.Presenter presenter;

    private StripMaterialPresenter stripPresenter;
    private FrameLayout adContainer;
    private View adAnimContainer;

    /**
     * Guards the sync listener so it is added at most once and removed at most once, even if the
     * helpers are called repeatedly.
     */
    private boolean syncRegistered = false;
    private SyncManager.SyncListener syncListener = new SyncManager.SyncListener() {

        @Override
        public void onSyncDone(boolean result, boolean dataChanged) {
            bbase.log(TAG, "onSyncResult: " + result + " , dataChanged: " + dataChanged);
            // All four conditions must hold. A failed sync, a sync that changed nothing, an
            // inactive fragment or a missing presenter each skip the reload.
            if (result && dataChanged && MeFragment.this.isActive() && presenter != null) {
                presenter.loadBadges();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, so subscribers keep
        // receiving events even while the view is destroyed.
        EventBus.getDefault().register(this);

        presenter = new BadgePresenter(this);
        presenter.init();

        registerSyncListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initAdViews(view);

        badgeCardView = view.findViewById(R.id.me_badge_view);
        healthCardView = view.findViewById(R.id.me_health_view);

        // The card views are looked up first so the presenter's results have views to land in.
        presenter.loadBadges();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check skips hints that arrive before inflation; initAdViews covers that
        // already-visible case once the view exists.
        if (isVisibleToUser && isViewCreated()) {
            showAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onCreate's registrations and releases the presenters. stripPresenter is set to
        // null after destroy so it is never destroyed twice.
        EventBus.getDefault().unregister(this);
        presenter.release();
        if (stripPresenter != null) {
            stripPresenter.destroy();
            stripPresenter = null;
        }
        unregisterSyncListener();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        StatLogger.logEvent("home_me_page_pv");
    }

    private void registerSyncListener() {
        if (!syncRegistered) {
            syncRegistered = true;
            SyncManager.getInstance().addListener(syncListener);
        }
    }

    private void unregisterSyncListener() {
        if (syncRegistered) {
            syncRegistered = false;
            SyncManager.getInstance().removeListener(syncListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(CountEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkoutFinishEvent(WorkoutEvent event) {
        // Only event id 1 triggers a badge reload, and only while the fragment is active.
        if (event.getEventId() == 1 && isActive()) {
            presenter.loadBadges();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserHealthEvent(PositionEvent positionEvent) {
        if (positionEvent.getPosition() == 0) {
            if (isActive()) {
                // The BMI is read from the presenter, not from the event; the event only says
                // which position changed.
                healthCardView.setBmiData(presenter.getBmi());
            }
        }
    }

    @Override
    public void showBadgeData(final MeBadgeCardView.BadgeSummary badgeSummary) {
        if (isActive() && badgeCardView != null) {
            badgeCardView.setData(badgeSummary);
        }
    }

    @Override
    public void showHealthData(WorkoutStatisticsBean statistics, SMBMI bmi) {
        if (isActive() && healthCardView != null) {
            healthCardView.setStatisticData(statistics);
            healthCardView.setBmiData(bmi);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumStateChangeEvent(BoolState premiumState) {
        // A non-null adContainer means initAdViews has already run for a view. The finishing check
        // skips ad work while the activity is closing.
        if (isAdded() && !getActivity().isFinishing() && adContainer != null) {
            showAd();
        }
    }

    private void initAdViews(View v) {
        adAnimContainer = v.findViewById(R.id.ad_anim_container);
        adContainer = v.findViewById(R.id.ad_container);
        // The animation container always starts hidden.
        adAnimContainer.setVisibility(View.GONE);

        // Covers a tab that was already visible before its view existed, a case setUserVisibleHint
        // skips.
        if (isUserVisible()) {
            showAd();
        }
    }

    private void showAd() {
    }
}
