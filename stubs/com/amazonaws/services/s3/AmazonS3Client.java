// Stands in for the AWS SDK's AmazonS3Client (com.amazonaws.services.s3): the client the transfer utility is built
// with; the local transfer utility (see TransferUtility) talks to no server, so its settings are only kept.
package com.amazonaws.services.s3;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonS3Client {
    private final CognitoCachingCredentialsProvider credentialsProvider;
    private final ClientConfiguration configuration;
    private Region region;

    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider, ClientConfiguration configuration) {
        this.credentialsProvider = credentialsProvider;
        this.configuration = configuration;
    }

    public void setRegion(Region region) {
        this.region = region;
    }
}
