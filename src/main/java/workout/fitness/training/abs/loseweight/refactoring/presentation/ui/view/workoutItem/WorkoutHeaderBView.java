/*
 * Shows the workout header card: total minutes, calories and a highlighted day count, or an empty
 * placeholder when no seconds are recorded. setStatisticsData stores the duration in seconds.
 * startDurationAnimation later reads that duration together with the shared
 * AppStatus.selectedIndex, counts the minute figure up, and then flashes a "+x" hint through
 * showPlusAnimation. setGender picks the background artwork. A tap on the card records an
 * analytics event and posts IntValue(1) on the default EventBus. cancelAnimations stops both the
 * count-up and the hint animation.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import org.greenrobot.eventbus.EventBus;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.values.IntValue;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.common.AppStatus;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.WorkoutExerciseStatisticsBean;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;

public class WorkoutHeaderBView extends FrameLayout implements WorkoutHeaderApi {
    private static final String TAG = WorkoutHeaderBView.class.getSimpleName();

    TextView totalMinText;
    TextView plusTintText;
    TextView kcalText;
    TextView daysText;
    private ImageView headerBgImage;

    private View emptyView;
    private View dataContainer;

    /**
     * Created only when startDurationAnimation actually animates, so it stays null until then;
     * cancelAnimations checks for that.
     */
    private AnimatorSet animatorSet;

    /**
     * Total seconds from the last setStatisticsData call; startDurationAnimation converts it to
     * minutes.
     */
    private int durationSeconds = 0;

    private int gender = -1;

    /**
     * Only a single-argument constructor exists, so this view is built in code and cannot be
     * inflated from XML, which needs a (Context, AttributeSet) constructor.
     */
    public WorkoutHeaderBView(Context context) {
        super(context, null, 0);

        // Inflates the layout into this FrameLayout itself, so the findViewById calls in initViews
        // search that inflated content.
        inflate(getContext(), R.layout.workout_header_b, this);

        initViews();

        setOnClickListener(v -> onClick(v));
    }

    private void initViews() {
        totalMinText = (TextView) findViewById(R.id.tv_total_min);
        plusTintText = (TextView) findViewById(R.id.plus_tint_tv);
        daysText = (TextView) findViewById(R.id.days_tv);
        kcalText = (TextView) findViewById(R.id.kcal_tv);


        emptyView = findViewById(R.id.view_header_emptyView);
        dataContainer = findViewById(R.id.view_header_data_container);

        headerBgImage = (ImageView) findViewById(R.id.iv_header_has_data_gener);
    }

    @Override
    public void setGender(int gender) {
        if (this.gender != gender) {
            // A gender value of 2 loads the boy artwork; any other value, including the initial
            // -1, loads the girl artwork.
            if (gender == 2) {
                Glide.with(getContext())
                        .load(R.drawable.home_top_boy_bg)
                        .asBitmap()
                        .into(headerBgImage);
            } else {
                Glide.with(getContext())
                        .load(R.drawable.home_top_girl_bg)
                        .asBitmap()
                        .into(headerBgImage);
            }
        }
    }

    @Override
    public void setStatisticsData(WorkoutExerciseStatisticsBean data) {
        // A positive second count shows the data container; zero or a negative value shows the
        // empty placeholder instead, and the text views are filled in either case.
        if (data.getSecond() > 0) {
            dataContainer.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
        } else {
            dataContainer.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        }

        // The stored seconds feed the later count-up animation, so this call must come before
        // startDurationAnimation.
        durationSeconds = (int) data.getSecond();
        totalMinText.setText(CourseUtils.toMinutes(durationSeconds) + "");

        kcalText.setText(String.valueOf(data.getKcal()));

        // The days text goes through buildDaysText, so it ends up empty if the number cannot be
        // found inside the localized phrase.
        daysText.setText(buildDaysText(data.getDays()));
    }

    private void onClick(View v) {
        bbase.usage().recordWithParams("Weekly_Card_Click", AnalyticsParams.getUsageParams());
        // This is the same IntValue(1) event that WorkoutMoreItemView posts on its click, so both
        // taps send the same event.
        EventBus.getDefault().post(new IntValue(1));
    }

    public void startDurationAnimation() {
        // 从最近一次训练之前的分钟数滚动到当前总分钟数
        int last = CourseUtils.toMinutes(durationSeconds);
        // AppStatus.selectedIndex is subtracted as seconds from the total to get the minute value
        // before the latest workout. Resetting it to 0 right after means a second call gets before
        // equal to last and skips the animation.
        int before = CourseUtils.toMinutes(durationSeconds - AppStatus.selectedIndex);

        AppStatus.selectedIndex = 0;

        Log.d(TAG, "startDurationChangeAnim() called last:" + last + " before:" + before);

        // Animates only when the minute figure grew; an equal or smaller value leaves the text
        // that setStatisticsData set.
        if (last > before) {
            animatorSet = new AnimatorSet();
            // The set's 500 ms duration overrides the duration of its single child animator.
            animatorSet.setDuration(500);
            ValueAnimator countAnim = ValueAnimator.ofInt(before, last);
            countAnim.setInterpolator(new LinearInterpolator());
            countAnim.addUpdateListener(animator -> {
                int value = (int) animator.getAnimatedValue();
                Log.d(TAG, "value " + value);
                totalMinText.setText(String.valueOf(value));
            });
            countAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showPlusAnimation(before, last);
                }
            });
            animatorSet.play(countAnim);
            animatorSet.start();
        }
    }

    /**
     * Shows the minute difference through the add_x string and plays the duraion_plus_alpha
     * animation on it. The hint is hidden again when that animation ends; INVISIBLE keeps its
     * layout space, so the surrounding views do not shift.
     */
    public void showPlusAnimation(int before, int last) {
        plusTintText.setVisibility(VISIBLE);
        plusTintText.setText(getResources().getString(R.string.add_x, last - before));
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.duraion_plus_alpha);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                plusTintText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        plusTintText.startAnimation(anim);
    }

    public void cancelAnimations() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        if (plusTintText != null) {
            plusTintText.clearAnimation();
        }
    }

    /**
     * Formats days with the plural resource, finds the separately formatted number inside that
     * phrase, and emphasizes only that number: 1.6 times larger, bold and white. E.g. if the
     * phrase were "5  Days" and num produced "5", the spans would cover indices 0 to 1. If the
     * number is not found, an empty string is returned instead of the unstyled phrase.
     */
    public SpannableString buildDaysText(int days) {
        Resources res = getContext().getResources();

        String str = res.getQuantityString(R.plurals.x_two_space_Day, days, days);
        String value = res.getString(R.string.num, days);
        int start = str.indexOf(value), end = start + value.length();

        SpannableString span;
        // indexOf returns -1 when the number is absent; the other bounds checks keep setSpan from
        // throwing on an out-of-range index.
        if (start < 0 || start >= str.length() || end <= 0 || end > str.length()) {
            span = new SpannableString("");
        } else {
            span = new SpannableString(str);
            span.setSpan(new RelativeSizeSpan(1.6f), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return span;
    }

}
