/*
 * Per-region lookups of the campaign and default CDN addresses through a Context.
 */
package com.daltedex.colibrow.sharekits.daltedex;

import android.content.Context;

public interface RegionAddressProvider {
    String getCampaignAddress(Context context);

    String getImeDefaultCdnServerAddress(Context context);
}
