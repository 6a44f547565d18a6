/*
 * Runs the rest countdown between workout actions and reports when it ends. bindData shows the
 * next action, fills the circular progress bar and starts the rest. A Timer then counts
 * elapsedSeconds once per second while an ObjectAnimator drains the bar to zero. The rest finishes
 * when the timer has reached the rest duration and the animation has ended, or at once when the
 * user skips, and RestListener then receives the next index and the seconds rested. Pausing and
 * resuming follow the lifecycle and the hidden state, and updateParam defers rebinding while the
 * fragment is hidden.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiRestCourseActionParam;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.EmbeddedMaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.MaterialLoadCallback;
import workout.fitness.training.abs.loseweight.ui.CircleProgressBar;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class WorkoutRestFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = WorkoutRestFragment.class.getSimpleName();

    private HiRestCourseActionParam param;

    private View skipView;

    private ImageView actionImage;
    private CircleProgressBar progressBar;

    private TextView durationText;
    private TextView indexText;
    private TextView actionNameText;

    private FrameLayout adContainer;
    private BBaseHadesView adView;

    private EmbeddedMaterialPresenter presenter;

    private Handler handler;

    private ObjectAnimator progressAnimator;
    private Timer timer;

    private RestListener listener;

    /**
     * True between resumeRest and pauseRest; UI updates posted from the timer are dropped while it
     * is false.
     */
    private boolean running;

    /**
     * Wall-clock start of the current running stretch, set by resumeRest.
     */
    private long startTime;
    /**
     * Holds the accumulated running time in milliseconds; each pause adds to it and notifyFinished
     * reads it.
     */
    private long endTime;

    /**
     * The animator sets animationEnded and the timer sets finished, each on its own; finishIfDone
     * acts only when both are true.
     */
    private boolean animationEnded;
    private boolean finished;
    private int elapsedSeconds;

    private MaterialLoadCallback loadCallback = new MaterialLoadCallback() {
        @Override
        public void onLoadSuccess(int i) {
            adContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadFailed(int i) {
        }
    };
    /**
     * Set when updateParam arrives while the fragment is hidden, so onHiddenChanged can rebind
     * once it is shown.
     */
    private boolean pendingRebind;
    /**
     * Set when onPause interrupts a visible, running rest, so that onResume can restart it.
     */
    private boolean pendingResume;

    public interface RestListener {
        void onRestFinished(int nextActionIndex, int restTimeSeconds);
    }

    public WorkoutRestFragment() {
    }

    public static WorkoutRestFragment newInstance(HiRestCourseActionParam param) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ARG_ACTION_PARAM", param);
        WorkoutRestFragment fragment = new WorkoutRestFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on newInstance having set the arguments; without them getArguments returns null
        // and this line throws.
        param = (HiRestCourseActionParam) getArguments().getSerializable("ARG_ACTION_PARAM");
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workout_rest, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindData(param);
        StatLogger.logEvent("rest_page_pv");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment whose rest was interrupted by onPause restarts here.
        if (!isHidden() && pendingResume) {
            resumeRest();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden() && running) {
            pauseRest();
            pendingResume = true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        bbase.log(TAG, "onHiddenChanged: " + hidden);
        if (param == null) {
            return;
        }
        if (!hidden) {
            StatLogger.logEvent("rest_page_pv");
            // A rebind restarts the countdown from zero with the stored param.
            if (pendingRebind) {
                bindData(param);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer and animator, so none of their callbacks act on the fragment after
        // destruction.
        cancelRest();
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RestListener) {
            listener = (RestListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Also used by skip; endTime keeps its accumulated value, so notifyFinished can report the
     * time rested.
     */
    public void cancelRest() {
        pauseRest();
        resetState();
    }

    /**
     * endTime is not reset here; callers that need it zeroed do that themselves.
     */
    private void resetState() {
        elapsedSeconds = 0;
        animationEnded = false;
        finished = false;
        pendingRebind = false;
    }

    private void initViews(View view) {
        TextView next = (TextView) view.findViewById(R.id.tv_action_next);
        next.setText(getString(R.string.hi_Next) + " :");
        progressBar = (CircleProgressBar) view.findViewById(R.id.pb_rest);
        durationText = (TextView) view.findViewById(R.id.tv_rest_duration);
        actionImage = (ImageView) view.findViewById(R.id.iv_action);
        indexText = (TextView) view.findViewById(R.id.tv_index);
        actionNameText = (TextView) view.findViewById(R.id.tv_action_name);
        skipView = view.findViewById(R.id.view_rest_skip);
        skipView.setOnClickListener(this);
        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        adView = (BBaseHadesView) getContentView().findViewById(R.id.ad_view);
        adContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * While hidden, only the param is stored and the countdown waits for the next show; while
     * visible, it rebinds and restarts at once.
     */
    public void updateParam(HiRestCourseActionParam param) {
        if(isHidden()) {
            pendingRebind = true;
            this.param = param;
        } else {
            bindData(param);
        }
    }

    private void bindData(HiRestCourseActionParam param) {
        // Rejects zero or negative durations before any state is touched.
        if (param.getRestDuration() <= 0) {
            throw new IllegalArgumentException("rest time must greater than 0");
        }
        pendingRebind = false;
        elapsedSeconds = 0;
        // Clears the accumulated time, so notifyFinished reports a fresh rest at full length until
        // a pause adds to it.
        endTime = 0;
        this.param = param;
        Glide.with(getActivity()).load(this.param.getCoverUrl()).asBitmap().into(actionImage);
        indexText.setText(param.getNextIndex() + "/" + param.getTotalCount());
        // Starts the bar full; on a fresh start animateProgress drains it from the maximum.
        progressBar.setProgress(progressBar.getMax());
        try {
            String smName = SMDataHelper.getSMName(this.param.get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
            actionNameText.setText(smName);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        durationText.setText(param.getRestDuration() + "");
        if (param.getRestDuration() > 0) {
            resumeRest();
        }
        loadAd();
    }

    @Override
    public void onClick(View view) {
        if (view == skipView) {
            StatLogger.logEvent("rest_skip_click");
            cancelRest();
            notifyFinished();
        }
    }

    /**
     * Does nothing once elapsedSeconds has reached the duration, so a finished rest is not
     * restarted.
     */
    private void resumeRest() {
        bbase.log(TAG, "resumeRest: ");
        if (elapsedSeconds < getRestDuration()) {
            running = true;
            startTime = System.currentTimeMillis();
            // For example, a duration of 30 with elapsedSeconds at 10 animates the remaining 20
            // seconds from the bar's current position.
            animateProgress(elapsedSeconds, getRestDuration());
            startTimer();
        }
    }

    private void pauseRest() {
        // Adds the length of the current running stretch to endTime: a 12,000 ms stretch turns 0
        // into 12000, and a later 5,000 ms stretch makes it 17000.
        long nowMillis = System.currentTimeMillis();
        if(startTime > 0 && startTime < nowMillis) {
            endTime = nowMillis + endTime - startTime;
        }
        bbase.log(TAG, "pauseRest: ");
        running = false;
        if (progressAnimator != null) {
            // Cancelling an ObjectAnimator also calls onAnimationEnd, which sets animationEnded;
            // finishIfDone still waits for finished.
            progressAnimator.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Zeroing endTime before notifyFinished makes a natural finish report the full duration.
     */
    private void finishIfDone() {
        if (finished && animationEnded) {
            StatLogger.logEvent("rest_full_stay");
            resetState();
            endTime = 0;
            notifyFinished();
        }
    }

    /**
     * restTime is the full duration when nothing was accumulated or when the total exceeds the
     * duration; otherwise it is the whole seconds, truncated, so endTime 8700 on a 30-second rest
     * reports 8.
     */
    private void notifyFinished() {
        if (listener != null) {
            int restTime = 0;
            if(endTime <= 0) {
                restTime = getRestDuration();
            } else if(endTime > getRestDuration() * 1000L) {
                restTime = getRestDuration();
            } else {
                restTime = (int) (endTime / 1000);
            }
            listener.onRestFinished(param.getNextIndex(), restTime);
        }
    }

    private void animateProgress(int start, int end) {
        if (start >= end) {
            return;
        }
        if(progressAnimator != null) {
            progressAnimator.cancel();
        }
        // Starts from the maximum on a fresh rest, otherwise from wherever the bar stopped, and
        // always ends at 0.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", start > 0 ? progressBar.getProgress() : progressBar.getMax(), 0);
        // The extra 500 ms lets the animation outlast the timer's last tick; a fresh 30-second
        // rest animates for 30,500 ms.
        progressAnimator.setDuration((end - start) * 1000 + 500);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnded = true;
                finishIfDone();
            }
        });
        progressAnimator.start();
    }

    private void startTimer() {
        if(timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes after one second and then every second on the Timer thread; UI work
        // is posted to the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Incremented on the Timer thread and read on the main thread.
                elapsedSeconds++;
                if (elapsedSeconds <= getRestDuration()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!running) {
                                return;
                            }
                            durationText.setText((getRestDuration() - elapsedSeconds) + "");    //剩余时间
                            // On the last tick the timer is cancelled and nulled, so pauseRest and
                            // startTimer skip it.
                            if (elapsedSeconds >= getRestDuration()) {
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                finished = true;
                                finishIfDone();
                            }
                        }
                    });
                }
            }
        }, 1000, 1000);
    }

    /**
     * The param is read from both the main thread and the Timer thread through this method.
     */
    private int getRestDuration() {
        return param.getRestDuration();
    }

    private void loadAd() {
        if (getContentView() == null) {
            return;
        }
        if(adView == null) {
            return;
        }
        if(SMSettings.getInstance().isAdsOpen("sw198")) {
            List<AccountConfig.MaterialBean> others = bbase.account().getMaterial().getOthers();
            AccountConfig.MaterialBean adBean;
            // Uses the thirteenth material entry, and its id selects the material to load.
            adBean = others.get(12);
            int davinciId = adBean.getDavinciId();
            // An existing presenter whose material is still available is kept; otherwise a new one
            // is created with the legacy flag set.
            if (presenter != null) {
                if (!presenter.isMaterialAvailable()) {
                    presenter.destroy();
                } else {
                    return;
                }
            }
            presenter = new EmbeddedMaterialPresenter(davinciId, adView, BBaseTemplate.full_v2);
            presenter.setLoadCallback(loadCallback);
            presenter.setLegacyFlag(true);
            presenter.load();
        }
    }
}
