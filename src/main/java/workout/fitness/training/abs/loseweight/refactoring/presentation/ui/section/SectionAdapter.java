/*
 * Contract for one section of a list: it reports the type of each position, creates and binds
 * holders, gives its item count, can be switched visible or hidden, and says whether an item is
 * enabled.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface SectionAdapter {
    int getItemType(int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    int getItemCount();

    void setSectionVisible(boolean visible);

    boolean isItemEnabled(int position);
}
