/*
 * Shows a badge for a fat-burning operation activity, choosing its visibility and hint text from
 * the logic object's enabled flag and the activity's time window, and opens the activity page on
 * click. initViews inflates the layout, creates the logic object and registers this view as click
 * listener for itself and the hint. refresh loads the activity bean that the click path needs, so
 * clicks before the first refresh do nothing. Both click targets log their own analytics event and
 * then share openActivity, which checks the network before navigating.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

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
import workout.fitness.training.abs.loseweight.refactoring.domain.service.FatBurningLogic;
import workout.fitness.training.abs.loseweight.refactoring.domain.service.LogicFactory;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;

public class ActivityBadgeView extends FrameLayout implements View.OnClickListener {

    private ImageView badgeBackground;
    private ImageView badgeImage;
    private TextView titleText;
    private TextView hintText;

    private FatBurningLogic repository;

    private FatBurningOpActivityBean activityBean;

    public ActivityBadgeView(Context context) {
        super(context);
        initViews();
    }

    public ActivityBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ActivityBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_activity_badge, this);
        badgeBackground = findViewById(R.id.iv_activity_badge_bg);
        badgeImage = findViewById(R.id.iv_activity_badge);
        titleText = findViewById(R.id.tv_activity_title);
        hintText = findViewById(R.id.tv_activity_hint);

        repository = LogicFactory.createFatBurningLogic();

        setOnClickListener(this);
        hintText.setOnClickListener(this);
    }

    public void refresh() {
        boolean showDetails = true;

        if (repository == null) {
            repository = LogicFactory.createFatBurningLogic();
        }
        activityBean = repository.getOpActivity();
        // When the operation is enabled, the badge shows selected with the details hint,
        // regardless of the activity bean.
        if (repository.isOpEnabled()) {
            setVisibility(View.VISIBLE);
            badgeImage.setSelected(true);
        } else {
            badgeImage.setSelected(false);

            // Start and finish times are multiplied by 1000, so they are treated as seconds
            // against the millisecond clock; the badge hides when no bean exists, the start is
            // still ahead, or the bean is not available for this version.
            if (activityBean == null
                    || System.currentTimeMillis() < activityBean.getStartTime() * 1000L
                    || !activityBean.isVersionAvailable()) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                // Until the finish time passes, the hint asks to light up the badge; afterwards it
                // falls back to the details text.
                if (System.currentTimeMillis() <= activityBean.getFinishTime() * 1000L) {
                    showDetails = false;
                }
            }
        }

        hintText.setText(showDetails ? R.string.sm_fat_burning_activity_details : R.string.sm_fat_burning_light_up_badge);
        Glide.with(getContext())
                .load(R.drawable.activity_badge_bg)
                .asBitmap()
                .into(badgeBackground);
    }

    private void openActivity() {
        if (activityBean == null) return;

        if (NetworkUtils.isNetworkAvailable(getContext())) {
            PageNavigator.getInstance().openFatBurningOperation(getContext(), activityBean);
            // The slide-in transition needs an Activity, so it is skipped when the view's context
            // is some other Context.
            if (getContext() instanceof Activity) {
                PageNavigator.getInstance().transitionRightIn(((Activity) getContext()));
            }
        } else {
            Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // The hint has its own listener, so a tap on it arrives here with v as the hint rather
        // than as this view.
        if (v == hintText) {
            bbase.usage().record("fat_burning_badge_detail_click", AnalyticsParams.getEventParams());
            openActivity();
        } else if (v == this) {
            bbase.usage().record("fat_burning_badge_click", AnalyticsParams.getEventParams());
            openActivity();
        }
    }
}
