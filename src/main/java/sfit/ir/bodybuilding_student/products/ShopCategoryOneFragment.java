/*
 * Lists products of one fixed category and passes the same category string to every load.
 * Swipe-to-refresh calls refresh with only that category, and the first load uses the "newest"
 * key. onOptionsItemSelected maps each menu id to a key string and reloads with it, returning true when it
 * did so.
 */
package sfit.ir.bodybuilding_student.products;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class ShopCategoryOneFragment extends ProductListFragment {

    public static ShopCategoryOneFragment newInstance() {
        return new ShopCategoryOneFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // swipeRefreshLayout is read here but never assigned in this class, so it must already be
        // set when this runs, or this call throws NullPointerException.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh receives no key, so a key chosen through onOptionsItemSelected is not passed along
                // here.
                refresh("غذاهای رژیمی");
            }
        });
        // Starts with "newest", the same call the action_newest item makes, so the first list
        // matches that choice.
        loadProducts("غذاهای رژیمی", "newest");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The category literal is repeated in every branch; changing the category means editing
        // each copy, including the two in onViewCreated.
        switch (item.getItemId()){
            case R.id.action_cart:
                // The cart item is not handled here: it returns false like an unknown id and loads
                // nothing.
                return false;
            case R.id.action_newest:
                loadProducts("غذاهای رژیمی", "newest");
                return true;
            case R.id.action_available:
                loadProducts("غذاهای رژیمی", "available");
                return true;
            case R.id.action_most_expensive:
                loadProducts("غذاهای رژیمی", "most_expensive");
                return true;
            case R.id.action_cheapest:
                loadProducts("غذاهای رژیمی", "cheapest");
                return true;
            case R.id.action_most_popular:
                loadProducts("غذاهای رژیمی", "most_popular");
                return true;
            case R.id.action_most_visited:
                loadProducts("غذاهای رژیمی", "most_visited");
                return true;
            case R.id.action_just_discount:
                loadProducts("غذاهای رژیمی", "just_discount");
                return true;
            default:
                return false;
        }
    }
}
