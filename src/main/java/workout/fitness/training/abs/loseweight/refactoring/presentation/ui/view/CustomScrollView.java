/*
 * Scroll view that passes every scroll offset change to its registered listeners after the
 * standard ScrollView handling has run.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class CustomScrollView extends ScrollView
{
    /**
     * Created on the first add, so it stays null until a listener is registered; adding the same
     * listener twice keeps both entries.
     */
    private List<ScrollListener> scrollListeners;

    public CustomScrollView(Context context)
    {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListeners != null)
        {
            for (ScrollListener listener : scrollListeners)
            {
                // Listeners run in the order they were added and get the new and previous
                // horizontal and vertical offsets.
                listener.onScroll(l, t, oldl, oldt);
            }
        }
    }


    public void addOnScrollListener(ScrollListener listener)
    {
        if (scrollListeners == null)
        {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(ScrollListener listener)
    {
        if (scrollListeners != null)
        {
            scrollListeners.remove(listener);
        }
    }


    public interface ScrollListener
    {
        void onScroll(int l, int t, int oldl, int oldt);
    }
}
