/*
 * Common entry point for the material module: access to the four placement singletons, a dispose
 * step and an enabled switch, as implemented by MaterialManager.
 */
package com.daltedex.business.func.material;

import com.daltedex.business.func.material.enter.EnterMaterial;
import com.daltedex.business.func.material.enterskip.EnterSkipMaterial;
import com.daltedex.business.func.material.exit.ExitMaterial;
import com.daltedex.business.func.material.resume.ResumeMaterial;

/**
 * 推广模块统一接口
 */
public interface MaterialProvider {

    void dispose();

    void setEnabled(boolean enabled);

    EnterMaterial getEnterMaterial();

    ExitMaterial getExitMaterial();

    ResumeMaterial getResumeMaterial();

    EnterSkipMaterial getEnterSkipMaterial();

    boolean isEnabled();
}
