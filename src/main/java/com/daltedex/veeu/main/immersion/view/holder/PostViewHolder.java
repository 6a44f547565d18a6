/*
 * Adapts the full-immersive video holder to posts: it shows the read container, hides comments and
 * ignores title taps, and opens the more/report menu for the bound post's doc id.
 */
package com.daltedex.veeu.main.immersion.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.report.ReportDialogHelper;

public class PostViewHolder extends FullImmersiveVideoHolder {

    public PostViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        // Runs after the superclass constructor, so these visibilities take effect over any it
        // set.
        readContainer.setVisibility(View.VISIBLE);
        commentContainer.setVisibility(View.GONE);
    }

    @Override
    void onTitleClick() {
    }

    @Override
    void onPostOptionsClick(View v) {
        // With no bound item, no anchor view or no post bean, the tap does nothing.
        if (videoItem == null || v == null) {
            return;
        }

        VeeuPostBean bean = videoItem.getPostBean();
        if (bean == null) {
            return;
        }

        ReportDialogHelper.showMoreMenu(
                v, bean.getDoc_id(), new ReportDialogHelper.ReportActionListener() {
                    @Override
                    public void onAction() {
                        // Any menu action calls onDismiss.
                        onDismiss();
                    }
                });
    }
}
