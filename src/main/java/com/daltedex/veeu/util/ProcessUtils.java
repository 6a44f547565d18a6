/*
 * Finds this process's name among the running app processes and caches the suffix after its colon.
 */
package com.daltedex.veeu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {
    private static String processName;

    /**
     * @return the short name of this process ("main" for the app's own process)
     */
    public static String getProcessName(Context context) {
        if (processName == null && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        String name = info.processName;
                        int colon = name.indexOf(':');
                        // For "pkg:push", the part after the first colon, "push", is cached. A
                        // name without a colon is the main process.
                        processName = colon < 0 ? "main" : name.substring(colon + 1);
                        break;
                    }
                }
            }
        }
        // When the lookup fails nothing is cached, so "main" is returned and the lookup runs again
        // on the next call.
        return processName == null ? "main" : processName;
    }
}
