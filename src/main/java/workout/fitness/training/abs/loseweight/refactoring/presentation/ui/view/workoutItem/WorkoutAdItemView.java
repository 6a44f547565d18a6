/*
 * Shows an embedded ad in a list row when a settings switch allows it. refreshAd either starts a
 * load or just sets the container's visibility from the ad already held. Starting a load hides the
 * container, clears the ad view, records a request and registers loadCallback. The manager's
 * onShow then binds the material into adView, and materialListener's onSuccess stores it and shows
 * the container. A click records the click and, one second later, repeats the load steps. The
 * loading flag stops refreshAd from starting a second load while one is pending.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.workoutItem;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesMaterialManager;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.OnMaterialClickListener;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.SMSettings;
import workout.fitness.training.abs.loseweight.bbase.HomeCustomMaterialView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class WorkoutAdItemView extends FrameLayout {
    private static final String TAG = WorkoutAdItemView.class.getSimpleName();

    private ViewGroup adContainer;
    BBaseMaterialViewCompat adView;
    /**
     * Ad slot id, read from the account config at construction and used for requests, clicks and
     * binding.
     */
    private int davinciId;

    /**
     * Set when a load starts; cleared after a bind in onShow returns, or by onDismiss or onClick.
     */
    private boolean loading = false;

    /**
     * Last material delivered through onSuccess; refreshAd starts a new load only when this is
     * null or expired.
     */
    private IEmbeddedMaterial material;

    public WorkoutAdItemView(Context context) {
        this(context, null);
    }

    public WorkoutAdItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkoutAdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_recycler_adcontainer, this);

        adContainer = findViewById(R.id.ad_container);
        adView = findViewById(R.id.bbase_adView);

        // The slot id comes from the entry at index 1 of the config's getOthers() result.
        int smPosition = 1;
        davinciId = ((AccountConfig.MaterialBean) bbase.accountConfig().getMaterial().getOthers().get(smPosition)).getDavinciId();
    }

    public void refreshAd() {
        // With the switch off, the container is hidden and no load starts; any material already
        // held stays stored.
        if (!SMSettings.getInstance().isAdsOpen("sw195")) {
            adContainer.setVisibility(View.GONE);
            return;
        }

        // Case by case: not loading and no usable material starts a load. A pending load, or a
        // held material that has not expired, falls to the else branch, where the container shows
        // only if a material is held.
        if (!loading && (material == null || material.isExpired())) {
            adContainer.setVisibility(View.GONE);
            if (adView != null) {
                adView.removeAllViews();
            }
            loading = true;

            bbase.usage().recordRequest(davinciId);
            // Registering the listener is the last step here; binding waits until the manager
            // calls onShow.
            bbase.materialManager().setLifecycleListener(loadCallback);
        } else {
            if (material != null) {
                adContainer.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.GONE);
            }

        }
    }

    HadesMaterialManager.MaterialEventListener loadCallback = new HadesMaterialManager.MaterialEventListener() {
        @Override
        public void onShow() {
            // The switch is checked again because it may have been turned off between the request
            // and the show.
            if (SMSettings.getInstance().isAdsOpen("sw195")) {
                try {
                    bbase.materialManager().bindEmbeddedMaterial(davinciId, adView, new HomeCustomMaterialView(),
                            clickListener, materialListener);
                    // The flag is cleared only if the bind returns without throwing; after an
                    // exception it stays set until onDismiss or onClick.
                    loading = false;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        @Override
        public void onDismiss() {
            loading = false;
        }

        @Override
        public void onClick() {
            loading = false;
        }
    };

    HadesMaterialManager.EmbeddedLoadCallback materialListener = new HadesMaterialManager.EmbeddedLoadCallback() {
        @Override
        public void onSuccess(IEmbeddedMaterial material) {
            try {
                WorkoutAdItemView.this.material = material;
                // The container becomes visible only once a material has actually arrived.
                adContainer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void onFailed() {

        }
    };


    OnMaterialClickListener clickListener = new OnMaterialClickListener() {
        @Override
        public void onMaterialClick() {
            try {
                bbase.usage().recordClick(davinciId);
                // reload a fresh ad shortly after the click
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adContainer.setVisibility(View.GONE);
                            if (adView != null) {
                                adView.removeAllViews();
                            }

                            // This path skips refreshAd's checks on loading and expiry and always
                            // starts a new request.
                            loading = true;

                            bbase.usage().recordRequest(davinciId);
                            bbase.materialManager().setLifecycleListener(loadCallback);

                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                    }
                }, 1000);

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };
}
