// Stand-in for the recyclerview library's GridLayoutManager: places the items in rows (or columns) of spanCount spans,
// one item a span.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class GridLayoutManager extends LinearLayoutManager {

    private final int spanCount;

    /**
     * A spanCount below 1 is not rejected here, unlike the library, which throws
     * IllegalArgumentException.
     */
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Each item takes exactly one span and reverseLayout is ignored here, while the library
     * supports span-size lookups and reversed grids.
     */
    @Override
    void arrange(int widthSpec, int heightSpec) {
        RecyclerView rv = recyclerView;
        boolean vertical = orientation == VERTICAL;
        int room = vertical ? View.MeasureSpec.getSize(widthSpec) - rv.getPaddingLeft() - rv.getPaddingRight()
                : View.MeasureSpec.getSize(heightSpec) - rv.getPaddingTop() - rv.getPaddingBottom();
        int spanSize = room / spanCount;
        int lineStart = 0;
        int lineSize = 0;
        int span = 0;
        for (int position = 0; position < rv.holders.size(); position++) {
            RecyclerView.ViewHolder holder = rv.holders.get(position);
            if (span == spanCount) {
                lineStart += lineSize;
                lineSize = 0;
                span = 0;
            }
            int across = span * spanSize;
            if (vertical) {
                measureAndPlace(holder, spanSize, View.MeasureSpec.EXACTLY, 0, View.MeasureSpec.UNSPECIFIED,
                        rv.getPaddingLeft() + across, rv.getPaddingTop() + lineStart);
                lineSize = Math.max(lineSize, holder.decorated.height());
            } else {
                measureAndPlace(holder, 0, View.MeasureSpec.UNSPECIFIED, spanSize, View.MeasureSpec.EXACTLY,
                        rv.getPaddingLeft() + lineStart, rv.getPaddingTop() + across);
                lineSize = Math.max(lineSize, holder.decorated.width());
            }
            span++;
        }
        int along = lineStart + lineSize;
        rv.setContentSize(vertical ? View.MeasureSpec.getSize(widthSpec) : along + rv.getPaddingLeft() + rv.getPaddingRight(),
                vertical ? along + rv.getPaddingTop() + rv.getPaddingBottom() : View.MeasureSpec.getSize(heightSpec));
    }
}
