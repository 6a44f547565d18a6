package com.daltedex.veeu.comments.callback;

/**
 * Callback that supplies a title string for a given integer position.
 */
public interface TitleProvider {
    String getTitleAt(int position);
}
