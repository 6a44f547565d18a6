/*
 * Native ad item that inherits every behaviour of AdNativeItem, including view type 101.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.ad.AdUnit;

public class ImmersiveAdNativeItem extends AdNativeItem {
    public ImmersiveAdNativeItem(AdUnit mAdUnit) {
        super(mAdUnit);
    }
}
