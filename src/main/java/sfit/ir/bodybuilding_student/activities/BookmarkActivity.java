/*
 * Shows the bookmarked posts whose ids arrive in the launching intent under "post_array". It
 * fetches every post from the server as one JSON array, keeps the entries whose id matches a
 * passed id, and lists them newest-first. The fields allPosts, postIds and favoritePosts are
 * shared between the network callback, the filter and swipe-to-refresh. An empty result or a
 * failed request replaces the list with a notice from DialogHelper.
 */
package sfit.ir.bodybuilding_student.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.ybq.android.spinkit.style.Wave;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.adapter.PostAdapter;
import sfit.ir.bodybuilding_student.fragments.PostsFragment;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Post;

public class BookmarkActivity extends AppCompatActivity {
    private final String tag = PostsFragment.class.getSimpleName();
    /**
     * Holds every post parsed from the last successful response and is cleared before each parse.
     */
    private ArrayList<Post> allPosts;
    private ArrayList<String> postIds;
    /**
     * Subset of allPosts matching postIds; it is rebuilt on every filter pass.
     */
    private ArrayList<Post> favoritePosts;
    private PostAdapter adapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DialogHelper noticeHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply progress_bar, swipe_refresh_layout, recycler_view, toolbar and
        // relative_layout, since each is looked up by id below.
        setContentView(R.layout.recycler_view_with_toolbar_with_swipe_referesh);
        noticeHelper = new DialogHelper(this);

        this.progressBar = findViewById(R.id.progress_bar);
        this.swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPosts();
            }
        });

        allPosts = new ArrayList<>();
        postIds = new ArrayList<>();
        favoritePosts = new ArrayList<>();

        // This adapter is never attached here; the RecyclerView gets an adapter only when
        // filterFavoritePosts finds at least one match.
        adapter = new PostAdapter(this, allPosts);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AppController.context);
        recyclerView.setLayoutManager(layoutManager);

        // With no extras nothing is loaded until a swipe; postIds then stays the empty list from
        // above, so the refresh filters against no ids and shows the empty notice.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postIds = extras.getStringArrayList("post_array");
            // Null means extras exist but lack "post_array"; the posts are still fetched, but the
            // notice is shown instead of a list.
            boolean filterFavorites = !(postIds == null);
            loadPosts(filterFavorites);
        }
        setupToolbar();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("پست های نشان شده");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Toolbar, outer layout and status bar all take the theme's primary color.
        toolbar.setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
        noticeHelper.applyStatusBarColor(com.kabouzeid.appthemehelper.ThemeStore.primaryColor(this));
    }

    private void filterFavoritePosts() {
        // keep only the posts whose id was passed in as bookmarked
        favoritePosts.clear();
        for (int i = 0; i < allPosts.size(); i++) {
            // A post is added once per matching id, so an id passed twice adds that post twice.
            for (int c = 0; c < postIds.size(); c++) {
                if (allPosts.get(i).getId().equals(postIds.get(c))) {
                    favoritePosts.add(allPosts.get(i));
                }
            }
        }
        Log.e(tag, "favoritePosts : " + favoritePosts);
        // An empty ArrayList prints as "[]", so this branch is the no-matches case.
        if (favoritePosts.toString().equals("[]")) {
            noticeHelper.showEmptyState(R.drawable.ic_warning, "پست نشان شده ای وجود ندارد", "hide");
        } else {
            // Matches keep server order and are then reversed; for server posts A, B, C and ids C,
            // A the filter gives A, C and the list shows C, A.
            Collections.reverse(favoritePosts);
            adapter = new PostAdapter(this, favoritePosts);
            recyclerView.setAdapter(adapter);
        }
    }

    public void showLoading(boolean show) {
        // A new Wave drawable in the primary color is built on every call, showing or hiding.
        Wave indeterminateDrawable = new Wave();
        indeterminateDrawable.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(indeterminateDrawable);
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            // Progress bar and list are swapped, so exactly one of them is visible.
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    private void loadPosts(final boolean filterFavorites) {
        showLoading(true);
        AndroidNetworking.get(getString(R.string.get_posts_url))
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // Loading is hidden before parsing, so a parse failure still ends with the
                        // list visible.
                        showLoading(false);
                        allPosts.clear();
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Every field is read with getString under a key from string
                                // resources; a missing key throws JSONException.
                                allPosts.add(new Post(jsonObject.getString(getString(R.string.key_post_id)),
                                        jsonObject.getString(getString(R.string.key_post_title)),
                                        jsonObject.getString(getString(R.string.key_post_description)),
                                        jsonObject.getString(getString(R.string.key_post_image)),
                                        jsonObject.getString(getString(R.string.key_post_like)),
                                        jsonObject.getString(getString(R.string.key_post_comment)),
                                        jsonObject.getString(getString(R.string.key_post_link))

                                ));
                            }
                            if (filterFavorites) {
                                filterFavoritePosts();
                            } else {
                                noticeHelper.showEmptyState(R.drawable.ic_warning, "پست نشان شده ای وجود ندارد", "hide");
                            }
                        } catch (JSONException e) {
                            // After a parse error, allPosts may hold only the entries read before
                            // the bad one, and neither the filter nor the notice runs.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showLoading(false);
                        // Any network or server error shows the no-connection notice.
                        noticeHelper.showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "hide");
                        noticeHelper.logNetworkError(anError);
                    }
                });
    }

    private void refreshPosts() {
        setRefreshing(true);
        // reload after a short delay, then hide the refresh indicator
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPosts(postIds != null);
                // The indicator is cleared right after the request is sent, not when its response
                // arrives.
                setRefreshing(false);
            }
        }, 2000);
    }

    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefreshLayout.setRefreshing(refreshing);
        } else {
            // Turning the indicator on is queued on the view's message queue, so it takes effect
            // on a later pass of the UI thread rather than immediately.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation closes the screen; the call still falls through to super.
            finish();
        } else {
            // Any other menu item only shows its title in a short toast.
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
