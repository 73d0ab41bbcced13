/*
 * Fetches one type of program (exercise, food or supplement) for the current user, shows the
 * results in reverse of the server's order, and on a tap opens either a text program's detail
 * screen or an image pager. Subclasses pass the type string and, in onViewCreated, wire
 * swipe-refresh and taps to reloadPrograms and onProgramClick, so onCreateView must already have
 * found the views. The programs list is the shared state: loadPrograms fills it and onProgramClick
 * reads it by tap position. Each network callback returns early once the fragment is no longer
 * added, since getString and the views need an attached fragment.
 */
package sfit.ir.bodybuilding_student.program.list;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.error.ANError;
import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.program.ExerciseActivity;
import sfit.ir.bodybuilding_student.activities.program.FoodActivity;
import sfit.ir.bodybuilding_student.activities.program.SupplementActivity;
import sfit.ir.bodybuilding_student.adapter.ProgramsAdapter;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Program;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;

public class ProgramListFragment extends Fragment {
    private final String tag = ProgramListFragment.class.getSimpleName();
    private DialogHelper errorHelper;
    private ProgressBar progressBar;
    /**
     * Public, filled only by loadPrograms and read by tap position in onProgramClick; it is also
     * the list handed to the adapter.
     */
    public ArrayList<Program> programs;
    /**
     * A buffer reused for one program's image addresses, cleared at the start of each image
     * response.
     */
    private ArrayList<String> imageUrls;
    private ProgramsAdapter adapter;

    /**
     * Public so subclasses can attach their refresh listener; it is null until onCreateView runs.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;
    private Button retryButton;

    /**
     * Public so subclasses can attach their tap listener in onViewCreated.
     */
    public RecyclerView recyclerView;

    public ProgramListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed, the container's layout parameters are not applied to the inflated
        // root.
        View view = AppController.layoutInflater.inflate(R.layout.recycler_view_with_swipe_referesh, null);

        errorHelper = new DialogHelper(getActivity());

        emptyLayout = view.findViewById(R.id.lyt_no_item);
        emptyIcon = view.findViewById(R.id.img_icon);
        emptyText = view.findViewById(R.id.txt_content);
        retryButton = view.findViewById(R.id.btn_retry);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        imageUrls = new ArrayList<>();

        progressBar = view.findViewById(R.id.progress_bar);
        programs = new ArrayList<>();
        // The adapter is created here but is attached to the RecyclerView only after a successful
        // parse in loadPrograms.
        adapter = new ProgramsAdapter(getContext(), programs);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.appContext);
        recyclerView.setLayoutManager(layoutManager);

        return view;
    }

    /**
     * Shows the message panel with the given icon and text and hides the retry button while
     * keeping its space; the font is read from assets again on every call.
     */
    private void showEmptyState(int imageResId, String text) {
        emptyIcon.setImageResource(imageResId);
        emptyText.setText(text);
        emptyLayout.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        Typeface myfont = Typeface.createFromAsset(getContext().getAssets(), "IRANSansMobile.ttf");
        emptyText.setTypeface(myfont);
    }

    /**
     * Each call installs a new Wave animation in the progress bar and then switches which of the
     * bar and the list is visible; the message panel is left as it is.
     */
    private void showLoading(boolean loading) {
        Wave wave = new Wave();
        wave.setColor(getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(wave);
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the current user's programs of the given type and rebuilds the list; with type
     * "food" and user id 12 the query ends in ?user_id=12&type_of_program=food.
     */
    public void loadPrograms(final String type) {
        showLoading(true);
        String url = getString(R.string.get_program_date_url) + "?user_id=" + MainActivity.userId + "&type_of_program=" + type;
        ANRequest.GetRequestBuilder request = new ANRequest.GetRequestBuilder<>(url);
        // With no network, the request is limited to a cached response, so a list fetched earlier
        // can still be shown.
        if (!errorHelper.isNetworkConnected())
            request.getResponseOnlyIfCached();
        request.build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                showLoading(false);
                // Any message left from an earlier failure or empty load is hidden first.
                emptyLayout.setVisibility(View.GONE);
                try {
                    // Clearing first makes a reload replace the old items instead of adding to
                    // them.
                    programs.clear();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // Every object must contain all seven keys; if one is missing, getString
                        // throws a JSONException and control reaches the catch with the list only
                        // partly filled.
                        Program program = new Program(
                                object.getString(getString(R.string.key_order_id)),
                                object.getString(getString(R.string.key_program_date)),
                                object.getString(getString(R.string.key_exercise_type)),
                                object.getString(getString(R.string.key_food_type)),
                                object.getString(getString(R.string.key_supplement_type)),
                                object.getString(getString(R.string.key_new_order)),
                                object.getString(getString(R.string.key_coach_id))

                        );
                        programs.add(program);
                    }
                    // An unknown type shows no empty state.
                    if (programs.size() == 0) {
                        switch (type) {
                            case "exercise":
                                showEmptyState(R.drawable.ic_warning, getString(R.string.no_exercise));
                                break;
                            case "food":
                                showEmptyState(R.drawable.ic_warning, getString(R.string.no_food));
                                break;
                            case "supplement":
                                showEmptyState(R.drawable.ic_warning, getString(R.string.no_supplement));
                                break;
                        }
                    }
                    // Reversing puts the server's last element first, so server order A, B, C is
                    // shown as C, B, A, and tap positions refer to this reversed order.
                    Collections.reverse(programs);
                    // Setting the adapter on every successful load makes the RecyclerView rebind
                    // from the refilled list.
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The list was cleared or partly refilled: the adapter is told, and the user
                    // is told of the error.
                    adapter.notifyDataSetChanged();
                    showEmptyState(R.drawable.ic_warning, getString(R.string.error));
                }
                Log.i(tag, "program : " + programs);
            }

            @Override
            public void onError(ANError anError) {
                if (!isAdded()) return;
                showLoading(false);
                // On failure the items from the last load stay in the list, and the no-connection
                // message is shown.
                showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                errorHelper.logNetworkError(anError);
            }
        });
    }

    /**
     * Asks the server for the program id behind an order. The raw response body is that id, passed
     * as an extra to the screen for the given type; a literal "null" or an empty body gives a
     * toast instead, and an unknown type only hides the progress bar.
     */
    public void openProgramDetail(final String order_id, final String type) {
        showLoading(true);
        AndroidNetworking.get(
                getString(R.string.get_program_id_url) + "?order_id=" + order_id + "&type_of_program=" + type).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                showLoading(false);
                switch (type) {
                    case "exercise":
                        if (!response.equals("null") && !response.isEmpty()) {
                            Intent intent = new Intent(getContext(), ExerciseActivity.class);
                            intent.putExtra(getString(R.string.key_program_id), response);
                            startActivity(intent);
                        } else {
                            errorHelper.showToast("برنامه قابل مشاهده نمی باشد!", Toast.LENGTH_SHORT);
                        }
                        break;
                    case "food":
                        if (!response.equals("null") && !response.isEmpty()) {
                            Intent intent = new Intent(getContext(), FoodActivity.class);
                            intent.putExtra(getString(R.string.key_program_id), response);
                            startActivity(intent);
                        } else {
                            errorHelper.showToast("برنامه قابل مشاهده نمی باشد!", Toast.LENGTH_SHORT);
                        }
                        break;
                    case "supplement":
                        if (!response.equals("null") && !response.isEmpty()) {
                            Intent intent = new Intent(getContext(), SupplementActivity.class);
                            intent.putExtra(getString(R.string.key_program_id), response);
                            startActivity(intent);
                        } else {
                            errorHelper.showToast("برنامه قابل مشاهده نمی باشد!", Toast.LENGTH_SHORT);
                        }
                        break;
                }

            }

            @Override
            public void onError(ANError anError) {
                if (!isAdded()) return;
                showLoading(false);
                // Failures here reuse the list's no-connection message even though the list itself
                // loaded.
                showEmptyState(R.drawable.ic_no_connection, getString(R.string.no_internet_connection));
                errorHelper.logNetworkError(anError);
            }
        });
    }

    /**
     * Fetches an order's image addresses, one per array object under the image-url key, and opens
     * them in DialogHelper's image pager.
     */
    public void loadProgramImages(final String order_id, final String type) {
        showLoading(true);
        AndroidNetworking.get(
                getString(R.string.get_program_images_url) + "?order_id=" + order_id + "&type_of_program=" + type).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                showLoading(false);
                imageUrls.clear();
                JSONArray jsonArray;
                try {
                    jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        imageUrls.add(object.getString(getString(R.string.key_program_image_url)));
                    }
                    Log.i(tag, "programImagesList : " + String.valueOf(imageUrls));
                    if (imageUrls.size() == 0) {
                        // fall back to a bundled placeholder image
                        imageUrls.add("android.resource://sfit.ir.bodybuilding_student/" + R.drawable.img_no_image);
                    }
                    // An order with three images passes three addresses in server order; an order
                    // with none passes only the placeholder.
                    errorHelper.showImagePager(imageUrls, type);
                } catch (JSONException e) {
                    // A malformed body only prints the stack trace: no pager opens and no message
                    // is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                if (!isAdded()) return;
                showLoading(false);
                // Unlike the other requests, a failure here shows no empty-state message and is
                // only logged.
                errorHelper.logNetworkError(anError);
            }
        });
    }

    /**
     * Shows the swipe indicator, waits 2000 ms on a Handler for the calling thread's looper, then
     * starts loadPrograms and hides the indicator at once; the load then shows its own progress
     * bar until the response arrives.
     */
    public void reloadPrograms(String type) {
        setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached during the delay, and loadPrograms needs an
                // attached fragment.
                if (!isAdded()) return;
                loadPrograms(type);
                setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Turning the indicator on is posted to the layout's message queue so it runs after work
     * already queued, such as a pending layout pass; turning it off takes effect immediately.
     */
    private void setRefreshing(final boolean refreshing) {
        if (refreshing) {
            swipeRefreshLayout.post(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Finds the tapped Program by position and routes on the display field for the type: "text"
     * opens the detail screen, "image" opens the image pager, and any other value shows a toast.
     * Unread orders are reported as seen before that.
     */
    public void onProgramClick(int position, final String type) {
        Program program = programs.get(position);
        Log.i(tag, "program : " + program.getProgramDate());
        // The flag is not changed locally, so tapping the same row again before a reload sends the
        // seen request again.
        if (program.getNewOrder().equals("yes"))
            markAsSeen(program.getOrderId());
        switch (type) {
            case "exercise":
                if (program.getExerciseType().equals("text")) {
                    openProgramDetail(program.getOrderId(), type);
                } else if (program.getExerciseType().equals("image")) {
                    loadProgramImages(program.getOrderId(), type);
                } else {
                    errorHelper.showToast("برنامه قابل مشاهده نیست!", Toast.LENGTH_SHORT);
                }
                break;
            case "food":
                if (program.getFoodType().equals("text")) {
                    openProgramDetail(program.getOrderId(), type);
                } else if (program.getFoodType().equals("image")) {
                    loadProgramImages(program.getOrderId(), type);
                } else {
                    errorHelper.showToast("برنامه قابل مشاهده نیست!", Toast.LENGTH_SHORT);
                }
                break;
            case "supplement":
                if (program.getSupplementType().equals("text")) {
                    openProgramDetail(program.getOrderId(), type);
                } else if (program.getSupplementType().equals("image")) {
                    loadProgramImages(program.getOrderId(), type);
                } else {
                    errorHelper.showToast("برنامه قابل مشاهده نیست!", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Posts new_order=no with the order id and does not wait for the result; the response is only
     * logged, and no view changes either way.
     */
    private void markAsSeen(final String orderId) {
        AndroidNetworking.post(getString(R.string.set_order_had_seen_url)).addBodyParameter("new_order", "no").addBodyParameter(getString(R.string.key_order_id), orderId).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                Log.i(tag, "response : " + response);
            }

            @Override
            public void onError(ANError anError) {
                errorHelper.logNetworkError(anError);
            }
        });
    }
}
