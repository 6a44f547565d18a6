/*
 * BaseAdapter for the category column. It shows one text row per tag name and gives only the row
 * at selectedPosition a white background; a null names array yields zero rows.
 */
package com.daltedex.veeu.bussiness.upload;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltedex.veeu.sdk.R;

public class SelectTagAdapter extends BaseAdapter {


    Context context;
    LayoutInflater inflater;
    String[] tagNames;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;// 选中的位置

    public SelectTagAdapter(Context context,String[] tagNames) {
        this.context = context;
        this.tagNames = tagNames;
        this.inflater= LayoutInflater.from(context);
    }

    public int getCount() {
        return tagNames!=null? tagNames.length:0;
    }

    @Override
    public Object getItem(int i) {
        return tagNames!=null? tagNames[i]:null;
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // Reuses the recycled row's ViewHolder so the title view is looked up only when the row is
        // first inflated.
        if (view == null) {
                view = inflater.inflate(R.layout.item_select_tag, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.tag_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

        holder.titleView.setText(tagNames!=null?tagNames[position]:"");

        // Both branches set a color because a recycled view keeps its previous background.
        if (selectedPosition == position) {
            holder.titleView.setBackgroundColor(Color.WHITE);
        } else {
            holder.titleView.setBackgroundColor(Color.TRANSPARENT);
        }

        return view;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Only swaps the array; the caller must call notifyDataSetChanged for the list to refresh.
     */
    public void setTagNames(  String[] tagNames) {
        this.tagNames = tagNames;
    }

    public static class ViewHolder {

        public TextView titleView;

    }
}
