/*
 * Lists posts fetched from a server in a swipe-to-refresh list, with search filtering and a
 * shortcut to saved posts. onCreate builds an empty posts list shared by reference with
 * PostAdapter, and loadPosts fills it, attaching the adapter only once parsing succeeds. A swipe
 * waits two seconds before reloading. The toolbar menu wires a bookmark icon to BookmarkActivity
 * and a SearchView whose text drives the adapter's filter. While loading and on errors the screen
 * switches between a progress bar, the list and errorHandler's empty state.
 */
package sfit.ir.bodybuilding_student.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.github.ybq.android.spinkit.style.Wave;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.PostAdapter;
import sfit.ir.bodybuilding_student.model.Post;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.util.FavoriteListStore;

public class PostActivity extends AppCompatActivity {
    private final String logTag = sfit.ir.bodybuilding_student.fragments.PostsFragment.class.getSimpleName();
    private ArrayList<Post> posts;
    private PostAdapter postAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    private DialogHelper errorHandler;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_with_toolbar_with_swipe_referesh);
        errorHandler = new DialogHelper(this);


        progressBar = findViewById(R.id.progress_bar);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                PostActivity.this.onRefresh();
            }
        });

        // The same list instance is given to the adapter, so refilling posts in loadPosts changes
        // what the adapter shows without creating a new adapter.
        posts = new ArrayList<>();
        postAdapter = new PostAdapter(PostActivity.this, posts);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(PostActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // Runs after progressBar and recyclerView are assigned, since showLoading touches both at
        // once.
        loadPosts();
        setupToolbar();


    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.health_facts));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(PostActivity.this));
        // The layout behind the toolbar gets the same primary color, so the header area reads as
        // one block.
        findViewById(R.id.relative_layout).setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(PostActivity.this));
        errorHandler.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(PostActivity.this));

    }

    /**
     * true hides the list and shows the spinner, false does the reverse; a new Wave drawable is
     * built and set on every call.
     */
    public void showLoading(boolean state) {
        Wave wave = new Wave();
        wave.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(wave);
        if (state) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }

    private void loadPosts() {
        showLoading(true);
        String url = getString(R.string.get_posts_url);
        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder(url);
        // When offline, the request is served only from the cache; with no cached copy it ends in
        // onError and the no-connection empty state.
        if (!errorHandler.isNetworkConnected())
            request.getResponseOnlyIfCached();
        request.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                showLoading(false);
                // Clearing first makes a reload replace the list instead of appending duplicates.
                posts.clear();
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject j = response.getJSONObject(i);
                        posts.add(new Post(
                                j.getString(getString(R.string.key_post_id)),
                                j.getString(getString(R.string.key_post_title)),
                                j.getString(getString(R.string.key_post_description)),
                                j.getString(getString(R.string.key_post_image)),
                                j.getString(getString(R.string.key_post_like)),
                                j.getString(getString(R.string.key_post_comment)),
                                j.getString(getString(R.string.key_post_link))
                        ));
                    }
                    // Reverses the response order, so for a response of a, b, c the list shows c,
                    // b, a.
                    Collections.reverse(posts);
                    recyclerView.setAdapter(postAdapter);

                } catch (
                        JSONException e) {
                    e.printStackTrace();
                    // A malformed record stops parsing part way, leaving posts partly filled and
                    // the adapter not attached in this call.
                    errorHandler.showEmptyState(R.drawable.ic_warning, "مشکلی پیش آمده. لطفا بعد از چند دقیقه دوباره امتحان کنید.", "hide");
                }
            }

            @Override
            public void onError(ANError anError) {
                showLoading(false);
                errorHandler.showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "hide");
                errorHandler.logNetworkError(anError);
            }
        });

    }

    /**
     * Passes the saved favorites list as the post_array extra and opens BookmarkActivity with it.
     */
    private void openBookmarks() {
        FavoriteListStore favoriteListStore = new FavoriteListStore();
        Intent intent = new Intent(PostActivity.this, BookmarkActivity.class);
        intent.putExtra("post_array", favoriteListStore.getList(this));
        startActivity(intent);
    }

    /**
     * The indicator appears at once; after 2000 ms the reload starts and the indicator is hidden
     * right away, without waiting for the response.
     */
    private void onRefresh() {
        setRefreshing(true);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadPosts();

                setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Turning the indicator on is posted to the layout's message queue so it takes effect after
     * any pending layout pass; turning it off is applied directly.
     */
    private void setRefreshing(final boolean refreshing) {
        if (!refreshing)
            swipeRefreshLayout.setRefreshing(refreshing);

        else {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The bookmark item's action view is cast to ImageView, so the menu resource must give it
        // an ImageView; clicks on it open the bookmarks.
        ImageView img = (ImageView) menu.findItem(R.id.action_bookmark).getActionView();
        img.setImageResource(R.drawable.ic_bookmarked);
        img.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        img.setPadding(30, 0, 30, 0);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBookmarks();
            }
        });
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Retrieve the SearchView and plug it into SearchManager
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The search service can be null, in which case the SearchView works without searchable
        // info.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Integer.MAX_VALUE removes the width cap so the expanded search field can span the
        // toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both submit and every text change filter the adapter; returning false leaves the
                // SearchView's default handling in place.
                postAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                postAdapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            //Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
            // The search item is consumed here, since its SearchView handles input itself.
            case R.id.action_search:
                return true;
            default:
                break;

        }

        // Home finishes the activity and then still falls through to super.
        return super.onOptionsItemSelected(item);
    }
}
