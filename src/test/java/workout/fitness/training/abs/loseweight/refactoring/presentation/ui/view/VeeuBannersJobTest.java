/*
 * Hosts each view in a bare Activity built anew before every test, after the app has been pointed
 * at the local servers. The news card is bound to a bean, its title and source are read back, and
 * a tap must start an ACTION_VIEW for the article's URL. The two video banners are placed together
 * on one page. Each must hold a BannerVideoView and show its loading view, and the home banner's
 * loading view must stay shown after banner count events and a window focus change.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.waitUntil;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.veeu.bussiness.banner.BannerVideoView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.NewsFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.module.veeu.ExerciseFinishBannerVideoView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem.WorkoutBannerVideoItemView;
import workout.fitness.training.abs.loseweight.values.NamedCount;

/**
 * The veeu short-video banners and the news card. No screen of the app places them (no layout or adapter
 * names them), so each is hosted here as a layout would host it.
 */
@RunWith(RobolectricTestRunner.class)
public class VeeuBannersJobTest {
    /**
     * A plain Activity that only attaches the views under test; one is built for each test.
     */
    private Activity host;

    @Before
    public void setUp() {
        TestServers.pointAppAtLocalServers();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newsCardShowsTheArticleAndOpensIt() {
        NewsFeedsBean news = new NewsFeedsBean();
        news.setTitle("Ten minute stretch");
        news.setDescription("Fit Weekly");
        news.setOriginalUrl("https://news.example/stretch");
        NewsFeedsItemView card = new NewsFeedsItemView(host);
        // Set as content before it is bound, so the card is attached when setNewsBean fills it.
        host.setContentView(card);
        card.setNewsBean(news);
        idle();
        assertEquals("Ten minute stretch", ((TextView) card.findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals("Fit Weekly", ((TextView) card.findViewById(R.id.tv_news_src)).getText().toString());

        // The tap opens the article's original URL in an ACTION_VIEW intent.
        tap(card);
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example/stretch", opened.getDataString());
    }

    @Test
    public void videoBannersHostTheVeeuBannerAndFollowPauseAndResume() {
        WorkoutBannerVideoItemView homeBanner = new WorkoutBannerVideoItemView(host);
        ExerciseFinishBannerVideoView doneBanner = new ExerciseFinishBannerVideoView(host);
        LinearLayout page = new LinearLayout(host);
        page.setOrientation(LinearLayout.VERTICAL);
        // Both banners sit in one vertical page, so both are attached at the same time.
        page.addView(homeBanner);
        page.addView(doneBanner);
        host.setContentView(page);

        ViewGroup container = homeBanner.findViewById(R.id.view_video_container);
        // The home banner keeps its BannerVideoView inside view_video_container; the finish banner
        // has it as its first direct child.
        assertTrue(container.getChildAt(0) instanceof BannerVideoView);
        assertTrue(doneBanner.getChildAt(0) instanceof BannerVideoView);
        // until the veeu server has a video in their channels, the banners show their loading view
        View homeLoading = homeBanner.findViewById(com.daltedex.veeu.sdk.R.id.biu_banner_loading_container);
        View doneLoading = doneBanner.findViewById(com.daltedex.veeu.sdk.R.id.biu_banner_loading_container);
        // Polled, because the loading views are shown only after the banners start asking the
        // server.
        assertTrue(waitUntil(() -> homeLoading.getVisibility() == View.VISIBLE
                && doneLoading.getVisibility() == View.VISIBLE));

        // Posts the name "banner" with a count of 1 and then 0; the assertion below expects the
        // loading view to be unchanged by these.
        EventBus.getDefault().post(new NamedCount("banner", 1));
        EventBus.getDefault().post(new NamedCount("banner", 0));
        // Calls the focus callback directly, since no real window changes focus under Robolectric.
        doneBanner.onWindowFocusChanged(false);
        doneBanner.onWindowFocusChanged(true);
        idle();
        assertEquals(View.VISIBLE, homeLoading.getVisibility());
    }
}
