/*
 * Presenter for the workout detail page. On start it requests config through bbase, and on stop
 * with a logged-in user it schedules a data sync two seconds later. init registers with the
 * default EventBus and creates the handler. release clears the view, marks the presenter
 * destroyed, drops pending sync messages and unregisters, so init must have run before release.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.workoutdetail;

import android.os.Handler;
import android.os.Message;

import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.refactoring.data.event.ValueEvent;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.sync.SyncManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.base.ReleasablePresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.contract.ActivityContract.PresenterContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.contract.ActivityContract.ViewContract;

public class WorkoutDetailPresenter extends ReleasablePresenter implements PresenterContract {

    private static final String TAG = WorkoutDetailPresenter.class.getSimpleName();

    /**
     * The what code of the delayed message that triggers SyncManager.startSync.
     */
    private static final int MSG_SYNC_DATA = 100;

    private ViewContract view;

    private SyncHandler syncHandler;
    private boolean destroyed;

    /**
     * A static nested class, so the handler holds no reference to the presenter instance. It only
     * reads the static TAG and constant.
     */
    private static class SyncHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SYNC_DATA:
                    bbase.log(TAG, "handleMessage: MSG_SYNC_DATA");
                    SyncManager.getInstance().startSync();
                    break;

                default:
                    break;
            }
        }
    }

    public WorkoutDetailPresenter(ViewContract view) {
        this.view = view;
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        syncHandler = new SyncHandler();
    }

    @Override
    public void release() {
        view = null;
        destroyed = true;
        // Removing all callbacks and messages cancels a sync still waiting out its two-second
        // delay.
        syncHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void start() {
        bbase.switches().requestConfig();
    }

    @Override
    public void stop() {
        if (UserManager.getInstance().isLoggedIn()) {
            // Each stop while logged in queues another message, so several stops within 2000 ms
            // can queue several syncs.
            syncHandler.sendEmptyMessageDelayed(MSG_SYNC_DATA, 2000);
        }
    }

    /*
    Subscription
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseChangeEvent(ValueEvent event) {
        if (!destroyed) {

        }
    }
}
