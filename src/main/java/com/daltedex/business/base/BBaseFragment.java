package com.daltedex.business.base;

import android.support.v4.app.Fragment;

import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;

/**
 * The base of the app's fragments: a fragment the user sees is reported as a page.
 */
public class BBaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            bbase.appTracer().trackPage(getClass().getSimpleName(), PageType.fragment);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            bbase.appTracer().trackPage(getClass().getSimpleName(), PageType.fragment);
        }
    }
}
