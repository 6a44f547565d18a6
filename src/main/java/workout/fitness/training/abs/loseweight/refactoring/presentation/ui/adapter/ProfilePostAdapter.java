/*
 * Shows a user's posts as ProfilePostItemView rows, with a row's date shown only when its day
 * differs from the post above. Rows call back through innerListener: opening a post remembers its
 * position and id, and deleting asks for confirmation before calling FeedsHttpDao.deleteFeed. A
 * successful delete removes the row only if the post at the remembered position still has the
 * deleted id. updatePost uses the remembered position and id to swap in an edited post returned
 * from the detail page.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.bbase.AnalyticsParams;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.EmptyCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.FeedsHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpDaoFactory;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.bean.PostFeedsBean;
import workout.fitness.training.abs.loseweight.refactoring.data.exception.SMException;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.ProfilePostItemView;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.ConfirmDialog;
import workout.fitness.training.abs.loseweight.utils.DateTimeUtils;

public class ProfilePostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ProfilePostAdapter.class.getSimpleName();
    private Context context;
    private List<PostFeedsBean> feeds;
    private boolean isMe = false;
    private FeedsHttpDao postService;
    /**
     * Set when a post is opened and read by updatePost; both must be non-negative for an update to
     * apply.
     */
    private int selectedPosition = -1;
    private long selectedPostId = -1;
    private OnPostDeleteListener deleteListener;

    public ProfilePostAdapter(Context context) {
        this.context = context;
        postService = HttpDaoFactory.createFeedsDao();
    }

    public void setFeeds(List<PostFeedsBean> feeds) {
        this.feeds = feeds;
        notifyDataSetChanged();
    }

    /**
     * Adds into the same list object that setFeeds stored, creating a new list only when none is
     * held.
     */
    public void appendFeeds(List<PostFeedsBean> feeds) {
        if (this.feeds == null) {
            this.feeds = new ArrayList<>();
        }
        this.feeds.addAll(feeds);
        notifyDataSetChanged();
    }

    /**
     * Redraws every row, because each bind passes isMe to the view.
     */
    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return this.feeds == null || this.feeds.isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProfilePostItemView itemView = new ProfilePostItemView(context);
        itemView.setInnerListener(innerListener);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean shouldShowDate = shouldShowDate(position);
        Log.d("~~~", "onBindViewHolder: " + shouldShowDate + " , " + position);
        ProfilePostItemView view = (ProfilePostItemView) holder.itemView;
        // The view keeps its position so its callbacks can hand it back to innerListener.
        view.setPosition(position);
        view.setIsMe(isMe);
        view.setDateVisibility(shouldShowDate);
        // Read without a bounds check; the position comes from getItemCount, which is based on
        // this same list.
        PostFeedsBean itemBean = feeds.get(position);
        view.setPostInfo(itemBean);
    }

    @Override
    public int getItemCount() {
        return feeds == null ? 0 : feeds.size();
    }

    private ProfilePostItemView.InnerListener innerListener = new ProfilePostItemView.InnerListener() {

        @Override
        public void onPostClick(PostFeedsBean bean, int position) {
            // A negative position or a null bean clears the remembered selection, so a later
            // updatePost has no effect.
            if (position >= 0 && bean != null) {
                selectedPosition = position;
                selectedPostId = bean.getPostId();
                // The for-result variant is used only when the context is an Activity; other
                // contexts open the detail page plainly.
                if (context instanceof Activity) {
                    PageNavigator.getInstance().openFeedsDetailForResult((Activity) context, bean, 104);
                } else {
                    PageNavigator.getInstance().openFeedsDetail(context, bean);
                }
            } else {
                selectedPostId = -1;
                selectedPosition = -1;
            }
        }

        @Override
        public void onPostDelete(final int position, final long postId) {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage(context.getResources().getString(R.string.are_you_sure_delete_post));
            dialog.setConfirmText(R.string.delete);
            dialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bbase.usage().record("Dialog_Delete_Post_Yes", AnalyticsParams.eventParams());
                    // The dialog is dismissed right after the request is sent, without waiting for
                    // the result.
                    postService.deleteFeed(postId, new EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            // The list may have changed before the server answers. If the post at
                            // the captured position no longer has this id, e.g. because an earlier
                            // row was removed and rows shifted, nothing is removed and only a
                            // debug line is logged.
                            PostFeedsBean bean = getItem(position);
                            if (bean != null && bean.getPostId() == postId) {
                                Log.d(getTag(), "onSuccess: remove pos " + position);
                                feeds.remove(position);
                                notifyDataSetChanged();
                                if (null != deleteListener) {
                                    deleteListener.onPostDeleted(postId);
                                }
                            } else {
                                bbase.logDebug(getTag(), "找不到要删除的帖子item");
                            }
                        }

                        @Override
                        public void onFailure(SMException exception) {
                            // On failure the list is left unchanged and only a toast is shown.
                            Toast.makeText(context, R.string.common_loading_failed_check_network_try_later, Toast.LENGTH_SHORT).show();
                        }
                    });
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bbase.usage().record("Dialog_Delete_Post_No", AnalyticsParams.eventParams());
                    dialog.dismiss();
                }
            });
            // The dialog cannot be dismissed with back or an outside touch, so it closes only
            // through its two buttons.
            dialog.setCancelable(false);
            dialog.show();
        }
    };

    public void updatePost(PostFeedsBean bean) {
        // The edit is applied only when a post was opened, the new bean has the same id, and the
        // row at the remembered position still holds that id. Only that row is redrawn, and the
        // selection stays set.
        if (selectedPostId >= 0 && selectedPosition >= 0) {
            if (bean == null) {
                return;
            }
            if (bean.getPostId() == selectedPostId) {
                PostFeedsBean oriBean = getItem(selectedPosition);
                if (oriBean == null || oriBean.getPostId() != selectedPostId) {
                    return;
                }

                feeds.set(selectedPosition, bean);
                notifyItemChanged(selectedPosition);
            }
        }
    }

    /**
     * Returns null for any index outside 0 to count-1 instead of throwing.
     */
    private PostFeedsBean getItem(int index) {
        PostFeedsBean item = null;
        if (index >= 0 && index < getItemCount()) {
            item = feeds.get(index);
        }
        return item;
    }

    private boolean shouldShowDate(int position) {
        boolean showDate = false;
        if (!isEmpty()) {
            //第一个item一定要显示
            int beforeIndex = position - 1;
            // The first row always shows its date.
            if (beforeIndex < 0) {
                showDate = true;

            } else {
                PostFeedsBean feedsBean = feeds.get(position);
                PostFeedsBean preBean = feeds.get(beforeIndex);

                // createTime is multiplied by 1000 before the day comparison; two posts on the
                // same day give false, so the lower one hides its date.
                showDate = !DateTimeUtils.isSameDay(feedsBean.getCreateTime() * 1000L, preBean.getCreateTime() * 1000L);
            }

        }
        return showDate;
    }

    public void setOnPostDeleteListener(OnPostDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Static accessor so the anonymous callbacks can log under the class tag.
     */
    static String getTag() {
        return TAG;
    }

    /**
     * Called after a successful delete has removed the row, with the deleted post's id.
     */
    public interface OnPostDeleteListener {
        /**
         * 当自己的发布的帖子被删除的时候响应
         *
         * @param deletedPostId
         */
        void onPostDeleted(long deletedPostId);
    }
}
