/*
 * Single-method contract for handing a list of V items to a component.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.section.data;

import java.util.List;

public interface DataBindable<V> {
    void setData(List<V> data);
}
