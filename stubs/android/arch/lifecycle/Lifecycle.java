// Stand-in for android.arch.lifecycle.Lifecycle (with the work of its LifecycleRegistry): keeps observers and calls their
// @OnLifecycleEvent methods when the owner (a support Fragment or FragmentActivity) reaches an event.
package android.arch.lifecycle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Lifecycle {

    public enum Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY }

    private final List<LifecycleObserver> observers = new ArrayList<>();

    public void addObserver(LifecycleObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void handleLifecycleEvent(Event event) {
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            for (Method method : observer.getClass().getMethods()) {
                OnLifecycleEvent on = method.getAnnotation(OnLifecycleEvent.class);
                if (on == null || (on.value() != event && on.value() != Event.ON_ANY)) continue;
                try {
                    method.setAccessible(true);
                    method.invoke(observer);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
