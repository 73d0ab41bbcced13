/*
 * Shows products of one fixed category, sending the same category string with each load. A swipe
 * refresh calls refresh with the category only, and the first load uses the "newest" key.
 * onOptionsItemSelected converts each known menu id into a key string, reloads with it and returns true;
 * unknown ids return false.
 */
package sfit.ir.bodybuilding_student.products;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class ShopCategoryFiveFragment extends ProductListFragment {

    public static ShopCategoryFiveFragment newInstance() {
        return new ShopCategoryFiveFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // swipeRefreshLayout is never set in this class, so it must be non-null when this runs, or
        // the listener call throws NullPointerException.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh is called without a key, so the key picked through onOptionsItemSelected does not
                // carry over to a refresh.
                refresh("مکمل های ورزشی");
            }
        });
        // The first load uses "newest", which is also what the action_newest item requests.
        loadProducts("مکمل های ورزشی", "newest");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The same category literal is copied into each branch; a category change must update
        // every copy plus the two in onViewCreated.
        switch (item.getItemId()){
            case R.id.action_cart:
                // Nothing is loaded for the cart id; it returns false like an unknown id.
                return false;
            case R.id.action_newest:
                loadProducts("مکمل های ورزشی", "newest");
                return true;
            case R.id.action_available:
                loadProducts("مکمل های ورزشی", "available");
                return true;
            case R.id.action_most_expensive:
                loadProducts("مکمل های ورزشی", "most_expensive");
                return true;
            case R.id.action_cheapest:
                loadProducts("مکمل های ورزشی", "cheapest");
                return true;
            case R.id.action_most_popular:
                loadProducts("مکمل های ورزشی", "most_popular");
                return true;
            case R.id.action_most_visited:
                loadProducts("مکمل های ورزشی", "most_visited");
                return true;
            case R.id.action_just_discount:
                loadProducts("مکمل های ورزشی", "just_discount");
                return true;
            default:
                return false;
        }
    }
}
