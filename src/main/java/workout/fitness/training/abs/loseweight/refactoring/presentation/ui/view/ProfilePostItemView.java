/*
 * Renders one post in a profile timeline with an optional text body, a picture, a month/day date
 * badge, a like count and like, comment and more icons. The host binds it with setPostInfo,
 * setPosition, setIsMe and the visibility setters. Picture taps and delete requests reach the host
 * through InnerListener along with the stored position. Likes are toggled in place: the bean and
 * the views change at once, and a like or unlike request goes through LikeHttpDao with a null
 * callback. Comment and like-count taps navigate directly through PageNavigator.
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
import java.util.Date;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.discovery.EmojiTextView;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.LikeHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.domain.UserManager;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.ui.MorePopupWindow;

public class ProfilePostItemView extends FrameLayout implements View.OnClickListener {
    View postDateContainer;

    private TextView days;
    private TextView months;
    private ImageView detailIcon;
    public TextView likeCountText;
    public EmojiTextView content;
    public ImageView likeIcon;
    private ImageView commentIcon;
    public ImageView moreIcon;
    public ImageView splitLine;

    private PostFeedsBean postBean;
    private int position;

    private InnerListener innerListener;
    private LikeHttpDao likeHttpDao;
    /**
     * Sent as the usage value for picture and comment taps and used to pick the event name for
     * like taps; set by setIsMe.
     */
    private int ownerType = 0;//0:mine,1:other people
    /**
     * Both formats use the default locale, so "MMM" gives a short month name in the device
     * language and "dd" a two-digit day such as 05.
     */
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

    /**
     * The like DAO is created once per view and reused for every toggle on this row.
     */
    public ProfilePostItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_profile_post, this);
        likeHttpDao = HttpDaoFactory.createLikeDao();
        initViews();
    }

    public ProfilePostItemView(Context context) {
        this(context, null);
    }

    public ProfilePostItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the owner sees the more icon, which is the only path to the delete action.
     */
    public void setIsMe(boolean isMe){
        ownerType = isMe ? 0 : 1;
        moreIcon.setVisibility(isMe ? VISIBLE : GONE);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * INVISIBLE rather than GONE keeps the date column's space, so rows without a date stay
     * aligned with dated rows.
     */
    public void setDateVisibility(boolean visibility) {
        postDateContainer.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    /**
     * postBean must be non-null, since its text is read straight away. An empty text hides the
     * body entirely.
     */
    public void setPostInfo(PostFeedsBean postBean) {
        this.postBean = postBean;

        if (TextUtils.isEmpty(postBean.getText())) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(VISIBLE);
            content.setText(postBean.getText());
        }
        Glide.with(getContext()).load(postBean.getPictureUrl()).placeholder(R.drawable.icon_feeds_holder).centerCrop().into(detailIcon);
        // createTime is in seconds; multiplying by 1000L gives milliseconds for Date and makes the
        // product a long even if createTime is an int, so it cannot overflow.
        long time = postBean.getCreateTime()*1000L;

        String month = monthFormat.format(new Date(time));
        String day = dayFormat.format(new Date(time));

        months.setText(month);
        days.setText(day);


        setLikeCountText(this.postBean.getLikeCount());

        // The icon shows as liked only when a user is logged in, even if the bean says liked.
        likeIcon.setSelected(UserManager.getInstance().isLoggedIn() && postBean.isLike());
    }

    public void setSplitLineVisibility(boolean visibility) {
        if (visibility) splitLine.setVisibility(VISIBLE);
        else splitLine.setVisibility(INVISIBLE);
    }


    /**
     * Routes each tap by comparing the clicked view with the child views registered in initViews.
     */
    @Override
    public void onClick(View v) {
        if (v == detailIcon) {
            bbase.usage().record("Feeds_Picture_Click", ownerType);
            if(innerListener != null){
                innerListener.onPostClick(postBean, position);
            }
        } else if (v == moreIcon) {
            bbase.usage().record("Post_More_Click", AnalyticsParams.getUsageValue());
            // A popup is built on each tap. Its single item only reports the position and post id
            // to the listener, and the host does any removal.
            MorePopupWindow popupWindow = new MorePopupWindow(getContext());
            popupWindow.setOnMoreItemClickListener(new MorePopupWindow.OnMoreItemClickListener() {
                @Override
                public void onItemClick() {
                    bbase.usage().record("Post_Delete_Click", AnalyticsParams.getUsageValue());

                    if(innerListener != null){
                        innerListener.onPostDelete(position, postBean.getPostId());
                    }
                }
            });
            popupWindow.showAsDropDown(moreIcon);

        } else if (v == commentIcon) {
            bbase.usage().record("Feeds_Comment_Click", ownerType);
            PageNavigator.getInstance().openFeedsDetail(getContext(), postBean);
        } else if (v == likeCountText) {
            if (ownerType == 0) {
                bbase.usage().record("Like_My_People_CLick", AnalyticsParams.getUsageValue());
            } else {
                bbase.usage().record("Like_Other_People_CLick", AnalyticsParams.getUsageValue());
            }
            PageNavigator.getInstance().openPostLikeList(getContext(), postBean.getPostId());
        } else if (v == likeIcon) {
            if (ownerType == 0) {
                bbase.usage().record("Like_My_Icon_CLick", AnalyticsParams.getUsageValue());
            } else {
                bbase.usage().record("Like_Other_Icon_CLick", AnalyticsParams.getUsageValue());
            }
            // Without login, the tap opens the login page and changes nothing.
            if (!UserManager.getInstance().isLoggedIn()) {
                PageNavigator.getInstance().startLogin(getContext());

            } else {
                // The bean is updated before the views, so a later rebind with the same bean keeps
                // the new state. The request result is not awaited, and nothing is rolled back
                // here.
                if (postBean.isLike()) {
                    postBean.setLike(false);
                    postBean.likeCountIncrease(false);
                    setLikeCountText(postBean.getLikeCount());

                    likeIcon.setSelected(false);
                    likeHttpDao.unlikeFeed(postBean.getPostId(), null);
                } else {
                    postBean.setLike(true);
                    postBean.likeCountIncrease(true);

                    likeIcon.setSelected(true);
                    setLikeCountText(postBean.getLikeCount());

                    likeHttpDao.likeFeed(postBean.getPostId(), null);
                }
            }
        }
    }

    private void initViews() {
        postDateContainer = findViewById(R.id.ll_item_myfeeds_date);
        days = (TextView) findViewById(R.id.days);
        months = (TextView) findViewById(R.id.months);

        detailIcon = (ImageView) findViewById(R.id.iv_profile_post_detail);
        likeCountText = (TextView) findViewById(R.id.tv_profile_post_likeCount);
        likeIcon = (ImageView) findViewById(R.id.iv_profile_post_like);
        commentIcon = (ImageView) findViewById(R.id.iv_profile_post_comment);
        content = (EmojiTextView) findViewById(R.id.tv_profile_post_content);
        moreIcon = (ImageView) findViewById(R.id.iv_profile_post_more);
        splitLine = (ImageView) findViewById(R.id.splitLine);

        detailIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        likeCountText.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
    }

    /**
     * Shows the count, a space, then the localized phrase, for example 12 followed by that string.
     */
    private void setLikeCountText(int likeCount) {
        likeCountText.setText(likeCount + " " + getResources().getString(R.string.people_like_it));
    }

    /**
     * onPostDelete carries the row position and the post id; onPostClick carries the bound bean
     * and its position.
     */
    public interface InnerListener{
        void onPostDelete(int position, long postId);
        void onPostClick(PostFeedsBean postBean, int position);
    }

    public void setInnerListener(InnerListener listener){
        this.innerListener = listener;
    }

}
