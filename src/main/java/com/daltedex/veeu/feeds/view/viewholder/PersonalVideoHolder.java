/*
 * A video row for the user's own posts. Its options button shows a small delete popup instead of
 * the report menu. Tapping delete removes the row locally at once, then asks the server to delete
 * the document when the network is up, or shows a no-internet message otherwise. Bottom tools and
 * featured comments are hidden. Taps on the video do nothing, and the inherited title handler
 * routes to the same empty method.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.feeds.view.widget.BasePopup;
import com.daltedex.veeu.feeds.view.widget.PopupGravity;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ActivityUtils;
import com.daltedex.veeu.util.DensityUtils;
import com.daltedex.veeu.util.DialogUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalVideoHolder extends BaseVideoHolder implements IViewHolder {

    public PersonalVideoHolder(View v, RecyclerView.Adapter adapter, VeeuConstant.FeedsType type) {
        super(v, adapter, type);
    }

    @Override
    protected void reportContent(View anchor, String doc) {
        // The activity is resolved from the anchor, not from the inherited field, and is used both
        // as the popup host and for dp-to-pixel conversion of the 90 by 50 dp popup.
        Activity activity = ActivityUtils.getActivity(anchor);
        // The popup is shown beside the anchor, vertically centered, shifted 20 dp horizontally
        // and 0 dp vertically.
        new BasePopup(activity, R.layout.veeu_delete_window_layout,
                DensityUtils.dp2px(activity, 90F), DensityUtils.dp2px(activity, 50F)) {
            TextView deleteButton;

            @Override
            protected void initViews() {
                // bindEvents uses this field, so it must be assigned here.
                deleteButton = (TextView) getContentView().findViewById(R.id.btn_delete);
            }

            @Override
            protected void bindEvents() {

                deleteButton.setOnClickListener(v -> {
                    // The row is removed and the popup dismissed before the network check, so the
                    // row disappears locally even when offline, and then no server request is
                    // made.
                    removeFromAdapter(v);
                    getPopupWindow().dismiss();
                    if (!NetworkUtil.isNetworkAvailable(v.getContext())) {
                        DialogUtils.showMessage(v.getContext(), v.getContext().getString(com.daltedex.veeu.sdk.R.string.no_internet_connection));
                    } else {
                        // The server result is only logged; neither failure nor an unsuccessful
                        // response puts the row back.
                        VeeuApiService.deleteHostUserDoc(doc, new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                if (response.isSuccessful()) {
                                    Logger.debug("VeeuPersonalVideoHolder", " success!");
                                }

                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Logger.debug("VeeuPersonalVideoHolder", " fail!");
                            }
                        });
                    }
                });
            }
        }.showAtAnchor(anchor, new PopupGravity(Gravity.CENTER_VERTICAL), DensityUtils.dp2px(activity, 20f), DensityUtils.dp2px(activity, 0f));

    }

    @Override
    public void initView() {
        super.initView();
        // Hides the bottom tools and featured comments for the user's own posts.
        mBottomToolsRoot.setVisibility(View.GONE);
        featuredCommentsContainer.setVisibility(View.GONE);
    }

    /**
     * Left empty, so taps on the video, and on the title through the inherited handler, do
     * nothing.
     */
    @Override
    void gotoImmersion(View v) {
        //does nothing
    }

    @Override
    void options(ImageView v) {
        // Same guards as the base class; the call resolves to this class's delete popup.
        if (item != null && v != null) {
            VeeuPostBean postBean = item.getPostBean();
            if (postBean != null) {
                reportContent(v, postBean.getDoc_id());
            }
        }
    }
}
