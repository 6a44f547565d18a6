/*
 * List view that measures itself tall enough for all its rows, so it can sit inside a scroll view.
 */
package workout.fitness.training.abs.loseweight.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的列表：高度按全部条目展开
 */
public class SMListView extends ListView {

    public SMListView(Context context) {
        super(context);
    }

    public SMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SMListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a measure spec can hold, since the top two
        // bits carry the mode. AT_MOST then lets the list size itself to its full content.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
