package sfit.ir.bodybuilding_student.util;

/**
 * The dates of the chart's entries, in the order they were added, kept like the weights of WeightListStore.
 */
public class DateListStore extends WeightListStore {

    public DateListStore() {
        super("date_list");
    }
}
