/*
 * Fragment base that turns resume, pause and user-visible-hint changes into onFragmentVisible and
 * onFragmentInvisible hooks for subclasses.
 */
package com.daltedex.veeu.base;

import android.support.v4.app.Fragment;

public class VeeuBaseFragment extends Fragment {

    public void onFragmentVisible() {

    }

    public void onFragmentInvisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts as visible only when its own hint is set, the parent fragment (if any) also has
        // its hint set, and it is not hidden.
        if (getUserVisibleHint() && (getParentFragment() == null || getParentFragment().getUserVisibleHint()) && !isHidden()) {
            onFragmentVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && (getParentFragment() == null || getParentFragment().getUserVisibleHint()) && !isHidden()) {
            onFragmentInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes made before resume are not dispatched here; onResume picks them up.
        if (isResumed()) {
            if (isVisibleToUser) {
                onFragmentVisible();
            } else {
                onFragmentInvisible();
            }
        }
    }
}
