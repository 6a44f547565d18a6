// Stand-in for the mediation SDK's data decryptor (com.mobutils.android.resource), which no registry serves: not rebuilt.
package com.mobutils.android.resource.ui.core;

public final class Decryptor {
    private Decryptor() {
    }

    /** The stand-in holds no key: the data is returned as it came. */
    public static String decrypt(String data) {
        return data;
    }
}
