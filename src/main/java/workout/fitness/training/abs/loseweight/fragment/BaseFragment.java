/*
 * Base fragment that tracks its own lifecycle in boolean flags and drives a lazy-load hook from
 * two entry points. onViewCreated and setUserVisibleHint each call onLazyLoad once the other
 * condition already holds, so it runs only when a view exists and the fragment is marked visible.
 * It also consumes touches on its root view, guards against adding itself twice to a transaction,
 * and owns one reusable loading dialog that onDestroy cancels and drops.
 */
package workout.fitness.training.abs.loseweight.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;

import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.LoadingDialog;

public class BaseFragment extends BBaseFragment {
    private View contentView;
    private boolean viewCreated;
    private boolean attached;
    private boolean userVisible;
    private boolean resumed;
    private static final String logTag = BaseFragment.class.getSimpleName();
    private LoadingDialog loadingDialog;
    /**
     * Set when this fragment is placed in a transaction and cleared in onAttach; it covers the gap
     * before the commit runs, when isAdded still returns false.
     */
    private boolean adding;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /*prevent touch event to fragment under this fragment*/
                return true;
            }
        });
        viewCreated = true;
        // Covers the case where setUserVisibleHint(true) arrived before the view existed;
        // onLazyLoad runs again each time the view is recreated while visible.
        if (this.isUserVisible()) {
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view reference and flag after teardown keeps isActive false and stops
        // setUserVisibleHint from lazy-loading until a new view exists.
        contentView = null;
        viewCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Fires on each call with true while a view exists, so a subclass override may run several
        // times and should tolerate repeats.
        if (isVisibleToUser && this.isViewCreated()) {
            onLazyLoad();
        }
    }

    /**
     * Empty hook for subclasses; the default does nothing.
     */
    protected void onLazyLoad() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        adding = false;
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Only queues the add on the caller's transaction, which the caller still has to commit. Calls
     * made after the fragment is added, or repeated before onAttach clears the adding flag, are
     * ignored and just logged.
     */
    public void addByTransaction(FragmentTransaction transaction, int containerId) {
        if (isAdded()) {
            bbase.logDebug(logTag, "addByTransaction: isAdded, " + getClass().getSimpleName());
        } else if (adding) {
            bbase.logDebug(logTag, "addByTransaction: isAdding, " + getClass().getSimpleName());
        } else {
            adding = true;
            transaction.add(containerId, this);
        }
    }

    /**
     * The base implementation handles nothing; a subclass overrides it to act on its own request
     * codes.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {//return true if handled
        return false;
    }

    protected View getContentView() {
        return contentView;
    }

    protected boolean isViewCreated() {
        return viewCreated;
    }

    protected boolean isAttached() {
        return attached;
    }

    protected boolean isUserVisible() {
        return userVisible;
    }

    /**
     * True only while the host activity exists and is not finishing, the fragment is added, and
     * its view is live.
     */
    protected boolean isActive() {
        return getActivity() != null && !getActivity().isFinishing() && isAdded() && viewCreated;
    }

    protected void showLoading5() {
        showLoadingDialog(false);
    }

    /**
     * Builds the dialog once from the current activity and reuses it on later calls, only updating
     * its cancelable setting each time.
     */
    protected void showLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    /**
     * Does nothing if no dialog was ever created.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    protected void showToast(int resId) {
        Toast.makeText(bbase.appContext(), resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToastResource(int resId) {
        Toast.makeText(bbase.appContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any open dialog and drops it, so a later showLoadingDialog would build a new
        // one.
        dismissLoadingDialog();
        loadingDialog = null;
    }

    /**
     * Follows onResume and onPause through the resumed flag.
     */
    protected boolean isFragmentResumed(){
        return resumed;
    }
}
