/*
 * Hosts a banner video player in a list row. It pauses or resumes the player from three signals:
 * window focus, window visibility, and "banner" NamedCount events that EventBus delivers on the
 * main thread while the view is attached. Each resume records a start time and starts a page on
 * the video SDK. Each pause reports the elapsed stay time if a start was recorded, then clears it.
 * The static BannerState flag records whether the banner entry has been logged, and
 * AppStatus.retryCount decides whether focus changes drive playback.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.business.bbase;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.bussiness.banner.BannerVideoView;
import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.feeds.view.items.RequestItemBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.AppStatus;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.WorkoutsFragment;
import workout.fitness.training.abs.loseweight.utils.BannerState;
import workout.fitness.training.abs.loseweight.values.NamedCount;

public class WorkoutBannerVideoItemView extends FrameLayout {

    private static final String TAG = WorkoutBannerVideoItemView.class.getSimpleName() + "-biubiu";
    private BannerVideoView bannerView;

    public WorkoutBannerVideoItemView(Context context) {
        this(context, null);
    }

    public WorkoutBannerVideoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutBannerVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.item_workout_video, this);
        FrameLayout container = findViewById(R.id.view_video_container);
        // The request uses a fixed channel id with the channel feed type and is built once per
        // view.
        RequestItem requestItem = new RequestItemBuilder()
                .setId("c_535")
                .setFeedsType(VeeuConstant.FeedsType.CHANNEL)
                .createRequestItem();
        bannerView = new BannerVideoView(getContext(), requestItem);
        container.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // These flags start as focused and not yet initialised; they are declared below the
        // constructor but assigned here.
        hasWindowFocus = true;
        visibilityInitialized = false;
    }

    private boolean hasWindowFocus;
    private boolean visibilityInitialized;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus changes drive playback only when AppStatus.retryCount is zero and the view itself
        // is VISIBLE; the focus value is stored either way for onWindowVisibilityChanged.
        if (AppStatus.retryCount == 0) {
            if (getVisibility() == VISIBLE) {
                if (hasWindowFocus) {
                    resumeVideo();
                } else {
                    pauseVideo();
                }
            }
        }
        this.hasWindowFocus = hasWindowFocus;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE) {
            // The entry is logged once per visible period; the flag is reset only when the window
            // goes GONE while focused.
            if (!BannerState.entryRecorded) {
                BannerState.entryRecorded = true;
                bbase.log(TAG, " entryClick banner");
            }

            // the first visible callback only marks the view as initialized
            if (!visibilityInitialized) {
                visibilityInitialized = true;
                return;
            }

            if (hasWindowFocus) {
                resumeVideo();
            }
        } else {
            // INVISIBLE is ignored; only GONE pauses playback, and only while the window has
            // focus.
            if (visibility == GONE) {
                if (hasWindowFocus) {
                    pauseVideo();
                    BannerState.entryRecorded = false;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration pairs with the unregister in onDetachedFromWindow, so events arrive
        // only while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    private long stayStartTime;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVideoControl(NamedCount count) {
        if (TextUtils.equals(count.getName(), "banner")) {
            // A count of 0 resumes and 1 pauses; other counts, and events with other names, are
            // ignored.
            if (count.getCount() == 0) {
                bbase.log(TAG, "onEventVideoControl: ACTION_RESUME");
                resumeVideo();
            } else {
                if (count.getCount() == 1) {
                    bbase.log(TAG, "onEventVideoControl: ACTION_PAUSE");
                    pauseVideo();
                }
            }
        }
    }

    private void pauseVideo() {
        Log.d(TAG, "pauseVideo: ");
        // A stayStartTime of 0 means no interval is running, so two pauses in a row report only
        // once. For example, a resume at 10,000 ms and a pause at 25,000 ms report 15,000.
        if (stayStartTime > 0) {
            long stayTime = System.currentTimeMillis() - stayStartTime;
            recordStayTime(stayTime);
        }
        stayStartTime = 0;
        bannerView.pauseBanner();
    }

    private void resumeVideo() {
        Log.d(TAG, "resumeVideo: ");
        // A resume overwrites the start time, so two resumes with no pause between them report
        // only the interval since the second.
        stayStartTime = System.currentTimeMillis();
        bannerView.resumeBanner();
        VeeuSdk.startPage(WorkoutsFragment.class.getName());
    }

    private void recordStayTime(long stayTime) {
        Log.d(TAG, "biubiu: recordStayTime: " + stayTime);
        // Stay time is reported in milliseconds under WorkoutsFragment's class name, the same page
        // key that resumeVideo passes to startPage.
        VeeuSdk.pausePage(WorkoutsFragment.class.getName(), stayTime);
    }
}
