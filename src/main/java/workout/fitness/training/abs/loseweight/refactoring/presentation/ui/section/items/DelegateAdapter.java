/*
 * Section of at most one row. With alwaysVisible true the row always exists and a pluggable
 * Delegate builds its view. With alwaysVisible false the row appears only after setEmptyView, and
 * it shows that view. Binding is forwarded to the delegate whenever one is set, whichever view the
 * row holds.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.other.ItemViewHolder;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.BaseSectionAdapter;

public class DelegateAdapter extends BaseSectionAdapter {
    private Delegate delegate;
    private boolean alwaysVisible;
    private View emptyView;

    public DelegateAdapter(Context context, int headerCount, boolean alwaysVisible) {
        super(context, headerCount);
        this.alwaysVisible = alwaysVisible;
    }

    @Override
    protected int getDataItemType(int position) {
        // Every row here has data type 0, which isDataViewType also accepts.
        return 0;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // When alwaysVisible is true, setDelegate must be called before the list asks for a
        // holder, because delegate is used here without a null check.
        if (alwaysVisible) {
            View view = delegate.createItemView();
            holder = new ItemViewHolder(view);
        } else {
            holder = new ItemViewHolder(emptyView);
        }
        return holder;
    }

    @Override
    protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
        if (delegate != null) {
            delegate.bindItemView(holder, position);
        }
    }

    @Override
    protected int getDataItemCount() {
        // Example: with alwaysVisible false and no empty view the count is 0; once an empty view
        // is set it becomes 1. With alwaysVisible true it is always 1.
        return !alwaysVisible && emptyView == null ? 0 : 1;
    }

    @Override
    protected boolean isDataViewType(int type) {
        return type == 0;
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        View createItemView();

        void bindItemView(RecyclerView.ViewHolder holder, int position);
    }
}
