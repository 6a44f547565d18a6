/*
 * Builds the header of a workout preview. It inflates a layout, sizes the cover image to the full
 * screen width at a 2:1 ratio, and fills the counts, title, description and cover from an
 * ExerciseExt. Getters expose the purchase, next, price and download-progress views so a caller
 * can drive those states; this class only looks them up. setProgramModel relies on the lookups the
 * constructor already made. It does nothing when the program or its course is null.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.engine.SMDataHelper;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.ExerciseExt;
import workout.fitness.training.abs.loseweight.refactoring.domain.logic.CourseUtils;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class WorkoutPreviewHeaderView extends FrameLayout {

    private ImageView coverImage;
    private TextView exerciseText;
    private TextView minsText;
    private TextView kcalText;
    private TextView titleText;
    private TextView descText;
    private TextView introTitleText;

    private LinearLayout startLayout;
    private View nextView;
    private View purchaseView;
    private TextView priceText;
    private View downloadProgressView;
    private TextView downloadHintText;
    private ProgressBar downloadProgressBar;

    /**
     * The purchase, next, price and download views are only located here; the caller shows, hides
     * and updates them through these getters.
     */
    public View getViewPurchase() {
        return purchaseView;
    }

    public View getViewNext() {
        return nextView;
    }

    public TextView getTvPrice() {
        return priceText;
    }

    public View getViewDownloadProgress() {
        return downloadProgressView;
    }

    public TextView getTvDownloadHint() {
        return downloadHintText;
    }

    public ProgressBar getPbDownload() {
        return downloadProgressBar;
    }

    public WorkoutPreviewHeaderView(Context context) {
        this(context, null, 0);
    }

    public WorkoutPreviewHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutPreviewHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_workout_preview_header, this);
        coverImage = findViewById(R.id.iv_preview_program);
        // The cover's height is half the screen width. For example, a 1080 px wide screen gives a
        // 1080 x 540 cover.
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(getContext());
        layoutParams.height = (int) (layoutParams.width / 2.0);
        coverImage.setLayoutParams(layoutParams);

        exerciseText = findViewById(R.id.tv_preview_exercise);
        minsText = findViewById(R.id.tv_preview_mins);
        kcalText = findViewById(R.id.tv_preview_kcal);
        titleText = findViewById(R.id.tv_preview_title);
        descText = findViewById(R.id.tv_preview_desc);
        introTitleText = findViewById(R.id.tv_introduction_title);

        startLayout = findViewById(R.id.start_ll);
        nextView = findViewById(R.id.view_next);
        purchaseView = findViewById(R.id.view_purchase);
        priceText = findViewById(R.id.tv_price);
        downloadProgressView = findViewById(R.id.view_download_progress);
        downloadHintText = findViewById(R.id.tv_download_hint);
        downloadProgressBar = findViewById(R.id.pb_download_res);
    }

    /**
     * Takes a View visibility constant; it does nothing if the inflated layout has no start_ll
     * view.
     */
    public void setStartLlVisiable(int visiable){
        if (startLayout != null) {
            startLayout.setVisibility(visiable);
        }
    }

    public void setProgramModel(ExerciseExt program) {
        if (program == null || program.getCourse() == null) {
            return;
        }

        // Concatenating with "" turns the number into text, so setText(CharSequence) is called
        // rather than the int overload, which would look up a string resource.
        exerciseText.setText("" + program.getActionCount());
        minsText.setText("" + CourseUtils.toMinutes(program.getCourseWrapper().getDuration()));
        kcalText.setText("" + program.getCourseWrapper().getKcalValue());

        String courseId = program.getCourseId();
        // The title is looked up through SMDataHelper by course id rather than read from the
        // course object.
        String name = SMDataHelper.getSMName(courseId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
        titleText.setText(name);

        // A regular program shows its looked-up description and leaves the introduction heading
        // untouched. A challenge instead shows a day title built from its type and challenge
        // index, and also replaces the introduction heading.
        if (!program.isChallenge()) {
            String desc = SMDataHelper.getSMName(courseId, SMDataHelper.SM_NAME_TYPE.PROGRAME_DESC);
            descText.setText(desc);
        } else {

            String challengeTitle = CourseUtils.dayTitle(getContext(), program.getType(), program.getChallengeIndex());
            descText.setText(challengeTitle);
            introTitleText.setText(getResources().getString(R.string.hi_progress));
        }

        // The cover is loaded as a bitmap and center-cropped into the 2:1 frame, with a
        // placeholder shown while it loads.
        Glide.with(getContext())
                .load(program.getCourse().getCoverUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.sm_bg_default_fit_loading)
                .centerCrop()
                .into(coverImage);
    }
}
