// Stand-in for the support library's FragmentActivity: an android.app.Activity whose support FragmentManager is a view of
// the platform one, so support fragments follow this activity's lifecycle.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * This makes a new wrapper on each call; the library returns one manager.
     */
    public FragmentManager getSupportFragmentManager() {
        return FragmentManager.wrap(getFragmentManager());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onResumeFragments();
    }

    /** Called once this activity and its fragments are resumed. */
    protected void onResumeFragments() {
    }
}
