/*
 * Fragment base that tracks one visible flag across user-visible hints, hidden changes,
 * resume/pause and nested child fragments. It runs onFirstVisible once per view lifetime. Every
 * path goes through dispatchVisibility, which drops repeats, refuses to show while a parent of the
 * same type is not visible, and passes the new state on to qualifying children. Visible stretches
 * are timed and reported to PageTracker. Subclasses supply the layout id, page name and view
 * setup.
 */
package com.daltedex.veeu.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.tracker.StopWatch;
import com.daltedex.veeu.usage.PageTracker;
import com.daltedex.veeu.util.Logger;

import java.util.List;

public abstract class VeeuLazyLoadBaseFragment extends Fragment {

    private boolean firstVisit = true;
    private boolean activityCreated = false;
    private boolean visible;

    protected View rootView = null;
    private StopWatch stopWatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stopWatch = new StopWatch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (stopWatch == null) {
            stopWatch = new StopWatch();
        }
        // The inflated root is kept and reused if the view is created again. initView still runs
        // on every call, so it may receive an already initialised view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        initView(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints set before onActivityCreated are not dispatched; onActivityCreated reads
        // getUserVisibleHint itself.
        if (activityCreated) {
            if (isVisibleToUser && !visible) {
                dispatchVisibility(true);
            } else if (!isVisibleToUser && visible) {
                dispatchVisibility(false);
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisibility(true);
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.e("VeeuLazyLoadBaseFragment", "  onHiddenChanged dispatchChildVisibleState  hidden " + hidden);
        if (hidden) {
            dispatchVisibility(false);
        } else {
            dispatchVisibility(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstVisit is true only until the first show, which onActivityCreated performs, so this
        // path handles coming back after a pause.
        if (!firstVisit && !isHidden() && !visible && getUserVisibleHint()) {
            dispatchVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visible && getUserVisibleHint()) {
            dispatchVisibility(false);
        }
    }

    private void dispatchVisibility(boolean visible) {
        // A show request is dropped while the parent is not visible; the parent shows its children
        // itself through dispatchChildVisibility once it becomes visible.
        if (visible && isParentHidden()) {
            return;
        }

        if (this.visible == visible) {
            return;
        }

        this.visible = visible;

        if (visible) {
            // onFirstVisible runs before onFragmentVisible. Children are shown after this fragment
            // but hidden before it, so a child is never marked visible while its parent is not.
            if (firstVisit) {
                firstVisit = false;
                onFirstVisible();
            }
            onFragmentVisible();
            dispatchChildVisibility(true);

        } else {
            dispatchChildVisibility(false);
            onFragmentInvisible();
        }
    }


    private boolean isParentHidden() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof VeeuLazyLoadBaseFragment) {
            return !((VeeuLazyLoadBaseFragment) fragment).isCurrentlyVisible();
        }
        return false;
    }

    private boolean isCurrentlyVisible() {
        return visible;
    }


    /**
     * 更新嵌套子Fragment
     */
    private void dispatchChildVisibility(boolean visible) {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (!childFragments.isEmpty()) {
            for (Fragment child : childFragments) {
                // Only children of this class that are not hidden and carry the user-visible hint
                // are updated. Each child's own same-state check skips it if it is already in that
                // state.
                if (child instanceof VeeuLazyLoadBaseFragment && !child.isHidden() && child.getUserVisibleHint()) {
                    ((VeeuLazyLoadBaseFragment) child).dispatchVisibility(visible);
                }
            }
        }
    }

    public void onFirstVisible() {
        Logger.e("VeeuLazyLoadBaseFragment", "  对用户第一次可见");
    }

    public void onFragmentVisible() {
        Log.d("Trace", getClass().getSimpleName() + ".onFragmentVisible");
        if (stopWatch != null) {
            stopWatch.reset();
            stopWatch.start();
        }
        PageTracker.onPageStart2(getPageName(), this);
    }

    public void onFragmentInvisible() {
        long duration = 0L;
        if (stopWatch != null && stopWatch.isRunning()) {
            stopWatch.stop();
            duration = stopWatch.getElapsedTime();
        }
        PageTracker.onPageEnd2(getPageName(), this, duration);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting firstVisit makes onFirstVisible run again after the view is recreated; the
        // stopwatch set to null below is replaced in onCreateView.
        activityCreated = false;
        firstVisit = true;
        if (stopWatch != null) {
            stopWatch = null;
        }
    }

    protected abstract String getPageName();

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);
}
