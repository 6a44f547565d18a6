/*
 * Pairs a name with a count, both fixed at construction and read through getters.
 */
package workout.fitness.training.abs.loseweight.values;

public class NamedCount {

    private String name;
    private int count;

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
