/*
 * Shows products of one fixed category and passes that same category string to every load.
 * Swipe-to-refresh calls refresh with only the category, and the first load uses the "newest" key.
 * onOptionsItemSelected maps each menu id to a key string, reloads with it and returns true when it did so.
 */
package sfit.ir.bodybuilding_student.products;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class ShopCategoryFourFragment extends ProductListFragment {

    public static ShopCategoryFourFragment newInstance() {
        return new ShopCategoryFourFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // swipeRefreshLayout is not assigned in this class, so it must already be set, or this
        // call throws NullPointerException.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No key is passed to refresh, so a key chosen in onOptionsItemSelected is not used by a
                // swipe refresh.
                refresh("کتاب های ورزشی");
            }
        });
        // Begins with "newest", the same load the action_newest item performs.
        loadProducts("کتاب های ورزشی", "newest");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch repeats the category literal, so changing the category means editing each
        // copy and the two in onViewCreated.
        switch (item.getItemId()){
            case R.id.action_cart:
                // The cart id returns false without loading, exactly like the default branch.
                return false;
            case R.id.action_newest:
                loadProducts("کتاب های ورزشی", "newest");
                return true;
            case R.id.action_available:
                loadProducts("کتاب های ورزشی", "available");
                return true;
            case R.id.action_most_expensive:
                loadProducts("کتاب های ورزشی", "most_expensive");
                return true;
            case R.id.action_cheapest:
                loadProducts("کتاب های ورزشی", "cheapest");
                return true;
            case R.id.action_most_popular:
                loadProducts("کتاب های ورزشی", "most_popular");
                return true;
            case R.id.action_most_visited:
                loadProducts("کتاب های ورزشی", "most_visited");
                return true;
            case R.id.action_just_discount:
                loadProducts("کتاب های ورزشی", "just_discount");
                return true;
            default:
                return false;
        }
    }
}
