/*
 * Shows a message center with three swipeable pages (comments, likes and followers) in a ViewPager
 * whose adapter creates one list fragment per page on demand and keeps it in a field. onCreate
 * inflates the layout, sets up the fake status bar and then calls initView. initView wires the
 * title's back button, looks up the tab labels, indicators and unread badges, and fills the badges
 * from the SMSettings counts. It also attaches the page listener before the adapter. On every page
 * change the listener updates tab selection, indicator visibility and a page-view analytics record
 * together. Tab clicks reach onClick, which moves the pager.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.common.util.StatusBarUtil;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.MessageCommentFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.MessageFollowerFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.MessageLikeFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.fragment.SMBaseListFragment;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;

public class MessageCenterActivity extends AppCompatActivity implements View.OnClickListener {

    private SMTitleView titleView;

    private ViewPager viewPager;

    /**
     * Tab labels; onPageSelected marks exactly one of the three as selected.
     */
    private TextView commentTab;
    private TextView likeTab;

    /**
     * Unread badges; initView makes one visible only when its count is above zero.
     */
    private LinearLayout commentNewLayout;
    private LinearLayout likeNewLayout;

    private TextView commentNewCount;
    private TextView likeNewCount;

    private View commentIndicator;
    private View likeIndicator;

    private TextView followerTab;

    private LinearLayout followNewLayout;
    private TextView followNewCount;

    private View followerIndicator;

    /**
     * Page fragments held by the adapter, so a repeated getItem for the same position returns the
     * same instance.
     */
    private MessageCommentFragment commentFragment;

    private MessageLikeFragment likeFragment;

    private MessageFollowerFragment followerFragment;

    /**
     * Built in a field initializer, so getSupportFragmentManager() is called while the activity is
     * being constructed, before onCreate runs. FragmentPagerAdapter asks getItem only for a
     * position that has no fragment in the manager yet.
     */
    private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            SMBaseListFragment innerFragment = null;
            if (position == 0) {
                if (commentFragment == null) {
                    commentFragment = MessageCommentFragment.newInstance();
                }
                innerFragment = commentFragment;
            } else if (position == 1) {
                if (likeFragment == null) {
                    likeFragment = MessageLikeFragment.newInstance();
                }
                innerFragment = likeFragment;
            } else {
                if (followerFragment == null) {
                    followerFragment = MessageFollowerFragment.newInstance();
                }
                innerFragment = followerFragment;
            }
            return innerFragment;
        }

        @Override
        public int getCount() {
            // The page count must agree with the three branches in getItem and in onPageSelected.
            return 3;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        StatusBarUtil.setupFakeStatusBar(this, findViewById(R.id.fake_status_bar));
        initView();
    }

    /**
     * Must run after setContentView, because every view is looked up by id from the inflated
     * layout.
     */
    private void initView() {
        titleView = findViewById(R.id.titleView_msg);
        titleView.setTitle(getString(R.string.msg_page_title));
        titleView.setLeftBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentIndicator = findViewById(R.id.indicator_tab_comments);
        likeIndicator = findViewById(R.id.indicator_tab_likes);
        followerIndicator = findViewById(R.id.indicator_tab_followers);
        commentTab = findViewById(R.id.tv_tab_comments);
        likeTab = findViewById(R.id.tv_tab_likes);
        followerTab = findViewById(R.id.tv_tab_followers);
        commentNewLayout = findViewById(R.id.comment_new_layout);
        likeNewLayout = findViewById(R.id.like_new_layout);
        followNewLayout = findViewById(R.id.follow_new_layout);
        commentNewCount = findViewById(R.id.comment_new_count);
        likeNewCount = findViewById(R.id.like_new_count);
        followNewCount = findViewById(R.id.follow_new_count);

        // The badge text is the raw count, so 5 unread comments shows "5". A count of zero or less
        // skips the branch and leaves the badge at the visibility the layout declares.
        int commentCount = SMSettings.getInstance().getUnreadCommentsCount();
        if (commentCount > 0) {
            commentNewCount.setText("" + commentCount);
            commentNewLayout.setVisibility(View.VISIBLE);
        }

        int likeCount = SMSettings.getInstance().getUnreadLikesCount();
        if (likeCount > 0) {
            likeNewCount.setText("" + likeCount);
            likeNewLayout.setVisibility(View.VISIBLE);
        }

        int followCount = SMSettings.getInstance().getUnreadFollowsCount();
        if (followCount > 0) {
            followNewCount.setText("" + followCount);
            followNewLayout.setVisibility(View.VISIBLE);
        }

        viewPager = findViewById(R.id.viewpager_msg);
        // Registered before setAdapter. ViewPager does not call onPageSelected for the page shown
        // first, which is why the end of initView sets page 0's state by hand.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each branch records its own page-view event, selects only its own tab label and
                // shows only its own indicator, so the three tabs stay mutually exclusive.
                if (position == 0) {
                    bbase.usage().record("MSG_COMMENTS_TAb_PV", AnalyticsParams.getCommonParams());
                    commentTab.setSelected(true);
                    likeTab.setSelected(false);
                    followerTab.setSelected(false);
                    likeIndicator.setVisibility(View.INVISIBLE);
                    commentIndicator.setVisibility(View.VISIBLE);
                    followerIndicator.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    bbase.usage().record("MSG_LIKES_TAb_PV", AnalyticsParams.getCommonParams());
                    commentTab.setSelected(false);
                    likeTab.setSelected(true);
                    followerTab.setSelected(false);
                    likeIndicator.setVisibility(View.VISIBLE);
                    commentIndicator.setVisibility(View.INVISIBLE);
                    followerIndicator.setVisibility(View.INVISIBLE);
                } else {
                    bbase.usage().record("message_followers_pv", AnalyticsParams.getCommonParams());
                    commentTab.setSelected(false);
                    likeTab.setSelected(false);
                    followerTab.setSelected(true);
                    likeIndicator.setVisibility(View.INVISIBLE);
                    commentIndicator.setVisibility(View.INVISIBLE);
                    followerIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setAdapter(pagerAdapter);
        // Mirrors the position-0 branch of the listener for the tab selection and the analytics
        // event, since that branch does not run when the pager first shows.
        commentTab.setSelected(true);
        likeTab.setSelected(false);
        bbase.usage().record("MSG_COMMENTS_TAb_PV", AnalyticsParams.getCommonParams());
    }

    /**
     * Moves to the comments page only when it is not already current. The move then fires
     * onPageSelected, which updates the tabs and records the page view.
     */
    private void showCommentTab() {
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    private void showLikeTab() {
        if (viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * The position-based form of the two methods above; onClick uses it for the follower page at
     * position 2.
     */
    private void showTab(int pos) {
        if (viewPager.getCurrentItem() != pos) {
            viewPager.setCurrentItem(pos);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the tab container ids to pager positions 0, 1 and 2; any other id is ignored.
        switch (v.getId()) {
            case R.id.tab_comments:
                showCommentTab();
                break;
            case R.id.tab_likes:
                showLikeTab();
                break;
            case R.id.tab_followers:
                showTab(2);
                break;
            default:
                break;
        }

    }

}
