/*
 * Base for one section of a list. Subclasses supply the data row count, 0-based view types, holder
 * creation and binding. This class moves those types into the shared view-type space by adding
 * headerCount, and moves them back before calling the subclass. It hides the section by reporting
 * zero rows. Subclass hooks are reached only through the final methods here.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class BaseSectionAdapter implements SectionAdapter {
    private Context context;
    private int headerCount;
    private boolean sectionVisible;

    public BaseSectionAdapter(Context context, int headerCount) {
        this.context = context;
        this.headerCount = headerCount;
        // Sections start visible. setSectionVisible changes only what getItemCount reports; the
        // subclass data is left as it is.
        this.sectionVisible = true;
    }

    @Override
    public final int getItemType(int position) {
        // Example: with headerCount 3, data type 1 becomes view type 4. onCreateViewHolder and
        // onBindViewHolder subtract 3 again, so the subclass sees 1.
        return getDataItemType(position) + getHeaderCount();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateDataViewHolder(parent, viewType - getHeaderCount());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          // The type is read from the holder itself, so it is the shifted value that getItemType
          // produced and must be shifted back.
          onBindDataViewHolder(holder, position, holder.getItemViewType() - getHeaderCount());
    }

    @Override
    public final int getItemCount() {
        return sectionVisible ? getDataItemCount() : 0;
    }

    @Override
    public final void setSectionVisible(boolean visible) {
        // No change notification is sent here; the new count appears the next time getItemCount is
        // called.
        sectionVisible = visible;
    }

    @Override
    public boolean isItemEnabled(int position) {
        // Subtracts headerCount from the given value and lets the subclass's isDataViewType range
        // decide.
        return isDataViewType(position - getHeaderCount());
    }

    protected final int getHeaderCount() {
        return headerCount;
    }

    protected Context getContext() {
        return context;
    }

    protected abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position, int dataType);

    protected abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    protected abstract int getDataItemType(int position);

    protected abstract int getDataItemCount();

    protected abstract boolean isDataViewType(int type);
}
