/*
 * A custom material view that also reports a width-to-height ratio.
 */
package com.daltedex.business.func.hades;

import com.mobutils.android.mediation.api.ICustomMaterialView;

public interface WidthRatioMaterialView extends ICustomMaterialView {
    float widthHeightRatio();
}
