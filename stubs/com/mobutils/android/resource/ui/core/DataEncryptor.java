// Stand-in for the mediation SDK's data encryptor (com.mobutils.android.resource), which no registry serves: not rebuilt.
package com.mobutils.android.resource.ui.core;

public final class DataEncryptor {
    private DataEncryptor() {
    }

    /** The stand-in holds no key: it encrypts nothing and returns null, so callers send the data as it is. */
    public static String encrypt(String data) {
        return null;
    }
}
