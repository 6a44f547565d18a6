/*
 * Common lifecycle: load starts showing a material, destroy stops further results.
 */
package workout.fitness.training.abs.loseweight.refactoring.domain.material;

public interface MaterialPresenter {
    void load();
    void destroy();
}
