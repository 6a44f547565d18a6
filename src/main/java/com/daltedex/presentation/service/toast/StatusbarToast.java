package com.daltedex.presentation.service.toast;

/**
 * A toast shown as a status bar notification.
 */
public class StatusbarToast {
    public boolean showLogo;
    private final ToastData data;

    public StatusbarToast(ToastData data) {
        this.data = data;
        this.showLogo = data.showLogo;
    }

    public String getToastId() {
        return data.id;
    }

    public String getTitle() {
        return data.title;
    }

    public String getContent() {
        return data.content;
    }

    /**
     * @return the local file of the downloaded icon, or null
     */
    public String getIconPath() {
        return data.iconPath;
    }

    public boolean isClearable() {
        return data.clearable;
    }
}
