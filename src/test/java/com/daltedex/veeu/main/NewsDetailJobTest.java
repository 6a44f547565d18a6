/*
 * Opens a news article through its deep link and checks the page end to end. The web view loads
 * the article's content URL from the server, and the related list shows the other article of the
 * same topic. The like button records a like and sends it. Tapping the related row starts the
 * detail page again for that article, by its doc id.
 */
package com.daltedex.veeu.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.daltedex.veeu.VeeuJobs;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.base.widget.TRecyclerView;
import com.daltedex.veeu.database.PraiseNewsUtil;
import com.daltedex.veeu.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServers;

import workout.fitness.training.abs.loseweight.ScreenTestKit;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailJobTest {

    @Before
    public void setUp() {
        VeeuJobs.activatedDevice();
    }

    @Test
    public void aNewsLinkShowsTheArticleWithRelatedNewsAndTakesALike() {
        String sleep = LocalServers.veeu().addNews("Daily Fit", "Ten tips for better sleep", "meditation");
        String breath = LocalServers.veeu().addNews("Daily Fit", "Breathing for beginners", "meditation");

        // The doc id is passed in the link's DETAIL_EXTRA_DOC_ID query parameter.
        IntentLauncher.openUri("daltedex://veeu/news_detail_page?source=deeplink&DETAIL_EXTRA_DOC_ID=" + sleep);
        VeeuNewsDetailActivity page = VeeuJobs.nextStarted(VeeuNewsDetailActivity.class);

        WebView article = page.findViewById(R.id.detail_webview);
        assertTrue(VeeuJobs.waitFor(() -> shadowOf(article).getLastLoadedUrl() != null));
        assertTrue(shadowOf(article).getLastLoadedUrl().endsWith("/v1.0/docs/" + sleep + "/content"));
        TRecyclerView related = page.findViewById(R.id.detail_news_recommend);
        // Of the two news of the topic, only one is related, so the opened article is not listed.
        // The row is found at layout position 1 while the inner adapter counts one item, so the
        // list puts one view ahead of it.
        assertTrue(VeeuJobs.waitFor(() -> related.getInnerAdapter() != null && related.getInnerAdapter().getItemCount() == 1));
        assertEquals("Breathing for beginners",
                ((TextView) related.getLayoutManager().findViewByPosition(1).findViewById(R.id.item_detial_titleTextView)).getText().toString());

        ScreenTestKit.tap(page.findViewById(R.id.detail_bottom_like));
        assertTrue(VeeuJobs.waitFor(() -> PraiseNewsUtil.isPraised(sleep)));
        assertTrue(VeeuJobs.waitFor(() -> LocalServers.veeu().likeCount(sleep) == 1));

        ScreenTestKit.tap(related.getLayoutManager().findViewByPosition(1));
        // The next page is started with the bare link as its data and the doc id as an extra, not
        // as a query parameter.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("daltedex://veeu/news_detail_page", next.getDataString());
        assertEquals(breath, next.getStringExtra("DETAIL_EXTRA_DOC_ID"));
    }
}
