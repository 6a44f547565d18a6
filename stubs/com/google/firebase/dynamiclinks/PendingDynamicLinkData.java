// Stand-in for Firebase (com.google.firebase), which no registry serves as a plain jar: not rebuilt. No Google services here:
// no token, no messages, no dynamic link; analytics go nowhere.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {
    private Uri link;

    private PendingDynamicLinkData() {
    }

    public Uri getLink() {
        return link;
    }
}
