/*
 * Renders one comment notification: the commenter's avatar and name, the comment text with an
 * optional @reply prefix, the time, and the commented post's image. setMessageCommentBean stores
 * the bean and fills the views. onClick later reads the stored bean: an avatar tap opens the
 * commenter's profile, and any other tap on the item opens the post detail.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.MsgCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;

public class MessageCommentItemView extends FrameLayout implements View.OnClickListener {

    ImageView avatarView;
    TextView titleText;
    TextView contentText;
    TextView timeText;
    ImageView postImageView;

    private MsgCommentBean messageBean;

    /**
     * One Date and one formatter per view, reused on every bind instead of allocated each time.
     * The pattern gives month/day, then hours:minutes on a 24-hour clock, in the default locale
     * and time zone.
     */
    private Date date;
    private SimpleDateFormat dateFormat;

    public MessageCommentItemView(@NonNull Context context) {
        this(context, null);
    }

    public MessageCommentItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCommentItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.item_comment_message, this);
        date = new Date();
        dateFormat = new SimpleDateFormat("MM/dd HH:mm");
        bindViews();
    }

    private void bindViews() {
        avatarView = findViewById(R.id.iv_comment_avatar);
        titleText = findViewById(R.id.tv_comment_title);
        contentText = findViewById(R.id.tv_comment_content);
        timeText = findViewById(R.id.tv_comment_time);
        postImageView = findViewById(R.id.iv_comment_postImage);

        // The avatar has its own listener, so its taps are handled as avatar clicks, not item
        // clicks.
        avatarView.setOnClickListener(this);
        setOnClickListener(this);
    }


    public void setMessageCommentBean(MsgCommentBean msgBean) {
        // The bean is stored even when null. A null bean leaves the content from the previous bind
        // on screen, but both click paths then skip navigation.
        this.messageBean = msgBean;
        if (messageBean != null) {
            Glide.with(getContext()).load(messageBean.getUserPictureUrl()).placeholder(R.drawable.login_avastar).into(avatarView);
            Glide.with(getContext())
                    .load(messageBean.getPictureUrl())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.icon_feeds_holder)
                    .into(postImageView);
            titleText.setText(messageBean.getName());
            // The prefix appears only for a non-empty reply name. Reply name runner and text nice
            // give @runner  nice (two spaces); otherwise the text is shown alone.
            String str = (TextUtils.isEmpty(messageBean.getReplyUserName()) ? "" : ("@" + messageBean.getReplyUserName() + "  ")) + messageBean.getText();
            contentText.setText(str);

            // createTime is in seconds. Multiplying by 1000L gives the milliseconds Date expects,
            // and the long arithmetic keeps the product from overflowing int.
            date.setTime(messageBean.getCreateTime() * 1000L);
            timeText.setText(dateFormat.format(date));

        }
    }


    @Override
    public void onClick(View v) {
        if (v == avatarView) {
            if (messageBean != null) {
                PageNavigator.getInstance().openUserProfile(getContext(), messageBean.getUserId(), messageBean.getName());
            }
        } else if (v == this) {
            // The event is recorded before the null check, so it is counted even when no bean is
            // set.
            bbase.usage().record("MSG_COMMENTS_ITEM_CLICK", AnalyticsParams.getCommonParams());
            if (messageBean != null) {
                PageNavigator.getInstance().openFeedsDetailById(getContext(), messageBean.getPostId());
            }
        }
    }
}
