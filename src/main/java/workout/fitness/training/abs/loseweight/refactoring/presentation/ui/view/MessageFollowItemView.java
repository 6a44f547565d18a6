/*
 * Renders one new-follower notification with avatar, name, time and a follow button aimed at that
 * follower. setFollowerBean fills the views and configures the button, hiding it when the follower
 * is the logged-in user. Tapping the item opens the follower's profile and records a usage event.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowerBean;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

public class MessageFollowItemView extends FrameLayout implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameText;
    private FollowButton followButton;
    private View splitLineView;
    private TextView timeText;

    private FollowerBean followerBean;

    private Date date;
    private SimpleDateFormat dateFormat;

    public MessageFollowItemView(@NonNull Context context) {
        this(context, null);
    }

    public MessageFollowItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageFollowItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_msg_follower, this);
        date = new Date();
        dateFormat = new SimpleDateFormat("MM/dd HH:mm");
        bindViews();
        // Must run after bindViews, which is where followButton is looked up; called earlier, it
        // would hit a null field.
        followButton.setDataRecordSourceValue("message_follower");
    }

    private void bindViews() {
        avatarView = findViewById(R.id.iv_follower_avatar);
        nameText = findViewById(R.id.tv_follower_name);
        followButton = findViewById(R.id.btn_follow);
        splitLineView = findViewById(R.id.line_split);
        timeText = findViewById(R.id.tv_follow_msg_time);

        // Only the whole item is clickable here; the avatar has no listener of its own.
        setOnClickListener(this);
    }

    public void setFollowerBean(FollowerBean followerBean) {
        this.followerBean = followerBean;
        if (followerBean != null) {
            nameText.setText(followerBean.getName());
            // The button gets the follower's id and bean first, then its following or
            // not-following state from isFollow.
            followButton.setTarget(followerBean.getFollowerUserId(), followerBean);
            followButton.setFollowState(followerBean.isFollow());
            // Hides the follow button on the user's own entry, when the logged-in user's id equals
            // the follower's id. isLoggedIn is checked first, so the login info is read only when
            // logged in.
            if (UserManager.getInstance().isLoggedIn() && UserManager.getInstance().getLoginUserInfo().getUserId() == followerBean.getFollowerUserId()) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);

            }
            Glide.with(getContext())
                    .load(followerBean.getUserPictureUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.login_avastar)
                    .into(avatarView);

            // Converts seconds to milliseconds in long arithmetic for the Date this view reuses on
            // each bind.
            date.setTime(followerBean.getCreateTime() * 1000L);
            timeText.setText(dateFormat.format(date));
        }

    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            bbase.usage().record("message_followers_item_click", AnalyticsParams.getCommonParams());
            // Opens the profile of the follower from the bean set by the last setFollowerBean
            // call.
            PageNavigator.getInstance().openUserProfile(getContext(), followerBean.getFollowerUserId(), followerBean.getName());

        }
    }
}
