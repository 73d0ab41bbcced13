/*
 * Shows a workout's exercises as animated rows and, when a row is tapped, looks up that movement's
 * training video on the server. Binding fills in the movement name, sets, repetitions, an
 * exercise-system label with its color, and an optional description, hiding empty values. A tap
 * puts the row into a loading state and sends a GET with the movement name. The reply then either
 * opens the video player through DialogHelper or shows a toast. slideIn and onViewRecycled share
 * lastPosition and the row animation, so each position slides in at most once while scrolling
 * down.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Exercise;

public class ExerciseAdapter2 extends RecyclerView.Adapter<ExerciseAdapter2.ExerciseViewHolder> {

    private final String logTag = ExerciseAdapter2.class.getSimpleName();
    private final Context context;
    private final List<Exercise> exercises;
    private final DialogHelper helper;
    /**
     * Highest position that has slid in so far. -1 means none yet, so the first bind at position 0
     * animates.
     */
    private int lastPosition = -1;

    public ExerciseAdapter2(Context context, ArrayList<Exercise> exercises) {
        this.context = context;
        this.exercises = exercises;
        // Needs an Activity context; the cast throws ClassCastException for any other Context.
        helper = new DialogHelper((Activity) this.context);
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.exercise_list, parent, false);
        return new ExerciseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExerciseViewHolder holder, int position) {
        final Exercise exercise = exercises.get(position);
        // The IRANSansMobile.ttf font is read from assets on every bind and applied to the row's
        // text fields.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf");
        holder.typeOfMovement.setTypeface(type);
        holder.systems.setTypeface(type);
        holder.typeOfMovement.setTypeface(type);
        holder.sets.setTypeface(type);
        holder.repetitions.setTypeface(type);
        holder.description.setTypeface(type);

        holder.typeOfMovement.setText(exercise.getTypeOfMovement());
        holder.sets.setText(exercise.getSets());
        holder.repetitions.setText(exercise.getRepetitions());
        // The system key becomes a display label and a text color through the two lookups below.
        // For "superSet" the row shows the key_superSet string in #FFB74D.
        holder.systems.setText(getDisplayType(exercise.getExerciseSystems()));
        holder.systems.setTextColor(Color.parseColor(getTypeColor(exercise.getExerciseSystems())));

        // Empty or "0" hides the field but keeps its space (INVISIBLE) so the columns stay
        // aligned; a value shows it again, as a recycled row may have hidden it.
        if (!exercise.getSets().isEmpty() && !exercise.getSets().equals("0")) {
            holder.sets.setText(exercise.getSets());
            holder.sets.setVisibility(View.VISIBLE);
        } else {
            holder.sets.setVisibility(View.INVISIBLE);
        }

        if (!exercise.getRepetitions().isEmpty() && !exercise.getRepetitions().equals("0")) {
            holder.repetitions.setText(exercise.getRepetitions());
            holder.repetitions.setVisibility(View.VISIBLE);
        } else {
            holder.repetitions.setVisibility(View.INVISIBLE);
        }

        // Unlike sets and repetitions, a missing description (empty, the literal "null" or "0") is
        // GONE, so it takes no space in the row.
        if (exercise.getDescription().isEmpty() || exercise.getDescription().equals("null") || exercise.getDescription().equals("0")) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setText(exercise.getDescription());
            holder.description.setVisibility(View.VISIBLE);
        }
        // The tap passes this row's own layout and progress bar, so the loading state appears on
        // the tapped row.
        holder.listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMovement(exercise.getTypeOfMovement(), holder.listLayout, holder.progressBar);
            }
        });
        slideIn(holder.itemView, position);
    }

    /**
     * Maps a system key to its label through the app-wide context. "basic" and the second literal
     * in that case both give key_basic. Any unknown key, for example "custom", is shown as the raw
     * key itself.
     */
    private String getDisplayType(String type) {
        switch (type) {
            case "basic":
            case "ساده":
                return AppController.appContext.getString(R.string.key_basic);
            case "superSet":
                return AppController.appContext.getString(R.string.key_superSet);
            case "threeSet":
                return AppController.appContext.getString(R.string.key_threeSet);
            case "giantSet":
                return AppController.appContext.getString(R.string.key_giantSet);
            case "pyramid":
                return AppController.appContext.getString(R.string.key_pyramid);
            case "reverse_pyramid":
                return AppController.appContext.getString(R.string.key_reverse_pyramid);
            case "auxiliary":
                return AppController.appContext.getString(R.string.key_auxiliary);
            case "counterfeit":
                return AppController.appContext.getString(R.string.key_counterfeit);
            case "pre_fatigue":
                return AppController.appContext.getString(R.string.key_pre_fatigue);
            case "after_fatigue":
                return AppController.appContext.getString(R.string.key_after_fatigue);
            case "dropSet":
                return AppController.appContext.getString(R.string.key_dropSet);
            case "s21":
                return AppController.appContext.getString(R.string.key_s21);
            case "maximum":
                return AppController.appContext.getString(R.string.key_maximum);
            case "rest_pause":
                return AppController.appContext.getString(R.string.key_rest_pause);
            case "negative_sets":
                return AppController.appContext.getString(R.string.key_negative_sets);
            case "circular":
                return AppController.appContext.getString(R.string.key_circular);
            case "fst7":
                return AppController.appContext.getString(R.string.key_fst7);
            case "5-10-20":
                return AppController.appContext.getString(R.string.key_five_ten_twenty);
            default:
                return type;
        }
    }

    /**
     * Returns a color string that Color.parseColor reads in onBindViewHolder, using the same keys
     * as getDisplayType. "#ff000000" is eight-digit ARGB for opaque black and is also the
     * fallback, so the second basic literal and any unknown key are drawn black.
     */
    private String getTypeColor(String type) {
        switch (type){
            case "basic":
                return "#ff000000";
            case "superSet":
                return "#FFB74D";
            case "threeSet":
                return "#F57C00";
            case "giantSet":
                return "#E65100";
            case "pyramid":
                return "#AEEA00";
            case "reverse_pyramid":
                return "#9E9D24";
            case "auxiliary":
                return "#1DE9B6";
            case "counterfeit":
                return "#2962FF";
            case "pre_fatigue":
                return "#6D4C41";
            case "after_fatigue":
                return "#3E2723";
            case "dropSet":
                return "#E040FB";
            case "s21":
                return "#FFAB00";
            case "maximum":
                return "#C51162";
            case "rest_pause":
                return "#00BCD4";
            case "negative_sets":
                return "#8C9EFF";
            case "circular":
                return "#66BB6A";
            case "fst7":
                return "#FF7043";
            case "5-10-20":
                return "#E91E63";
            default:
                return "#ff000000";
        }
    }

    @Override
    public int getItemCount() {
        return exercises.size();
    }

    /**
     * Stops any slide-in still running on a view being reused, so the next binding does not start
     * in the middle of an animation.
     */
    @Override
    public void onViewRecycled(ExerciseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Animates only when scrolling reaches a new, larger position. Binding 0, 1 and 2 slides each
     * one in, but binding 1 again after scrolling back does not, because lastPosition is already
     * 2.
     */
    private void slideIn(View view, int position) {
        if (position > lastPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            lastPosition = position;
        }
    }

    private void loadMovement(String movementName, final LinearLayout listLayout, final ProgressBar progressBar) {
        // Shows the row's loading state before the request; both callbacks turn it off again.
        helper.setLoadingVisibleFor(true, listLayout, progressBar);
        // The movement name is appended to the find_movement_url resource as the movement_name
        // query parameter, and the reply is parsed as a JSON array.
        AndroidNetworking.get(this.context.getString(R.string.find_movement_url) + "?movement_name=" + movementName).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(logTag, "response : " + response);
                helper.setLoadingVisibleFor(false, listLayout, progressBar);
                // An empty array means there is no tutorial for this movement, so only a toast is
                // shown.
                if (response.toString().equals("[]")) {
                    helper.showToast("آموزش حرکت مورد نظر فعلا موجود نیست", Toast.LENGTH_SHORT);
                } else {
                    try {
                        // Every element is handled in turn, so a reply with two movements gives
                        // two results, each with its own player or toast.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject object = response.getJSONObject(i);
                            // A video link holding the literal string "null" counts as missing and
                            // gets a toast instead of the player. Otherwise the link, name and
                            // description, read under their string-resource keys, go to
                            // showVideoPlayer.
                            if (object.getString(context.getString(R.string.key_movement_video_link)).equals("null")) {
                                helper.showToast("این حرکت فعلا بدون توضیحات و آموزش است.", Toast.LENGTH_SHORT);
                            } else {
                                helper.showVideoPlayer(object.getString(context.getString(R.string.key_movement_video_link)), object.getString(context.getString(R.string.key_movement_name)), object.getString(context.getString(R.string.key_movement_description)));
                            }
                        }
                    } catch (JSONException error) {
                        // A malformed element ends the loop at that point; the loading state was
                        // already hidden before parsing began.
                        error.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(ANError anError) {
                // Failure also clears the loading state first, then offers a retry snackbar and
                // logs the error.
                helper.setLoadingVisibleFor(false, listLayout, progressBar);
                helper.showRetrySnackbar();
                helper.logNetworkError(anError);
            }
        });
    }

    /**
     * Caches the row's views. listLayout is both the tap target and the view handed to the loading
     * helper together with progressBar.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder {
        TextView typeOfMovement;
        TextView sets;
        TextView repetitions;
        TextView systems;
        TextView description;
        LinearLayout listLayout;
        ProgressBar progressBar;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            typeOfMovement = itemView.findViewById(R.id.txt_type_of_movement);
            sets = itemView.findViewById(R.id.txtSets);
            repetitions = itemView.findViewById(R.id.txtRepetitions);
            systems = itemView.findViewById(R.id.txt_exercise_systems);
            description = itemView.findViewById(R.id.txt_description);
            listLayout = itemView.findViewById(R.id.lyt_exercise_list);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }
    }
}
