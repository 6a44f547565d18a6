/*
 * Shows a promotional fat-burning activity card whose image, title and subtitle come from the
 * bean's config. setActivityBean stores the bean and fills the views. A tap records an analytics
 * event and then, if a network connection is available, opens the activity page with the stored
 * bean and a slide-in transition. Without a connection it shows a short error toast instead.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.FatBurningOpActivityBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;

public class WorkoutOperationItemView extends FrameLayout implements View.OnClickListener {
    private ImageView bgImage;
    private TextView titleText;
    private TextView contentText;

    private FatBurningOpActivityBean activityBean;

    public WorkoutOperationItemView( Context context) {
        this(context, null);
    }

    public WorkoutOperationItemView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutOperationItemView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.item_workout_operation_activity, this);

        initViews();
    }

    private void initViews() {
        bgImage = (ImageView) findViewById(R.id.iv_workout_operation_bg);
        titleText = (TextView) findViewById(R.id.tv_workout_operation_title);
        contentText = (TextView) findViewById(R.id.tv_workout_operation_content);

        setOnClickListener(this);
    }

    public FatBurningOpActivityBean getActivityBean() {
        return activityBean;
    }

    public void setActivityBean(FatBurningOpActivityBean bean) {
        this.activityBean = bean;
        // The bean is kept even when it or its config is null; in that case the views keep their
        // previous content.
        if (null != bean && null != bean.getConfig()) {
            // The loading drawable also serves as the error image, so a failed download looks the
            // same as one still loading.
            Glide.with(getContext())
                    .load(bean.getConfig().getImageUrl())
                    .asBitmap()
                    .placeholder(R.drawable.sm_bg_default_fit_loading)
                    .error(R.drawable.sm_bg_default_fit_loading)
                    .into(bgImage);

            titleText.setText(bean.getConfig().getTitle());
            contentText.setText(bean.getConfig().getSubTitle());
        }
    }

    @Override
    public void onClick(View v) {
        // Analytics is recorded before the network check, so taps made while offline are counted
        // too.
        bbase.usage().recordWithParams("fat_burning_workout_entry_click", AnalyticsParams.getUsageParams());
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
        } else {
            // The bean passed on is null if setActivityBean was never called or was given null.
            PageNavigator.getInstance().openFatBurningOperation(getContext(), activityBean);
            // The cast requires the view to live in an Activity context; any other context throws
            // ClassCastException.
            PageNavigator.getInstance().transitionRightIn((Activity) getContext());
        }
    }
}
