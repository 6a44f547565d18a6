/*
 * Shows the paused state of a workout: the next action's cover image, its position as index/total
 * and its name, plus buttons that resume or stop the workout. newInstance packs the action, index
 * and total into arguments, and onCreate unpacks them. onViewCreated then looks up the views,
 * binds the data and requests an embedded ad. The host activity gets button clicks through
 * PauseListener when it implements that interface, and the ad container stays invisible until the
 * material loads.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.fragment.BaseFragment;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.HiCourseAction;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.EmbeddedMaterialPresenter;
import workout.fitness.training.abs.loseweight.refactoring.domain.material.MaterialLoadCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class WorkoutPauseFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = WorkoutPauseFragment.class.getSimpleName();

    private HiCourseAction action;
    private int index, total;

    private View continueView;
    private View stopView;

    private ImageView actionImage;
    private TextView indexText;
    private TextView actionNameText;

    private FrameLayout adContainer;
    private BBaseHadesView adView;

    private EmbeddedMaterialPresenter presenter;

    private PauseListener listener;

    /**
     * Reveals the ad container only after a successful load; a failed load leaves it invisible.
     */
    private MaterialLoadCallback loadCallback = new MaterialLoadCallback() {
        @Override
        public void onLoadSuccess(int i) {
            adContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadFailed(int i) {
        }

    };

    public WorkoutPauseFragment() {

    }

    /**
     * The values travel in the arguments bundle, which survives fragment re-creation, and onCreate
     * reads them back.
     */
    public static WorkoutPauseFragment newInstance(HiCourseAction action, int index, int total) {
        WorkoutPauseFragment fragment = new WorkoutPauseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        bundle.putInt("index", index);
        bundle.putInt("total", total);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, action stays null and index and total stay 0, so bindData binds
        // nothing.
        if (args != null) {
            action = (HiCourseAction) args.getSerializable("action");
            index = args.getInt("index");
            total = args.getInt("total");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workout_pause, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindData();
        loadAd();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is taken only from a host that implements PauseListener; otherwise clicks
        // are recorded but not forwarded.
        if (context instanceof PauseListener) {
            listener = (PauseListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A presenter exists only if loadAd created one.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private void initViews(View view) {
        continueView = view.findViewById(R.id.iv_continue);
        continueView.setOnClickListener(this);
        stopView = view.findViewById(R.id.iv_stop);
        stopView.setOnClickListener(this);
        TextView next = (TextView) view.findViewById(R.id.tv_action_next);
        next.setText(getString(R.string.hi_Next) + " :");
        actionImage = (ImageView) view.findViewById(R.id.iv_action);
        indexText = (TextView) view.findViewById(R.id.tv_index);
        actionNameText = (TextView) view.findViewById(R.id.tv_action_name);
        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        // The ad view is looked up from the content view supplied by BaseFragment, not from this
        // fragment's own layout.
        adView = (BBaseHadesView) getContentView().findViewById(R.id.ad_view);
        // INVISIBLE keeps the container laid out but hidden until loadCallback reports success.
        adContainer.setVisibility(View.INVISIBLE);
    }

    private void bindData() {
        if (action == null) {
            return;
        }
        Glide.with(getActivity()).load(action.getCoverUrl()).asBitmap().into(actionImage);
        // For example, index 3 and total 10 show "3/10".
        indexText.setText(index + "/" + total);
        // If the name lookup fails, the text view keeps its inflated text and only the stack trace
        // is printed.
        try {
            String smName = SMDataHelper.getSMName(action.get_id(), SMDataHelper.SM_NAME_TYPE.ACTION_NAME);
            actionNameText.setText(smName);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void loadAd() {
        // Both lookups from initViews must have produced views before an ad can be placed.
        if (getContentView() == null) {
            return;
        }
        if(adView == null) {
            return;
        }
        if(SMSettings.getInstance().isAdsOpen("sw197")) {
            List<AccountConfig.MaterialBean> others = bbase.account().getMaterial().getOthers();
            AccountConfig.MaterialBean adBean;
            // Takes the third entry of the material list, and its id selects the material to load.
            adBean = others.get(2);
            int davinciId = adBean.getDavinciId();
            // An existing presenter whose material is still available is kept and nothing is
            // reloaded; an unavailable one is destroyed and replaced.
            if (presenter != null) {
                if (!presenter.isMaterialAvailable()) {
                    presenter.destroy();
                } else {
                    return;
                }
            }
            presenter = new EmbeddedMaterialPresenter(davinciId, adView, BBaseTemplate.full_v2);
            presenter.setLoadCallback(loadCallback);
            presenter.load();
        }
    }

    @Override
    public void onClick(View view) {
        // Each click records its usage event before it is forwarded, so the event is logged even
        // without a listener.
        if (view == continueView) {
            bbase.usage().record("Play_Go_on_Click", AnalyticsParams.getCommonParams());
            if (listener != null) {
                listener.onContinue();
            }
        } else if (view == stopView) {
            bbase.usage().record("exercisepause_stop_click", AnalyticsParams.getCommonParams());
            if (listener != null) {
                listener.onStopWorkout();
            }
        }
    }

    public interface PauseListener {
        void onContinue();

        void onStopWorkout();
    }
}
