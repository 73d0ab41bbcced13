/*
 * Shows each Exercise in a RecyclerView row whose fields switch between read-only and editable,
 * and sends edits and deletions to a server through AndroidNetworking. bindExercise fills a row
 * and wires its touch and edit-icon handlers. The edit handler reads the icon currently shown to
 * decide whether to unlock the fields or to lock them and call updateExercise. deleteExercise is
 * called from outside the adapter and reports success through the Callback instead of changing the
 * list itself. The exercises list is shared by binding, counting and the click handlers, and
 * setExercises replaces it as a whole.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.Callback;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Exercise;

/**
 * Binds one editable exercise row per Exercise. Rows start read-only; the edit icon switches a
 * row between viewing and editing, and leaving edit mode sends the row's values to the server.
 */
public class ExerciseAdapter extends RecyclerView.Adapter {
    private String TAG = ExerciseAdapter.class.getSimpleName();
    private Context context;
    /**
     * Told of a delete the server confirmed, so the owner can drop the row; the adapter never
     * removes items itself.
     */
    private Callback callback;
    private TouchListener listener = null;
    private Boolean editing = false;
    private DialogHelper dialogHelper;
    /**
     * Backing list, indexed directly by adapter position; it may be null, in which case
     * getItemCount reports zero.
     */
    private ArrayList<Exercise> exercises;

    public ExerciseAdapter(Context context, ArrayList<Exercise> exercises, Callback callback) {
        this.context = context;
        this.exercises = exercises;
        this.callback = callback;
        // The context must be an Activity because DialogHelper is built from it; any other Context
        // fails this cast with ClassCastException.
        dialogHelper = new DialogHelper((Activity) context);
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.send_exercise_row, parent, false);

        return new ExerciseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only creates ExerciseViewHolder, so
        // this cast holds.
        bindExercise((ExerciseViewHolder) holder, position);
    }

    public void bindExercise(final ExerciseViewHolder holder, int position) {
        Log.d("onBindViewHolder ", "" + exercises.size());

        // The text set here is what a later save sends for any field the user leaves unchanged.
        holder.typeOfMovement.setText(exercises.get(position).getTypeOfMovement());
        holder.sets.setText(exercises.get(position).getSets());
        holder.exerciseSystems.setText(exercises.get(position).getExerciseSystems());
        holder.repetitions.setText(exercises.get(position).getRepetitions());
        holder.exerciseSystems.setText(exercises.get(position).getExerciseSystems());
        holder.description.setText(exercises.get(position).getDescription());

        holder.foreground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the start of a touch is reported. Returning false leaves the touch
                // unconsumed, so the row's other handlers still receive it.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onItemSelected(holder);
                    }
                }
                return false;
            }
        });

        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon tells the current mode: pencil starts editing, check mark saves
                if (holder.editImage.getDrawable().getConstantState()
                        == context.getResources().getDrawable(R.drawable.ic_pencil_edit).getConstantState()) {
                    holder.editImage.setImageResource(R.drawable.ic_check_mark);

                    // The suggestion lists from the movement and exercise-system string arrays are
                    // attached only on entering edit mode, so the autocomplete fields offer
                    // choices while they are editable.
                    ArrayAdapter myAdap = ArrayAdapter.createFromResource(context, R.array.movements, android.R.layout.simple_spinner_item);
                    myAdap.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    holder.typeOfMovement.setAdapter(myAdap);

                    ArrayAdapter myAdap2 = ArrayAdapter.createFromResource(context, R.array.exercise_systems, android.R.layout.simple_spinner_item);
                    myAdap2.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    holder.exerciseSystems.setAdapter(myAdap2);

                    holder.typeOfMovement.setEnabled(true);
                    holder.exerciseSystems.setEnabled(true);
                    holder.sets.setEnabled(true);
                    holder.repetitions.setEnabled(true);
                    holder.description.setEnabled(true);
                } else {
                    // The fields are locked before validation, so they stay locked even when the
                    // save is refused for empty input.
                    holder.editImage.setImageResource(R.drawable.ic_pencil_edit);
                    holder.typeOfMovement.setEnabled(false);
                    holder.exerciseSystems.setEnabled(false);
                    holder.sets.setEnabled(false);
                    holder.repetitions.setEnabled(false);
                    holder.description.setEnabled(false);

                    // Type of movement, sets and repetitions must be non-empty, while system and
                    // description may be blank. The id comes from getAdapterPosition at click
                    // time, so it follows the row's current place in the list and not the position
                    // it was bound at.
                    if (!holder.typeOfMovement.getText().toString().isEmpty() && !holder.sets.getText().toString().isEmpty()
                            && !holder.repetitions.getText().toString().isEmpty())
                        updateExercise(holder.progressBar, holder.editImage, exercises.get(holder.getAdapterPosition()).getId(), holder.typeOfMovement.getText().toString(),
                                holder.sets.getText().toString(), holder.repetitions.getText().toString(),
                                holder.exerciseSystems.getText().toString(), holder.description.getText().toString());
                    else
                        dialogHelper.showToast("لطفا جاهای خالی را پر کنید.", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (exercises != null)
            return exercises.size();
        else return 0;
    }

    public void setExercises(ArrayList<Exercise> exercises) {
        // The argument must not be null, because its size is logged before it is stored.
        Log.d("notifyData ", "" + exercises.size());
        this.exercises = exercises;
        // Rebinds every row, which also refreshes each field's text from the new list.
        notifyDataSetChanged();
    }

    /**
     * Deletes on the server with a GET that carries the id as a query parameter. The position is
     * fixed when the call starts and is passed to callback.onItemRemoved only when the reply
     * equals the success string resource. The error reply is only logged, and any other reply is
     * ignored.
     */
    public void deleteExercise(final int position, String exerciseId) {
        AndroidNetworking.get(context.getString(R.string.delete_exercise_url) + "?exercise_id=" + exerciseId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("SendExerciseAdapter", "response : " + response);

                        if (response.equals(context.getString(R.string.response_successful))) {
                            callback.onItemRemoved(position);
                        } else if (response.equals(context.getString(R.string.response_error))) {
                            Log.e("SendExerciseAdapter", "response_error : " + response);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network failures are only logged, so nothing is shown to the user and
                        // the row stays.
                        dialogHelper.logNetworkError(error);
                    }
                });
    }

    /**
     * Posts the row's values as form fields whose names come from string resources.
     */
    private void updateExercise(final ProgressBar progressBar, final ImageView editImage, String exerciseId, String typeOfMovement,
                                String sets, String repetitions, String exerciseSystems, String description) {

        // The edit icon is hidden while the request runs, so it can't be tapped again until a
        // reply or an error restores it.
        progressBar.setVisibility(View.VISIBLE);
        editImage.setVisibility(View.INVISIBLE);

        AndroidNetworking.post(context.getString(R.string.update_exercise_url))
                .addBodyParameter(context.getString(R.string.key_exercise_id), exerciseId)
                .addBodyParameter(context.getString(R.string.key_type_of_movement), typeOfMovement)
                .addBodyParameter(context.getString(R.string.key_sets), sets)
                .addBodyParameter(context.getString(R.string.key_repetitions), repetitions)
                .addBodyParameter(context.getString(R.string.key_exercise_systems), exerciseSystems)
                .addBodyParameter(context.getString(R.string.key_exercise_description), description)
                .build()
                .getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        editImage.setVisibility(View.VISIBLE);

                        // Only the literal replies "successful" and "failed" show a toast. Any
                        // other reply just restores the icon.
                        switch (response) {
                            case "successful":
                                dialogHelper.showToast("با موفقیت ویرایش شد", Toast.LENGTH_LONG);
                                break;
                            case "failed":
                                dialogHelper.showToast("متاسفانه مشکلی پیش آمده. بعدا امتحان کنید.", Toast.LENGTH_LONG);
                                break;
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The error path restores the icon in the same way, leaving the row usable
                        // in read-only mode.
                        progressBar.setVisibility(View.INVISIBLE);
                        editImage.setVisibility(View.VISIBLE);
                        dialogHelper.showNoConnectionSnackbar();
                        dialogHelper.logNetworkError(error);
                    }
                });
    }

    /**
     * Receives the holder whose foreground got a touch-down.
     */
    public interface TouchListener {
        void onItemSelected(RecyclerView.ViewHolder holder);
    }

    /**
     * Inner class holding the row's views, looked up once by id from send_exercise_row when the
     * holder is created.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatAutoCompleteTextView typeOfMovement;
        private final AppCompatEditText sets;
        private final AppCompatEditText repetitions;
        private final AppCompatAutoCompleteTextView exerciseSystems;
        private final AppCompatEditText description;
        ProgressBar progressBar;
        ImageView crossImage;
        ImageView editImage;
        /**
         * foreground is the view that bindExercise gives the touch listener.
         */
        public LinearLayout foreground;
        RelativeLayout background;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
            typeOfMovement = itemView.findViewById(R.id.txt_type_of_movement);
            sets = itemView.findViewById(R.id.txt_sets);
            repetitions = itemView.findViewById(R.id.txt_number_of_repetitions);
            crossImage = itemView.findViewById(R.id.crossImage);
            editImage = itemView.findViewById(R.id.img_edit);
            exerciseSystems = itemView.findViewById(R.id.txt_exercise_systems);
            description = itemView.findViewById(R.id.txt_description);
            foreground = itemView.findViewById(R.id.view_foreground);
            background = itemView.findViewById(R.id.view_background);
        }
    }
}
