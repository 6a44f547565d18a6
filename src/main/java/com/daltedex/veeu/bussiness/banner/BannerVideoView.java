/*
 * Wraps a BannerView in an inflated banner layout and passes pause and resume on to it. The
 * constructor adds a new BannerView built from the request item into the layout's video root. It
 * then adds the layout to this LinearLayout, and both fill their parent. pauseBanner and
 * resumeBanner call the banner's onPause3 and onResume2, guarded by a null check.
 */
package com.daltedex.veeu.bussiness.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltedex.veeu.feeds.view.items.RequestItem;
import com.daltedex.veeu.sdk.R;

public class BannerVideoView extends LinearLayout {

    private BannerView bannerView;

    public BannerVideoView(Context context, RequestItem requestItem) {
        this(context, null, requestItem);
    }

    public BannerVideoView(Context context, AttributeSet attrs, RequestItem requestItem) {
        super(context, attrs);
        initView(requestItem);
    }

    private void initView(RequestItem requestItem) {
        // Inflated with no parent, so the match-parent params passed to addView decide the root's
        // size.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.biu_banner_video_view, null);
        LayoutParams rootParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup videoRoot = (ViewGroup) rootView.findViewById(R.id.biu_banner_video_root);
        bannerView = new BannerView(getContext(), requestItem);
        videoRoot.addView(bannerView, rootParams);
        addView(rootView, rootParams);
    }

    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.onPause3();
        }
    }

    public void resumeBanner() {
        if (bannerView != null) {
            bannerView.onResume2();
        }
    }


}
