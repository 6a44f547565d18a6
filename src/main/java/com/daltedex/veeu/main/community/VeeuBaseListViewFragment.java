/*
 * Base fragment for list screens with a top bar. onCreateView inflates the shared layout and wires
 * both back buttons to finish the activity. onStart ties the feeds list, refresh button, top bar
 * and title together through a ListViewPartner, and onDestroy releases it. Subclasses supply the
 * title view id through getTitleId.
 */
package com.daltedex.veeu.main.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.veeu.base.VeeuFragment;
import com.daltedex.veeu.base.widget.ListViewPartner;
import com.daltedex.veeu.feeds.view.widget.FeedsListView;
import com.daltedex.veeu.sdk_wrap.R;

public abstract class VeeuBaseListViewFragment extends VeeuFragment implements View.OnClickListener {
    protected ImageView refreshButton;
    protected ImageView backButton;
    /**
     * Not assigned in this class; whatever a subclass has stored here by onStart is handed to the
     * ListViewPartner.
     */
    protected FeedsListView feedsList;

    protected ViewGroup topBar;
    protected ImageView topBarBack;
    private TextView titleView;
    private ListViewPartner topBarBinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from XML are not resolved
        // against the container.
        View root = inflater.inflate(R.layout.fragment_veeu_base, null);
        refreshButton = (ImageView) root.findViewById(R.id.iv_refresh);
        backButton = (ImageView) root.findViewById(R.id.iv_back);
        topBar = (ViewGroup) root.findViewById(R.id.rl_top_bar);
        topBarBack = (ImageView) root.findViewById(R.id.iv_top_bar_back);
        titleView = (TextView) root.findViewById(R.id.tv_top_bar_title);

        backButton.setOnClickListener(this);
        topBarBack.setOnClickListener(this);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new partner is created and registered on every start; only the one held at onDestroy
        // is released.
        topBarBinder = new ListViewPartner(feedsList, refreshButton, topBar, titleView, getTitleId());
        topBarBinder.register();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(topBarBinder != null){
            topBarBinder.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Both back buttons share this handler, and any click finishes the hosting activity.
        getActivity().finish();
    }

    public abstract int getTitleId();

}
