/*
 * Base for feed entries that carry an AdUnit; it stores the unit and a separate feed type, and
 * reports every ad entry as not sent.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.ad.AdUnit;
import com.daltedex.veeu.base.VeeuConstant;

public abstract class AdBaseItem extends FeedsBaseItem {
    /**
     * The same field is returned by both getmAdUnit and getAdUnit, and subclasses may read it
     * directly because it is protected.
     */
    protected AdUnit mAdUnit;
    private VeeuConstant.FeedsType type;

    public AdUnit getmAdUnit() {
        return mAdUnit;
    }

    public void setmAdUnit(AdUnit mAdUnit) {
        this.mAdUnit = mAdUnit;
    }

    public VeeuConstant.FeedsType getType() {
        return type;
    }

    public void setType(VeeuConstant.FeedsType type) {
        this.type = type;
    }

    public AdBaseItem(AdUnit mAdUnit) {
        super();
        this.mAdUnit = mAdUnit;
    }

    @Override
    public boolean isSend() {
        return false;
    }

    public AdUnit getAdUnit() {
        return mAdUnit;
    }
}
