/*
 * Lists the products of one fixed category, and every load call carries that same category string.
 * A swipe refresh calls refresh with the category alone, while the first load asks for the
 * "newest" key. onOptionsItemSelected translates each known menu id into a key string, reloads with it and
 * returns true; otherwise it returns false.
 */
package sfit.ir.bodybuilding_student.products;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import sfit.ir.bodybuilding_student.R;

public class ShopCategoryThreeFragment extends ProductListFragment {

    public static ShopCategoryThreeFragment newInstance() {
        return new ShopCategoryThreeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This class reads swipeRefreshLayout without ever setting it, so the field must be
        // non-null by now, or setOnRefreshListener throws NullPointerException.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh gets no key argument, so a key selected through onOptionsItemSelected is not
                // reused by a swipe refresh.
                refresh("وسایل و تجهیزات ورزشی");
            }
        });
        // The initial key "newest" is the same one the action_newest item uses, so the first list
        // matches that menu choice.
        loadProducts("وسایل و تجهیزات ورزشی", "newest");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The category literal appears in every branch; to change the category, every copy must be
        // edited, including the two in onViewCreated.
        switch (item.getItemId()){
            case R.id.action_cart:
                // The cart id is left unhandled here: false is returned and nothing is loaded, as
                // for unknown ids.
                return false;
            case R.id.action_newest:
                loadProducts("وسایل و تجهیزات ورزشی", "newest");
                return true;
            case R.id.action_available:
                loadProducts("وسایل و تجهیزات ورزشی", "available");
                return true;
            case R.id.action_most_expensive:
                loadProducts("وسایل و تجهیزات ورزشی", "most_expensive");
                return true;
            case R.id.action_cheapest:
                loadProducts("وسایل و تجهیزات ورزشی", "cheapest");
                return true;
            case R.id.action_most_popular:
                loadProducts("وسایل و تجهیزات ورزشی", "most_popular");
                return true;
            case R.id.action_most_visited:
                loadProducts("وسایل و تجهیزات ورزشی", "most_visited");
                return true;
            case R.id.action_just_discount:
                loadProducts("وسایل و تجهیزات ورزشی", "just_discount");
                return true;
            default:
                return false;
        }
    }
}
