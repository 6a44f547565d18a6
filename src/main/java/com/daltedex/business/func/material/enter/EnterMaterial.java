/*
 * Singleton material for the enter placement. Its show status comes from a local network and init
 * check when a jr.json asset exists, and from the manager otherwise. The popupShown flag is reset
 * on each request and set once a popup is displayed; ExitMaterial reads it to fill
 * has_shown_enter.
 */
package com.daltedex.business.func.material.enter;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.material.AbstractMaterial;
import com.daltedex.business.utils.DeviceIdUtils;
import com.mobutils.android.mediation.api.IPopupMaterial;

import java.util.HashMap;

/**
 * 升级首
 */
public class EnterMaterial extends AbstractMaterial {

    private static EnterMaterial instance;
    private boolean popupShown;

    private EnterMaterial() {
    }

    public static EnterMaterial getInstance() {
        if (instance == null) {
            synchronized (EnterMaterial.class) {
                if (instance == null) {
                    instance = new EnterMaterial();
                }
            }
        }
        return instance;
    }

    @Override
    public String getShowStatus() {
        // Whether the jr.json asset exists decides which status source is used.
        if (hasJrConfig()) {
            return resolveStatus();
        } else {
            return bbase.materialManager().getPlacementName();
        }
    }

    public boolean hasJrConfig() {
        return DeviceIdUtils.hasAsset("jr.json");
    }

    private String resolveStatus() {
        String status;

        if (!DeviceIdUtils.isNetworkAvailable(bbase.app())) {
            status = "network_unavailable";
        } else {
            status = "can_show";
        }

        // An init status that is missing or NONE overrides the network result, so
        // bbase_initializing wins even when the network is down.
        if (bbase.getInitStatus() == null || bbase.getInitStatus() == bbase.BBaseInitStatus.NONE) {
            status = "bbase_initializing";
        }

        return status;
    }

    @Override
    public AccountConfig.MaterialBean getMaterial() {
        // Filled from the account's enter config on first use and kept afterwards; stays null
        // until that config exists.
        if (material == null
                && bbase.account().getMaterial() != null
                && bbase.account().getMaterial().getEnter() != null) {
            material = bbase.account().getMaterial().getEnter();
        }
        return material;
    }

    @Override
    public HashMap<String, Object> getExtras() {
        // A new map each call; caller extras are added last, so a material_type key in them
        // replaces "enter".
        HashMap<String, Object> enterExtras = new HashMap<>();
        enterExtras.put("material_type", "enter");

        if (extras != null) {
            enterExtras.putAll(extras);
        }

        return enterExtras;
    }

    @Override
    public void requestMaterial() {
        super.requestMaterial();

        // Reset after super runs, so if super reports a cached success synchronously its callback
        // still sees the value from the previous display.
        popupShown = false; // requestMaterial 时置为默认值
    }

    @Override
    protected void onMaterialDisplayed(IPopupMaterial material) {
        super.onMaterialDisplayed(material);

        // Set only once a popup has actually been shown, not when a request succeeds.
        popupShown = true;
    }

    public boolean isPopupShown() {
        return popupShown;
    }

}
