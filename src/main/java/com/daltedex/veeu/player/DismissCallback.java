package com.daltedex.veeu.player;

/**
 * Told when the full screen player hides its controls or puts them back.
 * The player calls onControlsHidden / onControlsReset; listeners may take them as onHideControls / onShowControls.
 */
public interface DismissCallback {
    default void onControlsHidden() {
        onHideControls();
    }

    default void onControlsReset() {
        onShowControls();
    }

    default void onHideControls() {
    }

    default void onShowControls() {
    }
}
