// Stand-in for the support library's Fragment: each support Fragment rides on a platform android.app.Fragment (its Host),
// which the platform FragmentManager adds, shows, hides, replaces and drives through the activity lifecycle; the Host
// forwards every callback to this Fragment, which answers with the Host's state.
package android.support.v4.app;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    /**
     * Each instance is backed by a platform android.app.Fragment, so the activity's platform
     * FragmentManager drives its lifecycle; the support library runs support Fragments through its
     * own FragmentManager, with no platform fragment underneath.
     */
    Host host = new Host(this);
    private final Lifecycle lifecycle = new Lifecycle();
    private LoaderManager loaderManager;
    private boolean userVisibleHint = true;

    public void setArguments(Bundle args) { host.setArguments(args); }
    public final Bundle getArguments() { return host.getArguments(); }
    public final FragmentActivity getActivity() { return (FragmentActivity) host.getActivity(); }
    public Context getContext() { return host.getContext(); }
    public final Resources getResources() { return host.getResources(); }
    public final String getString(int resId) { return host.getString(resId); }
    public final String getString(int resId, Object... formatArgs) { return host.getString(resId, formatArgs); }
    public final CharSequence getText(int resId) { return host.getText(resId); }
    public View getView() { return host.getView(); }
    public final boolean isAdded() { return host.isAdded(); }
    public final boolean isHidden() { return host.isHidden(); }
    public final boolean isResumed() { return host.isResumed(); }
    public final Fragment getParentFragment() { return FragmentManager.owner(host.getParentFragment()); }
    public final FragmentManager getFragmentManager() { return FragmentManager.wrap(host.getFragmentManager()); }
    public final FragmentManager getChildFragmentManager() { return FragmentManager.wrap(host.getChildFragmentManager()); }
    public Lifecycle getLifecycle() { return lifecycle; }

    /**
     * Created on the first call and never started or stopped by the lifecycle callbacks here; the
     * library's loader manager for a fragment follows the fragment's start and stop.
     */
    public LoaderManager getLoaderManager() {
        if (loaderManager == null) loaderManager = new LoaderManager();
        return loaderManager;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        host.setUserVisibleHint(isVisibleToUser);
    }

    public boolean getUserVisibleHint() { return userVisibleHint; }
    public void startActivity(Intent intent) { host.startActivity(intent); }
    public final void requestPermissions(String[] permissions, int requestCode) { host.requestPermissions(permissions, requestCode); }

    public void onAttach(Context context) { onAttach((Activity) host.getActivity()); }
    public void onAttach(Activity activity) { }
    public void onCreate(Bundle savedInstanceState) { }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { return null; }
    public void onViewCreated(View view, Bundle savedInstanceState) { }
    public void onActivityCreated(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroyView() { }
    public void onDestroy() { }
    public void onDetach() { }
    public void onHiddenChanged(boolean hidden) { }
    public void onSaveInstanceState(Bundle outState) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
    public void onLowMemory() { }

    /** The platform fragment that carries a support Fragment; re-creates its owner after the activity is restored. */
    public static class Host extends android.app.Fragment {
        private static final String OWNER_CLASS = "android:support:fragment";
        Fragment owner;

        public Host() { }

        Host(Fragment owner) { this.owner = owner; }

        @Override public void onAttach(Context context) {
            super.onAttach(context);
            if (owner != null) owner.onAttach(context);
        }

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                try {
                    // A class that can't be re-created ends in IllegalStateException here, where
                    // the library throws Fragment.InstantiationException.
                    owner = (Fragment) Class.forName(savedInstanceState.getString(OWNER_CLASS)).newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("Unable to re-create fragment", e);
                }
                owner.host = this;
                owner.onAttach((Context) getActivity());
            }
            owner.onCreate(savedInstanceState);
            owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override public void onViewCreated(View view, Bundle savedInstanceState) { owner.onViewCreated(view, savedInstanceState); }
        @Override public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner.onActivityCreated(savedInstanceState);
        }
        @Override public void onStart() {
            super.onStart();
            owner.onStart();
            owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
        @Override public void onResume() {
            super.onResume();
            owner.onResume();
            owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        @Override public void onPause() {
            owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            super.onPause();
            owner.onPause();
        }
        @Override public void onStop() {
            owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            super.onStop();
            owner.onStop();
        }
        @Override public void onDestroyView() {
            super.onDestroyView();
            owner.onDestroyView();
        }
        @Override public void onDestroy() {
            owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            super.onDestroy();
            owner.onDestroy();
        }
        @Override public void onDetach() {
            super.onDetach();
            owner.onDetach();
        }
        @Override public void onHiddenChanged(boolean hidden) { owner.onHiddenChanged(hidden); }
        @Override public void onSaveInstanceState(Bundle outState) {
            outState.putString(OWNER_CLASS, owner.getClass().getName());
            owner.onSaveInstanceState(outState);
        }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner.onActivityResult(requestCode, resultCode, data);
        }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            owner.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        @Override public void onLowMemory() {
            super.onLowMemory();
            owner.onLowMemory();
        }
    }
}
