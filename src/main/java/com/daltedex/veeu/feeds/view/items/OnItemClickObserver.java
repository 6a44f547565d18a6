package com.daltedex.veeu.feeds.view.items;

/**
 * What a feeds list tells about itself: which item was clicked (at its position among the feeds), that the user
 * scrolled back to the top or how far it scrolled, which item became the active one, how loading went, and from
 * where the list was entered.
 */
public interface OnItemClickObserver {
    default void onItemClickAt(FeedsBaseItem item, int position) {
    }

    default void onTopReached(int refreshMode) {
    }

    default void setEntrance(int entrance) {
    }

    default void onVerticalScroll(int verticalScrollOffset) {
    }

    default void onActivePositionChanged(int position) {
    }

    default void onLoadStateChanged(int state) {
    }
}
