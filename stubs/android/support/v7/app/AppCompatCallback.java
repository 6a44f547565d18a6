// Stand-in for the appcompat library's AppCompatCallback: what an AppCompatDelegate's host is told about action modes.
package android.support.v7.app;

import android.support.v7.view.ActionMode;

public interface AppCompatCallback {
    void onSupportActionModeStarted(ActionMode mode);

    void onSupportActionModeFinished(ActionMode mode);

    ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback);
}
