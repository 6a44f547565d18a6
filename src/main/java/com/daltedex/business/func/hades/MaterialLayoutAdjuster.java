/*
 * Switches a material's root view between edge-to-edge and its first-seen insets. Strip materials
 * get zero horizontal padding and margins while keeping the vertical ones. Any other material has
 * the padding and margins captured on the first call restored. Embedded and popup layouts keep
 * separate captured baselines, so one instance can serve both without mixing them, but each
 * baseline is fixed to the first view it sees.
 */
package com.daltedex.business.func.hades;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;

/**
 * Implementation for adjusting material view layout
 */
public class MaterialLayoutAdjuster {
    /**
     * Popup baselines, null until the first applyPopupLayout call.
     */
    private Rect basePadding;
    private Rect baseMargins;
    /**
     * Embedded baselines, null until the first applyEmbeddedLayout call.
     */
    private Rect defaultPadding;
    private Rect defaultMargins;

    public void applyEmbeddedLayout(View rootView, IEmbeddedMaterial material) {
        // Captured only once: start and end padding go into left and right, while top and bottom
        // stay 0.
        if (defaultPadding == null) {
            defaultPadding = new Rect();
            defaultPadding.left = ViewCompat.getPaddingStart(rootView);
            defaultPadding.right = ViewCompat.getPaddingEnd(rootView);
        }

        if (defaultMargins == null) {
            // Captured as all zero when the view's params are null or not MarginLayoutParams.
            defaultMargins = readMargins(rootView.getLayoutParams());
        }

        if (material instanceof IStripMaterial) {
            // Strip materials span the full width: horizontal padding goes to 0, and vertical
            // padding keeps its current value.
            rootView.setPadding(0, rootView.getPaddingTop(), 0, rootView.getPaddingBottom());

            ViewGroup.LayoutParams rootViewLayoutParams = rootView.getLayoutParams();

            if (rootViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                Rect rect = new Rect(0, defaultMargins.top, 0, defaultMargins.bottom);

                // Params are rewritten and reapplied only when they differ. For example, a
                // baseline with top 8 and bottom 8 turns current margins 16,8,16,8 into 0,8,0,8.
                if (!rect.equals(readMargins(rootViewLayoutParams))) {
                    ((ViewGroup.MarginLayoutParams) rootViewLayoutParams).setMargins(0,
                            defaultMargins.top, 0, defaultMargins.bottom);

                    rootView.setLayoutParams(rootViewLayoutParams);
                }
            }
        } else {
            // Other materials get the captured padding and margins back, which undoes an earlier
            // strip layout on the same view.
            rootView.setPadding(defaultPadding.left, defaultPadding.top, defaultPadding.right, defaultPadding.bottom);

            ViewGroup.LayoutParams rootViewLayoutParams = rootView.getLayoutParams();

            if (rootViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                Rect rect = readMargins(rootViewLayoutParams);

                if (!rect.equals(defaultMargins)) {
                    ((ViewGroup.MarginLayoutParams) rootViewLayoutParams).setMargins(defaultMargins.left,
                            defaultMargins.top, defaultMargins.right, defaultMargins.bottom);

                    rootView.setLayoutParams(rootViewLayoutParams);
                }
            }
        }
    }

    /**
     * Same steps as applyEmbeddedLayout, but measured against the popup baseline in basePadding
     * and baseMargins.
     */
    public void applyPopupLayout(View rootView, IEmbeddedMaterial material) {
        if (basePadding == null) {
            basePadding = new Rect();
            basePadding.left = ViewCompat.getPaddingStart(rootView);
            basePadding.right = ViewCompat.getPaddingEnd(rootView);
        }

        if (baseMargins == null) {
            baseMargins = new Rect();
            baseMargins = readMargins(rootView.getLayoutParams());
        }


        if (material instanceof IStripMaterial) {
            rootView.setPadding(0, rootView.getPaddingTop(), 0, rootView.getPaddingBottom());

            ViewGroup.LayoutParams rootViewLayoutParams = rootView.getLayoutParams();

            if (rootViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                Rect rect = new Rect(0, baseMargins.top, 0, baseMargins.bottom);

                if (!rect.equals(readMargins(rootViewLayoutParams))) {
                    ((ViewGroup.MarginLayoutParams) rootViewLayoutParams).setMargins(0,
                            baseMargins.top, 0, baseMargins.bottom);

                    rootView.setLayoutParams(rootViewLayoutParams);
                }
            }
        } else {
            rootView.setPadding(basePadding.left, basePadding.top, basePadding.right, basePadding.bottom);

            ViewGroup.LayoutParams rootViewLayoutParams = rootView.getLayoutParams();

            if (rootViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                Rect rect = readMargins(rootViewLayoutParams);

                if (!rect.equals(baseMargins)) {
                    ((ViewGroup.MarginLayoutParams) rootViewLayoutParams).setMargins(baseMargins.left,
                            baseMargins.top, baseMargins.right, baseMargins.bottom);

                    rootView.setLayoutParams(rootViewLayoutParams);
                }
            }
        }
    }

    /**
     * Returns the left, top, right and bottom margins, or an all-zero Rect for null or non-margin
     * params. A new Rect is made on each call, and Rect.equals compares by value.
     */
    private Rect readMargins(ViewGroup.LayoutParams layoutParams) {
        Rect rect = new Rect();

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            rect.left = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
            rect.top = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
            rect.right = ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin;
            rect.bottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }

        return rect;
    }
}
