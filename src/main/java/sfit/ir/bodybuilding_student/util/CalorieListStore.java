package sfit.ir.bodybuilding_student.util;

/**
 * The chart's calorie values, in the order they were added, kept like the weights of WeightListStore.
 */
public class CalorieListStore extends WeightListStore {

    public CalorieListStore() {
        super("calorie_list");
    }
}
