/*
 * Drives the campaign banner page as the steps banner opens it: a FragmentActivity themed with
 * veeu's theme hosts a VeeuBannerDetailFragment for a channel id, and the tests read its views
 * while polling the main looper. The first test seeds a banner and a doc on the local veeu server.
 * It waits for the banner strip and the video row to be visible, then taps the banner image and
 * checks that the started community center shows the name from the banner's link. The second test
 * runs two seconds of looper time, finds the popup card among the window manager's views and taps
 * its close button.
 */
package com.daltedex.veeu.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.base.widget.TRecyclerView;
import com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.main.community.VeeuCommunityCenterActivity;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import server.LocalServers;

import workout.fitness.training.abs.loseweight.ScreenTestKit;

/** Operation banners from the server, and the campaign banner page that shows them. */
@RunWith(RobolectricTestRunner.class)
public class OperationBannerJobTest {

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void theCampaignPageShowsTheOperationBannerWhichOpensItsPage() {
        // The last argument is the deep link the banner's tap follows; its userName parameter is
        // the name the opened page must show.
        LocalServers.veeu().addBanner("foryou_visible_header", "b1", "image", "/static/m3.png", "hidden",
                "daltedex://veeu/community_center_page?user_id=yoga&userName=Yoga&fanCount=3");
        // The doc is filed under c_901, the same id the page is opened with, so it belongs in that
        // page's list.
        LocalServers.veeu().addDoc("Coach Ann", "Steps challenge", "c_901");
        FragmentActivity host = openBannerPage("c_901");

        // The banner view is null until the fragment's views are inflated, so null is checked
        // before visibility.
        assertTrue(VeeuJobs.waitFor(() -> host.findViewById(R.id.bl_feeds_banner) != null
                && host.findViewById(R.id.bl_feeds_banner).getVisibility() == View.VISIBLE));
        // Checks only the adapter's data; the next wait checks that the same title is laid out
        // where a user sees it.
        assertTrue(VeeuJobs.waitFor(() -> titles(host).contains("Steps challenge")));
        // the video's row is on the page, where a user sees it
        assertTrue(VeeuJobs.waitFor(() -> {
            android.widget.TextView row = ScreenTestKit.findText(ScreenTestKit.root(host), "Steps challenge");
            // getGlobalVisibleRect returns false when the view is clipped away entirely, so
            // together with isShown and a positive height the row must really be on screen.
            return row != null && row.isShown() && row.getHeight() > 0 && row.getGlobalVisibleRect(new Rect());
        }));
        // The banner layout's first child is taken to be its RecyclerView; a change to that layout
        // breaks this cast.
        RecyclerView banners = (RecyclerView) ((ViewGroup) host.findViewById(R.id.bl_feeds_banner)).getChildAt(0);
        assertTrue(VeeuJobs.waitFor(() -> banners.getChildCount() > 0));
        ScreenTestKit.tap(banners.getChildAt(0).findViewById(R.id.image));

        // nextStarted fails with "nothing started" if the tap launched no activity.
        VeeuCommunityCenterActivity opened = VeeuJobs.nextStarted(VeeuCommunityCenterActivity.class);
        assertTrue(VeeuJobs.waitFor(() -> opened.findViewById(R.id.community_center_name) != null));
        assertEquals("Yoga", ((android.widget.TextView) opened.findViewById(R.id.community_center_name)).getText().toString());
    }

    @Test
    public void theChristmasPageShowsTheFirstBallsCardWhichItsCloseButtonTakesAway() {
        // as the steps banner opens it: under another banner the page's header row casts its header item to a video
        FragmentActivity host = openBannerPage("c_844");
        // the first ball's card pops up over the page and turns over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowWindowManagerImpl windows = Shadow.extract(host.getSystemService(Context.WINDOW_SERVICE));
        View card = null;
        // Keeps the last window in list order that holds a close button, so with several matches
        // the later one is used.
        for (View window : windows.getViews()) {
            card = window.findViewById(R.id.iv_pop_close) != null ? window : card;
        }
        assertNotNull("the ball's card", card);

        ScreenTestKit.tap(card.findViewById(R.id.iv_pop_close));
        // Closing must remove the card's window from the window manager, not just hide it.
        assertFalse(windows.getViews().contains(card));
    }

    /** The banner detail page of a channel as the steps banner opens it, in a host activity with veeu's theme. */
    private static FragmentActivity openBannerPage(String userId) {
        ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class);
        // The theme must be set before setup runs onCreate, because the views inflated afterwards
        // read their attributes from it.
        hostController.get().setTheme(VeeuSdk.getThemeResId());
        FragmentActivity host = hostController.setup().get();
        VeeuBannerDetailFragment page = new VeeuBannerDetailFragment();
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("banner_from", "steps");
        page.setArguments(args);
        // commit is asynchronous, so the fragment's views exist only after the main looper runs;
        // callers therefore poll.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        return host;
    }

    /**
     * Lists the titles of the video items in the adapter's data, in order, skipping other items;
     * the list is empty while the RecyclerView or its inner adapter is not there yet.
     */
    private static java.util.List<String> titles(FragmentActivity host) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        TRecyclerView list = host.findViewById(R.id.recyclerview);
        if (list != null && list.getInnerAdapter() != null) {
            for (FeedsBaseItem item : ((FeedsAdapter) list.getInnerAdapter()).getItems()) {
                if (item instanceof VeeuVideoItem) {
                    titles.add(((VeeuVideoItem) item).getPostBean().getTitle());
                }
            }
        }
        return titles;
    }
}
