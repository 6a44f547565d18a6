/*
 * Receives the outcome of a presenter's load, keyed by source id.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.material;

public interface MaterialLoadCallback {
    void onLoadSuccess(int sourceId);
    void onLoadFailed(int sourceId);
}
