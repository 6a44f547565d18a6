/*
 * Hosts a banner video view in a frame layout and ties its playback to the window's focus. Losing
 * focus pauses the banner and, once focus has been regained, reports the focused time to VeeuSdk.
 * Regaining focus after a loss restarts page tracking and resumes the banner.
 */
package workout.fitness.training.abs.loseweight.refactoring.module.veeu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.bussiness.banner.BannerVideoView;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;

import workout.fitness.training.abs.loseweight.activity.ExerciseDoneActivity;

public class ExerciseFinishBannerVideoView extends FrameLayout{

    private BannerVideoView bannerView;

    private boolean hasFocus;
    private boolean videoPlaying = true;

    private static final String TAG = ExerciseFinishBannerVideoView.class.getSimpleName() + "-biubiu";
    private boolean focusLost;
    private boolean pendingResume;
    private long focusGainedAt;

    /**
     * Both shorter constructors end here; the banner is built for a fixed channel request with
     * community features off and fills the view's width.
     */
    public ExerciseFinishBannerVideoView(final Context context, final AttributeSet attrs,
                                         final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final RequestItem requestItem = new RequestItemBuilder().setId("c_517")
                .setFeedsType(VeeuConstant.FeedsType.CHANNEL)
                .setCommunityEnable(false)
                .createRequestItem();

        bannerView = new BannerVideoView(getContext(), requestItem);
        addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        hasFocus = true;
    }


    public ExerciseFinishBannerVideoView(final Context context) {
        this(context, null);
    }


    public ExerciseFinishBannerVideoView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A gain that follows no loss, such as the first focus, does nothing here, so startPage
        // and resume only come after a pause.
        if (hasFocus) {
            if (focusLost) {
                focusGainedAt = System.currentTimeMillis();
                VeeuSdk.startPage(ExerciseDoneActivity.class.getName());

                resumeVideo("focus");
            }

        } else {
            pauseVideo("focus");
            focusLost = true;
            // only report a duration once focus has been regained at least once
            if (focusGainedAt != 0) {
                // E.g. focus regained at 1000 ms and lost at 4000 ms reports 3000 to pausePage;
                // resetting focusGainedAt to 0 stops a later loss without a gain from reporting
                // again.
                long focusDuration = System.currentTimeMillis() - focusGainedAt;
                VeeuSdk.pausePage(ExerciseDoneActivity.class.getName(), focusDuration);
            }
            focusGainedAt = 0;
        }

        this.hasFocus = hasFocus;
    }

    private void pauseVideo(String action) {
        bbase.log(TAG, "pauseVideo: do " + action);
        bannerView.pauseBanner();
        videoPlaying = false;
    }

    private void resumeVideo(String action) {
        bbase.log(TAG, "resumeVideo: pre " + action);
        // videoPlaying starts true and only pauseVideo clears it, so resumeBanner runs only after
        // a pause; focusLost is cleared either way.
        if (!videoPlaying) {
            bbase.log(TAG, "resumeVideo: do " + action);
            bannerView.resumeBanner();
            videoPlaying = true;
        }
        pendingResume = false;
        focusLost = false;
    }

}
