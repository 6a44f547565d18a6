/*
 * Process-wide singleton that connects the app's account configuration to the mediation SDK. The
 * constructor gathers the configured material beans, deduplicated by non-zero davinci id, and
 * init() starts the SDK and registers one source per bean plus the enter and exit ids. Show and
 * bind calls store a MaterialHolder per source id in a concurrent map. Asynchronous load callbacks
 * read their listeners and callback back from that map instead of from their own arguments, so a
 * later call for the same source id takes over the earlier caller's session. releaseMaterial ends
 * the request and drops the session.
 */
package com.daltedex.business.func.hades;

import android.content.Intent;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.config.MaterialType;
import com.daltedex.business.func.noah.activate.ActivationHelper;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.tark.privacy.PrivacySettings;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.mobutils.android.mediation.api.ICustomMaterialView;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.mobutils.android.mediation.api.IIncentiveMaterial;
import com.mobutils.android.mediation.api.IMaterial;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IMediationManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.IStripMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialClickListener;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;
import com.mobutils.android.mediation.api.StripSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HadesManagerImpl implements HadesMaterialManager {

  private static volatile HadesManagerImpl instance;
  private static final Object instanceLock = new Object();
  /**
   * Holds one session per source id; createSession for an existing id overwrites it, and
   * releaseMaterial removes it.
   */
  private Map<Integer, MaterialHolder> sessions;
  private final int timeoutSeconds = 60;
  private List<AccountConfig.MaterialBean> beans;
  /**
   * Keyed by davinci id, so a later bean with the same id replaces an earlier one and beans holds
   * at most one bean per id.
   */
  private HashMap<Integer, AccountConfig.MaterialBean> beansById;
  private HadesBaseAdapter callback;


  /**
   * Double-checked locking: the volatile field makes the fully constructed instance visible to
   * other threads. The registry is updated on every call, even when the instance already existed.
   */
  public static void registerInstance() {
    if (instance == null) {
      synchronized (instanceLock) {
        if (instance == null) {
          instance = new HadesManagerImpl();
        }
      }
    }
    bbase.Registry.setHadesManager(instance);
  }

  private HadesManagerImpl() {
    sessions = new ConcurrentHashMap<>();
    List<AccountConfig.MaterialBean> tempBeans = new ArrayList<>();
    try{
      // Each slot is read in its own try, so a failure on one slot, such as a null material block,
      // does not stop the others from being collected.
      if(bbase.account().getMaterial().getEnterskip() != null){
        tempBeans.add(bbase.account().getMaterial().getEnterskip());
      }
    }catch (Exception e){
      ThrowableExtension.printStackTrace(e);
    }

    try{
      if(bbase.account().getMaterial().getExit() != null){
        tempBeans.add(bbase.account().getMaterial().getExit());
      }
    }catch (Exception e){
      ThrowableExtension.printStackTrace(e);
    }

    try{
      if(bbase.account().getMaterial().getLuckwind() != null){
        tempBeans.add(bbase.account().getMaterial().getLuckwind());
      }
    }catch (Exception e){
      ThrowableExtension.printStackTrace(e);
    }


    try{
      if(bbase.account().getMaterial().getEnter() != null){
        tempBeans.add(bbase.account().getMaterial().getEnter());
      }
    }catch (Exception e){
      ThrowableExtension.printStackTrace(e);
    }
    try{
      if(bbase.account().getMaterial().getResume() != null){
        tempBeans.add(bbase.account().getMaterial().getResume());
      }
    }catch (Exception e){
      ThrowableExtension.printStackTrace(e);
    }
    try{
      // If getOthers() returns null, addAll throws a NullPointerException; it is caught, and the
      // beans collected earlier stay in place.
      tempBeans.addAll(bbase.account().getMaterial().getOthers());
    }catch (Exception e){
      ThrowableExtension.printStackTrace(e);
    }
    try{
      beansById = new HashMap<>();
      for (AccountConfig.MaterialBean bean : tempBeans) {
        // Beans with id 0 are dropped. Later puts win, so entries from the others list override
        // the named slots when ids match; for example, an others bean with id 7 replaces an exit
        // bean with id 7.
        if(bean.getDavinciId() != 0){
          beansById.put(bean.getDavinciId(), bean);
        }
      }
      // beans follows HashMap iteration order, not configuration order.
      beans = new ArrayList<>(beansById.values());
    }catch (Exception e){
      ThrowableExtension.printStackTrace(e);
    }
  }

  @Override
  public IMediation getMediation() {
    return HadesSdk.mediation;
  }

  @Override
  public IMediationManager getMediationManager() {
    return HadesSdk.mediationManager;
  }

  @Override
  public void init() {
    // Runs in a fixed order: the SDK is initialised before the privacy state and sources are set,
    // and sources exist before the priority check and the switch updater start.
    HadesSdk.init(bbase.app(), new HadesConfigProvider());

    HadesSdk.setPrivacyState(PrivacySettings.getInstance(bbase.app()).getState());

    registerSources();

    PriorityChecker.checkPriority();

    SwitchesUpdater.start();
  }

  @Override
  public void setAdapter(HadesBaseAdapter callback){
    this.callback = callback;
  }

  @Override
  public void clearAll() {
    // Icons are cleared only when the app config enables the icon feature and the SDK exposes an
    // icon manager.
    if (bbase.getAppConfig().enableIconFeature() && null != HadesSdk.iconManager) {
      HadesSdk.iconManager.clear();
    }
  }

  private void registerSources() {
    bbase.logWarn("adPosition size :" + beans.size());
    for (AccountConfig.MaterialBean bean : beans) {
      registerSource(bean);
    }
    // Ids stay 0 when the material block or the enter or exit bean is absent.
    int enterId = 0;
    int exitId = 0;
    AccountConfig.MaterialDataBean materialBean = bbase.account().getMaterial();
    if (materialBean != null) {
      AccountConfig.MaterialBean enterBean = materialBean.getEnter();
      AccountConfig.MaterialBean exitBean = materialBean.getExit();
      if (enterBean != null) {
        enterId = enterBean.getDavinciId();
      }
      if (exitBean != null) {
        exitId = exitBean.getDavinciId();
      }
    }
    HadesSdk.setEnterExitSources(enterId, exitId);
  }

  private void registerSource(AccountConfig.MaterialBean bean) {

    // Types are compared against the MaterialType constant names; unusable beans and unknown types
    // are only logged.
    if (!AccountConfig.isMaterialCanUse(bean)) {
      bbase.logWarn("Ad type is not allowed to be empty");
    } else if (bean.getType().equals(MaterialType.embedded.name())) {
      // Defaults to 1 when the load count is absent or not an integer; for example, "3" gives 3,
      // while "abc" logs the exception and keeps 1.
      int loadCount = 1;
      if (bean.getLoadCount() != null) {
        try {
          loadCount = Integer.parseInt(bean.getLoadCount());
        } catch (NumberFormatException e) {
          ThrowableExtension.printStackTrace(e);
        }
      }
      if (bean.getBannerSize() != null) {
        // Any banner size other than exactly "320x50" maps to 300x250.
        StripSize stripSize = StripSize.STRIP_300x250;
        if (bean.getBannerSize().equals("320x50")) {
          stripSize = StripSize.STRIP_320x50;
        }
        HadesSdk.mediationManager.createEmbeddedSource(bean.getDavinciId(), loadCount, stripSize);
      } else {
        HadesSdk.mediationManager.createEmbeddedSource(bean.getDavinciId(), loadCount);
      }
    } else if (bean.getType().equals(MaterialType.popup.name())) {
      HadesSdk.mediationManager.createPopupSource(bean.getDavinciId());
    } else if (bean.getType().equals(MaterialType.strip.name())) {
      HadesSdk.mediationManager.createStripSource(bean.getDavinciId());
    } else if (bean.getType().equals(MaterialType.incentive.name())){
      HadesSdk.mediationManager.createIncentiveSource(bean.getDavinciId());
    } else {
      bbase.logWarn("Mediation type " + bean.getType() + " is not allowed.");
    }
  }

  @Override
  public void registerMaterial(IMaterial material) {
    // Only destroys the given material; null is ignored.
    if (material != null) {
      material.destroy();
    }
  }

  @Override
  public void loadMaterial(int sourceId) {
    // Requests without a callback.
    requestMaterial(sourceId, null);
  }

  @Override
  public void requestMaterial(final int sourceId, LoadMaterialCallBack callBack) {
    try {
      bbase.logVerbose("requestMaterialBySourceName->" + sourceId);
      // A null mediationManager means the SDK is not ready. The request is dropped with a warning,
      // and the callback is never invoked.
      if (HadesSdk.mediationManager != null) {
        HadesSdk.mediationManager.requestMaterial(sourceId, callBack);
      } else {
        bbase.logWarn("Hades.mediationManager is initializing!!!");
      }
    } catch (Exception e) {
      ThrowableExtension.printStackTrace(e);
    }
  }


  @Override
  public void unloadMaterial(int sourceId) {
    bbase.logDebug("finishRequest->" + sourceId);
    // Ends the SDK request but leaves the session map untouched, unlike releaseMaterial.
    HadesSdk.mediationManager.finishRequest(sourceId);
  }

  @Override
  public void releaseMaterial(int sourceId) {
    bbase.logDebug("finish->" + sourceId);
    HadesSdk.mediationManager.finishRequest(sourceId);
    // Once the session is removed, a load callback that arrives later finds no holder, and the
    // caller's callback is not notified.
    MaterialHolder holder = sessions.get(sourceId);
    sessions.remove(sourceId);
    if (holder != null) {
      holder.release();
    }
  }

  @Override
  public IEmbeddedMaterial getEmbeddedMaterial(int sourceId) {
    List<IEmbeddedMaterial> list = HadesSdk.mediationManager.fetchEmbeddedMaterial(sourceId);
    // Only the first fetched material is used; a null or empty list gives null.
    return list != null && list.size() > 0 ? list.get(0) : null;
  }

  @Override
  public void loadEmbeddedMaterial(int sourceId, final EmbeddedLoadCallback loadCallback) {
    IEmbeddedMaterial material = getEmbeddedMaterial(sourceId);
    if (material == null) {
      // The session stores the callback, and the anonymous LoadMaterialCallBack looks it up again
      // when loading ends, so a newer session for this id receives the result instead.
      createSession(sourceId, null, null, loadCallback);
      requestMaterial(sourceId, new LoadMaterialCallBack() {
        @Override
        public void onFinished() {
          EmbeddedLoadCallback realLoadedCallback = getSessionCallback(sourceId);
          IEmbeddedMaterial embeddedMaterial = getEmbeddedMaterial(sourceId);
          if (embeddedMaterial != null) {
            if (realLoadedCallback != null) {
              realLoadedCallback.onSuccess(embeddedMaterial);
            }
          } else {
            if (realLoadedCallback != null) {
              realLoadedCallback.onFailed();
            }
          }
        }

        @Override
        public void onFailed() {
          EmbeddedLoadCallback realLoadedCallback = getSessionCallback(sourceId);
          if (realLoadedCallback != null) {
            realLoadedCallback.onFailed();
          }
        }
      });
    } else {
      if (loadCallback != null) {
        // A cached material is delivered synchronously, without creating a session.
        loadCallback.onSuccess(material);
      }
    }
  }

  @Override
  public IPopupMaterial getPopupMaterial(int sourceId) {
    return HadesSdk.mediationManager.fetchPopupMaterial(sourceId);
  }

  @Override
  public IStripMaterial getStripMaterial(int sourceId) {
    return HadesSdk.mediationManager.fetchStripMaterial(sourceId);
  }

  @Override
  public IIncentiveMaterial getIncentiveMaterial(int sourceId) {
    return HadesSdk.mediationManager.fetchIncentiveMaterial(sourceId);
  }

  @Override
  public void showPopupMaterial(int sourceId, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, PopupLoadCallback popupCallback) {
    showPopupMaterialInternal(sourceId, clickListener, closeListener, popupCallback, true);
  }

  public void showPopupMaterialInternal(int sourceId, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, PopupLoadCallback popupCallback, boolean track) {
    // The session is created even when a cached popup can be shown at once, because the click and
    // close listeners are read back through it.
    createSession(sourceId, clickListener, closeListener, popupCallback);

    if(track){
      // With track false, no request or shown event is recorded; showPopupMaterial always passes
      // true.
      bbase.usage().recordRequest(sourceId);
    }

    IPopupMaterial popupMaterial = getPopupMaterial(sourceId);
    if (popupMaterial != null) {
      // The listeners set here are the session's wrappers, which createSession builds around the
      // possibly null raw listeners.
      popupMaterial.setOnMaterialClickListener(getClickListener(sourceId));
      popupMaterial.setOnMaterialCloseListener(getCloseListener(sourceId));
      popupMaterial.showAsPopup();

      if(track){
        bbase.usage().recordShown(sourceId);
      }
      if (popupCallback != null) {
        popupCallback.onSuccess(popupMaterial);
      }
    } else {
      bbase.logInfo("showMaterialByPopup [" + sourceId + "] is null");

      requestMaterial(sourceId, new LoadMaterialCallBack() {
        @Override
        public void onFinished() {
          // The callback is read from the session at finish time, so a newer call for this source
          // id, or a release, changes who is notified.
          PopupLoadCallback popupCallback = getSessionCallback(sourceId);
          IPopupMaterial popupMaterial = getPopupMaterial(sourceId);
          if (popupMaterial != null) {
            popupMaterial.setOnMaterialClickListener(getClickListener(sourceId));
            popupMaterial.setOnMaterialCloseListener(getCloseListener(sourceId));
            popupMaterial.showAsPopup();

            if(track){
              bbase.usage().recordShown(sourceId);
            }
            if (popupCallback != null) {
              popupCallback.onSuccess(popupMaterial);
            }
          } else {
            if (popupCallback != null) {
              popupCallback.onFailed();
            }
          }
        }

        @Override
        public void onFailed() {
          PopupLoadCallback popupCallback = getSessionCallback(sourceId);
          if (popupCallback != null) {
            popupCallback.onFailed();
          }
        }
      });
    }
  }

  @Override
  public void showEmbeddedMaterial(final int sourceId, BBaseMaterialViewCompat compatView, final ICustomMaterialView customMaterialView, final EmbeddedLoadCallback loadCallback) {
    // Adds click tracking by passing a listener that records a click for this source id.
    bindEmbeddedMaterial(sourceId, compatView, customMaterialView, new OnMaterialClickListener() {
      @Override
      public void onMaterialClick() {
          bbase.usage().recordClick(sourceId);
      }
    }, loadCallback);
  }

  @Override
  public void bindEmbeddedMaterial(int sourceId, BBaseMaterialViewCompat compatView, ICustomMaterialView customMaterialView, OnMaterialClickListener clickListener, final EmbeddedLoadCallback loadCallback) {
    bindEmbeddedMaterialWithRatio(sourceId, compatView, customMaterialView, 0, clickListener, loadCallback);
  }

  public void bindEmbeddedMaterialWithRatio(int sourceId, BBaseMaterialViewCompat compatView, final ICustomMaterialView customMaterialView, float widthHeightRatio, OnMaterialClickListener clickListener, final EmbeddedLoadCallback loadCallback) {
    bindEmbeddedMaterialInternal(sourceId, compatView, customMaterialView, widthHeightRatio, clickListener, loadCallback, true);
  }

  public void bindEmbeddedMaterialInternal(int sourceId, BBaseMaterialViewCompat compatView, final ICustomMaterialView customMaterialView, float widthHeightRatio, OnMaterialClickListener clickListener, final EmbeddedLoadCallback loadCallback, boolean track) {
    // The views are stored on the session, so an asynchronous finish binds into whichever views
    // the latest call for this source id supplied.
    final MaterialHolder holder = createSession(sourceId, clickListener, null, loadCallback);
    holder.setCompatView(compatView);
    holder.setCustomMaterialView(customMaterialView);

    if(track){
      bbase.usage().recordRequest(sourceId);
    }

    IEmbeddedMaterial material = getEmbeddedMaterial(sourceId);
    // A cached material is bound synchronously; if binding throws, this call's callback gets
    // onFailed and the stack trace is printed.
    if (material != null) {
      try {
        material.setOnMaterialClickListener(getClickListener(sourceId));
        compatView.bindMaterial(customMaterialView, material);
        if(track){
          bbase.usage().recordShown(sourceId);
        }
        if (loadCallback != null) {
          loadCallback.onSuccess(material);
        }
      } catch (Exception e) {
        if (loadCallback != null) {
          loadCallback.onFailed();
        }
        ThrowableExtension.printStackTrace(e);
      }
    } else {
      requestMaterial(sourceId, new LoadMaterialCallBack() {
        @Override
        public void onFinished() {
          EmbeddedLoadCallback realLoadedCallback = getSessionCallback(sourceId);
          MaterialHolder currentHolder = sessions.get(sourceId);
          // the custom view is checked on the current session holder
          if (currentHolder != null && currentHolder.getCompatView () != null && currentHolder.getCustomMaterialView() != null) {
            final IEmbeddedMaterial embeddedMaterial = getEmbeddedMaterial(sourceId);
            BBaseMaterialViewCompat cpmpatView = currentHolder.getCompatView();
            if (embeddedMaterial != null) {
              embeddedMaterial.setOnMaterialClickListener(getClickListener(sourceId));
              cpmpatView.bindMaterial(currentHolder.getCustomMaterialView(), embeddedMaterial);
              if(track){
                bbase.usage().recordShown(sourceId);
              }
              if (realLoadedCallback != null) {
                realLoadedCallback.onSuccess(embeddedMaterial);
              }
            } else {
              if (realLoadedCallback != null) {
                realLoadedCallback.onFailed();
              }
            }
          } else {
            // Reached when the session was released, or replaced by one without both views; the
            // session's callback, if any, gets onFailed.
            if (realLoadedCallback != null) {
              realLoadedCallback.onFailed();
            }
          }
        }

        @Override
        public void onFailed() {
          EmbeddedLoadCallback realLoadedCallback = getSessionCallback(sourceId);
          if (realLoadedCallback != null) {
            realLoadedCallback.onFailed();
          }
        }
      });
    }
  }

  @Override
  public boolean handleIntent(Intent intent) {
    return HadesSdk.handleIntent(intent);
  }

  @Override
  public boolean handleDeepLink(Intent intent) {
    return HadesSdk.handleDeepLink(intent);
  }

  @Override
  public void  setLifecycleListener(final MaterialEventListener listener) {
    // Reports onShow when init has happened, the network is available and the app is activated,
    // and onClick otherwise. While init has not happened, or the network check throws, the choice
    // is deferred to an init listener: success gives onShow, failure gives onClick.
    boolean wasDeviceActivated = false;
    try {
      // Holds the network availability result; an exception here registers the init listener and
      // returns without deciding now.
      wasDeviceActivated = DeviceIdUtils.isNetworkAvailable(bbase.app());
    } catch (Exception e) {
      bbase.Registry.addInitListener(new bbase.InitListener(){
        @Override
        public void onSuccess() {
          if(listener != null){
            listener.onShow();
          }
        }
        @Override
        public void onFailure() {
          if(listener != null){
            listener.onClick();
          }
        }
      });
      ThrowableExtension.printStackTrace(e);
      return;
    }

    if(bbase.initStatus() == null || bbase.initStatus() == bbase.BBaseInitStatus.NONE){
      bbase.Registry.addInitListener(new bbase.InitListener(){
        @Override
        public void onSuccess() {
          if(listener != null){
            listener.onShow();
          }
        }
        @Override
        public void onFailure() {
          if(listener != null){
            listener.onClick();
          }
        }
      });
    }else{
      if((wasDeviceActivated && ActivationHelper.isActivated(bbase.app()))){
        if(listener != null){
          listener.onShow();
        }
      }else{
        if(listener != null){
          listener.onClick();
        }
      }
    }
  }

  @Override
  public String getPlacementName() {
    // Checks run in order, and later failures overwrite earlier ones, so the result names the last
    // failing check. For example, no network and no activation gives "no_token"; "can_show" is
    // returned only when all checks pass.
    String result = "can_show";

    boolean canDeviceActivate = DeviceIdUtils.isNetworkAvailable(bbase.app());
    if(!canDeviceActivate){
      result = "network_unavailable";
    }

      if(bbase.initStatus() == null || bbase.initStatus() == bbase.BBaseInitStatus.NONE){
        result = "bbase_initializing";
      }

    if(!ActivationHelper.isActivated(bbase.app())){
      result = "no_token";
    }

    return result;
  }

  @Override
  public boolean isMaterialReady(int sourceId) {
    boolean result = false;
    // Also false when the SDK is not ready.
    if (HadesSdk.mediationManager != null) {
      result = HadesSdk.mediationManager.hasCache(sourceId);
    } else {
      bbase.logWarn("Hades.mediationManager is initializing!!!");
    }

    return result;
  }

  private MaterialHolder createSession(int sourceId, OnMaterialClickListener clickListener, OnMaterialCloseListener closeListener, MaterialCallback materialCallback) {
    // Raw listeners are always wrapped, even when null, so the getters below return a wrapper
    // whenever a session exists. Any previous holder for the id is replaced without being
    // released.
    MaterialHolder holder = new MaterialHolder(sourceId, new ClickListenerWrapper(clickListener), new CloseListenerWrapper(closeListener), materialCallback);
    sessions.put(sourceId, holder);
    return holder;
  }

  private ClickListenerWrapper getClickListener(int sourceId) {
    MaterialHolder holder = sessions.get(sourceId);
    return holder != null ? holder.getClickListener() : null;
  }

  private CloseListenerWrapper getCloseListener(int sourceId) {
    MaterialHolder holder = sessions.get(sourceId);
    return holder != null ? holder.getCloseListener() : null;
  }

  private <T extends MaterialCallback> T getSessionCallback(int sourceId) {
    MaterialHolder holder = sessions.get(sourceId);
    // Unchecked cast to the caller's expected callback type; a holder whose callback has a
    // different type throws ClassCastException where the result is assigned.
    return holder != null ? (T) holder.getCallback() : null;
  }
}
