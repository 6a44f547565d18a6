/*
 * An empty interface: it declares no methods, constants or nested types.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.http;

public interface HttpMarker {

}
