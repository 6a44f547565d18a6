/*
 * Reaches a channel's page as a user does. A plain host activity shows the channel strip, a
 * channel name is tapped, and the intent that tap starts is used to build the page. One test
 * checks the page's name, its two videos in order, and a link share that raises the row's share
 * count by one. The other adds a server video after loading, drags the feed down and expects the
 * new video first. Titles come from the adapter's items, not views, so rows off screen count too.
 */
package com.daltedex.veeu.main.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.sdk_wrap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.LocalServers;

import workout.fitness.training.abs.loseweight.ScreenTestKit;

/** A channel's page, opened from the channel list, and the feed of videos, pulled down to refresh. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCenterJobTest {

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void aChannelChosenInTheChannelListOpensItsPageWithItsVideos() {
        VeeuCommunityCenterActivity page = openChannelFromList("Yoga");

        assertTrue(VeeuJobs.waitFor(() -> titles(page).size() == 2));
        TextView name = page.findViewById(R.id.community_center_name);
        assertEquals("Yoga", name.getText().toString());
        assertEquals(List.of("Five minute meditation", "Morning stretching routine"), titles(page));
        assertNotNull("the page shows its videos", ScreenTestKit.shown(page.getWindow().getDecorView(), R.id.titleTextView_new));

        // a video of the page shared by link: its row counts the share
        View share = ScreenTestKit.shown(page.getWindow().getDecorView(), R.id.ll_share_area);
        TextView shares = share.findViewById(R.id.share_txt);
        // The count is read before the share, so the check holds whatever the server's starting
        // count is.
        int before = Integer.parseInt(shares.getText().toString());
        ScreenTestKit.tap(share);
        ScreenTestKit.idle();
        ScreenTestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.veeu_share_copy_link));
        assertEquals(String.valueOf(before + 1), shares.getText().toString());
    }

    @Test
    public void pullingTheFeedDownShowsAVideoPublishedMeanwhile() {
        VeeuCommunityCenterActivity page = openChannelFromList("Yoga");
        assertTrue(VeeuJobs.waitFor(() -> titles(page).size() == 2));
        // The server gains a third doc after the page already has its two, so only a refresh can
        // bring it in.
        LocalServers.veeu().addDoc("Coach Ann", "Sun salutation", "stretching");

        pullDown(feedsList(page).getRecyclerView());

        assertTrue(VeeuJobs.waitFor(() -> titles(page).size() == 3));
        assertEquals("Sun salutation", titles(page).get(0));
    }

    private static VeeuCommunityCenterActivity openChannelFromList(String channelName) {
        // The channel strip is hosted alone by a plain Activity, with nothing else on the screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommunityHorizontalView channels = new CommunityHorizontalView(host);
        host.setContentView(channels);
        assertTrue(VeeuJobs.waitFor(() -> channelNamed(channels, channelName) != null));

        // The tap goes to the name's parent row, not to the label itself.
        ScreenTestKit.tap((ViewGroup) channelNamed(channels, channelName).getParent());

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("daltedex://veeu/community_center_page", opened.getDataString());
        // The page is built from the very intent the tap started, so its data and extras are the
        // ones the channel list puts in.
        return Robolectric.buildActivity(VeeuCommunityCenterActivity.class, opened).setup().get();
    }

    /**
     * Depth-first search for a TextView that has the channel-name id and the given text. Other
     * TextViews with the same text do not match. Returns null until the strip has loaded its
     * names.
     */
    private static TextView channelNamed(ViewGroup root, String name) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof TextView && name.equals(((TextView) root.getChildAt(i)).getText().toString())
                    && ((TextView) root.getChildAt(i)).getId() == R.id.community_list_item_name) {
                return (TextView) root.getChildAt(i);
            }
            if (root.getChildAt(i) instanceof ViewGroup) {
                TextView found = channelNamed((ViewGroup) root.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static FeedsListView feedsList(VeeuCommunityCenterActivity page) {
        // Reads the fragment's list field directly. titles allows for it being null before it is
        // set.
        return page.fragment.feedsList;
    }

    private static List<String> titles(VeeuCommunityCenterActivity page) {
        List<String> titles = new ArrayList<>();
        // Gives an empty list until both the feed view and its adapter exist, so a wait on the
        // size just keeps polling.
        if (feedsList(page) != null && feedsList(page).getRecyclerView().getInnerAdapter() != null) {
            for (FeedsBaseItem item : ((com.daltedex.veeu.feeds.view.feedsadapter.FeedsAdapter)
                    feedsList(page).getRecyclerView().getInnerAdapter()).getItems()) {
                if (item instanceof VeeuVideoItem) {
                    titles.add(((VeeuVideoItem) item).getPostBean().getTitle());
                }
            }
        }
        return titles;
    }

    /**
     * A slow drag straight down from y 10 to 810, all at x 100 with one down time. It sends one
     * down event, then 16 moves 50 px apart (60, 110 … 810) timed 60 to 810 ms, then an up at 900
     * ms.
     */
    private static void pullDown(android.view.View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 810; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 810, 0));
    }
}
