/*
 * Singleton material for the exit placement, whose report extras record whether the enter popup
 * was shown. A delayed task on a static Handler requests the material only when no cache exists,
 * and loadMaterial cancels that pending task so it does not request again. It also supplies
 * BBaseExitProgressActivity with its countdown length, an optional fragment and a ready flag.
 */
package com.daltedex.business.func.material.exit;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.AbstractMaterial;

import java.util.HashMap;

/**
 * 升级尾
 */
public class ExitMaterial extends AbstractMaterial {

    private static ExitMaterial instance;

    /**
     * Countdown length in milliseconds read by BBaseExitProgressActivity.
     */
    private long delayMillis = 1500L;
    /**
     * Created when the class loads, so it binds to the Looper of the thread that first touches
     * ExitMaterial.
     */
    private static Handler handler = new Handler();
    private FragmentProvider fragmentProvider;

    private boolean ready;

    /**
     * Runs on the handler after scheduleShow's delay and requests only when nothing is cached.
     */
    private Runnable autoShowTask = new Runnable() {
        @Override
        public void run() {
            if (!hasCache()) {
                requestMaterial();
            }
        }
    };

    private ExitMaterial() {
    }

    public static ExitMaterial getInstance() {
        if (instance == null) {
            synchronized (ExitMaterial.class) {
                if (instance == null) {
                    instance = new ExitMaterial();
                }
            }
        }
        return instance;
    }

    @Override
    public AccountConfig.MaterialBean getMaterial() {
        // Filled from the account's exit config on first use and kept afterwards.
        if (material == null
                && bbase.account().getMaterial() != null
                && bbase.account().getMaterial().getExit() != null) {
            material = bbase.account().getMaterial().getExit();
        }
        return material;
    }

    @Override
    public HashMap<String, Object> getExtras() {
        final HashMap<String, Object> exitExtras = new HashMap<>();
        exitExtras.put("material_type", "exit");

        // Reads the enter singleton's flag, so has_shown_enter reflects the last enter request
        // cycle.
        if (bbase.material().getEnterMaterial().isPopupShown()) {
            exitExtras.put("has_shown_enter", "1");
        } else {
            exitExtras.put("has_shown_enter", "0");
        }

        if (extras != null) {
            exitExtras.putAll(extras);
        }

        return exitExtras;
    }

    @Override
    public void loadMaterial(int adspaceId) {
        // Cancels any pending auto task so a direct load and the scheduled one do not both start a
        // request.
        handler.removeCallbacks(autoShowTask);

        super.loadMaterial(adspaceId);
    }

    public void scheduleShow(long delayMs) {
        // Each call posts one more run; earlier posts stay queued until loadMaterial removes them.
        handler.postDelayed(autoShowTask, delayMs);
    }

    public void showExitMaterial() {
        // Returns silently when no exit config exists; otherwise it only logs the should-show and
        // can-show events and neither requests nor shows anything.
        final AccountConfig.MaterialBean exitMaterial = getMaterial();
        if (exitMaterial == null) {
            return;
        }
        final int adspaceId = exitMaterial.getDavinciId();
        bbase.usage().recordShouldShow(adspaceId, getExtras());

        String showStatus = getShowStatus();
        if ("can_show".equals(showStatus)) {
            bbase.usage().recordCanShow(adspaceId, getExtras());
        }
    }

    public void setFragmentProvider(FragmentProvider provider) {
        this.fragmentProvider = provider;
    }

    Fragment getFragment() {
        // A new fragment is created on each call when a provider is set; without one the activity
        // adds no fragment.
        return fragmentProvider != null ? fragmentProvider.createFragment() : null;
    }

    long getDelayMillis() {
        return delayMillis;
    }

    boolean isReady() {
        return ready;
    }

    public interface FragmentProvider {
        Fragment createFragment();
    }
}
