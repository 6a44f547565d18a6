/*
 * A list-item video player that, after the base reset, fills its root layout with the color
 * resolved from the theme's feeds-list placeholder attribute.
 */
package com.daltedex.veeu.player;

import android.content.Context;
import android.util.AttributeSet;

import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.ActivityUtils;

public class BiuListVideoPlayer extends ListVideoPlayer {
    public BiuListVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BiuListVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void onReset() {
        super.onReset();
        // The theme attribute must resolve to a color resource id, which getColor then turns into
        // a color value.
        int res = ActivityUtils.resolveAttrResourceId(getContext(), R.attr.veeu_feedslist_item_placeholder);
        rootLayout.setBackgroundColor(getContext().getResources().getColor(res));
    }
}
