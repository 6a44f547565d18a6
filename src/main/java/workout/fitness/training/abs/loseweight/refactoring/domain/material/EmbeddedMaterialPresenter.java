/*
 * Shows one embedded material for a source id inside a MaterialViewCompat. load() first passes
 * through checkCanLoad, whose lifecycle listener runs the load only when the material manager
 * reports onShow. Then a cached material is bound at once, or, if there is none, one is requested
 * and bound when the request finishes. Results reach the MaterialLoadCallback through
 * notifySuccess and notifyFailed, and both go silent once release sets destroyed. Clicks and
 * closes are recorded to usage, and a click with no click callback set starts a fresh, silent
 * reload.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.material;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.NamedItem;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.mobutils.android.mediation.compat.MaterialViewCompat;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks.VoidCallback;

/**
 * 嵌入式材料 Presenter
 * loadCallback 需设置。如果不设置 clickCallback，则点击材料后会继续读取材料
 */
public class EmbeddedMaterialPresenter implements MaterialPresenter {
    private static final String TAG = EmbeddedMaterialPresenter.class.getSimpleName();

    private int sourceId;  // 材料ID
    private boolean keepMaterial; // 是否持有该材料的引用
    /**
     * Holds the last bound material, but only when keepMaterial is true. It is cleared at the
     * start of every gated load and by release, and isMaterialAvailable reads it.
     */
    private IEmbeddedMaterial material;
    private MaterialLoadCallback loadCallback;  // 材料加载成功或失败的回调
    private MaterialClickCallback clickCallback;    // 材料点击时，回调

    private MaterialViewCompat materialView;    // 通过 view 渲染材料
    /**
     * Its name() is passed to the view on every bind while materialView is set, so it must not be
     * null then.
     */
    private NamedItem strategy;
    /**
     * Only release sets this, and nothing resets it. Once true, pending request and lifecycle
     * callbacks return early and no result is reported.
     */
    private boolean destroyed;

    // HandleMaterialClick
    private OnMaterialClickListener clickListener = new OnMaterialClickListener() {
        // Records the click. It then either hands the click to clickCallback or, when none is set,
        // reloads with trySync=false and trySuccess=false. That reload skips the cache and binds
        // the new material without sending another success or failure report.
        @Override
        public void onMaterialClick() {
            bbase.log(TAG, "onMaterialClick: " + sourceId);
            bbase.usage().recordClick(sourceId);

            if (clickCallback != null) {
                clickCallback.onClicked(sourceId);
            } else {
                loadMaterial(false, false);
            }
        }
    };

    // HandleMaterialClose
    private OnMaterialCloseListener closeListener = new OnMaterialCloseListener() {
        // Only records the close; no reload or callback follows.
        @Override
        public void onMaterialClose() {
            bbase.log(TAG, "onMaterialClose: " + sourceId);
            bbase.usage().recordClose(sourceId);
        }
    };

    public EmbeddedMaterialPresenter(int sourceId, MaterialViewCompat aView, NamedItem strategyItem) {
        this.sourceId = sourceId;
        this.materialView = aView;
        this.strategy = strategyItem;
        // Nothing else in this class assigns keepMaterial, so every bound material is also stored
        // for isMaterialAvailable.
        this.keepMaterial = true;
    }

    @Override
    public void load() {
        loadMaterial(true, true);
    }

    /**
     * trySync allows a material the manager already holds to be used before any request;
     * trySuccess decides whether the outcome reaches loadCallback. Example: load() with a cached
     * material binds it and reports success without a request. With nothing cached, it requests
     * one, binds whatever the manager then holds and reports success even if that was null.
     */
    private void loadMaterial(final boolean trySync, final boolean trySuccess) {
        checkCanLoad(new VoidCallback() {
            @Override
            public void onDone() {
                IEmbeddedMaterial cached = null;
                // Drops the old reference, so isMaterialAvailable is false until a new bind.
                material = null;
                if (trySync) {
                    cached = getCachedMaterial();
                    if (cached != null) {
                        bindMaterial(cached);
                        if (trySuccess) {
                            notifySuccess();
                        }
                    }
                }

                // Reached when trySync is false or the cache was empty, so a cache hit never also
                // triggers a request.
                if (cached == null) {
                    bbase.log(TAG, "call: requestMaterialBySourceName start: " + sourceId);
                    bbase.materialManager().requestMaterial(sourceId, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            // The request can finish after release; returning here avoids binding
                            // or reporting then.
                            if (destroyed) {
                                bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId + " , destroy yet");
                                return;
                            }

                            bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId);
                            bbase.materialManager().unloadMaterial(sourceId);

                            IEmbeddedMaterial aCache = getCachedMaterial();
                            if (aCache != null) {
                                bindMaterial(aCache);
                            }

                            if (trySuccess) {
                                notifySuccess();
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (destroyed) {
                                bbase.log(TAG, "requestMaterialBySourceName onFailed: " + sourceId + " , destroy yet");
                                return;
                            }

                            bbase.log(TAG, "requestMaterialBySourceName onFailed: " + sourceId);
                            bbase.materialManager().unloadMaterial(sourceId);

                            // With trySuccess false, as in the click-driven reload, failures stay
                            // silent.
                            if (trySuccess) {
                                notifyFailed();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载材料
     */
    public void requestMaterial() {
        // Unlike load, nothing is bound or rendered here: once the gate opens, the material is
        // only requested, and loadCallback learns whether that request finished or failed.
        checkCanLoad(new VoidCallback() {
            @Override
            public void onDone() {
                bbase.log(TAG, "call: requestMaterialBySourceName start: " + sourceId);
                bbase.materialManager().requestMaterial(sourceId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        if (destroyed) {
                            return;
                        }

                        bbase.materialManager().unloadMaterial(sourceId);
                        notifySuccess();
                    }

                    @Override
                    public void onFailed() {
                        if (destroyed) {
                            return;
                        }

                        bbase.materialManager().unloadMaterial(sourceId);
                        notifyFailed();
                    }
                });
            }
        });
    }

    public void setLoadCallback(MaterialLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void destroy() {
        release(false);
    }

    /**
     * 释放材料引用，置空实例变量；unload 为 true 时再通知 broker 处理该材料
     */
    public void release(boolean unload) {
        material = null;
        // Nothing clears destroyed again, so after this every later load on this presenter is
        // ignored at onShow.
        destroyed = true;
        loadCallback = null;
        clickCallback = null;
        materialView = null;

        if (unload) {
            bbase.materialManager().unloadMaterial(sourceId);
        }
    }

    public boolean isMaterialAvailable() {
        // False when nothing was bound, after release, or once the material expires.
        return material != null && !material.isExpired();
    }

    @Deprecated
    public void setLegacyFlag(boolean flag){
    }

    private IEmbeddedMaterial getCachedMaterial() {
        return bbase.materialManager().getEmbeddedMaterial(sourceId);
    }

    private void bindMaterial(IEmbeddedMaterial aMaterial) {
        // 保存该材料的引用
        if (keepMaterial) {
            material = aMaterial;
        }
        // 绑定点击事件
        aMaterial.setOnMaterialClickListener(clickListener);
        aMaterial.setOnMaterialCloseListener(closeListener);

        // Counted as shown on every bind, including the silent reload, even with no view attached.
        bbase.usage().recordShown(sourceId);
        // materialView is null after release; the material then gets listeners but is not
        // rendered.
        if (materialView != null) {
            materialView.setMaterial(aMaterial, strategy.name(), bbase.materialManager().getMediation());
        }
    }

    /**
     * Records a request, then registers a lifecycle listener on the material manager. The callback
     * runs only on onShow while the presenter is alive; onClick and onDismiss are both reported as
     * load failures.
     */
    private void checkCanLoad(final VoidCallback callback) {
        bbase.usage().recordRequest(sourceId);
        bbase.materialManager().setLifecycleListener(new com.daltedex.business.func.hades.HadesMaterialManager.MaterialEventListener() {
            @Override
            public void onShow() {
                if (destroyed) {
                    return;
                }
                bbase.usage().recordShouldShow(sourceId);
                callback.onDone();
            }

            @Override
            public void onClick() {
                bbase.log(TAG, "checkCanLoad OnTokenFail: " + sourceId);
                notifyFailed();
            }

            @Override
            public void onDismiss() {
                bbase.log(TAG, "checkCanLoad OnError: " + sourceId);
                notifyFailed();
            }
        });
    }

    private void notifySuccess() {
        bbase.log(TAG, "callSuccess: " + sourceId);
        if (destroyed) {
            return;
        }

        if (loadCallback != null) {
            loadCallback.onLoadSuccess(sourceId);
        }
    }

    private void notifyFailed() {
        bbase.log(TAG, "callFailed: " + sourceId);
        if (destroyed) {
            return;
        }

        if (loadCallback != null) {
            loadCallback.onLoadFailed(sourceId);
        }
    }
}
