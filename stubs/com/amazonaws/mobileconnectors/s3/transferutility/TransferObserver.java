// Stands in for the AWS SDK's TransferObserver (com.amazonaws.mobileconnectors.s3.transferutility): one upload; its
// listener hears what TransferUtility reports on the main thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int id;
    private TransferListener transferListener;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTransferListener(TransferListener listener) {
        this.transferListener = listener;
    }

    void changeState(TransferState newState) {
        if (transferListener != null) {
            transferListener.onStateChanged(id, newState);
        }
    }

    void changeProgress(long bytesCurrent, long bytesTotal) {
        if (transferListener != null) {
            transferListener.onProgressChanged(id, bytesCurrent, bytesTotal);
        }
    }

    void fail(Exception ex) {
        if (transferListener != null) {
            transferListener.onError(id, ex);
        }
        changeState(TransferState.FAILED);
    }
}
