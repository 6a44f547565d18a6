/*
 * Lists challenge records, one ChallengeHistoryItemView per row, marking the first row as selected
 * and flagging the record with the longest duration. setRecords works out that record's index
 * once, and binding compares each position against it.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.data.bean.workout.ActionChallengeRecord;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.ChallengeHistoryItemView;

public class ChallengeHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ActionChallengeRecord> records;
    private int longestIndex;

    public ChallengeHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<ActionChallengeRecord> records) {
        this.records = records;
        if (null != this.records) {
            long max = 0;
            // The strict > keeps the earliest of equal maxima: durations 30, 50, 50 give index 1.
            for (int i = 0; i < this.records.size(); i++) {
                if (this.records.get(i).getDuration() > max) {
                    max = this.records.get(i).getDuration();
                    longestIndex = i;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChallengeHistoryItemView itemView = new ChallengeHistoryItemView(context);
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof ChallengeHistoryItemView) {
            ChallengeHistoryItemView itemView = (ChallengeHistoryItemView) holder.itemView;
            // Only position 0 is selected. Every other row is explicitly deselected, because views
            // are recycled.
            itemView.setSelected(0 == position);
            itemView.setData(getRecord(position), position == longestIndex);
        }
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    private ActionChallengeRecord getRecord(int pos) {
        // Returns null for out-of-range positions. getItemCount is 0 when records is null, so a
        // null list never reaches records.get.
        return pos >= 0 && pos < getItemCount() ? records.get(pos) : null;
    }

}
