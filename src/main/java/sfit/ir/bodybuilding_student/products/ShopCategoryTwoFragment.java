/*
 * Lists products of a single fixed category and sends the same category string with every load.
 * Pulling to refresh calls refresh with just that category, and the first load uses the "newest"
 * key. onOptionsItemSelected turns each known menu id into a key string and reloads with it, returning true
 * only when it did.
 */
package sfit.ir.bodybuilding_student.products;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class ShopCategoryTwoFragment extends ProductListFragment {

    public static ShopCategoryTwoFragment newInstance() {
        return new ShopCategoryTwoFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // swipeRefreshLayout is never assigned in this class, so it must be set before this method
        // runs, or this line throws NullPointerException.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the category is passed, so the key last picked in onOptionsItemSelected does not
                // carry over to a refresh.
                refresh("دستگاه های بدنسازی");
            }
        });
        // The first load uses "newest", matching what the action_newest menu item triggers.
        loadProducts("دستگاه های بدنسازی", "newest");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch repeats the same category literal; a change of category has to be made in
        // every copy, plus the two above.
        switch (item.getItemId()){
            case R.id.action_cart:
                // The cart id loads nothing and returns false, the same result as the default
                // branch.
                return false;
            case R.id.action_newest:
                loadProducts("دستگاه های بدنسازی", "newest");
                return true;
            case R.id.action_available:
                loadProducts("دستگاه های بدنسازی", "available");
                return true;
            case R.id.action_most_expensive:
                loadProducts("دستگاه های بدنسازی", "most_expensive");
                return true;
            case R.id.action_cheapest:
                loadProducts("دستگاه های بدنسازی", "cheapest");
                return true;
            case R.id.action_most_popular:
                loadProducts("دستگاه های بدنسازی", "most_popular");
                return true;
            case R.id.action_most_visited:
                loadProducts("دستگاه های بدنسازی", "most_visited");
                return true;
            case R.id.action_just_discount:
                loadProducts("دستگاه های بدنسازی", "just_discount");
                return true;
            default:
                return false;
        }
    }
}
