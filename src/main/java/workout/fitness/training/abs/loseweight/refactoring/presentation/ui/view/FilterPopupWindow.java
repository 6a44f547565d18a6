/*
 * Shows a popup of fixed width holding a vertical list of filter choices. The first row is a
 * synthetic "all" entry placed ahead of the supplied ids. setItems builds that list and hands it
 * to a FolderAdapter. Tapping a row dismisses the popup, then reports onAllSelected for row 0 or
 * onItemSelected with that row's text. The listener can be set at any time before a tap; with no
 * listener, a tap only dismisses the popup.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import workout.fitness.training.abs.loseweight.refactoring.common.callback.IndexedCallback;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.FolderAdapter;
import workout.fitness.training.abs.loseweight.utils.ScreenUtils;

public class FilterPopupWindow extends PopupWindow {

    /**
     * Callback pair for the popup: one method for the synthetic first row, one carrying the chosen
     * id string.
     */
    public interface OnFilterSelectListener {
        void onAllSelected();

        void onItemSelected(String divId);
    }

    private FolderAdapter filterAdapter;
    private OnFilterSelectListener selectListener;

    public FilterPopupWindow(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {

        // The popup is 150 dp wide, and its height follows the list's content.
        setWidth(ScreenUtils.dpToPx(context, 150f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // getWidth() returns the pixel width set just above, so the list is exactly as wide as the
        // popup.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(recyclerView);

        filterAdapter = new FolderAdapter(context);
        filterAdapter.setItemClickListener(new IndexedCallback<String>() {
            @Override
            public void onIndexedResult(String item, int position) {
                // Dismissal happens before the listener runs, so a listener that reopens or
                // refills the popup finds it already closed.
                FilterPopupWindow.this.dismiss();
                if (selectListener != null) {
                    // the first entry is the "all" item
                    if (position == 0) {
                        selectListener.onAllSelected();
                    } else {
                        selectListener.onItemSelected(item);
                    }
                }
            }
        });

        recyclerView.setAdapter(filterAdapter);

        // Being focusable and touchable outside lets a tap outside the popup, or the back key,
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setItems(List<String> divIdList) {
        List<String> itemList = new ArrayList<>();
        // The click handler tests the row position, not the text, so index 0 must stay reserved
        // for "all". For example, ids [a, b] give rows [all, a, b], and tapping row 2 reports "b".
        itemList.add(0, "all");
        itemList.addAll(divIdList);

        filterAdapter.setData(itemList);
    }

    public void setSelectListener(OnFilterSelectListener listener) {
        this.selectListener = listener;
    }
}
