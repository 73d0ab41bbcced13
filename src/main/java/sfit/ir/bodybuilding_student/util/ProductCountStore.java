package sfit.ir.bodybuilding_student.util;

/**
 * The quantities of the products in the cart, kept like the ids of CartListStore: the nth quantity
 * belongs to the nth id.
 */
public class ProductCountStore extends CartListStore {

    public ProductCountStore() {
        super("product_count_list");
    }
}
