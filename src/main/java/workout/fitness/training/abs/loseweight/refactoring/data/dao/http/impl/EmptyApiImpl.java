/*
 * Adds no members of its own; it only pairs the BaseHttpDao request helpers with the HttpMarker
 * type.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http.impl;

import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.BaseHttpDao;
import workout.fitness.training.abs.loseweight.refactoring.data.dao.http.HttpMarker;

public class EmptyApiImpl extends BaseHttpDao implements HttpMarker {
}
