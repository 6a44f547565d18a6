// Stand-in for the appcompat library's ActionMode: the type an AppCompatCallback is handed (no action modes are started
// here).
package android.support.v7.view;

public abstract class ActionMode {

    public interface Callback {
    }
}
