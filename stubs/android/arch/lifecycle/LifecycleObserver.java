// Stand-in for android.arch.lifecycle.LifecycleObserver (Android Architecture Components): marks a class whose
// @OnLifecycleEvent methods a Lifecycle calls.
package android.arch.lifecycle;

public interface LifecycleObserver {
}
