package com.daltedex.presentation.service.toast;

/**
 * A toast that is not shown: the app reports it shown and clicked at once, so that its action runs.
 */
public class DummyToast {
    private final ToastData data;

    public DummyToast(ToastData data) {
        this.data = data;
    }

    public String getToastId() {
        return data.id;
    }
}
