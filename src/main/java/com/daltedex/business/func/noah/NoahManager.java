/*
 * Lazily creates one shared NoahManager and registers it with bbase.initManager as the app's
 * partial lifecycle. Its lifecycle calls are then forwarded to presentation work: start and
 * activate begin PresentationNotifier work, stop ends it, and flush flushes PresentationSdk. Each
 * forwarding call catches any Exception and only prints its stack trace, so a failure there never
 * reaches the caller.
 */
package com.daltedex.business.func.noah;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.presentation.PresentationNotifier;
import com.daltedex.presentation.editor.PresentationSdk;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class NoahManager implements NoahLifecycle {
    private static volatile NoahManager instance = null;
    private static final Object lock = new Object();

    private NoahManager() {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance. Registration with bbase runs on every init call, not only the first.
     */
    public static void init() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new NoahManager();
                }
            }
        }

        // 把自身设置到 bbase 中
        bbase.initManager.setAppPartialLifecycle(instance);
    }

    @Override
    public void start() {
        activate();
    }

    @Override
    public void stop() {
        try {
            PresentationNotifier.getInstance(bbase.getContext()).stop();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void flush() {
        try {
            PresentationSdk.flush();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public void activate() {
        try {
            PresentationNotifier.getInstance(bbase.getContext()).startWork();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
