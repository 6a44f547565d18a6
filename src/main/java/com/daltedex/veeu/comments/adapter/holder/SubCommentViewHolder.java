/*
 * Binds one reply Comment inside an expanded group: avatar, a single styled text line, post time,
 * like toggle and reply button. The stored content may carry a mention token of the form @< JSON
 * >. parseMention extracts the mentioned name with Gson, and bind rebuilds the line as the
 * replier's name in bold, the mention in a fixed colour, then the remaining text. Like and reply
 * clicks update the item and call into the owning CommentAdapter, and avatar clicks start the user
 * page through an implicit intent.
 */
package com.daltedex.veeu.comments.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.comments.adapter.CommentAdapter;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.feeds.view.expandable_recyclerview.ChildViewHolder;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.popup.PopupAdLauncher;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.TimeUtils;
import com.daltedex.veeu.util.glide.CircleCropTransform;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View holder for a sub comment, shown as "replier name @replyName content".
 */

public class SubCommentViewHolder extends ChildViewHolder {
    /**
     * Cast to CommentAdapter on like and reply clicks, so the holder must come from a
     * CommentAdapter.
     */
    private RecyclerView.Adapter adapter;
    private ImageView avatar;
    private TextView content;
    private TextView postTime;
    private TextView replyButton;
    private ImageView likeIcon;
    private TextView likeCount;
    private FrameLayout avatarContainer;

    public SubCommentViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
        initViews(itemView);
    }

    private void initViews(View v) {
        avatar = (ImageView) v.findViewById(R.id.img_profile_picture);
        content = (TextView) v.findViewById(R.id.tv_comment_content);
        postTime = (TextView) v.findViewById(R.id.tv_post_time);
        replyButton = (TextView) v.findViewById(R.id.tv_reply);
        likeIcon = (ImageView) v.findViewById(R.id.iv_like);
        likeCount = (TextView) v.findViewById(R.id.tv_likes);
        // Cast to FrameLayout, so the sub_comment layout must use a FrameLayout for this id.
        avatarContainer = (FrameLayout) v.findViewById(R.id.img_profile_picture_container);
    }

    /**
     * Returns a two-element array: index 0 holds the mention name or null, and index 1 holds the
     * text to show.
     */
    private String[] parseMention(String content) {
        String[] mention = new String[2];
        // Non-greedy, so the capture stops at the first '>' after '@<', and only the first token
        // found is used.
        Pattern mentionPattern = Pattern.compile("@<(.*?)>");
        Matcher matcher = mentionPattern.matcher(content);

        if (matcher.find()) {
            String mentionJson = matcher.group(1);
            Gson gson = new Gson();
            MentionInfo info;
            // Malformed JSON is caught and handled the same way as a missing mention below.
            try {
                info = gson.fromJson(mentionJson, MentionInfo.class);
            } catch (JsonParseException e) {
                info = null;
            }
            // A null result keeps the whole content, token included, as the text.
            if (info == null) {
                mention[0] = null;
                mention[1] = content;
                return mention;
            }
            String mentionName = info.a;
            // Drops as many leading characters as the whole token has, which assumes the token
            // starts the content. Example: in @<{"a":"Bob"}>hi the JSON part has 11 characters, so
            // 14 characters are dropped and the text is hi.
            String text = content.substring(mentionJson.length() + "@<>".length());
            mention[0] = mentionName;
            mention[1] = text;
        } else {
            mention[0] = null;
            mention[1] = content;
        }
        return mention;
    }

    public void bind(Comment comment) {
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

        // Content must be non-null, since the regex matcher is built on it.
        String[] mention = parseMention(item.getContent());
        String userName = item.getUser().getName();
        // The line is the name and a space, an optional @mention, then a space and the text;
        // without a mention this leaves two spaces between name and text.
        StringBuffer sb = new StringBuffer(userName + " ");

        if (mention != null) {
            if (mention[0] != null) {
                sb.append("@" + mention[0]);
            }
            if (mention[1] != null) {
                sb.append(" " + mention[1]);
            }
        }

        String replyHint = sb.toString();
        // This is the first '@' in the built string. With name Ann, mention Bob and text hi, the
        // line is Ann @Bob hi, so the index is 4 and the colour span covers 4 to 8.
        int replyNameIndex = replyHint.indexOf("@");
        Spannable spanableInfo = new SpannableStringBuilder(replyHint);
        // Bold covers exactly the user name, from index 0 to its length.
        spanableInfo.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // No colour span is added when there was no mention.
        if (mention[0] != null) {
            spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#003569")), replyNameIndex,
                    replyNameIndex + mention[0].length() + 1, // +1 for '@'
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        content.setText(spanableInfo);
        postTime.setText(TimeUtils.formatRelativeTime(item.getDateTime()));

        // The user id is also kept as a string tag on the avatar container.
        avatarContainer.setTag(String.valueOf(item.getUser().getId()));
        avatarContainer.setOnClickListener(v -> openUserCenter(item));

        // set like.
        if (likeIcon != null) {
            if (item.isLiked()) {
                likeIcon.setImageResource(R.drawable.veeu_sdk_like_selected);
                likeIcon.setSelected(true);
            } else {
                likeIcon.setImageResource(R.drawable.veeu_sdk_like);
                likeIcon.setSelected(false);
            }

            // The format string is read once here and reused by the click handler below.
            String likeFormat = likeIcon.getContext().getString(R.string.veeu_comment_likes);
            int likes = item.getLikeCount();
            if (likes > 0) {
                likeCount.setVisibility(View.VISIBLE);
                likeCount.setText(String.format(likeFormat, String.valueOf(likes)));
            } else {
                likeCount.setVisibility(View.GONE);
            }

            likeIcon.setOnClickListener(v -> {
                        // Logged-out users get the popup and nothing changes. Otherwise the like
                        // is toggled in place: a liked item with 1 like becomes unselected, its
                        // count drops to 0 and hides the label, and then onLike(false, id) is
                        // called.
                        if (!VeeuApiService.isLogIn()) {
                            PopupAdLauncher.launchPopup(ActivityUtils.getActivity(likeIcon), 1003);
                            return;
                        }

                        boolean like = likeIcon.isSelected();
                        likeIcon.setSelected(!like);
                        likeIcon.setImageResource(!like ? R.drawable.veeu_sdk_like_selected : R.drawable.veeu_sdk_like);
                        item.setLiked(!like);

                        int newLikes = !like ? item.getLikeCount() + 1 : item.getLikeCount() - 1;
                        item.setLikeCount(newLikes);
                        if (newLikes > 0) {
                            likeCount.setVisibility(View.VISIBLE);
                            likeCount.setText(String.format(likeFormat, String.valueOf(newLikes)));
                        } else {
                            likeCount.setVisibility(View.GONE);
                        }

                        ((CommentAdapter) adapter).onLike(like ? false : true, String.valueOf(item.getId()));
                    }
            );
        }

        // reply.
        if (replyButton != null) {
            // Replying to a reply passes this sub-comment's own name and group title; the adapter
            // then adds the group's item id, looked up from the position.
            replyButton.setOnClickListener(v -> {
                String hintPrefix = v.getContext().getString(R.string.veeu_comment_reply_to);
                final String replyName = item.getUser().getName();
                String hintText = hintPrefix + ": " + replyName;

                String commentId = comment.getGroupTitle();
                ((CommentAdapter) adapter).onReply(hintText, getAdapterPosition(), replyName, commentId);
            });
        }
    }

    /**
     * Same launch rules as the group holder: application context with NEW_TASK, and the activity
     * starts only if one resolves.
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

    /**
     * Gson target for the JSON inside a mention token; only a is read, and it is used as the
     * mention name.
     */
    class MentionInfo {
        // field name matches the JSON key read by Gson
        String a;
    }
}
