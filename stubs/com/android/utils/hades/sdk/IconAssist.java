// Stand-in for the Hades ad SDK (com.android.utils.hades), which no registry serves: not rebuilt, its mediation never fills an ad.
package com.android.utils.hades.sdk;

/** The host app's helper for the SDK's icon feature. */
public interface IconAssist {
}
