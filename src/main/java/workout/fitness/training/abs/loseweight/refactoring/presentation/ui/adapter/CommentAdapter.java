/*
 * Shows feed comments with avatar, name and text, and routes taps two ways. A tap on the avatar
 * opens that user's profile, and a tap elsewhere on the row goes to the click callback with the
 * comment and its position. Both targets share one listener, which tells them apart by view id and
 * reads data back from view tags set during binding. The comment list is held by reference and can
 * be swapped, refreshed, or told of single insertions and removals.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bean.FeedsCommentBean;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.IndexedCallback;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.ui.AvatarImageView;

/**
 * comment adapter
 *
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FeedsCommentBean> comments;
    private IndexedCallback<FeedsCommentBean> clickCallback;

    public CommentAdapter(Context context) {
        this(context, null);
    }

    public CommentAdapter(Context context, List<FeedsCommentBean> beans) {
        this.context = context;
        this.comments = beans;
    }

    public void setComments(List<FeedsCommentBean> comments, boolean update) {
        // When a different list replaces the current one, the old list object is emptied first, so
        // any other holder of it sees it cleared. Passing the same list again keeps its contents.
        if (this.comments != comments && this.comments != null) {
            this.comments.clear();
        }
        this.comments = comments;
        // Passing update as false lets the caller swap the data and trigger the refresh later.
        if (update) {
            notifyDataSetChanged();
        }
    }

    public List<FeedsCommentBean> getComments() {
        return comments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feeds_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder h = (CommentViewHolder) holder;

            FeedsCommentBean bean = getComment(position);
            if (bean != null) {
                Glide.with(context).load(bean.getUserPictureUrl()).placeholder(R.drawable.login_avastar).into(h.avatar);
                h.nameView.setText(bean.getName());

                // A reply is prefixed with the replied-to name: reply name "coach" and text "nice"
                // show "@coach  nice" with two spaces. An empty reply name shows just the text.
                h.contentView.setText((TextUtils.isEmpty(bean.getReplyUserName()) ? "" : "@" + bean.getReplyUserName() + "  ") + bean.getText());
            } else {
                // A missing comment still clears the recycled row, so it shows no stale avatar,
                // name or text.
                Glide.with(context).load(R.drawable.login_avastar).into(h.avatar);
                h.nameView.setText("");
                h.contentView.setText("");
            }

            h.avatar.setOnClickListener(clickListener);
            // 0L stands for no user, and the avatar click only opens a profile for ids above 0.
            h.avatar.setTag(R.id.key_first, bean == null ? 0L : bean.getUserId());

            // The tag order here is the reverse of BaseListAdapter: position under key_first and
            // comment under key_second, matching the default branch of the listener.
            holder.itemView.setTag(R.id.key_first, position);
            holder.itemView.setTag(R.id.key_second, bean);
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }


    public void onItemInserted(int position) {
        // The targeted notice is followed by a full refresh, so the positions stored in row tags
        // are rebound for every row.
        super.notifyItemInserted(position);
        notifyDataSetChanged();
    }

    public void onItemRemoved(int position) {
        super.notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    private FeedsCommentBean getComment(int pos) {
        // Returns null past the end or for a null list, and binding then shows an empty row.
        return comments != null && pos < comments.size() ? comments.get(pos) : null;
    }

    public void setClickCallback(IndexedCallback<FeedsCommentBean> callback) {
        this.clickCallback = callback;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the avatar has the id iv_comment_avatar, so any other view reaching here is the
            // row itself.
            switch (v.getId()) {
                case R.id.iv_comment_avatar:
                    Object obj = v.getTag(R.id.key_first);
                    if (obj != null && obj instanceof Long && ((Long) obj) > 0l) {
                        PageNavigator.getInstance().openUserProfile(context, (Long) obj);
                    }
                    break;
                default:
                    Integer position = (Integer) v.getTag(R.id.key_first);
                    FeedsCommentBean bean = (FeedsCommentBean) v.getTag(R.id.key_second);
                    if (null != clickCallback) {
                        clickCallback.onIndexedResult(bean, position);
                    }
                    break;
            }
        }
    };

    protected static class CommentViewHolder extends RecyclerView.ViewHolder {

        private AvatarImageView avatar;
        private TextView nameView;
        private TextView contentView;

        public CommentViewHolder(View v) {
            super(v);

            avatar = (AvatarImageView) v.findViewById(R.id.iv_comment_avatar);
            nameView = (TextView) v.findViewById(R.id.tv_comment_title);
            contentView = (TextView) v.findViewById(R.id.tv_comment_content);
        }
    }
}
