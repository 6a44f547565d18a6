/*
 * Renders one feed post card from a PostFeedsBeanExt: the post image, author avatar and name,
 * formatted time, text, recent comments, the comment and like counts, a like toggle and a follow
 * button. setFeedsBean binds all of these. onClick routes taps by view identity: likes are toggled
 * here at once and sent through the like DAO, the like count opens the like list, and detail and
 * user taps go to an OnFeedsActionListener together with the stored position. The follow button
 * tags its analytics as discover_feeds and posts EventBus state events.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import java.text.SimpleDateFormat;
import java.util.Date;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.discovery.EmojiTextView;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBeanExt;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.LikeHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SquareImageView;
import workout.fitness.training.abs.loseweight.ui.AvatarImageView;

public class HomeFeedsItemView extends FrameLayout implements View.OnClickListener {

    SquareImageView image;
    AvatarImageView avatar;
    TextView userName;
    TextView timeText;
    ImageView likeIcon;
    EmojiTextView content;
    SimpleCommentListView commentList;
    TextView commentCount;
    TextView likeCount;
    View userView;

    private OnFeedsActionListener listener;
    private FollowButton followButton;
    private PostFeedsBeanExt feedsBean;
    /**
     * Passed to the listener with detail and user taps; openDetail needs it to be zero or more.
     */
    private int position;
    /**
     * A single Date, reused on every bind for formatting.
     */
    private Date date;
    /**
     * Two-digit year pattern, using the default locale and time zone.
     */
    private SimpleDateFormat dateFormat;
    private LikeHttpDao likeApi;

    /**
     * Detail and user taps are passed on with the bean and whatever position setPosition last
     * stored.
     */
    public interface OnFeedsActionListener {
        void onDetailClick(PostFeedsBean postFeedsBean, int position);

        void onUserClick(PostFeedsBean postFeedsBean, int position);
    }

    public HomeFeedsItemView(Context context) {
        this(context, null);
    }

    public HomeFeedsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeFeedsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_new_feeds, this);
        date = new Date();
        dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm");
        likeApi = HttpDaoFactory.createLikeDao();
        initViews();
        followButton.setDataRecordSourceValue("discover_feeds");
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private void initViews() {
        image = (SquareImageView) findViewById(R.id.iv_feeds_detail);
        image.setOnClickListener(this);
        userView = findViewById(R.id.view_feeds_user);
        userView.setOnClickListener(this);
        avatar = (AvatarImageView) findViewById(R.id.iv_feeds_avatar);
        userName = (TextView) findViewById(R.id.tv_feeds_userName);
        timeText = (TextView) findViewById(R.id.tv_feeds_time);
        likeIcon = (ImageView) findViewById(R.id.iv_feeds_addLike);
        likeIcon.setOnClickListener(this);
        content = (EmojiTextView) findViewById(R.id.tv_feeds_content);
        commentList = (SimpleCommentListView) findViewById(R.id.feeds_commentListView);
        commentList.setOnClickListener(this);
        commentCount = (TextView) findViewById(R.id.tv_feeds_commentCount);
        commentCount.setOnClickListener(this);
        likeCount = (TextView) findViewById(R.id.tv_feeds_likeCount);
        likeCount.setOnClickListener(this);
        followButton = (FollowButton) findViewById(R.id.btn_feeds_follow);
        // Makes the follow button post EventBus events on success for feed cards.
        followButton.setNeedNotifyStateChange(true);
    }

    public void setFeedsBean(PostFeedsBeanExt feedsBean) {
        this.feedsBean = feedsBean;
        // Login is read once per bind; the like icon shows as selected only for a logged-in user
        // who liked the post.
        boolean loggedIn = UserManager.getInstance().isLoggedIn();
        if (feedsBean != null) {
            Glide.with(getContext())
                .load(feedsBean.getPictureUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.icon_feeds_holder)
                .into(image);
            Glide.with(getContext())
                .load(feedsBean.getUserPictureUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.login_avastar)
                .into(avatar);
            userName.setText(feedsBean.getName());
            // Creation time is in seconds and is multiplied by 1000L into milliseconds, so 1500
            // becomes 1500000.
            date.setTime(feedsBean.getCreateTime() * 1000L);
            timeText.setText(dateFormat.format(date));
            content.setText(feedsBean.getText());
            // Null or empty text hides the content view.
            content.setVisibility(TextUtils.isEmpty(feedsBean.getText()) ? GONE : VISIBLE);

            // comment
            if (feedsBean.getCommentList() != null && !feedsBean.getCommentList().isEmpty()) {
                commentList.setDataList(feedsBean.getCommentList());
                commentList.setVisibility(VISIBLE);
            } else {
                commentList.setVisibility(GONE);
            }
            // The count is turned into a string; a bare int passed to setText would be read as a
            // resource id.
            commentCount.setText(feedsBean.getCommentCount() + "");
            // The like-count resource is a format string whose placeholder is filled with the
            // count.
            likeCount.setText(
                String.format(getContext().getString(R.string.feeds_people_like_it), feedsBean.getLikeCount() + ""));
            likeIcon.setSelected(loggedIn && feedsBean.isLike());
            // Passing the bean lets a successful follow update it through IFollowable.
            followButton.setTarget(feedsBean.getUserId(), feedsBean);
            followButton.setFollowState(feedsBean.isFollow());
            // 自己时不显示follow按钮
            if (UserManager.getInstance().isLoggedIn() &&
                    UserManager.getInstance().getLoginUserInfo().getUserId() == feedsBean.getUserId()) {
                followButton.setVisibility(GONE);
            } else {
                followButton.setVisibility(VISIBLE);
            }
        } else {
            // For a null bean only the avatar and the texts are reset; the image, counts, comments
            // and button keep their earlier values.
            Glide.with(getContext()).load(R.drawable.login_avastar).into(avatar);
            userName.setText("");
            timeText.setText("");
            content.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Like taps are handled here; the rest are matched by view, and the image, comment count
        // and comment list all open the detail.
        if (v == likeIcon) {
            bbase.tracker().record("Like_Icon_CLick", AnalyticsParams.create());
            toggleLike();
        } else {
            if (v == likeCount) {
                bbase.tracker().record("Like_People_CLick", AnalyticsParams.create());
                if (feedsBean != null) {
                    PageNavigator.getInstance().openPostLikeList(getContext(), feedsBean.getPostId());
                }
            } else if (v == userView) {
                if (feedsBean != null && listener != null) {
                    listener.onUserClick(feedsBean, position);
                }
            } else if (v == image) {
                bbase.tracker().record("HOME_FEEDS_IMAGE_CLICK", AnalyticsParams.create());
                openDetail();
            } else if (v == commentCount) {
                bbase.tracker().record("HOME_FEEDS_BTN_COMMENT_CLICK", AnalyticsParams.create());
                openDetail();
            } else if (v == commentList) {
                bbase.tracker().record("HOME_FEEDS_COMMENTS_TEXT_CLICK", AnalyticsParams.create());
                openDetail();
            }
        }
    }

    /**
     * Flips the like at once: the bean flag, the icon and the count change first, and then the
     * request is sent with no callback, so its result does not alter what is shown.
     */
    private void toggleLike() {
        if (feedsBean == null) {
            return;
        }
        if (UserManager.getInstance().isLoggedIn()) {
            if (feedsBean.isLike()) {
                feedsBean.setLike(false);
                likeIcon.setSelected(false);
                // For example, a count of 12 becomes 11 and the label is formatted again.
                feedsBean.setLikeCount(feedsBean.getLikeCount() - 1);
                likeCount.setText(
                    String.format(getContext().getString(R.string.feeds_people_like_it), feedsBean.getLikeCount() + ""));
                likeApi.unlikeFeed(feedsBean.getPostId(), null);
            } else {
                feedsBean.setLike(true);
                likeIcon.setSelected(true);
                feedsBean.setLikeCount(feedsBean.getLikeCount() + 1);
                likeCount.setText(
                    String.format(getContext().getString(R.string.feeds_people_like_it), feedsBean.getLikeCount() + ""));
                likeApi.likeFeed(feedsBean.getPostId(), null);
            }
        } else {
            // When logged out, login opens for a result, and the context is cast to Activity for
            // that.
            PageNavigator.getInstance().startLoginForResult((Activity) getContext());
        }
    }

    private void openDetail() {
        // The tap is ignored unless the bean and the listener are set and the position is not
        // negative.
        if (feedsBean != null && listener != null && position >= 0) {
            listener.onDetailClick(feedsBean, position);
        }
    }

    public void setInnerListener(OnFeedsActionListener l) {
        listener = l;
    }
}
