/*
 * Extends the mediation library's MaterialViewCompat so that, whenever a material is set, a lazily
 * created MaterialLayoutAdjuster first applies its embedded layout to this view, and only then are
 * the material, template name and mediation handed to the parent class.
 */
package com.daltedex.business.func.hades;

import android.content.Context;
import android.util.AttributeSet;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

public class BBaseHadesView extends MaterialViewCompat {
    private MaterialLayoutAdjuster borderDelegate;

    public BBaseHadesView(Context context) {
        super(context);
    }

    public BBaseHadesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BBaseHadesView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Creates the adjuster on the first call and returns that same instance on every later call.
     */
    public MaterialLayoutAdjuster getBorderDelegate(){
        if (borderDelegate == null) {
            borderDelegate = new MaterialLayoutAdjuster();
        }
        return borderDelegate;
    }

    @Override
    public boolean setMaterial(IEmbeddedMaterial material, String templateName, IMediation mediation) {
        // The layout is adjusted before super.setMaterial runs, and the parent's boolean result is
        // returned unchanged.
        getBorderDelegate().applyEmbeddedLayout(this, material);
        return super.setMaterial(material, templateName, mediation);
    }
}
