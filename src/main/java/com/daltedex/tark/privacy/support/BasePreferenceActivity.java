/*
 * Lets a framework PreferenceActivity use AppCompat views and theming by forwarding content, menu,
 * title, configuration and lifecycle calls to an AppCompatDelegate that is created on first use.
 * Subclasses such as the privacy screen inherit a title-less window whose preference list has no
 * dividers and no padding.
 */
package com.daltedex.tark.privacy.support;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

public abstract class BasePreferenceActivity extends PreferenceActivity implements AppCompatCallback {

    /**
     * Created lazily by getDelegate, and every override below reaches it through that method, so
     * it exists before the first forwarded call.
     */
    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 21 and above, the window is asked to draw the system bar backgrounds itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        // The window feature request and the AppCompat view factory both come before
        // super.onCreate, so that they are in place before any content is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private AppCompatDelegate getDelegate(){
        if (this.delegate == null){
            this.delegate = AppCompatDelegate.create(this, this);
        }

        return this.delegate;
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        getDelegate().onPostCreate(bundle);

        // Runs after creation, once PreferenceActivity has its ListView, and removes the list's
        // dividers and padding.
        ListView list = getListView();
        if (list!=null){
            list.setDivider(null);
            list.setDividerHeight(0);
            list.setPadding(0, 0, 0, 0);

        }
    }

    @Override
    public void onSupportActionModeStarted(ActionMode actionMode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode actionMode) {

    }

    /**
     * Returning null leaves the creation of action modes to the delegate's default handling.
     */
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public MenuInflater getMenuInflater(){
        return getDelegate().getMenuInflater();
    }

    /**
     * Content calls go through the delegate so that it can place the layout inside its own decor
     * views.
     */
    @Override
    public void setContentView(int layoutResID){
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view){
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params){
        getDelegate().setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params){
        getDelegate().addContentView(view, params);
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color){
        super.onTitleChanged(title, color);
        // Title changes are copied into the delegate so that its bar shows the same title.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop(){
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        getDelegate().onDestroy();
    }

}
