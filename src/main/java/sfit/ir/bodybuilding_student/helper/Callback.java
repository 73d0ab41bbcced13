package sfit.ir.bodybuilding_student.helper;

/**
 * Lets a list adapter tell its host that the row at position has been removed.
 */
public interface Callback {
    void onItemRemoved(int position);
}
