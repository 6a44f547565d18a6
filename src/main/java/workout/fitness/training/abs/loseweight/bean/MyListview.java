/*
 * A ListView that measures itself to the full height of all its rows rather than to a limited
 * height.
 */
package workout.fitness.training.abs.loseweight.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListview extends ListView {
    public MyListview(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
    public MyListview(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public MyListview(Context context){
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // AT_MOST with a very large limit lets the list report the summed height of its rows. The
        // shift by 2 keeps the size within the bits MeasureSpec reserves for size, because the top
        // two bits hold the mode.
        int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
