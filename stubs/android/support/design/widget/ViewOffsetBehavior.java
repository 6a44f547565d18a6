// Stand-in for the design library's ViewOffsetBehavior: keeps its view moved up or down by an offset from where the
// CoordinatorLayout laid it out.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private V view;
    private int layoutTop;
    private int offsetTop;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        view = child;
        layoutTop = child.getTop();
        applyOffset();
        return true;
    }

    public boolean setTopAndBottomOffset(int offset) {
        if (offsetTop == offset) return false;
        offsetTop = offset;
        applyOffset();
        return true;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }

    private void applyOffset() {
        if (view == null) return;
        view.offsetTopAndBottom(offsetTop - (view.getTop() - layoutTop));
        if (view.getParent() instanceof CoordinatorLayout) ((CoordinatorLayout) view.getParent()).dependentsChanged();
    }
}
