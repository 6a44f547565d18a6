/*
 * Lists available locales with one selectable row each, followed by a 60dp blank row. The base
 * click handling is turned off. Instead, each row gets its position and a callback, and when a row
 * reports a pick the adapter stores that position and refreshes, so only the picked row shows as
 * selected.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.Callbacks.PairCallback;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.LocaleInFo;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view.LanguageItemView;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class LanguageAdapter extends BaseListAdapter<LocaleInFo> {

    /**
     * -1 means no row is selected, because no row position is negative.
     */
    private int selectedPosition = -1;

    public LanguageAdapter(Context context) {
        super(context);
    }

    public void setSelectedPosition(int pos, boolean update) {
        selectedPosition = pos;
        if (update) {
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // the last position is a bottom spacer
    @Override
    public int getItemViewType(int position) {
        // The extra row is always present, even with no locales: the count is then 1 and position
        // 0 is the spacer.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            LanguageItemView itemView = new LanguageItemView(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new RecyclerView.ViewHolder(itemView) {
            };
        } else {
            View v = new View(context);
            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 60)));
            holder = new RecyclerView.ViewHolder(v) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // For the spacer position getItem returns null, so only real locale rows are filled.
        LocaleInFo bean = getItem(position);
        if (bean != null && holder.itemView instanceof LanguageItemView) {
            LanguageItemView item = (LanguageItemView) holder.itemView;
            item.setLanguageBean(bean);
            item.setPosition(position);
            item.setItemSelected(position == selectedPosition);
            item.setCallback(selectionCallback);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the number of locales, for the trailing spacer: 4 locales give 5 rows.
        return super.getItemCount() + 1;
    }

    @Override
    protected boolean isClickable() {
        return false;
    }

    private PairCallback<LocaleInFo, Integer> selectionCallback = new PairCallback<LocaleInFo, Integer>() {
        @Override
        public void onPair(LocaleInFo first, Integer second) {
            // second carries the row position the item view was given in onBindViewHolder. The
            // full refresh redraws both the old and the new selection.
            selectedPosition = second;
            notifyDataSetChanged();
        }
    };

}
