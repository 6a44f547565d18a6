/*
 * Shows the result screen after a plank challenge: a header built from the finished challenge's
 * parameters, two fixed before/after image pairs, a list of past attempts and recommended courses.
 * The serializable ActionChallengeParamExt in the arguments is read in onCreate, where a
 * CourseListPresenter is also created and initialised. onViewCreated wires the views and then asks
 * the presenter to load by challenge id. Results return through dataListener.onDataLoaded, which
 * fills the history adapter, sizes its container and builds one item view per recommended course.
 * The title buttons, back press, try-again button and recommendation clicks each leave the screen
 * through PageNavigator, and some of them also finish the host activity.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.values.IntValue;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.common.EventTracker;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.AppStatus;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeParamExt;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.CourseWithExerciseData;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourse;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.ChallengeHistoryAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.contract.CourseListContract;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.presenter.CourseListPresenter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.ChallengeFinishHeaderView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.WorkoutExerciseItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class ChallengeCompleteFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = ChallengeCompleteFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the challenge parameters and onCreate reads them
     * back.
     */
    private static final String ARG_ACTION_CHALLENGE_PARAM = "ARG_ACTION_CHALLENGE_PARAM";

    private SMTitleView titleView;
    private ChallengeFinishHeaderView headerView;

    private ImageView beforeImage1;
    private ImageView afterImage1;
    private ImageView beforeImage2;
    private ImageView afterImage2;
    private View tryAgainButton;

    private LinearLayout recommendContainer;

    /**
     * Set once in onCreate from the arguments; bindData, the share button and try-again all read
     * it, and bindData uses it without a null check.
     */
    private ActionChallengeParamExt challengeParam;

    private RecyclerView historyList;
    private ChallengeHistoryAdapter historyAdapter;
    private View recommendModule;
    private FrameLayout historyContainer;
    private View historyShadow;

    /**
     * Only factory shown, and it always sets the arguments, which lets onCreate call getArguments
     * without a null check.
     */
    public static ChallengeCompleteFragment newInstance(ActionChallengeParamExt param) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_ACTION_CHALLENGE_PARAM, param);
        ChallengeCompleteFragment fragment = new ChallengeCompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        challengeParam = (ActionChallengeParamExt) args.getSerializable(ARG_ACTION_CHALLENGE_PARAM);
        // The presenter must exist before onViewCreated, because bindData calls loadCourses on it;
        // it reports back through dataListener and is released in onDestroy.
        presenter = new CourseListPresenter(dataListener);
        presenter.init();
        AppStatus.isMuted = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards release in case the fragment is destroyed before onCreate has assigned the
        // presenter.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challenge_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because bindData and the later data callback use the views and
        // the adapter that it assigns.
        initViews(view);
        bindData();
    }

    private void initViews(View view) {
        this.titleView = (SMTitleView) view.findViewById(R.id.titleView_challenge);
        this.headerView = (ChallengeFinishHeaderView) view.findViewById(R.id.header_complete);
        beforeImage1 = (ImageView) view.findViewById(R.id.iv_effect_before1);
        afterImage1 = (ImageView) view.findViewById(R.id.iv_effect_after1);
        beforeImage2 = (ImageView) view.findViewById(R.id.iv_effect_before2);
        afterImage2 = (ImageView) view.findViewById(R.id.iv_effect_after2);
        tryAgainButton = view.findViewById(R.id.btn_try_again);
        tryAgainButton.setOnClickListener(this);
        recommendContainer = (LinearLayout) view.findViewById(R.id.ll_recommend_container);
        recommendModule = view.findViewById(R.id.view_recommend_module);

        historyList = (RecyclerView) view.findViewById(R.id.recyclerView_challenge_history);
        historyContainer = (FrameLayout) view.findViewById(R.id.fl_complete_history_list_container);
        historyShadow = view.findViewById(R.id.view_shadow_challenge_history);
        // The adapter starts empty; onDataLoaded fills it later with records from the presenter.
        historyAdapter = new ChallengeHistoryAdapter(getActivity());
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        historyList.setAdapter(historyAdapter);
    }

    private void bindData() {
        titleView.setTitle(R.string.hi_challenge_plank);
        titleView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleExit();
            }
        });

        titleView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatLogger.logEvent("Complete_Share_Click");
                // The record duration is truncated to int before it is passed to the share page.
                PageNavigator.getInstance().openPlankShare(getActivity(), (int) challengeParam.getChallengeRecord().getDuration());
            }
        });

        headerView.setData(challengeParam);

        // Each of the four images loads a bundled drawable as a center-cropped bitmap and shows
        // the gray placeholder until the load finishes.
        Glide.with(getActivity())
                .load(R.drawable.plank_effect_before)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .into(beforeImage1);
        Glide.with(getActivity())
                .load(R.drawable.plank_effect_after)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .into(afterImage1);

        Glide.with(getActivity())
                .load(R.drawable.plank_effect_before_02)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .into(beforeImage2);
        Glide.with(getActivity())
                .load(R.drawable.plank_effect_after_02)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.hi_default_place_holder_gray)
                .into(afterImage2);

        // Loading is asynchronous; results arrive in dataListener.onDataLoaded, which checks
        // isActive so it does nothing if the fragment is no longer active.
        presenter.loadCourses(challengeParam.getChallengeId());
        // Adds this attempt's duration, truncated to int, to the shared AppStatus.selectedIndex
        // each time the view is bound.
        AppStatus.selectedIndex += (int) challengeParam.getChallengeRecord().getDuration();
    }

    /**
     * Callback the presenter uses to get a Context and to deliver the history records and
     * recommended courses.
     */
    private CourseListContract.View2 dataListener = new CourseListContract.View2() {

        @Override
        public Context getContext() {
            return getActivity();
        }

        @Override
        public void onDataLoaded(List<ActionChallengeRecord> records,
                                 List<HiCourse> recommends) {
            // Results that arrive after the fragment is no longer active are dropped, and none of
            // the views are touched.
            if (isActive()) {
                if (historyAdapter != null) {
                    historyAdapter.setRecords(records);
                    historyAdapter.notifyDataSetChanged();
                }

                // A null record list counts as zero rows, so the container height becomes 0 and
                // the shadow is hidden.
                int count = records == null ? 0 : records.size();
                bbase.log(TAG, "onDataLoaded: " + count);
                // The history list shows at most five rows; the shadow hints at more
                if (count > 5) {
                    count = 5;
                }

                ViewGroup.LayoutParams layoutParams = historyContainer.getLayoutParams();
                // The height is rows × item height: 8 records clamp to 5 rows, giving 5 × item
                // height with the shadow shown, while 3 records give 3 × item height with the
                // shadow hidden.
                layoutParams.height = count * (int) getResources().getDimension(R.dimen.hi_challenge_history_item_height);
                historyContainer.setLayoutParams(layoutParams);

                // Tests the real record count rather than the clamped count, so the shadow appears
                // only when rows are cut off.
                if (records == null || records.size() <= 5) {
                    historyShadow.setVisibility(View.GONE);
                } else {
                    historyShadow.setVisibility(View.VISIBLE);
                }

                // Clears the container so repeated callbacks replace the recommendations instead
                // of adding more.
                recommendContainer.removeAllViews();

                if (recommends != null && !recommends.isEmpty()) {
                    // A 7dp margin goes above and below each card, so adjacent cards end up 14dp
                    // apart.
                    int margin = ScreenUtils.dpToPx(getActivity(), 7);
                    for (HiCourse hiCourse : recommends) {
                        CourseWithExerciseData data = new CourseWithExerciseData();
                        // Each HiCourse is copied into a new CourseWithExerciseData, the type that
                        // WorkoutExerciseItemView and the click listener work with.
                        data.copyFrom(hiCourse);
                        WorkoutExerciseItemView itemView = new WorkoutExerciseItemView(getActivity());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.topMargin = margin;
                        lp.bottomMargin = margin;
                        itemView.setProgramData(data);
                        itemView.setInnerListener(courseClickListener);
                        recommendContainer.addView(itemView, lp);
                    }

                    recommendModule.setVisibility(View.VISIBLE);
                } else {
                    recommendModule.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Shared by every recommendation card: it reports the click, opens the chosen course with a
     * right-in transition and finishes this activity.
     */
    private WorkoutExerciseItemView.OnProgramClickListener courseClickListener = new WorkoutExerciseItemView.OnProgramClickListener() {
        @Override
        public void onProgramClick(CourseWithExerciseData data) {
            // A null payload does nothing, so no event is logged and nothing is navigated.
            if (data != null) {
                EventTracker.reportCourseClick(data, "challenge_recommend");
                Map map = new HashMap<>();
                map.put("course_id", data.getCourseId());
                StatLogger.logEventWithParams("recommend_course_click", map);
                PageNavigator.getInstance().openCourse(getContext(), data.getCourseId(), data.getType());
                PageNavigator.getInstance().transitionRightIn((Activity) getContext());
                getActivity().finish();
            }
        }
    };

    /**
     * Assigned in onCreate; the listener fields above are initialised before this, but they only
     * read it indirectly at run time.
     */
    private CourseListContract.Presenter presenter;

    @Override
    public void onClick(View v) {
        if (v == tryAgainButton) {
            // Restarting needs both the parameters and a best record; if either is missing only a
            // failure toast is shown.
            if (challengeParam != null && challengeParam.getBestRecord() != null) {
                Map map = new HashMap<>();
                map.put("course_type", challengeParam.getCourseType());
                StatLogger.logEventWithParams("Complete_Repeat_Click", map);
                // Reopens the challenge with the same parameter object, then finishes this screen
                // so it is not left on the back stack.
                PageNavigator.getInstance().openActionChallenge(getActivity(), challengeParam);
                getActivity().finish();
            } else {
                showToastResource(R.string.hi_failed);
            }
        }
    }

    /**
     * Always returns true, marking the back press as handled so the default back behaviour does
     * not also run.
     */
    public boolean onBackPressed() {
        handleExit();
        return true;
    }

    private void handleExit() {
        // When a workout is in progress, an IntValue(0) is posted on the default EventBus before
        // opening the main page, and false is passed as openMain's second argument.
        boolean inWorkout = SMSettings.getInstance().isInWorkout();
        if (inWorkout) {
            IntValue createSignal = new IntValue(0);
            EventBus.getDefault().post(createSignal);
        }

        PageNavigator.getInstance().openMain(getActivity(), !inWorkout);
    }

}
