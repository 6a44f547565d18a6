/*
 * Requests interstitial ads from WindmillManager for one davinci id and records usage events
 * around each request. The id is read from bbase config when the single instance is built. load()
 * only installs a mediation provider that hands out HadesSdk.mediation. show(), loadWithListener
 * and loadTracked each fall through to loadAdAt, which checks the network and sends the request. A
 * wrapping listener records loaded, shown and clicked events when tracking is on, and forwards
 * every callback to the caller's listener, which may be null.
 */
package com.daltedex.business.func.ads2;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.tark.windmill.MediationProvider;
import com.daltedex.tark.windmill.WindmillManager;
import com.mobutils.android.mediation.api.IMediation;

/**
 * Singleton pattern makes sure there's only one instance of {@link InterstitialLoader} in an app.
 * Every call of {@link #register()} will register the same instance into BBase.
 */
public class InterstitialLoader implements AdLoader{
    /**
     * Created lazily by register(); the second check inside the lock stops concurrent first
     * callers from building two objects.
     */
    private static InterstitialLoader instance;
    private static final Object lock = new Object();
    /**
     * Read once in the constructor, so later config changes do not reach this loader.
     */
    private int davinciId;

    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new InterstitialLoader();
                }
            }
        }

        // Runs on every call, so repeated registers hand the same object to the registry again.
        bbase.registry.registerDavinciLoader(instance); // register in BBase
    }

    /**
     * private constructor so that instance creation is only allowed internally.
     */
    private InterstitialLoader() {
        davinciId = bbase.config().getMaterial().getLuckwind().getDavinciId();
    }

    @Override
    public void load() {
        WindmillManager.setMediationProvider(new MediationProvider() {
            @Override
            public IMediation getMediation() {
                return HadesSdk.mediation;
            }
        });
    }

    @Override
    public void show() {
        // Requests the first ad slot with tracking on and no caller listener.
        loadWithListener(null);
    }

    public void loadWithListener(WindmillManager.WindmillListener listener) {
        loadTracked(listener, /*track*/true);
    }

    public void loadTracked(WindmillManager.WindmillListener listener, boolean tracked) {
        loadAdAt(listener, tracked, 0);
    }

    public void loadAdAt(WindmillManager.WindmillListener listener, boolean tracked, int adIndex) {
        // The request event is counted even offline, while the requested event below needs a
        // network, so the gap between the two counts attempts dropped for lack of network; an
        // offline call gets no callback at all.
        if (tracked) bbase.usage().recordAdRequest(davinciId);

        if (DeviceIdUtils.isNetworkAvailable(bbase.getContext())) {
            if (tracked) bbase.usage().recordAdRequested(davinciId);

            WindmillManager.request(bbase.getContext(), davinciId, new WindmillManager.WindmillListener() {
                @Override
                public void onRequested() {
                }

                @Override
                public void onLoaded() {
                    if (tracked) bbase.usage().recordAdLoaded(davinciId);
                    if (listener != null) listener.onLoaded();
                }

                @Override
                public void onShown() {
                    if (tracked) bbase.usage().recordAdShown(davinciId);
                    if (listener != null) listener.onShown();
                }

                @Override
                public void onClicked() {
                    if (tracked) bbase.usage().recordAdClicked(davinciId);
                    if (listener != null) listener.onClicked();
                }

                @Override
                public void onClosed() {
                    // Closed and failed results are only forwarded, never recorded in usage.
                    if (listener != null) listener.onClosed();
                }

                @Override
                public void onFailed() {
                    if (listener != null) listener.onFailed();
                }
            }, adIndex);
        }
    }
}
