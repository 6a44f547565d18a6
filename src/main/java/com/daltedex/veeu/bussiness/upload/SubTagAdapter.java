/*
 * Backs a list of sub-tags for one category. The adapter holds an array of channel lists plus a
 * fixed index into it, and it counts, returns and renders only the list at that index. Each row
 * shows the channel name and its icon, which Glide loads and crops to a circle. A null array or a
 * null slot at the index makes the adapter look empty.
 */
package com.daltedex.veeu.bussiness.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.glide.CircleCropTransform;

import java.util.List;

public class SubTagAdapter extends BaseAdapter {
    /**
     * Index into channelLists of the list this adapter shows; it is separate from the row position
     * that the BaseAdapter methods receive.
     */
    int position;
    Context context;
    List<CategoryBean.Channel>[] channelLists;
    LayoutInflater inflater;

    public SubTagAdapter(Context context, List<CategoryBean.Channel>[] channels, int position) {
        this.context = context;
        this.channelLists = channels;
        this.position = position;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (channelLists == null  || channelLists[position] == null)
            return 0;
        return channelLists[position].size();
    }

    @Override
    public Object getItem(int position) {
        // The parameter is the row, while this.position still picks which list to read.
        if (channelLists == null || channelLists[this.position] == null)
            return null;
        return channelLists[this.position].get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder{
        public TextView title;
        public ImageView logo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in its tag, so the child views are looked up only
        // when a row is first inflated.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_sub_tag, null);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.tag_title);
            holder.logo = convertView.findViewById(R.id.tag_logo);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }

        // With no data, the inflated row is returned unfilled.
        if (channelLists == null || channelLists[this.position] == null)
            return convertView;
        CategoryBean.Channel channel = channelLists[this.position].get(position);
        holder.title.setText(channel.channel_name);
        Glide.with(context.getApplicationContext()).load(channel.channel_icon_url).dontAnimate().
                bitmapTransform(new CircleCropTransform(context)).into(holder.logo);

        return convertView;
    }

    /**
     * Replaces the whole array without notifying observers of the data change.
     */
    public void setChannels(List<CategoryBean.Channel>[] channels) {
        this.channelLists = channels;
    }
}
