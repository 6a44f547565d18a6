/*
 * Groups three single-method listeners: one for no value, one for a single value, one for a pair.
 */
package workout.fitness.training.abs.loseweight.refactoring.common.callback;

public interface Callbacks {
    interface VoidCallback {
        void onDone();
    }

    interface SingleCallback<T> {
        void onValue(T e);
    }

    interface PairCallback<T, V> {
        void onPair(T e1, V e2);
    }
}
