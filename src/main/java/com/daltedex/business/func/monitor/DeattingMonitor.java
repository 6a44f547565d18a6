/*
 * Starts and stops the native Deatting monitor according to a remote Hades function switch.
 * register creates one shared instance and hands it to bbase.ext; initialize loads the native
 * library, reads the switch for function 3081 and subscribes to its changes. refreshMonitor
 * applies the current enabled state on the main thread and does nothing if native loading failed.
 */
package com.daltedex.business.func.monitor;

import android.os.Handler;
import android.os.Looper;

import com.android.utils.hades.sdk.HadesSdk;
import com.daltedex.business.bbase;
import com.daltedex.deatting.Deatting;
import com.daltedex.usage.UsageRecorder;
import com.crashlytics.android.Crashlytics;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DeattingMonitor implements MonitorInitializer {

	private static DeattingMonitor instance = null;
	private static final Object lock = new Object();
	private boolean monitorEnabled = false;
	private boolean initialized = false;
	private Handler handler;

	private DeattingMonitor() {

	}

	/**
	 * Double-checked locking creates the instance once, but every call registers it with bbase.ext
	 * again.
	 */
	public static void register() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DeattingMonitor();
				}
			}
		}
		bbase.ext.register(instance);
	}

	@Override
	public void initialize() {
		try {
			Deatting.initialize(bbase.app(), UsageRecorder::record);
			initialized = true;
		} catch (UnsatisfiedLinkError e) {
			initialized = false;
			Crashlytics.logException(e);
			ThrowableExtension.printStackTrace(e);
			return;
		}
		Deatting.sDebug = bbase.isDebug();

		Deatting.setIpv6Support(true);

		// 3081 is the Hades function id of the Deatting monitor.
		HadesSdk.instance.createEmbeddedSource(3081, 1);
		HadesSdk.instance.setInternalSpace(3081, true);

		monitorEnabled = HadesSdk.instance.isFunctionEnabled(3081, false);
		refreshMonitor();
		HadesSdk.instance.registerSwitchListener(3081, enabled -> {
			// Only a real change of state starts or stops the monitor.
			if (monitorEnabled != enabled) {
				monitorEnabled = enabled;
				refreshMonitor();
			}
		});
	}

	public void refreshMonitor() {
		if (initialized) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			handler.post(() -> {
				if (monitorEnabled) {
					Deatting.startMonitor();
				} else {
					Deatting.stopMonitor();
				}
			});
		}
	}


}
