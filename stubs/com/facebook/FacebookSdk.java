// Stand-in for the Facebook SDK (com.facebook), which no registry serves as a plain jar: not rebuilt. There is no account:
// no access token, login and share report cancel, Graph requests answer without data.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
