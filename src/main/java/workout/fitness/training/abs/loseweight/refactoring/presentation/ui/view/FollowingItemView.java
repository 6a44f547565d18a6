/*
 * Shows one row of the following list using the shared item_follower layout: a name, an avatar and
 * a FollowButton, and tapping the row opens that user's profile. setFollowerBean binds a
 * FollowingUserBean, targets the button at its getUserId, copies its follow flag, and hides the
 * button on the logged-in user's own row. The avatar loads through Glide with a placeholder, and
 * only the row tap is handled here.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.FollowingUserBean;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

public class FollowingItemView extends FrameLayout implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private FollowButton followButton;
    private View splitLine;
    private FollowingUserBean following;

    public FollowingItemView(Context context) {
        this(context, null);
    }

    public FollowingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_follower, this);
        initViews();
        // Runs after initViews because followButton is looked up there; it marks the button's
        // analytics as coming from the following list.
        followButton.setDataRecordSourceValue("following_list");
    }

    private void initViews() {
        avatarView = findViewById(R.id.iv_follower_avatar);
        nameView = findViewById(R.id.tv_follower_name);
        followButton = findViewById(R.id.btn_follow);
        splitLine = findViewById(R.id.line_split);
        setOnClickListener(this);
    }

    public void setFollowerBean(FollowingUserBean follower) {
        this.following = follower;
        // A null bean is stored but leaves the previous contents shown.
        if (follower != null) {
            nameView.setText(follower.getName());
            // The bean is passed so a successful follow or unfollow updates it as well.
            followButton.setTarget(follower.getUserId(), follower);
            followButton.setFollowState(follower.isFollow());
            // 自己时不显示follow按钮
            if (UserManager.getInstance().isLoggedIn() &&
                    UserManager.getInstance().getLoginUserInfo().getUserId() == follower.getUserId()) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }
            // The placeholder shows until the picture loads; centerCrop fills the avatar view.
            Glide.with(getContext())
                    .load(follower.getUserPictureUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.login_avastar)
                    .into(avatarView);
        }
    }

    @Override public void onClick(View v) {
        // Reads following without a null check, so the row must be bound before it is tapped.
        if (v == this) {
            PageNavigator.getInstance()
                    .openUserProfile(getContext(), following.getUserId(), following.getName());
        }
    }
}
