/*
 * Shows a strip material for one source id inside a ViewGroup container. It follows the same gated
 * flow as the other presenters: checkCanLoad waits for the material manager's onShow, then a
 * cached strip is bound, or one is requested and bound on completion. Binding attaches the click
 * and close listeners, records a shown event and, when a container is set, replaces its children
 * with the strip. Outcomes reach loadCallback through notifySuccess and notifyFailed, which stop
 * delivering once release marks the presenter destroyed.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.material;

import android.view.ViewGroup;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks.VoidCallback;

/**
 * 放在页面上的材料 Presenter
 */
public class StripMaterialPresenter implements MaterialPresenter {
    private static final String TAG = StripMaterialPresenter.class.getSimpleName();

    private int sourceId;  // 材料ID
    private boolean keepMaterial; // 是否持有该stripMaterial 的引用
    /**
     * Kept only when keepMaterial is true; cleared at the start of each gated load and on release.
     */
    private IStripMaterial stripMaterial;
    private MaterialLoadCallback loadCallback;  // 材料加载成功或失败的回调
    private MaterialClickCallback clickCallback;    // 材料点击时，回调

    /**
     * Target view for the strip; while it is null, binding skips rendering. release clears it.
     */
    private ViewGroup container;
    /**
     * Only release sets this, and nothing clears it; async callbacks and reporting check it.
     */
    private boolean destroyed;

    private OnMaterialClickListener clickListener;

    private OnMaterialCloseListener closeListener;

    static String getTag() {
        return TAG;
    }

    @Override
    public void load() {
        loadMaterial(true, true);
    }

    /**
     * trySync allows a strip the manager already holds to be bound without a request; trySuccess
     * decides whether the outcome reaches loadCallback. Example: loadMaterial(true, true) with a
     * cached strip binds it and reports success once. With none, it requests one, binds what the
     * manager holds afterward if anything, and still reports success.
     */
    private void loadMaterial(final boolean trySync, final boolean trySuccess) {
        checkCanLoad(new VoidCallback() {
            @Override
            public void onDone() {
                IStripMaterial cached = null;
                // Clearing first means a failed load leaves no old strip referenced.
                stripMaterial = null;
                if (trySync) {
                    cached = getCachedMaterial();
                    if (cached != null) {
                        bindStrip(cached);
                        if (trySuccess) {
                            notifySuccess();
                        }
                    }
                }

                // Skipped after a cache hit, so one call never both binds a cached strip and
                // requests another.
                if (cached == null) {
                    bbase.log(TAG, "call: requestMaterialBySourceName start: " + sourceId);
                    bbase.materialManager().requestMaterial(sourceId, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            // A completion that arrives after release neither binds nor reports.
                            if (destroyed) {
                                bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId + " , destroy yet");
                                return;
                            }

                            bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId);
                            bbase.materialManager().unloadMaterial(sourceId);

                            IStripMaterial aStrip = getCachedMaterial();
                            if (aStrip != null) {
                                bindStrip(aStrip);
                            }

                            // Reported even when getCachedMaterial returned null after the
                            // request.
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
     * 销毁，置空实例变量，不通知 broker 处理该材料
     */
    @Override
    public void destroy() {
        release(false);
    }

    /**
     * Marks the presenter destroyed, so later callbacks do nothing, and drops the strip, callbacks
     * and container without removing the container's views. unload=true also tells the manager to
     * unload the source id.
     */
    public void release(boolean unload) {
        stripMaterial = null;
        destroyed = true;
        loadCallback = null;
        clickCallback = null;
        container = null;

        if (unload) {
            bbase.materialManager().unloadMaterial(sourceId);
        }
    }

    /**
     * Returns null when the manager holds no strip for this source id; both callers check for
     * that.
     */
    private IStripMaterial getCachedMaterial() {
        return bbase.materialManager().getStripMaterial(sourceId);
    }

    private void bindStrip(IStripMaterial stripMaterial) {
        // 保存该材料的引用
        if (keepMaterial) {
            this.stripMaterial = stripMaterial;
        }
        // 绑定点击事件
        stripMaterial.setOnMaterialClickListener(clickListener);
        stripMaterial.setOnMaterialCloseListener(closeListener);

        // Counted as shown even if no container is attached.
        bbase.usage().recordShown(sourceId);
        if (container != null) {
            // 先清空内部子元素
            container.removeAllViews();
            // Removing old children first keeps repeated binds from stacking strips in one
            // container.
            stripMaterial.addStrip(container);
        }

    }

    /**
     * Records a request and registers a lifecycle listener on the material manager. The pending
     * load runs on onShow only if the presenter is still alive, while onClick and onDismiss report
     * failure.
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
        // Results after release are logged only.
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
