// Stands in for the AWS SDK's TransferState (com.amazonaws.mobileconnectors.s3.transferutility): the states a local
// upload (see TransferUtility) goes through.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
