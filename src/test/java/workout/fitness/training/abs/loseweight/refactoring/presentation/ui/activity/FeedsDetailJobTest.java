/*
 * Exercises the post detail page against local servers. The login session is cleared after each
 * test. In the first test dana posts and eli opens dana's profile, then reaches the detail page
 * through the post's comment icon. Eli likes the post, comments on it, opens a reply and dismisses
 * the editor. The post is then reopened by id to check that the server kept the like and the
 * comment. The second test views a fetched post while signed out, where commenting starts the
 * login page instead of the editor; a null post makes the page finish with a network toast.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.app;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.findText;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.idle;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.nextStarted;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.shown;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.open;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.post;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.request;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.signIn;
import static workout.fitness.training.abs.loseweight.ScreenJobKit.waitUntil;
import static workout.fitness.training.abs.loseweight.ScreenTestKit.tap;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.TestServers;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.preferences.LoginSession;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

/** A post's detail page, opened from its author's profile: liking it and commenting on it, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedsDetailJobTest {

    @Before
    public void setUp() {
        TestServers.pointAppAtLocalServers();
    }

    @After
    public void tearDown() {
        LoginSession.getInstance().clearLoginInfo();
    }

    /**
     * Opens the page by post id, so the post comes from the server; the content text is empty
     * until that load ends, hence the wait.
     */
    private static FeedsDetailActivity openDetailById(long postId) {
        PageNavigator.getInstance().openFeedsDetailById(app(), postId);
        FeedsDetailActivity detail = (FeedsDetailActivity) open(nextStarted()).get();
        assertTrue("post loaded", waitUntil(() -> text(detail, R.id.tv_detailHeader_content).length() > 0));
        return detail;
    }

    private static String text(FeedsDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Whether the comment list, scrolled down under the post, shows the comment. */
    private static boolean showsComment(FeedsDetailActivity detail, String comment) {
        RecyclerView comments = detail.findViewById(R.id.rv_feeds_detail_comments);
        // A RecyclerView binds only rows near what is on screen, so it is scrolled to the last
        // position to lay out the newest comment before the text search.
        comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
        return findText(comments, comment) != null;
    }

    @Test
    public void likeAndCommentArePostedAndKept() {
        // signIn returns the user's id, and post creates the post as the user now signed in.
        long dana = signIn("dana");
        long postId = post("Plank PR today");
        // Switches to eli so the like and the comment come from someone other than the author.
        signIn("eli");

        PageNavigator.getInstance().openUserProfile(app(), dana, "dana");
        UserProfileActivity profile = (UserProfileActivity) open(nextStarted()).get();
        View list = profile.findViewById(R.id.pull_recyclerView);
        assertTrue("posts loaded", waitUntil(() -> findText(list, "Plank PR today") != null));
        // Dana's profile list holds only this post, so the first comment icon in the list belongs
        // to it.
        tap(list.findViewById(R.id.iv_profile_post_comment));
        Intent toDetail = nextStarted();
        assertEquals(FeedsDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        FeedsDetailActivity detail = (FeedsDetailActivity) open(toDetail).get();
        assertEquals("Plank PR today", text(detail, R.id.tv_detailHeader_content));
        assertEquals("0 likes", text(detail, R.id.tv_detailHeader_likesCount));

        // The tap shows at once: the like icon is selected and the count goes from "0 likes" to "1
        // likes".
        tap(detail.findViewById(R.id.iv_detailHeader_Like));
        assertTrue(detail.findViewById(R.id.iv_detailHeader_Like).isSelected());
        assertEquals("1 likes", text(detail, R.id.tv_detailHeader_likesCount));

        // Add comment opens the editor overlay, which is visible only while a comment is being
        // written.
        tap(detail.findViewById(R.id.tv_feeds_detail_add_comment));
        View editor = detail.findViewById(R.id.view_feeds_detail_comment_edit);
        assertEquals(View.VISIBLE, editor.getVisibility());
        ((EditText) editor.findViewById(R.id.edt_editcomment)).setText("Nice one!");
        // idle() lets the text change settle before Post reads the field.
        idle();
        tap(editor.findViewById(R.id.tv_detail_post));
        // The count header reads "Comments (1)" once the comment has been sent, so the check waits
        // for it.
        assertTrue("comment sent", waitUntil(() -> "Comments (1)".equals(text(detail, R.id.tv_detail_commentcount))));
        assertTrue("comment shown", waitUntil(() -> showsComment(detail, "Nice one!")));
        RecyclerView comments = detail.findViewById(R.id.rv_feeds_detail_comments);
        View row = findText(comments, "Nice one!");
        // Climbs from the text view to its ancestor that is a direct child of the RecyclerView,
        // which is the whole comment row.
        while (row.getParent() != comments) {
            row = (View) row.getParent();
        }
        // A row must be at most half the list's height, so at least two rows fit.
        assertTrue("two comment rows fit the list", 2 * row.getHeight() <= comments.getHeight());
        // a reply quotes the comment; a tap above the editor leaves it
        tap(row);
        idle();
        // Tapping a comment row opens the editor with the comment quoted in the fake-comment
        // container.
        assertEquals("Nice one!", ((TextView) shown(editor, R.id.view_fakecomment_container)
                .findViewById(R.id.tv_comment_content)).getText().toString());
        tap(editor.findViewById(R.id.view_topempty));
        assertEquals(View.GONE, editor.getVisibility());

        // what the server kept
        FeedsDetailActivity againPage = openDetailById(postId);
        // A new page instance reads the post back from the server, so the selected like and the
        // count come from stored state.
        assertTrue("like kept", againPage.findViewById(R.id.iv_detailHeader_Like).isSelected());
        assertEquals("1 likes", text(againPage, R.id.tv_detailHeader_likesCount));
        assertTrue("comment kept", waitUntil(() -> showsComment(againPage, "Nice one!")));
    }

    @Test
    public void signedOutCommentAsksForLoginAndMissingPostIsRefused() {
        signIn("fay");
        long postId = post("Morning stretch");
        // The post is fetched as a bean while fay is still signed in, and the session is cleared
        // only afterwards.
        PostFeedsBean bean = request(cb -> HttpDaoFactory.createFeedsDao().loadFeed(postId, cb));
        LoginSession.getInstance().clearLoginInfo();

        // Opened with the bean, so the page shows the post without loading it by id.
        PageNavigator.getInstance().openFeedsDetail(app(), bean);
        FeedsDetailActivity detail = (FeedsDetailActivity) open(nextStarted()).get();
        assertEquals("Morning stretch", text(detail, R.id.tv_detailHeader_content));
        tap(detail.findViewById(R.id.tv_feeds_detail_add_comment));
        // Signed out, add comment starts SMLoginActivity for a result, and the comment editor
        // stays GONE.
        ShadowActivity.IntentForResult toLogin = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SMLoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(View.GONE, detail.findViewById(R.id.view_feeds_detail_comment_edit).getVisibility());

        // With a null post the page finishes on open and toasts the loading-failed message.
        PageNavigator.getInstance().openFeedsDetail(app(), null);
        FeedsDetailActivity empty = (FeedsDetailActivity) open(nextStarted()).get();
        assertTrue(empty.isFinishing());
        assertEquals(app().getString(R.string.common_loading_failed_check_network_try_later),
                ShadowToast.getTextOfLatestToast());
    }
}
