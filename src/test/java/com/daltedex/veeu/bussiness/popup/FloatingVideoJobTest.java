/*
 * Starts the floating video service with the intent the immersion list's picture-in-picture button
 * builds, then taps the floating player and follows the immersion activity it starts. The first
 * test checks that the opened list begins with the tapped video and goes on with two further feed
 * videos. The second reaches the list the same way and clicks its picture-in-picture button twice.
 * Without overlay permission the click must start PopupIntroActivity; with it, the click must
 * start the service with the video's JSON and finish the list. The service runs under a
 * Robolectric ServiceController, and its binder is registered so binds to the service resolve to
 * this same instance.
 */
package com.daltedex.veeu.bussiness.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.model.NewsFeedsFetcher;
import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.VideoListImmersionWrapActivity;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.sdk.R;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** The floating video window, and the immersion list it opens full screen, with its picture-in-picture button. */
@RunWith(RobolectricTestRunner.class)
public class FloatingVideoJobTest {
    /**
     * Read for the activities and services the app started.
     */
    private Application app;

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theFloatingVideoTappedOpensTheImmersionListWithItAndTheVideosAfterIt() {
        VeeuVideoItem video = videoOfTheFeed();
        PopupVideoService service = startFloatingWindow(pipIntent(video));
        // isPlaying is static, so it reports the service state without a reference to the
        // instance.
        assertTrue(PopupVideoService.isPlaying());
        assertTrue(service.popupView.isAttachedToWindow());

        tap(service.popupView.findViewById(R.id.surface_container));

        // getNextStartedActivity takes the intent off the queue, so it is kept here and used to
        // build the activity.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("daltedex://veeu/immersion_page", opened.getDataString());
        VideoListImmersionWrapActivity list = Robolectric.buildActivity(VideoListImmersionWrapActivity.class, opened).setup().get();
        assertTrue(VeeuJobs.waitFor(() -> titles(list).size() > 1));
        // Exact order: the tapped video first, then the videos after it.
        assertEquals(List.of("Plank challenge: day 1", "HIIT for beginners", "7 minute abs burner"), titles(list));
    }

    @Test
    public void pictureInPictureInTheImmersionListAsksForTheOverlayPermissionThenFloatsTheVideo() {
        VeeuVideoItem video = videoOfTheFeed();
        PopupVideoService service = startFloatingWindow(pipIntent(video));
        tap(service.popupView.findViewById(R.id.surface_container));
        VideoListImmersionWrapActivity list = Robolectric.buildActivity(VideoListImmersionWrapActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(VeeuJobs.waitFor(() -> titles(list).size() > 1));

        // the list hides this button (VideoListImmersionActivity's setupViews) and nothing shows it: no user reaches
        // it, so its click is made here, not a tap
        ShadowSettings.setCanDrawOverlays(false);
        list.findViewById(R.id.biu_pip_icon).performClick();
        // With the permission denied, the click must open the intro screen instead of floating the
        // video.
        assertEquals(PopupIntroActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(true);
        // Drops services recorded earlier, so the next started service read below can only come
        // from this click.
        shadowOf(app).clearStartedServices();
        list.findViewById(R.id.biu_pip_icon).performClick();
        Intent floated = shadowOf(app).getNextStartedService();
        assertEquals(PopupVideoService.class.getName(), floated.getComponent().getClassName());
        // The extra is JSON text, so it is enough that the video's doc id appears in it.
        assertTrue(floated.getStringExtra("POPUP_VIDEO_ITEM").contains(video.getPostBean().getDoc_id()));
        // Floating the video also finishes the full-screen list.
        assertTrue(list.isFinishing());
    }

    /** A video of the feed, as the list holds it: "Plank challenge: day 1", in the channels abs and hiit. */
    private static VeeuVideoItem videoOfTheFeed() {
        // Fetches the first 10 for-you items and returns the first video whose title starts with
        // "Plank"; if there is none, the test fails with an AssertionError.
        for (FeedsBaseItem item : new NewsFeedsFetcher().fetchFeeds(VeeuConstant.FeedsType.FOR_YOU, "", 0, 10, null).getNewsItemList()) {
            if (item instanceof VeeuVideoItem && ((VeeuVideoItem) item).getPostBean().getTitle().startsWith("Plank")) {
                return (VeeuVideoItem) item;
            }
        }
        throw new AssertionError("no video in the feed");
    }

    /** The intent the immersion list's picture-in-picture button starts the service with. */
    private static Intent pipIntent(VeeuVideoItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopupVideoService.class);
        intent.putExtra("feedsType", VeeuConstant.FeedsType.RELATED_FOR_YOU.name());
        // Serializes the item to JSON while leaving out values of the classes listed below;
        // shouldSkipField keeps every other field, so only the item's data goes into the extra.
        intent.putExtra("POPUP_VIDEO_ITEM", new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // The check uses ==, so only these exact classes are skipped, not their
                // subclasses.
                return clazz == VideoPlayer.class || clazz == View.class || clazz == android.view.ViewGroup.class
                        || clazz == android.os.Handler.class;
            }
        }).create().toJson(item));
        return intent;
    }

    /** Starts the service as the system would, with the binder its floating player binds to. */
    private PopupVideoService startFloatingWindow(Intent intent) {
        // create runs only onCreate, so the binder can be registered before the start command is
        // handled.
        ServiceController<PopupVideoService> controller = Robolectric.buildService(PopupVideoService.class, intent).create();
        PopupVideoService service = controller.get();
        // A bindService call for this component now receives this instance's binder, which ties
        // the floating player to the same service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PopupVideoService.class), service.onBind(intent));
        // Flags 0 and start id 1, as for the first start of a service.
        controller.startCommand(0, 1);
        // Runs the work posted while handling the command, such as attaching the popup view.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return service;
    }

    private static void tap(View view) {
        // Fails loudly when the view is hidden or has no size, instead of letting the touch do
        // nothing.
        assertTrue(view + " is shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // Down and up at (5, 5) in the view's own coordinates, 50 ms apart, which a view takes as
        // a click.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs 500 ms of looper time so click handlers and short delayed posts complete before the
        // caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Lists the video titles from the TRecyclerView's inner adapter, in order; the list is empty
     * while the view or its adapter is not set up.
     */
    private static List<String> titles(VideoListImmersionWrapActivity list) {
        List<String> titles = new ArrayList<>();
        android.support.v7.widget.RecyclerView recycler = list.findViewById(R.id.recyclerview);
        if (recycler != null && recycler.getAdapter() != null) {
            for (FeedsBaseItem item : ((FeedsAdapter) ((com.daltedex.veeu.base.widget.TRecyclerView) recycler).getInnerAdapter()).getItems()) {
                if (item instanceof VeeuVideoItem) {
                    titles.add(((VeeuVideoItem) item).getPostBean().getTitle());
                }
            }
        }
        return titles;
    }
}
