/*
 * Shows a header banner strip in the feed. The base constructor calls initView, which sizes the
 * banner, hides it and then loads content from one of two sources: a single image URL given at
 * construction, or the banner list fetched from the operation endpoint for the
 * "foryou_visible_header" slot. The row stays collapsed until a source installs an adapter and
 * calls showBanner, so an empty or failed fetch leaves nothing visible. Taps on fetched banners
 * open that banner's target URL; the single-image path sets no click handler.
 */
package com.daltedex.veeu.feeds.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.banner.BannerImageAdapter;
import com.daltedex.veeu.banner.BannerLayout;
import com.daltedex.veeu.base.IntentLauncher;
import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuOperationBean;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.DisplayUtils;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BannerViewHolder extends BaseViewHolder {

    /**
     * These view and adapter fields have no initializers, so the values assigned in initView
     * during the superclass constructor are not overwritten afterwards.
     */
    private BannerLayout bannerLayout;
    private FrameLayout rootLayout;

    private String clickUrl;
    private VeeuOperationBean operation;

    private BannerImageAdapter bannerAdapter;

    /**
     * The base constructor stores banner_image_url_ before it calls initView, which lets
     * loadBanners choose a source during construction.
     */
    public BannerViewHolder(View itemView, RecyclerView.Adapter adapter, String banner_image_url_) {
        super(itemView, adapter, banner_image_url_);
    }

    @Override
    public void initView() {
        bannerLayout = (BannerLayout) itemView.findViewById(R.id.bl_feeds_banner);
        rootLayout = (FrameLayout) itemView.findViewById(R.id.rl_root);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bannerLayout.getLayoutParams();
        int dp12 = VeeuSdk.getAppContext().getResources().getDimensionPixelOffset(R.dimen.common_margin);
        // The height is a quarter of the screen width minus the left and right margins, using
        // integer division. For example, a width of 1080 px with a 36 px margin gives (1080 - 36 -
        // 36) / 4 = 252 px.
        int heightOfBanner = (VeeuSdk.getAppContext().getResources().getDisplayMetrics().widthPixels - dp12 - dp12) / 4;
        layoutParams.height = heightOfBanner;
        bannerLayout.setLayoutParams(layoutParams);

        // The row is hidden first so it takes no space while the banner content is missing or
        // still loading.
        hideBanner();
        loadBanners();
    }

    @Override
    public void bindClickListener() {

    }

    @Override
    public void render(Context mContext, FeedsBaseItem item) {
        super.render(mContext, item);
    }

    private void loadBanners() {
        List<String> urls = new ArrayList<>();

        // Any non-null URL, including an empty one, takes the fixed-image path, and no request is
        // made.
        if (banner_image_url != null) {
            FrameLayout.LayoutParams parmas = (FrameLayout.LayoutParams) bannerLayout.getLayoutParams();
            // Only the fixed-image banner gets a 200dp top and 15dp bottom margin; fetched banners
            // keep the margins from the layout.
            parmas.setMargins(0, DisplayUtils.dpToPx(200.0F), 0, DisplayUtils.dpToPx(15.0F));
            bannerLayout.setLayoutParams(parmas);

            urls.add(banner_image_url);

            bannerAdapter = new BannerImageAdapter(VeeuSdk.getAppContext(), urls);
            bannerLayout.setAdapter(bannerAdapter);

            showBanner();

        } else {
            // The request is asynchronous. urls is filled later inside onResponse, and the banner
            // appears only after that.
            VeeuApiService.getOperation("foryou_visible_header", new Callback<VeeuOperationBean>() {
                @Override
                public void onResponse(Call<VeeuOperationBean> call, Response<VeeuOperationBean> response) {
                    Logger.info("banner", "banner.onResponse()  ");

                    if (response.isSuccessful()) {
                        operation = response.body();
                        // A null body or an empty banner list returns early, leaving the row
                        // hidden.
                        if (operation == null || operation.getBanners().size() <= 0)
                            return;

                        Logger.info("banner", "banner.onResponse()  response=" + operation);

                        // urls is built in the same order as getBanners(), so an adapter position
                        // maps straight back to its banner in onBannerClick.
                        for (VeeuOperationBean.Banners banner : operation.getBanners()) {
                            urls.add(banner.getMaterial_url());
                        }

                        bannerAdapter = new BannerImageAdapter(VeeuSdk.getAppContext(), urls);
                        bannerAdapter.setOnItemClickListener(new BannerLayout.OnBannerClickListener() {
                            @Override
                            public void onBannerClick(int position) {
                                // The position indexes the operation stored by the latest
                                // successful response. A banner with an empty URL does nothing
                                // when tapped.
                                clickUrl = operation.getBanners().get(position).getUrl();
                                if (!TextUtils.isEmpty(clickUrl))
                                    openUrl(clickUrl);
                            }
                        });
                        bannerLayout.setAdapter(bannerAdapter);

                        showBanner();
                    }
                }

                @Override
                public void onFailure(Call<VeeuOperationBean> call, Throwable t) {
                    // A failure is only logged, and the banner stays hidden.
                    Logger.error("banner", "banner.onFailure()  t" + t);
                }
            }, TimeUtils.getCurrentLocale());
        }
    }

    private void openUrl(String url) {
        IntentLauncher.openUri(url);
    }

    private void showBanner() {
        rootLayout.setVisibility(View.VISIBLE);
        bannerLayout.setVisibility(View.VISIBLE);
    }

    private void hideBanner() {
        bannerLayout.setVisibility(View.GONE);
        rootLayout.setVisibility(View.GONE);
    }
}
