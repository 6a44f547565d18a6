/*
 * Gives a fixed 320 by 180 dp banner size, converted to pixels by DisplayUtils.dpToPx.
 */
package com.daltedex.veeu.bussiness.banner;

import com.daltedex.veeu.util.DisplayUtils;

public class BannerDimens {

    public static int getBannerWidth() {
        return DisplayUtils.dpToPx(320);
    }

    public static int getBannerHeight() {
        return DisplayUtils.dpToPx(180);
    }
}
