/*
 * Header for a post detail screen that shows the author, post time, text, image, like and comment
 * counts, a follow button and a row of liker avatars. setFeedsInfo binds a PostFeedsBean, and
 * setLikeList hands the likers to the embedded likes view. For a logged-in user, tapping like
 * flips the bean's like flag and count, edits the avatar row locally and sends a like or unlike
 * request without waiting for its result. A logged-out user triggers the request-login callback
 * instead. The author avatar opens the author's profile, while the likes count and the likes row
 * open the post's like list.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.bean.LikeBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SMLoginUserInfo;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.LikeHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.ui.AvatarImageView;

public class FeedsDetailHeaderView extends FrameLayout implements View.OnClickListener
{

    /**
     * Post being shown; the like handler changes its like flag and counts on this same object, so
     * the caller's reference sees the changes.
     */
    private PostFeedsBean feedsBean;
    private AvatarImageView avatarView;
    private TextView userNameView;
    private TextView postTimeView;
    private TextView contentView;
    private TextView likesCountView;
    private ImageView detailImageView;
    private ImageView likeButton;
    private FollowButton followButton;
    /**
     * Like and unlike requests go through this DAO with a null callback, so their responses are
     * not handled here.
     */
    private LikeHttpDao postApi;
    /**
     * Likers shown in the avatar row; the like handler inserts or removes the current user in this
     * same list.
     */
    private List<LikeBean> likeList;
    private FeedsDetailLikesView likesView;
    private TextView commentCountView;
    private Callbacks.VoidCallback requestLoginListener;

    public FeedsDetailHeaderView(Context context)
    {
        this(context, null);
    }

    public FeedsDetailHeaderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FeedsDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.detail_feeds_header, this);
        postApi = HttpDaoFactory.createLikeDao();
        initViews();
        // Tags follow actions from this header with a post-detail source; initViews must run first
        // so the button is already found.
        followButton.setDataRecordSourceValue("post_detail");
    }

    private void initViews()
    {
        likesView = (FeedsDetailLikesView) findViewById(R.id.feedsdetail_likeview);
        // A more tap and a tap on any liker avatar both open the full like list, not that liker's
        // profile.
        likesView.setLikeHeaderInnerListener(new FeedsDetailLikesView.LikeHeaderInnerListener()
        {
            @Override
            public void onMoreClick()
            {
                openLikeList();
            }

            @Override
            public void onAvatarClick(long userId)
            {
                openLikeList();
            }
        });
        avatarView = (AvatarImageView) findViewById(R.id.iv_detailHeader_avatar);
        avatarView.setOnClickListener(this);
        userNameView = (TextView) findViewById(R.id.tv_detailHeader_userName);
        postTimeView = (TextView) findViewById(R.id.tv_detailHeader_postTime);
        contentView = (TextView) findViewById(R.id.tv_detailHeader_content);
        likesCountView = (TextView) findViewById(R.id.tv_detailHeader_likesCount);
        likesCountView.setOnClickListener(this);
        detailImageView = (ImageView) findViewById(R.id.iv_detailHeader_detailImage);
        likeButton = (ImageView) findViewById(R.id.iv_detailHeader_Like);
        likeButton.setOnClickListener(this);
        commentCountView = (TextView) findViewById(R.id.tv_detail_commentcount);
        followButton = (FollowButton) findViewById(R.id.btn_detailHeader_follow);
    }

    public void setFeedsInfo(PostFeedsBean feedsBean)
    {
        this.feedsBean = feedsBean;
        Glide.with(getContext()).load(feedsBean.getUserPictureUrl()).placeholder(R.drawable.login_avastar).into(avatarView);
        Glide.with(getContext()).load(feedsBean.getPictureUrl()).asBitmap().fitCenter().placeholder(R.drawable.icon_feeds_holder).into(detailImageView);
        userNameView.setText(feedsBean.getName());
        // The create time is multiplied by 1000 for Date, so it is read as seconds; e.g.
        // 1,500,000,000 becomes 1,500,000,000,000 ms.
        postTimeView.setText(formatTime(feedsBean.getCreateTime() * 1000L));
        contentView.setText(feedsBean.getText());
        contentView.setVisibility(TextUtils.isEmpty(feedsBean.getText()) ? GONE : VISIBLE);
        updateLikesCount();
        // The liked state is shown only for a logged-in user, even when the bean says the post is
        // liked.
        likeButton.setSelected(UserManager.getInstance().isLoggedIn() && feedsBean.isLike());
        commentCountView.setText(getContext().getString(R.string.detail_post_comments, "" + this.feedsBean.getCommentCount()));

        followButton.setTarget(feedsBean.getUserId(), feedsBean);
        followButton.setFollowState(feedsBean.isFollow());
        // The follow button is hidden on the logged-in user's own post, matched by user id.
        if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getLoginUserInfo().getUserId() == feedsBean.getUserId())
        {
            followButton.setVisibility(GONE);
        } else
        {
            followButton.setVisibility(VISIBLE);
        }
    }


    public void setCommentsCount(int count)
    {
        if (feedsBean != null)
        {
            feedsBean.setCommentCount(count);
        }
        commentCountView.setText(getContext().getString(R.string.detail_post_comments, "" + feedsBean.getCommentCount()));
    }

    private String formatTime(long time)
    {
        // Formats in the device's default time zone with a 24-hour clock; e.g. 2:05 pm shows as
        // 14:05.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(new Date(time));
    }

    public void setLikeList(List<LikeBean> likeList)
    {
        if (this.likeList != null)
        {
            this.likeList.clear();
        }

        this.likeList = likeList;
        likesView.setLikeList(likeList);
        updateLikesVisibility();
    }

    private void updateLikesVisibility()
    {
        // A null list counts as empty, which hides the whole likes row.
        int count = likeList == null ? 0 : likeList.size();
        likesView.setVisibility(count <= 0 ? GONE : VISIBLE);
    }

    private void updateLikesCount()
    {
        if (feedsBean != null)
        {
            // The count is passed as a string into the likes format resource.
            likesCountView.setText(String.format(getResources().getString(R.string.detail_post_likes), "" + feedsBean.getLikeCount()));
        }
    }


    @Override
    public void onClick(View v)
    {
        if (v == likeButton)
        {
            bbase.usage().record("POST_DETAIL_LIKE_CLICK", AnalyticsParams.getCommonParams());
            if (UserManager.getInstance().isLoggedIn())
            {
                if (feedsBean != null)
                {
                    // Flips to the opposite state, changing the bean, button and count before
                    // sending the request; e.g. liked with 10 likes becomes unliked with 9.
                    if (feedsBean.isLike())
                    {
                        feedsBean.setLike(false);
                        feedsBean.setLikeCount(feedsBean.getLikeCount() - 1);
                        likeButton.setSelected(false);
                        postApi.unlikeFeed(feedsBean.getPostId(), null);
                        updateLikesCount();

                        // Takes the current user's avatar out of the row, matched by user id; -1
                        // means the user was not listed.
                        int index = findCurrentUserLikeIndex();
                        if (index >= 0)
                        {
                            likeList.remove(index);
                            likesView.setLikeList(likeList);
                        }
                    } else
                    {
                        feedsBean.setLike(true);
                        feedsBean.setLikeCount(feedsBean.getLikeCount() + 1);
                        likeButton.setSelected(true);
                        postApi.likeFeed(feedsBean.getPostId(), null);
                        updateLikesCount();

                        SMLoginUserInfo userInfo = UserManager.getInstance().getLoginUserInfo();
                        // The user's avatar is added only when profile info exists, at position 0
                        // so it shows first.
                        if (userInfo != null && userInfo.getUserInfo() != null)
                        {
                            LikeBean item = new LikeBean();
                            item.setUserId(userInfo.getUserId());
                            item.setUserPictureUrl(userInfo.getUserInfo().getPictureUrl());
                            if (likeList == null)
                            {
                                likeList = new ArrayList<>();
                            }
                            likeList.add(0, item);
                            likesView.setLikeList(likeList);
                        }
                    }
                    // Recomputed after either branch, so the row appears on the first like and
                    // hides once the last entry is removed.
                    updateLikesVisibility();
                }
            } else
            {
                if (requestLoginListener != null)
                {
                    requestLoginListener.onDone();
                }
            }

        } else if (v == likesCountView)
        {
            openLikeList();
        } else if (v == avatarView)
        {
            // Opens the author's profile with the id and name from the bound post.
            PageNavigator.getInstance().openUserProfile(getContext(), feedsBean.getUserId(), feedsBean.getName());
        }
    }

    /**
     * Returns the index of the first entry whose user id matches the logged-in user, or -1 when
     * there is no list, no login, no login info or no match.
     */
    private int findCurrentUserLikeIndex()
    {
        if (likeList != null && UserManager.getInstance().isLoggedIn())
        {
            SMLoginUserInfo loginUserInfo = UserManager.getInstance().getDataManager().getLoginUserInfo();
            if (loginUserInfo == null)
            {
                return -1;
            }
            long currentUserId = loginUserInfo.getUserId();

            for (int i = 0; i < likeList.size(); i++)
            {
                if (likeList.get(i).getUserId() == currentUserId)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    private void openLikeList()
    {
        // Records the navigation event, then opens the like list for this post's id.
        bbase.usage().record("POST_DETAIL_GOTO_LIKELIST_CLICK", AnalyticsParams.getCommonParams());
        PageNavigator.getInstance().openPostLikeList(getContext(), feedsBean.getPostId());
    }

    public void setRequestLoginListener(Callbacks.VoidCallback requestLoginListener)
    {
        this.requestLoginListener = requestLoginListener;
    }
}
