/*
 * Shows a user's profile header: the name with a gender icon, an avatar and a background image,
 * the following, follower and post counts, a follow button and a message entry. Taps on these are
 * sent to analytics and page navigation. setIsMyProfile picks own-profile mode and setUserInfo
 * binds the data; until a UserInfo is bound, dispatchTouchEvent swallows every touch. The bound
 * UserInfo is shared state: the follow button's listener, decrementPostCount and setFollowState
 * change its counts or flag in place and then rewrite the matching text.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.SMGender;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.UserInfo;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.utils.NetworkUtils;

public class UserProfileHeaderView extends FrameLayout implements View.OnClickListener {

    private ImageView headerBgView;
    private TextView userNameView;
    private ImageView avatarView;
    private View followingView;
    private TextView followingCountView;
    private View followersView;
    private TextView followerCountView;
    private View postsView;
    private TextView postCountView;
    private FollowButton followButton;
    private View messageView;
    private View messageCountContainer;
    private TextView messageCountView;

    /**
     * Stays null until setUserInfo runs; every later count update writes into this object.
     */
    private UserInfo userInfo;
    /**
     * Read by setUserInfo and onClick, so its value at bind and tap time decides follow-button
     * visibility and whether the message center opens.
     */
    private boolean isMyProfile;

    public UserProfileHeaderView(Context context) {
        this(context, null);
    }

    public UserProfileHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserProfileHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.header_user_profile, this);
        initViews();

        followButton.setDataRecordSourceValue("user_profile");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false while no user is bound keeps touches from this view and all of its
        // children, so no click handler runs before data exists.
        return userInfo != null && super.dispatchTouchEvent(event);
    }

    private void initViews() {
        headerBgView = (ImageView) findViewById(R.id.iv_profile_header_bg);
        avatarView = (ImageView) findViewById(R.id.iv_profile_head_avatar);
        userNameView = (TextView) findViewById(R.id.tv_profile_header_userName);

        followingView = findViewById(R.id.view_profile_header_following);
        followingView.setOnClickListener(this);
        followersView = findViewById(R.id.view_profile_header_followers);
        followersView.setOnClickListener(this);
        postsView = findViewById(R.id.view_profile_header_posts);
        postsView.setOnClickListener(this);

        followerCountView = (TextView) findViewById(R.id.tv_profile_header_follower_count);
        followingCountView = (TextView) findViewById(R.id.tv_profile_header_following_count);
        postCountView = (TextView) findViewById(R.id.tv_profile_header_post_count);

        followButton = (FollowButton) findViewById(R.id.btn_follow_profile_header);
        // Keeps the shown follower count in step with follow toggles by changing the bound user's
        // count by one and reading it back. For example, 41 followers plus a follow shows 42.
        // Nothing happens if no user is bound yet.
        followButton.setInnerListener(new FollowButton.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean follow) {
                if (userInfo != null) {
                    if (follow) {
                        userInfo.followerCountIncrement();
                    } else {
                        userInfo.followerCountDecrement();
                    }
                    followerCountView.setText(userInfo.getFollowerCount() + "");
                }
            }
        });

        messageView = findViewById(R.id.profile_header_message);
        messageView.setOnClickListener(this);
        messageCountContainer = findViewById(R.id.profile_header_message_count_container);
        messageCountView = (TextView) findViewById(R.id.tv_profile_header_message_count);
    }

    /**
     * Own profile shows the message entry and hides the follow button. For another user only the
     * message entry is hidden; the follow button is made visible later by setUserInfo, which
     * checks this flag.
     */
    public void setIsMyProfile(boolean isMyProfile) {
        this.isMyProfile = isMyProfile;
        if (isMyProfile) {
            messageView.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    /**
     * userInfo must not be null because it is dereferenced at once. Binding again replaces the
     * shared object that later count updates write into.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        userNameView.setText(userInfo.getName());

        // A gender that is neither male nor female leaves drawable null, which clears any end icon
        // left from an earlier binding.
        Drawable drawable = null;
        if (SMGender.isMale(userInfo.getGender())) {
            drawable = getResources().getDrawable(R.drawable.head_boy);
        } else if (SMGender.isFeMale(userInfo.getGender())) {
            drawable = getResources().getDrawable(R.drawable.head_girl);
        }
        userNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        followingCountView.setText(userInfo.getFollowingCount() + "");
        followerCountView.setText(userInfo.getFollowerCount() + "");
        postCountView.setText(userInfo.getPostCount() + "");

        // Gives the button this user as its target and the current follow state, so its toggles
        // apply to this user.
        followButton.setTarget(userInfo.getUserId(), userInfo);
        followButton.setFollowState(userInfo.isFollow());
        if (!isMyProfile) {
            followButton.setVisibility(View.VISIBLE);
        }

        // The same picture URL fills both the avatar and the header background, each
        // center-cropped to its own view.
        Glide.with(getContext()).load(userInfo.getPictureUrl())
                .asBitmap()
                .centerCrop()
                .into(avatarView);
        Glide.with(getContext()).load(userInfo.getPictureUrl())
                .asBitmap()
                .centerCrop()
                .into(headerBgView);
    }

    public void setUserName(String userName) {
        userNameView.setText(userName);
    }

    /**
     * Changes the button and the bound user's flag but not the follower count; the count changes
     * only through the button's listener.
     */
    public void setFollowState(boolean follow) {
        followButton.setFollowState(follow);
        if (userInfo != null) {
            userInfo.setFollow(follow);
        }
    }

    /**
     * A count of 0 or less hides the badge with INVISIBLE, so its space is kept; the text is still
     * set, for example "0".
     */
    public void setMessageCount(int count) {
        messageCountView.setText(count + "");
        messageCountContainer.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Lowers the bound user's post count and rewrites the label, for example 5 becomes 4; does
     * nothing when no user is bound.
     */
    public void decrementPostCount() {
        if (getUserInfo() != null) {
            getUserInfo().postCountDecrement();
            postCountView.setText(getUserInfo().getPostCount() + "");
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onClick(View v) {
        // Each branch records its analytics event before the network check, so a tap is counted
        // even when it is then stopped offline with a toast.
        if (v == messageView) {
            bbase.usage().record("Message_Button_Click", isMyProfile);

            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
                return;
            }

            // The message center opens only on the user's own profile.
            if (isMyProfile) {
                PageNavigator.getInstance().openMessageCenter(getContext());
            }

        } else if (v == followingView) {
            bbase.usage().record("user_profile_following_click", AnalyticsParams.getEventValue());
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
                return;
            }

            // Following and followers pages are opened by the bound user's id.
            if (userInfo != null) {
                PageNavigator.getInstance().openFollowing(getContext(), userInfo.getUserId());
            }

        } else if (v == followersView) {
            bbase.usage().record("user_profile_followers_click", AnalyticsParams.getEventValue());

            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT).show();
                return;
            }

            if (userInfo != null) {
                PageNavigator.getInstance().openFollowers(getContext(), userInfo.getUserId());
            }

        } else if (v == postsView) {

        }

    }
}
