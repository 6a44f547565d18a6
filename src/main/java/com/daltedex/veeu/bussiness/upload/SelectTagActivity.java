/*
 * A two-level tag picker: the left list shows categories and the right list shows the channels of
 * the selected category. ChannelPresenter loads the data and calls onCategoriesLoaded, which
 * splits it into parallel name and channel arrays and pushes them into both adapters. Tapping a
 * category highlights it and rebuilds the right adapter for that index. Tapping a channel returns
 * its name, id and category name with result 100 and finishes. Until a category is tapped, the
 * right list shows category 0.
 */
package com.daltedex.veeu.bussiness.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.veeu.base.VeeuActivity;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class SelectTagActivity extends VeeuActivity implements View.OnClickListener, CategoryListener {

    private ImageView backButton;
    private TextView titleView;
    private ListView mainList;
    private ListView subList;
    private SelectTagAdapter mainAdapter;
    private SubTagAdapter subAdapter;
    /**
     * Parallel arrays indexed by category position; both are null until onCategoriesLoaded fills
     * them.
     */
    private String[] categoryNames;
    private List<CategoryBean.Channel>[] channelGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tag);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_activity_back) {
            finish();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_activity_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setText("");

        // The activity is the presenter's CategoryListener, so results come back through
        // onCategoriesLoaded or onEmpty.
        ChannelPresenter presenter = new ChannelPresenter(this);
        presenter.loadChannels();

        // At this point categoryNames may still be null; SelectTagAdapter then reports zero rows
        // until setTagNames supplies data.
        mainAdapter = new SelectTagAdapter(SelectTagActivity.this, categoryNames);
        // Highlights the first category to match the right list, which starts on index 0.
        mainAdapter.setSelectedPosition(0);
        mainAdapter.notifyDataSetChanged();
        mainList = (ListView) findViewById(R.id.mainListView);
        mainList.setAdapter(mainAdapter);

        subAdapter = new SubTagAdapter(getApplicationContext(), channelGroups, 0);
        subList = (ListView) findViewById(R.id.subListView);
        subList.setAdapter(subAdapter);

        mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                mainAdapter.setSelectedPosition(position);
                // Makes the list redraw its rows so only the newly selected row gets the white
                // background.
                mainAdapter.notifyDataSetInvalidated();

                // A fresh adapter and listener are made on every tap. The listener captures
                // position, so the returned extras come from the tapped category, and it replaces
                // the initial index-0 listener.
                subAdapter = new SubTagAdapter(getApplicationContext(), channelGroups, position);
                subList.setAdapter(subAdapter);
                subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,int subPosition,long subId) {
                        Intent intent = new Intent();
                        intent.putExtra("select_tag", channelGroups[position].get(subPosition).channel_name);
                        intent.putExtra("select_tag_category", categoryNames[position]);
                        intent.putExtra("select_tag_id", channelGroups[position].get(subPosition).channel_id);
                        setResult(100, intent);
                        finish();
                    }
                });

            }
        });

        // Initial listener, used only before any category is tapped, so it always reads category
        // 0.
        subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("select_tag",channelGroups[0].get(position).channel_name);
                intent.putExtra("select_tag_category",categoryNames[0]);
                intent.putExtra("select_tag_id",channelGroups[0].get(position).channel_id);
                setResult(100,intent);
                finish();
            }
        });
    }

    /**
     * Example: two categories with 3 and 0 children give categoryNames of length 2, with
     * channelGroups[0] holding 3 channels and channelGroups[1] empty.
     */
    @Override
    public void onCategoriesLoaded(ArrayList<CategoryBean.Category> categories) {
        int mainListSize = categories.size();

        categoryNames = new String[mainListSize];
        channelGroups = new ArrayList[mainListSize];

        for (int i = 0; i < mainListSize; i++) {
            CategoryBean.Category category = categories.get(i);
            categoryNames[i] = category.channel_name;
            channelGroups[i] = new ArrayList<CategoryBean.Channel>();

            int subListSize = category.children.size();
            for (int j = 0; j < subListSize; j++) {
                CategoryBean.Channel channel = category.children.get(j);
                channelGroups[i].add(channel);
            }
        }
        // New arrays are handed to the existing adapters instead of recreating them, keeping the
        // current list bindings.
        mainAdapter.setTagNames(categoryNames);
        mainAdapter.notifyDataSetChanged();
        subAdapter.setChannels(channelGroups);
        subAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing is shown for an empty result; both lists simply stay empty.
     */
    @Override
    public void onEmpty() {
    }


}
