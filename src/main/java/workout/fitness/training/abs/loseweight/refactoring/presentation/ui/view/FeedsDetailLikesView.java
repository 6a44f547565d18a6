/*
 * Horizontal row of up to five liker avatars plus a more button, sized from the screen width.
 * initViews builds the fixed set of image views once. setLikeList fills an avatar for each of the
 * first five likers, hides any unused slots and shows the more button only when there are more
 * than five likers. Clicks go to the header listener either as a more tap or as the user id of the
 * tapped liker.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bean.LikeBean;
import workout.fitness.training.abs.loseweight.ui.AvatarImageView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class FeedsDetailLikesView extends LinearLayout implements View.OnClickListener
{
    /**
     * Holds the five avatar views in display order, so a view's position here is also its index in
     * likeList.
     */
    private List<AvatarImageView> avatarViews = new ArrayList<>();
    private ImageView moreButton;
    private FrameLayout moreContainer;
    private List<LikeBean> likeList;
    private LikeHeaderInnerListener headerListener;

    public FeedsDetailLikesView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        initViews();
    }

    public FeedsDetailLikesView(Context context)
    {
        this(context, null);
    }

    public FeedsDetailLikesView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    private void initViews()
    {
        int margin = ScreenUtils.dpToPx(getContext(), 7.0F);
        // Each slot is a sixth of the screen width minus both margins, which leaves room for five
        // avatars and the more slot; e.g. a 1080 px screen with 7 dp as 21 px gives 180 - 42 = 138
        // px.
        int avatarSize = ScreenUtils.getScreenWidth(getContext()) / 6 - margin * 2;
        for (int i = 0; i < 5; i++)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            params.leftMargin = margin;
            params.rightMargin = margin;
            AvatarImageView imageView = new AvatarImageView(getContext());
            addView(imageView, params);
            avatarViews.add(imageView);
            imageView.setOnClickListener(this);
        }

        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        moreParams.leftMargin = margin;
        moreParams.rightMargin = margin;
        // The 30 dp more button sits centred in a container the size of an avatar slot, so it
        // lines up with the avatars.
        moreContainer = new FrameLayout(getContext());
        addView(moreContainer, moreParams);

        moreButton = new ImageView(getContext());
        int moreSize = ScreenUtils.dpToPx(getContext(), 30.0F);
        FrameLayout.LayoutParams moreBtnPrarams = new FrameLayout.LayoutParams(moreSize, moreSize);
        moreBtnPrarams.gravity = Gravity.CENTER;
        moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        moreButton.setImageDrawable(getResources().getDrawable(R.drawable.sm_more_btn));
        moreContainer.addView(moreButton, moreBtnPrarams);
        moreButton.setOnClickListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setLikeList(List<LikeBean> likeList)
    {
        this.likeList = likeList;
        // A null list counts as zero likers, which hides every avatar and the more slot.
        int count = likeList == null ? 0 : likeList.size();
        for (int i = 0; i < 5; i++)
        {
            AvatarImageView imageView = avatarViews.get(i);
            if (i < count)
            {
                imageView.setVisibility(VISIBLE);
                Glide.with(getContext()).load(likeList.get(i).getUserPictureUrl()).placeholder(R.drawable.login_avastar).into(imageView);
            } else
            {
                imageView.setVisibility(GONE);
            }
        }
        // More shows only past five; e.g. six likers show five avatars plus the more button, while
        // exactly five show no more button.
        if (count > 5)
        {
            moreContainer.setVisibility(VISIBLE);
        } else
        {
            moreContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == moreButton)
        {
            if (headerListener != null)
            {
                headerListener.onMoreClick();
            }
        } else if (v instanceof AvatarImageView)
        {
            // Maps the tapped view back to its slot and ignores taps on slots that have no liker
            // in the current list.
            int index = avatarViews.indexOf(v);
            if (likeList == null || index < 0 || index >= likeList.size())
            {
                return;
            }
            if (headerListener != null)
            {
                headerListener.onAvatarClick(likeList.get(index).getUserId());
            }
        }
    }

    public void setLikeHeaderInnerListener(LikeHeaderInnerListener headerListener)
    {
        this.headerListener = headerListener;
    }

    public interface LikeHeaderInnerListener
    {
        void onMoreClick();

        void onAvatarClick(long userId);
    }
}
