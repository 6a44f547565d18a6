/*
 * Binds one top-level Comment to its row: circular avatar, name, relative post time, content, a
 * show/hide label for its replies, and a like toggle with a count. Clicks on the name or avatar
 * start a user-page activity through an implicit intent. Like and reply clicks update the model
 * and call back into the owning CommentAdapter. Clicks on the reply switch go to the
 * GroupViewHolder base, which the holder registers as its own listener. Views are looked up once
 * in the constructor, and bind resets text and listeners each time it gets past its null checks.
 */
package com.daltedex.veeu.comments.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.comments.adapter.CommentAdapter;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.GroupViewHolder;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.TimeUtils;
import com.daltedex.veeu.util.glide.CircleCropTransform;

/**
 * View holder for a comment item.
 */
public class CommentViewHolder extends GroupViewHolder {
    /**
     * Held as a plain adapter but cast to CommentAdapter on like and reply clicks, so the holder
     * must be created by a CommentAdapter.
     */
    private RecyclerView.Adapter adapter;
    private ImageView avatar;
    private View avatarContainer;
    private TextView nickName;
    private TextView postTime;
    private TextView content;
    private TextView subCommentSwitch;
    private View subCommentSwitchLayout;
    private ImageView likeIcon;
    private TextView likeCount;
    private TextView replyButton;

    public CommentViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
        initViews(itemView);
    }

    public void bind(Comment comment, boolean isExpandable) {
        // The early returns leave a recycled holder showing the text and listeners of its previous
        // binding.
        if (comment == null) {
            return;
        }

        CommentItem item = comment.getItem();
        if (item == null || item.getUser() == null) {
            return;
        }

        // set content.
        Glide.with(VeeuSdk.getAppContext())
                .load(item.getUser().getAvatarUrl())
                .crossFade()
                .placeholder(R.drawable.veeu_default_user_icon)
                .bitmapTransform(new CircleCropTransform(VeeuSdk.getAppContext()))
                .into(avatar);

        nickName.setText(item.getUser().getName());
        postTime.setText(TimeUtils.formatRelativeTime(item.getDateTime()));

        content.setText(item.getContent());

        // The lambdas capture this binding's item, so a reused holder opens the user it was most
        // recently bound to.
        nickName.setOnClickListener(v -> openUserCenter(item));
        // The user id is also kept as a string tag on the avatar container.
        avatarContainer.setTag(String.valueOf(item.getUser().getId()));
        avatarContainer.setOnClickListener(v -> openUserCenter(item));

        // set sub comments switch.
        int subCommentCount = comment.getItemCount();
        // The switch shows only when getItemCount exceeds one. The collapsed label shows one less
        // than that count, so 4 items gives 3 in the show text; the expanded label has no number.
        if (subCommentCount > 1) {
            subCommentSwitchLayout.setVisibility(View.VISIBLE);
            if (!isExpandable) {
                String text = itemView.getContext().getString(R.string.veeu_comment_swtich_show);
                subCommentSwitch.setText(String.format(text, String.valueOf(--subCommentCount)));
            } else {
                String text = itemView.getContext().getString(R.string.veeu_comment_swtich_hide);
                subCommentSwitch.setText(text);
            }

        } else {
            if (subCommentSwitchLayout != null) {
                subCommentSwitchLayout.setVisibility(View.GONE);
            }
        }

        if (likeIcon != null) {
            // The selected state mirrors the liked flag, and the click handler reads it back as
            // the current state.
            if (item.isLiked()) {
                likeIcon.setImageResource(R.drawable.veeu_sdk_like_selected);
                likeIcon.setSelected(true);
            } else {
                likeIcon.setImageResource(R.drawable.veeu_sdk_like);
                likeIcon.setSelected(false);
            }

            String likeFormat = likeIcon.getContext().getString(R.string.veeu_comment_likes);
            int likes = item.getLikeCount();
            // A zero or negative count hides the label.
            if (likes > 0) {
                likeCount.setVisibility(View.VISIBLE);
                likeCount.setText(String.format(likeFormat, String.valueOf(likes)));
            } else {
                likeCount.setVisibility(View.GONE);
            }

            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-out users get a popup through PopupAdLauncher, and nothing is toggled
                    // or reported.
                    if (!VeeuApiService.isLogIn()) {
                        PopupAdLauncher.launchPopup(ActivityUtils.getActivity(likeIcon), 1003);
                        return;
                    }
                    // The like is toggled in place and the new state reported. For example, an
                    // unliked item with 5 likes becomes selected, shows 6, is updated in the
                    // model, and then onLike(true, id) is called. Because the model is mutated
                    // directly, a later rebind shows the same state without a reload.
                    boolean like = likeIcon.isSelected();
                    likeIcon.setSelected(!like);
                    likeIcon.setImageResource(!like ? R.drawable.veeu_sdk_like_selected : R.drawable.veeu_sdk_like);

                    item.setLiked(!like);

                    String likeFormat = likeIcon.getContext().getString(R.string.veeu_comment_likes);
                    int likes = !like ? item.getLikeCount() + 1 : item.getLikeCount() - 1;
                    item.setLikeCount(likes);
                    if (likes > 0) {
                        likeCount.setVisibility(View.VISIBLE);
                        likeCount.setText(String.format(likeFormat, String.valueOf(likes)));
                    } else {
                        likeCount.setVisibility(View.GONE);
                    }

                    ((CommentAdapter) adapter).onLike(like ? false : true, String.valueOf(item.getId()));
                }
            });

        }

        // reply.
        if (replyButton != null) {
            replyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hint is the localised prefix, a colon and space, then the commenter's
                    // name. The adapter position is read at click time, and the group title is
                    // passed as the comment id.
                    String hintPrefix = v.getContext().getString(R.string.veeu_comment_reply_to);
                    final String replyName = item.getUser().getName();
                    String hintText = hintPrefix + ": " + replyName;

                    String commentId = comment.getGroupTitle();
                    ((CommentAdapter) adapter).onReply(hintText, getAdapterPosition(), replyName, commentId);
                }
            });
        }
    }


    public void initViews(View v) {
        avatar = (ImageView) v.findViewById(R.id.img_profile_picture);
        avatarContainer = v.findViewById(R.id.img_profile_picture_container);
        nickName = (TextView) v.findViewById(R.id.tv_nick_name);
        postTime = (TextView) v.findViewById(R.id.tv_post_time);
        content = (TextView) v.findViewById(R.id.tv_comment_content);
        subCommentSwitch = (TextView) v.findViewById(R.id.tv_sub_comment_switch);
        subCommentSwitchLayout = v.findViewById(R.id.rl_sub_comment_switch);
        likeIcon = (ImageView) v.findViewById(R.id.iv_like);
        replyButton = (TextView) v.findViewById(R.id.tv_reply);
        likeCount = (TextView) v.findViewById(R.id.tv_likes);

        // The switch listener is attached only if the inflated layout has the switch visible at
        // this point; bind changes its visibility later but never adds this listener. The holder
        // itself is passed as the listener, so the click handling comes from GroupViewHolder.
        if (subCommentSwitchLayout != null && subCommentSwitchLayout.getVisibility() == View.VISIBLE) {
            subCommentSwitchLayout.setOnClickListener(this);
        }
    }

    /**
     * Starts the user page from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
     * resolveActivity is checked first, so when no activity matches, the click does nothing
     * instead of throwing ActivityNotFoundException.
     */
    private void openUserCenter(CommentItem item) {
        Context context = VeeuSdk.getAppContext();

        Intent intent = new Intent("veeu.intent.action.VIEW");
        Uri uri = Uri.parse("example://veeu/user_center_page");
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("user_id", item.getUser().getId());
        intent.putExtra("userName", item.getUser().getName());

        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) {
            context.startActivity(intent);
        }
    }
}
