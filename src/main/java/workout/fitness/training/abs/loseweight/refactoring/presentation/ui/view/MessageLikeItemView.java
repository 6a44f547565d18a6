/*
 * Renders one like notification with the liker's avatar and name, the time, and the liked post's
 * image. setLikeMsgBean stores the bean and fills the views. onClick sends avatar taps to the
 * liker's profile and other taps on the item to the post detail, both only when a bean is set.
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
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgLikeBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

public class MessageLikeItemView extends FrameLayout implements View.OnClickListener {

    ImageView avatarView;
    TextView titleText;
    TextView timeText;
    ImageView postImageView;

    private MsgLikeBean likeBean;

    /**
     * Shared by this view and reused on each bind. Times are formatted as month/day, then
     * hours:minutes on a 24-hour clock, in the default locale and time zone.
     */
    private Date date;
    private SimpleDateFormat dateFormat;

    public MessageLikeItemView(@NonNull Context context) {
        this(context, null);
    }

    public MessageLikeItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLikeItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_like_message, this);
        date = new Date();
        dateFormat = new SimpleDateFormat("MM/dd HH:mm");
        bindViews();
    }

    private void bindViews() {
        avatarView = findViewById(R.id.iv_msg_avatar);
        titleText = findViewById(R.id.tv_msg_title);
        timeText = findViewById(R.id.tv_msg_time);
        postImageView = findViewById(R.id.iv_msg_postImage);

        // The avatar has its own listener, so its taps open the profile instead of counting as
        // item clicks.
        avatarView.setOnClickListener(this);
        setOnClickListener(this);
    }


    public void setLikeMsgBean(MsgLikeBean likeBean) {
        this.likeBean = likeBean;
        // A null bean is stored too, which leaves the previous content visible while turning off
        // navigation.
        if (likeBean != null) {
            Glide.with(getContext()).load(likeBean.getUserPictureUrl()).placeholder(R.drawable.login_avastar).into(avatarView);
            Glide.with(getContext())
                    .load(likeBean.getPictureUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.icon_feeds_holder)
                    .into(postImageView);
            titleText.setText(likeBean.getName());

            // createTime counts seconds. Multiplying by 1000L gives Date's milliseconds without
            // int overflow: 1,500 seconds becomes 1,500,000 ms.
            date.setTime(likeBean.getCreateTime() * 1000L);
            timeText.setText(dateFormat.format(date));

        }
    }


    @Override
    public void onClick(View v) {
        if (v == avatarView) {
            if (likeBean != null) {
                PageNavigator.getInstance().openUserProfile(getContext(), likeBean.getUserId(), likeBean.getName());
            }
        } else if (v == this) {
            // Recorded on every item tap, even when no bean is set.
            bbase.usage().record("MSG_LIKES_ITEM_CLICK", AnalyticsParams.getCommonParams());
            if (likeBean != null) {
                PageNavigator.getInstance().openFeedsDetailById(getContext(), (long) likeBean.getPostId());
            }
        }
    }
}
