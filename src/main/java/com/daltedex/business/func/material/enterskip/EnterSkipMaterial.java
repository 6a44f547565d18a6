/*
 * A single instance builds, for the launch screen, a frame holding the material view and a skip
 * label; setDavinciId loads the placement's material into that view, and only a successful fill
 * shows the label and marks it ready. A skip clears ready and calls the listener, destroy drops
 * views and listener, and a load result is ignored while no view is attached.
 */
package com.daltedex.business.func.material.enterskip;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.business.func.hades.HadesMaterialManager;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;

/**
 * The launch screen's full-screen material with a skip button: while it is shown the launch screen waits for
 * the skip.
 */
public class EnterSkipMaterial {

    public interface OnSkipListener {
        void onSkip();
    }

    private static EnterSkipMaterial instance;

    private boolean enabled;
    /**
     * True only between a successful fill and the next attach, skip, failed load or destroy.
     */
    private boolean ready;
    private FrameLayout rootView;
    private BBaseHadesView materialView;
    private OnSkipListener skipListener;

    private EnterSkipMaterial() {
    }

    public static synchronized EnterSkipMaterial getInstance() {
        if (instance == null) {
            instance = new EnterSkipMaterial();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return whether a material is shown
     */
    public boolean isReady() {
        return ready;
    }

    public void attach(Activity activity, OnSkipListener listener) {
        skipListener = listener;
        // Each attach builds fresh views, so views of an earlier activity are dropped and the
        // state starts over.
        ready = false;
        rootView = new FrameLayout(activity);
        materialView = new BBaseHadesView(activity);
        rootView.addView(materialView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skipView = new TextView(activity);
        skipView.setText(R.string.bbase_enter_skip);
        // Hidden until a material fills the view, so there is no skip over an empty screen.
        skipView.setVisibility(View.GONE);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the listener runs, so isReady is already false inside it.
                ready = false;
                if (skipListener != null) {
                    skipListener.onSkip();
                }
            }
        });
        rootView.addView(skipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /**
     * Loads the material of the placement into the view.
     */
    public void setDavinciId(int davinciId) {
        bbase.materialManager().loadEmbeddedMaterial(davinciId, new HadesMaterialManager.EmbeddedLoadCallback() {
            @Override
            public void onSuccess(IEmbeddedMaterial material) {
                // The null check drops a result that arrives after destroy; setMaterial's answer
                // decides whether the full-screen template was filled.
                if (materialView != null && materialView.setMaterial(material, BBaseTemplate.full_screen_1.name(),
                        bbase.materialManager().getMediation())) {
                    ready = true;
                    // Child 1 is the skip label, added after the material view at index 0.
                    rootView.getChildAt(1).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed() {
                // A failed load leaves the material marked as not shown.
                ready = false;
            }
        });
    }

    public View getView() {
        return rootView;
    }

    public void destroy() {
        ready = false;
        skipListener = null;
        rootView = null;
        materialView = null;
    }
}
