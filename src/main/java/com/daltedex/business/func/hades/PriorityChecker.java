/*
 * Records a one-time low-priority usage event and persists a flag, so later calls skip it while
 * the flag stays set.
 */
package com.daltedex.business.func.hades;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.PreferenceStore;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class PriorityChecker {

    static void checkPriority() {
        if (!isChecked()) {
            new PriorityChecker().applyLowPriority();
        }
    }

    private PriorityChecker() {
    }

    private void applyLowPriority() {
        // Repeats the check from checkPriority; when the flag is already set it only logs.
        if (isChecked()) {
            bbase.logWithTag("HadesPriorityChecker", "checkHadesPriority: checked");
        } else {
            try {
                bbase.logWithTag("HadesPriorityChecker", "HADES_PRIORITY_LOW");
                bbase.usage().recordEvent("/B/HADES_PRIORITY_LOW");
                PreferenceStore.getInstance().putBoolean("bbase_checked_hades_priority", true);
            } catch (IncompatibleClassChangeError e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private static boolean isChecked() {
        return PreferenceStore.getInstance().getBoolean("bbase_checked_hades_priority", false);
    }
}
