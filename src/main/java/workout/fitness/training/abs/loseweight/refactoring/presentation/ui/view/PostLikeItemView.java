/*
 * Shows one user in a post's like list: avatar, name and a follow button, opening that user's
 * profile when the row is tapped. setPostLikeBean gives the FollowButton the user id, the bean and
 * its follow state, and hides the button when the row is the logged-in user. The button gets the
 * source value "post_like_list" once at construction, before any bind.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.UsageCommon;
import workout.fitness.training.abs.loseweight.bean.LikeBean;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

public class PostLikeItemView extends FrameLayout implements View.OnClickListener {
    private ImageView avatar;
    private TextView nameText;
    private FollowButton followButton;
    private View divider;
    private LikeBean likeBean;

    public PostLikeItemView(Context context) {
        this(context, null);
    }

    public PostLikeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostLikeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_follower, this);
        initViews();
        followButton.setDataRecordSourceValue("post_like_list");
    }

    private void initViews() {
        avatar = (ImageView) findViewById(R.id.iv_follower_avatar);
        nameText = (TextView) findViewById(R.id.tv_follower_name);
        followButton = (FollowButton) findViewById(R.id.btn_follow);
        divider = findViewById(R.id.line_split);
        // The whole row is clickable; onClick checks that the clicked view is this root.
        setOnClickListener(this);
    }

    public void setPostLikeBean(LikeBean likeBean) {
        this.likeBean = likeBean;
        if (likeBean != null){
            nameText.setText(likeBean.getName());
            // The target is set before the follow state so the button knows which user the state
            // belongs to.
            followButton.setTarget(likeBean.getUserId(), likeBean);
            followButton.setFollowState(likeBean.isFollow());

            // The logged-in check comes first, so getLoginUserInfo is reached only when a user is
            // logged in. The ids are compared with ==.
            if (UserManager.getInstance().isLoggedIn() &&
                    UserManager.getInstance().getLoginUserInfo().getUserId() == likeBean.getUserId()){
                followButton.setVisibility(View.GONE);

            }else if(followButton.getVisibility() != View.VISIBLE ){
                followButton.setVisibility(View.VISIBLE);
            }

            Glide.with(getContext()).load(likeBean.getUserPictureUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.login_avastar)
                    .into(avatar);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == this){
            // Reads likeBean directly, so a bind with a non-null bean must come before any tap.
            bbase.usage().record(UsageCommon.Like_User(), likeBean.getUserId());
            PageNavigator.getInstance().openUserProfile(getContext(), likeBean.getUserId(), likeBean.getName());
        }

    }
}
