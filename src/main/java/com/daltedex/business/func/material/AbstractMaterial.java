/*
 * Base class that drives one ad placement through a request step and a show step, with each
 * outcome reported to a separate callback. requestMaterial checks getShowStatus, then loadMaterial
 * either reports an existing cache at once or asks bbase.materialManager() for the ad and records
 * how long that took. showMaterial records the attempt, checks the status again, then
 * showPopupMaterial takes the held popup or a new one from the manager, wires its click and close
 * listeners, shows it and keeps it for destroyShownMaterials. Subclasses supply the MaterialBean
 * and can override getShowStatus, getExtras and the two display hooks.
 */
package com.daltedex.business.func.material;

import android.os.SystemClock;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.Preconditions;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物料基类
 */

public abstract class AbstractMaterial {

    /**
     * Shared by both steps: enterCallback receives the result of a request and exitCallback
     * receives the result of a show attempt.
     */
    public interface MaterialCallback {
        /**
         * 成功回调
         */
        void onSuccess();

        /**
         * 失败回调
         */
        void onFailure();
    }

    /**
     * Placement config whose getDavinciId() is the ad space id used for every request, cache check
     * and usage record; subclasses fill it lazily in getMaterial().
     */
    protected AccountConfig.MaterialBean material;
    /**
     * Caller-supplied report fields; read only through getExtras(), which returns a new empty map
     * when this is null.
     */
    protected HashMap<String, Object> extras;
    /**
     * 请求时间
     */
    private long requestStartTime;
    /**
     * ad 请求结果回调
     */
    private MaterialCallback enterCallback;
    /**
     * popup 展示结果回调
     */
    private MaterialCallback exitCallback;
    /**
     * Both user listeners are called only after the matching usage event is recorded; they are
     * read when the event fires, so a later setter call takes effect on a popup that is already
     * shown.
     */
    private OnMaterialClickListener clickListener;
    private OnMaterialCloseListener closeListener;
    /**
     * 当前请求 ad 如果是 popup 时
     */
    private IPopupMaterial popupMaterial;
    /**
     * 保存已成功展示的物料
     */
    private List<IPopupMaterial> shownMaterials = new ArrayList<>();

    /**
     * 根据设置信息加载物料
     */
    public void requestMaterial() {
        // Throws at once when no config is available, before anything is logged or requested.
        Preconditions.checkNotNull(getMaterial(), "material must be not null");
        final int adspaceId = getMaterial().getDavinciId();
        bbase.log(getTag(), "[Material] " + adspaceId + " check and request material");

        String showStatus = getShowStatus();
        // Only the exact string "can_show" lets the request go ahead; any other status, including
        // null, reports failure to enterCallback.
        if ("can_show".equals(showStatus)) {
            loadMaterial(adspaceId);
        } else {
            notifyFailed(enterCallback);
        }
    }

    /**
     * 指定代码位 id 加载物料，用于升级尾的物料拉取
     *
     * @param adspaceId 代码位 id
     */
    public void loadMaterial(final int adspaceId) {
        // A usable cache reports success at once, with no new request and no request_time record.
        if (hasCache()) {
            bbase.log(getTag(), "[Material] " + adspaceId + " has cache material");
            notifySuccess(enterCallback);
        } else {
            // Start time lives in a field, so a second request started before the first finishes
            // resets the time both callbacks measure from.
            requestStartTime = SystemClock.elapsedRealtime();
            bbase.materialManager().requestMaterial(adspaceId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    bbase.log(getTag(), "[Material] " + adspaceId + " request success");
                    Map<String, Object> extras = new HashMap<>();
                    // Elapsed time in milliseconds on the monotonic clock; for example, a start at
                    // 10000 and a finish at 10350 records 350.
                    extras.put("request_time", SystemClock.elapsedRealtime() - requestStartTime);
                    extras.put("request_status", "success");

                    bbase.usage().record("/B/material_request_time", extras);
                    notifySuccess(enterCallback);
                }

                @Override
                public void onFailed() {
                    bbase.log(getTag(), "[Material] " + adspaceId + " request failed");
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("request_time", SystemClock.elapsedRealtime() - requestStartTime);
                    extras.put("request_status", "failed");

                    bbase.usage().record("/B/material_request_time", extras);
                    notifyFailed(enterCallback);
                }
            });
        }
    }

    /**
     * {@link AbstractMaterial#loadMaterial(int)} 已经加载过并且缓存在 sdk 中
     */
    public boolean hasCache() {
        // A popup already held here counts only while unexpired; otherwise the manager is asked
        // whether it has a ready material for this ad space.
        boolean hasCache = popupMaterial != null && !popupMaterial.isExpired();
        if (!hasCache) {
            hasCache = bbase.materialManager().isMaterialReady(getMaterial().getDavinciId());
        }

        return hasCache;
    }

    /**
     * 展示广告
     */
    public void showMaterial() {
        Preconditions.checkNotNull(getMaterial(), "material must be not null");
        final int adspaceId = getMaterial().getDavinciId();
        bbase.log(getTag(), "[Material] " + adspaceId + " check and show material");

        // The should-show event is logged before the status check so every attempt is counted,
        // while can-show is logged only when the status allows it.
        bbase.usage().recordShouldShow(adspaceId, getExtras());

        String showStatus = getShowStatus();
        if ("can_show".equals(showStatus)) {
            bbase.usage().recordCanShow(adspaceId, getExtras());
            showPopupMaterial(adspaceId);
        } else {
            reportShowFailed(showStatus);
            notifyFailed(exitCallback);
        }
    }

    /**
     * Puts adspace and failed_reason into the map from getExtras(); in the base class that is the
     * caller's own extras map when one is set, so those keys stay in it.
     */
    private void reportShowFailed(String reason) {
        final HashMap<String, Object> reportExtras = getExtras();
        reportExtras.put("adspace", getMaterial().getDavinciId());
        reportExtras.put("failed_reason", reason);
        bbase.usage().record("/B/material_show_failed", reportExtras);
    }

    /**
     * 展示 popup 物料
     *
     * @param adspaceId 代码位 id
     */
    public void showPopupMaterial(final int adspaceId) {
        bbase.log(getTag(), "[Material] " + adspaceId + " show material");

        // A held, unexpired popup is reused; an expired one is destroyed and dropped before a
        // fresh one is taken from the manager.
        if (popupMaterial == null || popupMaterial.isExpired()) {
            if (popupMaterial != null && popupMaterial.isExpired()) {
                popupMaterial.destroy();
                popupMaterial = null;
            }

            bbase.log(getTag(), "[Material] " + adspaceId + " material is null or expired");
            popupMaterial = bbase.materialManager().getPopupMaterial(adspaceId);
        }

        if (popupMaterial != null && !popupMaterial.isExpired()) {
            // Hook runs before the listeners are attached and before the popup appears.
            onMaterialShown(popupMaterial);
            popupMaterial.setOnMaterialClickListener(new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    bbase.usage().recordClick(adspaceId, getExtras());
                    if (clickListener != null) {
                        clickListener.onMaterialClick();
                    }
                }
            });
            popupMaterial.setOnMaterialCloseListener(new OnMaterialCloseListener() {
                @Override
                public void onMaterialClose() {
                    bbase.usage().recordClose(adspaceId, getExtras());
                    if (closeListener != null) {
                        closeListener.onMaterialClose();
                    }
                }
            });

            // Order after showing: record shown, report success to exitCallback, run the displayed
            // hook, keep the popup for later destruction, then release the field.
            popupMaterial.showAsPopup();
            bbase.usage().recordShown(adspaceId, getExtras());
            notifySuccess(exitCallback);
            onMaterialDisplayed(popupMaterial);
            // Embedded and strip materials are left out of the list, so destroyShownMaterials
            // never destroys them.
            if (!(popupMaterial instanceof IEmbeddedMaterial)
                    && !(popupMaterial instanceof IStripMaterial)) {
                shownMaterials.add(popupMaterial);
            }
            // Cleared so the next show takes a new material from the manager instead of showing
            // this one again.
            popupMaterial = null;

            bbase.log(getTag(), "[Material] " + adspaceId + " material has shown");
        } else {
            bbase.log(getTag(), "[Material] " + adspaceId + " material is null or expired");

            // The reason tells apart a manager that returned nothing from a material that had
            // already expired.
            if (popupMaterial == null) {
                reportShowFailed("empty_material");
            } else {
                reportShowFailed("material_expired");
            }

            if (popupMaterial != null) {
                popupMaterial.destroy();
            }
            popupMaterial = null;

            notifyFailed(exitCallback);
        }
    }

    /**
     * 物料展示前处理
     *
     * @param material 物料
     */
    protected void onMaterialShown(IPopupMaterial material) {

    }

    /**
     * 物料展示后的回调
     *
     * @param material 物料
     */
    protected void onMaterialDisplayed(IPopupMaterial material) {

    }

    /**
     * 如果不需要判断是否能在当前位置展示广告，可直接返回 can_show
     *
     * @return can_show 或 具体错误码
     */
    public String getShowStatus() {
        // Default status is whatever the manager reports; request and show go ahead only when it
        // equals "can_show".
        return bbase.materialManager().getPlacementName();
    }

    public void setMaterial(AccountConfig.MaterialBean material) {
        this.material = material;
    }

    public AccountConfig.MaterialBean getMaterial() {
        return material;
    }

    public void setEnterCallback(MaterialCallback callback) {
        this.enterCallback = callback;
    }

    public void setExitCallback(MaterialCallback callback) {
        this.exitCallback = callback;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    public HashMap<String, Object> getExtras() {
        // Returns the stored map itself, not a copy, so anything a caller adds to the result ends
        // up in extras.
        return extras == null ? new HashMap<>() : extras;
    }

    public void setOnMaterialClickListener(OnMaterialClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnMaterialCloseListener(OnMaterialCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Used for both enter and exit callbacks despite the parameter name; a null callback is
     * ignored.
     */
    static void notifyFailed(MaterialCallback enterCallback) {
        if (enterCallback != null) {
            enterCallback.onFailure();
        }
    }

    static void notifySuccess(MaterialCallback enterCallback) {
        if (enterCallback != null) {
            enterCallback.onSuccess();
        }
    }

    /**
     * 销毁所有已经展示过的物料
     */
    public void destroyShownMaterials() {
        // Iterates over a copy and clears the list first, so a destroy that adds to the list again
        // cannot disturb the loop; an exception from one material is printed and the rest are
        // still destroyed.
        List<IPopupMaterial> tempMaterials = new ArrayList<>(shownMaterials);
        shownMaterials.clear();

        for (IPopupMaterial material : tempMaterials) {
            try {
                if (material != null) {
                    material.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runtime subclass name, so log lines show EnterMaterial or ExitMaterial rather than the base
     * class.
     */
    public String getTag() {
        return this.getClass().getSimpleName();
    }
}
