// Stand-in for the support library's FragmentManager: a view of the platform android.app.FragmentManager that holds the
// support fragments' hosts (see Fragment.Host); it answers with the support fragments themselves.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    static FragmentManager wrap(android.app.FragmentManager platform) {
        return platform == null ? null : new FragmentManager(platform);
    }

    static Fragment owner(android.app.Fragment fragment) {
        return fragment instanceof Fragment.Host ? ((Fragment.Host) fragment).owner : null;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return owner(platform.findFragmentById(id));
    }

    public Fragment findFragmentByTag(String tag) {
        return owner(platform.findFragmentByTag(platformTag(tag)));
    }

    /** The support fragments' tags among the platform's: apart, as the two managers are apart on a device. */
    static String platformTag(String tag) {
        return tag == null ? null : "android:support:" + tag;
    }

    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        for (android.app.Fragment fragment : platform.getFragments()) {
            Fragment owner = owner(fragment);
            if (owner != null) fragments.add(owner);
        }
        return fragments;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FragmentManager && ((FragmentManager) o).platform == platform;
    }

    @Override
    public int hashCode() {
        return platform.hashCode();
    }
}
