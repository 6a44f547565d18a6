/*
 * Marker interface for activity views; it adds no members to BaseView.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity.contract;

import workout.fitness.training.abs.loseweight.refactoring.presentation.base.BaseView;

public interface ActivityView extends BaseView {}
