/*
 * Shows products of one fixed category, and every load passes that same category string. A swipe
 * refresh calls refresh with only the category, and the first load uses the "newest" key.
 * onOptionsItemSelected maps each known menu id to a key string, reloads with it and returns true; other ids
 * return false.
 */
package sfit.ir.bodybuilding_student.products;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class ShopCategorySixFragment extends ProductListFragment {

    public static ShopCategorySixFragment newInstance() {
        return new ShopCategorySixFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This class reads swipeRefreshLayout but never assigns it, so the field must already be
        // set, or this line throws NullPointerException.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh takes only the category, so a key chosen via onOptionsItemSelected is not reused
                // when refreshing.
                refresh("لباس های ورزشی");
            }
        });
        // The starting key "newest" matches the action_newest menu item, so the first list agrees
        // with that choice.
        loadProducts("لباس های ورزشی", "newest");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The category literal is repeated in each branch; changing the category requires editing
        // every copy, including the two in onViewCreated.
        switch (item.getItemId()){
            case R.id.action_cart:
                // The cart id is not handled here: it loads nothing and returns false, the same as
                // the default branch.
                return false;
            case R.id.action_newest:
                loadProducts("لباس های ورزشی", "newest");
                return true;
            case R.id.action_available:
                loadProducts("لباس های ورزشی", "available");
                return true;
            case R.id.action_most_expensive:
                loadProducts("لباس های ورزشی", "most_expensive");
                return true;
            case R.id.action_cheapest:
                loadProducts("لباس های ورزشی", "cheapest");
                return true;
            case R.id.action_most_popular:
                loadProducts("لباس های ورزشی", "most_popular");
                return true;
            case R.id.action_most_visited:
                loadProducts("لباس های ورزشی", "most_visited");
                return true;
            case R.id.action_just_discount:
                loadProducts("لباس های ورزشی", "just_discount");
                return true;
            default:
                return false;
        }
    }
}
