/*
 * Shows a popup material for one source id. load() waits in checkCanLoad until the material
 * manager reports onShow. It then shows a cached popup, or else requests one and shows it when the
 * request finishes. Showing is skipped while AppStatus.isReady is true, yet success is still
 * reported. Results reach loadCallback only until release sets destroyed. Clicks and closes on a
 * shown popup are recorded to usage.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.material;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import workout.fitness.training.abs.loseweight.refactoring.common.AppStatus;
import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks.VoidCallback;

public class PopupMaterialPresenter implements MaterialPresenter {
    private static final String TAG = PopupMaterialPresenter.class.getSimpleName();

    private int sourceId;   // 材料 source id
    /**
     * Only release sets this, and nothing clears it; it guards the async callbacks and all result
     * reporting.
     */
    private boolean destroyed;
    private MaterialLoadCallback loadCallback;  // 材料加载成功或失败的回调
    private MaterialClickCallback clickCallback;

    // HandleMaterialClick
    private OnMaterialClickListener clickListener = new OnMaterialClickListener() {
        // Records the click and forwards it to clickCallback if one is set; unlike the embedded
        // presenter, it never reloads.
        @Override
        public void onMaterialClick() {
            bbase.log(PopupMaterialPresenter.getTag(), "onMaterialClick: " + sourceId);
            bbase.usage().recordClick(sourceId);

            if (clickCallback != null) {
                clickCallback.onClicked(sourceId);
            }
        }
    };

    // HandleMaterialClose
    private OnMaterialCloseListener closeListener = new OnMaterialCloseListener() {
        @Override
        public void onMaterialClose() {
            bbase.log(PopupMaterialPresenter.getTag(), "onMaterialClose: " + sourceId);
            bbase.usage().recordClose(sourceId);
        }
    };

    static String getTag() {
        return TAG;
    }

    public PopupMaterialPresenter(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void load() {
        loadMaterial(true);
    }

    /**
     * trySync lets a popup the manager already holds be shown without a request. Example: with one
     * cached, it is shown and success is reported once. With none, a request is made, and
     * onFinished shows what the manager then holds, reporting success even if nothing was found.
     */
    private void loadMaterial(final boolean trySync) {
        checkCanLoad(new VoidCallback() {
            @Override
            public void onDone() {
                IPopupMaterial aMaterial = null;
                if (trySync) {
                    aMaterial = bbase.materialManager().getPopupMaterial(sourceId);
                    if (aMaterial != null) {
                        showMaterial(aMaterial);
                        notifySuccess();
                    }
                }

                // A cache hit never also sends a request.
                if (aMaterial == null) {
                    bbase.log(TAG, "call: requestMaterialBySourceName start: " + sourceId);
                    bbase.materialManager().requestMaterial(sourceId, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            if (destroyed) {
                                bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId + " , destroy yet");
                                return;
                            }

                            bbase.log(TAG, "requestMaterialBySourceName onFinished: " + sourceId);
                            bbase.materialManager().unloadMaterial(sourceId);
                            IPopupMaterial aMaterial = bbase.materialManager().getPopupMaterial(sourceId);
                            if (aMaterial != null) {
                                showMaterial(aMaterial);
                            }

                            // Reported whether or not a popup was found and whether showMaterial
                            // actually showed it.
                            notifySuccess();
                        }

                        @Override
                        public void onFailed() {
                            if (destroyed) {
                                bbase.log(TAG, "requestMaterialBySourceName onFailed: " + sourceId + " , destroy yet");
                                return;
                            }

                            bbase.log(TAG, "requestMaterialBySourceName onFailed: " + sourceId);
                            bbase.materialManager().unloadMaterial(sourceId);
                            notifyFailed();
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
     * This presenter holds no material or view, so only the flag and callbacks are cleared;
     * unload=true also asks the manager to unload the source id.
     */
    public void release(boolean unload) {
        destroyed = true;
        loadCallback = null;
        clickCallback = null;

        if (unload) {
            bbase.materialManager().unloadMaterial(sourceId);
        }
    }

    private void showMaterial(IPopupMaterial aMaterial) {
        // While AppStatus.isReady is true, the popup is not shown, gets no listeners and is not
        // counted as shown.
        if (!AppStatus.isReady) {
            aMaterial.setOnMaterialClickListener(clickListener);
            aMaterial.setOnMaterialCloseListener(closeListener);

            aMaterial.showAsPopup();
            bbase.usage().recordShown(sourceId);
        } else {
            bbase.log(TAG, "showMaterial: is in workout, ignore");
        }
    }

    /**
     * Counts a request and defers callback until the manager's lifecycle listener reports onShow
     * for a live presenter. onClick and onDismiss go straight to notifyFailed, which itself drops
     * results after release.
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
                bbase.log(PopupMaterialPresenter.getTag(), "checkCanLoad OnTokenFail: " + sourceId);
                notifyFailed();
            }

            @Override
            public void onDismiss() {
                bbase.log(PopupMaterialPresenter.getTag(), "checkCanLoad OnError: " + sourceId);
                notifyFailed();
            }
        });
    }

    private void notifySuccess() {
        bbase.log(TAG, "callSuccess: " + sourceId);
        // Results arriving after release are logged but not delivered.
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
