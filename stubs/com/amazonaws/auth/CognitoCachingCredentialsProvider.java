// Stands in for the AWS SDK's CognitoCachingCredentialsProvider (com.amazonaws.auth): the identity pool and region
// the app signs in with; the local transfer utility (see TransferUtility) needs no credentials, so they are only kept.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    private final Context context;
    private final String identityPoolId;
    private final Regions region;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.context = context;
        this.identityPoolId = identityPoolId;
        this.region = region;
    }
}
