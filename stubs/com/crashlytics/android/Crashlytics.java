// Stand-in for Crashlytics (com.crashlytics.android), which no registry serves: not rebuilt. Nothing is reported anywhere.
package com.crashlytics.android;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
    }

    public static void setString(String key, String value) {
    }
}
