/*
 * Tracks the app bar as expanded, collapsed or in between, based on the vertical offset it
 * reports, and forwards this to one optional listener. The offset listener added in the
 * constructor updates collapsingState. It fires onExpanded, onCollapsed or onStateChanged only
 * when entering a new state. Then it passes every offset to onOffsetChanged, together with the
 * state held before this event. getCollapsingState reads the same field.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

public class CustomAppBarLayout extends AppBarLayout {
    /**
     * Holds one listener; setting a new one replaces the old, and null stops all callbacks.
     */
    private OnCollapsingChangedListener listener;
    /**
     * Starts as EXPANDED, so a first offset of 0 fires no onExpanded.
     */
    private CollapsingToolbarLayoutState collapsingState = CollapsingToolbarLayoutState.EXPANDED;

    public enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        MIDDLE
    }

    public CustomAppBarLayout(Context context) {
        this(context, null);
    }

    public CustomAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Captured before any update, so callbacks see the state that held before this
                // offset.
                CollapsingToolbarLayoutState previous = collapsingState;
                if (verticalOffset == 0) {
                    if (collapsingState != CollapsingToolbarLayoutState.EXPANDED) {
                        collapsingState = CollapsingToolbarLayoutState.EXPANDED;
                        if (listener != null) {
                            listener.onExpanded(CustomAppBarLayout.this);
                        }
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (collapsingState != CollapsingToolbarLayoutState.COLLAPSED) {
                        collapsingState = CollapsingToolbarLayoutState.COLLAPSED;
                        if (listener != null) {
                            listener.onCollapsed(CustomAppBarLayout.this);
                        }
                    }
                } else {
                    if (collapsingState !=  CollapsingToolbarLayoutState.MIDDLE) {
                        collapsingState =  CollapsingToolbarLayoutState.MIDDLE;
                        if (listener != null) {
                            // Receives the earlier state, not MIDDLE, when the bar moves into the
                            // in-between range.
                            listener.onStateChanged(CustomAppBarLayout.this, previous);
                        }
                    }
                }

                if (listener != null) {
                    listener.onOffsetChanged(CustomAppBarLayout.this, verticalOffset, previous);
                }
            }
        });
    }

    public CollapsingToolbarLayoutState getCollapsingState() {
        return collapsingState;
    }

    public void setOnCollapsingChangedListener(OnCollapsingChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCollapsingChangedListener {
        void onExpanded(CustomAppBarLayout appBarLayout);
        void onCollapsed(CustomAppBarLayout appBarLayout);
        void onStateChanged(CustomAppBarLayout appBarLayout, CollapsingToolbarLayoutState state);
        void onOffsetChanged(CustomAppBarLayout appBarLayout, int verticalOffset, CollapsingToolbarLayoutState state);
    }
}
