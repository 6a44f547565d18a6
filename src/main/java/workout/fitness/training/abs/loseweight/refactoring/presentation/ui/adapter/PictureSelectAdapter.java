/*
 * Shows local image files in a grid for the picker, with an optional header row and an optional
 * footer row. Photo rows load their image through Glide unless the ScrollStateChecker reports
 * scrolling, in which case they show one cached placeholder drawable instead. Each photo row is
 * tagged with its file and its list index, and one shared click listener passes both to the
 * IndexedCallback. onViewAttachedToWindow makes the header and footer span every column of a
 * StaggeredGridLayoutManager.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.IndexedCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.SimpleFileInfo;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SquareImageView;

/**
 * 系统本地相机相册picker使用的适配器
 *
 */
public class PictureSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor overwrites this initial list, with null when no list is given; getItemCount
     * treats null as empty.
     */
    private List<SimpleFileInfo> fileList = new ArrayList<>();
    private Context context;

    /**
     * inflater对象会在多个地方使用
     */
    private LayoutInflater inflater;

    private IndexedCallback<SimpleFileInfo> selectListener;

    private Drawable placeholderDrawable;

    /**
     * Optional; while it is null, every bind loads the real image.
     */
    private ScrollStateChecker scrollChecker;

    private View headerView = null;
    private View footerView = null;

    public PictureSelectAdapter(Context context) {
        this(context, null);
    }

    public PictureSelectAdapter(Context context, List<SimpleFileInfo> list) {
        this.fileList = list;

        this.context = context;

        /**
         * 当前对象会频繁调用，在构造函数中赋值
         */
        inflater = LayoutInflater.from(this.context);

    }

    /**
     * needRefresh false swaps the list without redrawing.
     */
    public void setFileList(List<SimpleFileInfo> files, boolean needRefresh) {
        this.fileList = files;
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    public List<SimpleFileInfo> getFileList() {
        return fileList;
    }

    @Override
    public int getItemViewType(int position) {
        // Types: 0 header, 2 footer, 1 photo row.
        if (position == 0 && headerView != null) {
            return 0;
        } else if (position == (getItemCount() - 1) && footerView != null) {
            return 2;
        } else {
            return 1;
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Notifies at once so the footer row is added or removed immediately.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0 && headerView != null) {
            return new android.support.v7.widget.RecyclerView.ViewHolder(headerView) {
            };
        } else if (viewType == 2 && footerView != null) {
            return new android.support.v7.widget.RecyclerView.ViewHolder(footerView) {
            };
        } else if (viewType == 1) {
            View rootView = inflater.inflate(R.layout.item_picture_select, parent, false);

            return new PhotoViewHolder(rootView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header and footer rows keep their own content, so binding skips them.
        if ((position == 0 && headerView != null) || (position == (getItemCount() - 1) && footerView != null)) {
            return;
        }

        if (headerView != null) {
            // Converts the adapter position to a list index; with a header, position 5 reads file
            // 4.
            position--;
        }

        if (holder instanceof PhotoViewHolder) {

            holder.itemView.setOnClickListener(clickListener);
            SimpleFileInfo imgFile = fileList.get(position);
            holder.itemView.setTag(R.id.key_first, imgFile);
            // The stored index is the list index, so callbacks never see the header offset.
            holder.itemView.setTag(R.id.key_second, position);

            // While scrolling, rows get the placeholder and no Glide load starts. Nothing here
            // reloads them afterwards, so real images appear only when those rows are bound again.
            boolean showPlaceHolder = scrollChecker != null && scrollChecker.isScrolling();
            if (showPlaceHolder) {
                if (placeholderDrawable == null) {
                    // The placeholder drawable is loaded on first need and then reused for every
                    // row.
                    placeholderDrawable = context.getResources().getDrawable(R.drawable.bg_round_rect_white);
                }
                ((PhotoViewHolder) holder).imageView.setImageDrawable(placeholderDrawable);
            } else {
                Glide.with(context).load(imgFile.getFilePath()).into(((PhotoViewHolder) holder).imageView);
            }

        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null list gives 0 rows even when a header or footer is set; 10 files plus a footer
        // give 11.
        if (fileList == null) {
            count = 0;
        } else {
            count = fileList.size();
            if (headerView != null) {
                count++;
            }
            if (footerView != null) {
                count++;
            }
        }

        return count;
    }

    public void setOnFileSelectListener(IndexedCallback<SimpleFileInfo> callback) {
        selectListener = callback;
    }

    public void setScrollChecker(ScrollStateChecker checker) {
        this.scrollChecker = checker;
    }

    public interface ScrollStateChecker {
        boolean isScrolling();
    }

    /**
     * item点击监听器,这个方法在某些情况下不能指定position,通常是则一般是fragment或者activity确定其位置
     */

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Object vObj = view.getTag(R.id.key_first);

            SimpleFileInfo imageFile = null;
            // Missing or wrongly typed tags fall back to a null file and position -1 instead of
            // failing the cast.
            if (vObj != null && vObj instanceof SimpleFileInfo) {
                imageFile = (SimpleFileInfo) vObj;
            }

            Object pos = view.getTag(R.id.key_second);
            int position = -1;
            if (pos != null && pos instanceof Integer) {
                position = (int) pos;
            }

            if (selectListener != null) {
                selectListener.onIndexedResult(imageFile, position);
            }
        }
    };

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Header and footer span all columns and photos take one column. Layout params of other
        // layout managers are left unchanged.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            if (holder.getItemViewType() == 0 || holder.getItemViewType() == 2) {
                p.setFullSpan(true);
            } else {
                p.setFullSpan(false);
            }
        }
    }

    /**
     * Looks up the photo view once per holder so binding does not repeat findViewById.
     */
    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        protected SquareImageView imageView;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (SquareImageView) itemView.findViewById(R.id.iv_photo);
        }
    }
}
