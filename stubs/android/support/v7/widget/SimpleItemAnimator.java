// Stand-in for the recyclerview library's SimpleItemAnimator: the RecyclerView stand-in moves and rebinds items without
// animation, so there are no change animations to switch off.
package android.support.v7.widget;

public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
    }
}
