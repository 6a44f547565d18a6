/*
 * Process-wide MaterialProvider that hands out the singleton enter, exit, resume and enter-skip
 * materials and stores an enabled flag. init() creates the instance once and registers it with
 * bbase.Registry each time it is called.
 */
package com.daltedex.business.func.material;

import com.daltedex.business.bbase;
import com.daltedex.business.func.material.enter.EnterMaterial;
import com.daltedex.business.func.material.enterskip.EnterSkipMaterial;
import com.daltedex.business.func.material.exit.ExitMaterial;
import com.daltedex.business.func.material.resume.ResumeMaterial;

public class MaterialManager implements MaterialProvider {

    /**
     * Volatile so the double-checked creation in init() publishes a fully built instance to other
     * threads.
     */
    private static volatile MaterialManager instance;
    private static final Object lock = new Object();

    /**
     * Only stored and returned here; nothing in this class checks it before handing out a
     * material.
     */
    private boolean enabled;

    private MaterialManager() {
    }

    public static void init() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MaterialManager();
                }
            }
        }
        bbase.Registry.setMaterialProvider(instance);
    }

    @Override
    public void dispose() {
        // Only fetches the resume material through bbase.material(); no state here is released.
        bbase.material().getResumeMaterial();
    }

    @Override
    public EnterMaterial getEnterMaterial() {
        return EnterMaterial.getInstance();
    }

    @Override
    public ExitMaterial getExitMaterial() {
        return ExitMaterial.getInstance();
    }

    @Override
    public ResumeMaterial getResumeMaterial() {
        return ResumeMaterial.getInstance();
    }

    @Override
    public EnterSkipMaterial getEnterSkipMaterial() {
        return EnterSkipMaterial.getInstance();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
