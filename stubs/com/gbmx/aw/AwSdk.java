// Stand-in for the web ad SDK (com.gbmx.aw), which no registry serves: not rebuilt. It shows no ads.
package com.gbmx.aw;

import android.content.Context;

import com.gbmx.aw.api.AwConfig;
import com.gbmx.aw.api.AwEventReporter;

public final class AwSdk {
    private static final AwSdk instance = new AwSdk();

    private AwSdk() {
    }

    public static AwSdk getInstance() {
        return instance;
    }

    public void init(AwConfig config, AwEventReporter reporter) {
    }

    public void setDebug(boolean debug) {
    }

    public void start(Context context) {
    }
}
