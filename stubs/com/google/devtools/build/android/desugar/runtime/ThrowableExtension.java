// Stands in for Google's desugar runtime (com.google.devtools.build.android.desugar.runtime.ThrowableExtension),
// which the Android build tools put into desugared apps: printStackTrace as the code calls it.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
