/*
 * Picks, from a range of on-screen RecyclerView positions, the video item whose player view is
 * most visible. Adapter positions run one ahead of indexes into the item list, so findVisibleItem
 * shifts them back, measures each eligible item's view and hands positive percentages to
 * pickMostVisible. The item list is held by reference and can be swapped with setItems.
 */
package com.daltedex.veeu.util.visibility;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.daltedex.veeu.feeds.view.items.FeedsBaseItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class ListVisibilityCalculator {

    private List<? extends FeedsBaseItem> items = new ArrayList<>();

    /**
     * items must not be null, because isEmpty and the scan read it directly.
     */
    public ListVisibilityCalculator(List<? extends FeedsBaseItem> items) {
        this.items = items;
    }

    private String tag = "ListVisibilityCalculator";

    /**
     * Keeps the caller's list itself, so later changes to it show up in the next scan.
     */
    public void setItems(ArrayList<? extends FeedsBaseItem> data) {
        this.items = data;
        Logger.log(getClass().getSimpleName(),"setData()");
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public FeedsBaseItem findVisibleItem(RecyclerView recyclerView, int firstIndex, int lastIndex) {
        List<Pair<FeedsBaseItem, Integer>> itemVisibilitiesList = new ArrayList<>();
        int maxVisibilityFound = 0;
        // Both ends move back one to index the item list; position 0 stays 0, so positions 0 to 3
        // scan indexes 0 to 2.
        firstIndex = getPreviousPosition(firstIndex);
        lastIndex = getPreviousPosition(lastIndex);
        try {
            for (int index = firstIndex; index <= lastIndex; index++) {
                if (index < items.size()) {
                    FeedsBaseItem item = items.get(index);
                    if (!item.isValidForVisibilityCalculate()) continue;
                    // getNextPosition undoes the shift to find the holder, and items with no
                    // holder laid out are skipped.
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(getNextPosition(index));
                    if (viewHolder == null) continue;
                    View viewToCalcVisibility = viewHolder.itemView.findViewById(R.id.video_player);
                    if (viewToCalcVisibility == null){
                        Log.d(tag,"index="+index+",no view id:video_player ~~~");
                    }
                    // Measures the video_player child when present, otherwise the whole row.
                    viewToCalcVisibility = viewToCalcVisibility != null ? viewToCalcVisibility : viewHolder.itemView;
                    int visibilityPercent = item.getVisibilityPercents(viewToCalcVisibility);
                    maxVisibilityFound = visibilityPercent;
                    // Only items with a positive percentage are kept for ranking.
                    if (maxVisibilityFound > 0) {
                        itemVisibilitiesList.add(new Pair<>(item, visibilityPercent));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan, but the items gathered before it are still ranked.
            if (Logger.enabled) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        FeedsBaseItem mostVisibleItem = pickMostVisible(itemVisibilitiesList);
        return mostVisibleItem;
    }

    private FeedsBaseItem pickMostVisible(List<Pair<FeedsBaseItem, Integer>> itemVisibilitiesList) {
        if (itemVisibilitiesList.size() == 0) return null;
        int maxVisibility = 0;
        FeedsBaseItem mostVisibleItem = null;
        for (Pair<FeedsBaseItem, Integer> pair : itemVisibilitiesList) {
            FeedsBaseItem item = pair.first;
            int visibility = pair.second;
            // Only VeeuVideoItem entries count, and the strict > keeps the first of equal values;
            // for example text 80, video A 60, video B 60 gives A. The result is null when no
            // video item qualifies.
            if (visibility > maxVisibility && (item instanceof VeeuVideoItem)) {
                maxVisibility = visibility;
                mostVisibleItem = item;
            }
        }
        return mostVisibleItem;
    }

    // one position back, never below zero
    private int getPreviousPosition(int position) {
        if (position - 1 >= 0) {
            return position - 1;
        } else {
            return position;
        }

    }

    // adapter position for the given data index
    private int getNextPosition(int position) {
        return position + 1;
    }
}
