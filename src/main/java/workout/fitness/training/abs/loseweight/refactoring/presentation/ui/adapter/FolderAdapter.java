/*
 * Lists folders with one text row each. The first row is labelled with the gallery tab string, and
 * each other row shows the file name taken from that position's item path. The generic create and
 * bind calls are routed to folder-specific versions.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.util.FileUtils;

/**
 * folder adapter
 *
 */

public class FolderAdapter extends BaseItemAdapter {

    public FolderAdapter(Context context) {
        super(context);
    }

    public FolderViewHolder onCreateFolderViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(v);
    }

    public void onBindFolderViewHolder(FolderViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Position 0 ignores its item and always shows the gallery label.
        if (position == 0) {
            //first
            holder.folderName.setText(context.getString(R.string.tab_gallery));
        } else {
            // Items at these positions must be String paths, because getItem's result is cast.
            holder.folderName.setText(FileUtils.getFileName((String) getItem(position)));
        }
    }

    protected static class FolderViewHolder extends RecyclerView.ViewHolder {
        private TextView folderName;

        public FolderViewHolder(View v) {
            super(v);
            folderName = (TextView) v.findViewById(R.id.tv_foldername);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds a FolderViewHolder.
        onBindFolderViewHolder((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateFolderViewHolder(parent, viewType);
    }
}
