/*
 * Shows each Supplement in a row whose name, time, dosage and description fields and two day
 * checkboxes switch between locked and editable, and sends edits and deletions to a server through
 * AndroidNetworking. bindSupplement fills a row, maps the stored day-to-eat text onto the
 * checkboxes and wires the edit icon. A click on that icon either unlocks the row, or locks it and
 * calls updateSupplement with a day value rebuilt from the checkboxes. deleteSupplement is called
 * from outside and reports success through the Callback. The supplements list is read by binding,
 * counting and the click handlers, and setSupplements replaces it as a whole.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.Callback;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Supplement;

/**
 * Binds one editable supplement row per Supplement, with the same pencil/check-mark edit
 * toggle as the exercise rows. The day-to-eat value is carried by two checkboxes.
 */
public class SupplementAdapter extends RecyclerView.Adapter {
    private final String TAG = SupplementAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Told of a delete the server confirmed, so the owner can drop the row; the adapter never
     * changes the list itself.
     */
    private final Callback callback;
    private final TouchListener listener = null;
    private final DialogHelper dialogHelper;
    /**
     * Set to the position of the most recently bound row.
     */
    int lastPosition = 0;
    /**
     * Backing list, indexed directly by adapter position; a null list counts as empty in
     * getItemCount.
     */
    private ArrayList<Supplement> supplements;

    public SupplementAdapter(Context context, ArrayList<Supplement> supplements, Callback callback) {
        this.context = context;
        this.supplements = supplements;
        this.callback = callback;
        // The context must be an Activity because DialogHelper is built from it; any other Context
        // fails this cast with ClassCastException.
        dialogHelper = new DialogHelper((Activity) this.context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supplement_row, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only creates ItemViewHolder, so this
        // cast holds.
        bindSupplement((ItemViewHolder) holder, position);
    }

    public void bindSupplement(final ItemViewHolder holder, int position) {
        Log.d("onBindViewHolder ", "" + supplements.size());

        // The text set here is what a later save sends for any field the user leaves unchanged.
        holder.supplementName.setText(supplements.get(position).getName());
        holder.timeToEat.setText(supplements.get(position).getTimeToEat());
        holder.dosage.setText(supplements.get(position).getDosage());

        // Both checkboxes are cleared first, as a recycled row may keep a check from an earlier
        // item; an unknown value leaves both clear.
        holder.restDayCheck.setChecked(false);
        holder.exerciseDayCheck.setChecked(false);
        // getDayToEat must not be null, because a switch on a null String throws
        // NullPointerException. "rest_day" checks the rest box, "training_day" checks the exercise
        // box, and "training_rest_day" checks both.
        switch (supplements.get(position).getDayToEat()) {
            case "rest_day":
                holder.restDayCheck.setChecked(true);
                break;
            case "training_day":
                holder.exerciseDayCheck.setChecked(true);
                break;
            case "training_rest_day":
                holder.exerciseDayCheck.setChecked(true);
                holder.restDayCheck.setChecked(true);
                break;
        }

        // The server sends the text "null" when there is no description
        if (supplements.get(position).getDescription().equals("null"))
            holder.description.setText("توضیح");
        else holder.description.setText(supplements.get(position).getDescription());

        // Records the position just bound; the description above also needs a non-null value,
        // since equals is called on it.
        lastPosition = position;

        // Only the start of a touch is reported, and returning false leaves the touch unconsumed
        // for the row's other handlers.
        holder.foreground.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    if (listener != null) {
                        listener.onItemSelected(holder);
                    }
                }
                return false;
            }
        });

        // Unlike the exercise rows, the suggestion lists for name, time and dosage are attached on
        // every bind, so they are already in place when the row is unlocked. Each bind builds
        // three new ArrayAdapters from the string arrays.
        ArrayAdapter supplementAdapter = ArrayAdapter.createFromResource(context, R.array.supplements, android.R.layout.simple_spinner_item);
        supplementAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        holder.supplementName.setAdapter(supplementAdapter);

        ArrayAdapter timeToEatAdapter = ArrayAdapter.createFromResource(context, R.array.time_to_eat, android.R.layout.simple_spinner_item);
        timeToEatAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        holder.timeToEat.setAdapter(timeToEatAdapter);

        ArrayAdapter dosageAdapter = ArrayAdapter.createFromResource(context, R.array.dosage, android.R.layout.simple_spinner_item);
        dosageAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        holder.dosage.setAdapter(dosageAdapter);

        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon tells the current mode: pencil starts editing, check mark saves
                if (holder.editImage.getDrawable().getConstantState()
                        == context.getResources().getDrawable(R.drawable.ic_pencil_edit).getConstantState()) {
                    // Unlocking enables the text fields and makes both checkboxes clickable. While
                    // locked, the boxes keep their checked state but ignore taps.
                    holder.editImage.setImageResource(R.drawable.ic_check_mark);

                    holder.supplementName.setEnabled(true);
                    holder.timeToEat.setEnabled(true);
                    holder.dosage.setEnabled(true);
                    holder.description.setEnabled(true);
                    holder.exerciseDayCheck.setClickable(true);
                    holder.restDayCheck.setClickable(true);
                } else {
                    // The row is locked before validation, so a refused save still leaves it
                    // locked.
                    holder.editImage.setImageResource(R.drawable.ic_pencil_edit);
                    holder.supplementName.setEnabled(false);
                    holder.timeToEat.setEnabled(false);
                    holder.dosage.setEnabled(false);
                    holder.description.setEnabled(false);
                    holder.exerciseDayCheck.setClickable(false);
                    holder.restDayCheck.setClickable(false);

                    // Name, time and dosage must be non-empty; description may be blank.
                    if (!holder.supplementName.getText().toString().isEmpty() && !holder.timeToEat.getText().toString().isEmpty()
                            && !holder.dosage.getText().toString().isEmpty()) {
                        // The day value is rebuilt from the checkboxes, testing the both-checked
                        // case first so such a row sends "training_rest_day" and not "rest_day".
                        // With neither box checked, no branch matches, so no request is made and
                        // no toast is shown. The id is looked up with getAdapterPosition at click
                        // time, so it follows the row's current place in the list.
                        if (holder.exerciseDayCheck.isChecked() && holder.restDayCheck.isChecked())
                            updateSupplement(holder.progressBar, holder.foreground, holder.background, supplements.get(holder.getAdapterPosition()).getId(),
                                    holder.supplementName.getText().toString(), holder.timeToEat.getText().toString(),
                                    holder.dosage.getText().toString(), holder.description.getText().toString(), "training_rest_day");
                        else if (holder.restDayCheck.isChecked())
                            updateSupplement(holder.progressBar, holder.foreground, holder.background, supplements.get(holder.getAdapterPosition()).getId(),
                                    holder.supplementName.getText().toString(), holder.timeToEat.getText().toString(),
                                    holder.dosage.getText().toString(), holder.description.getText().toString(), "rest_day");
                        else if (holder.exerciseDayCheck.isChecked())
                            updateSupplement(holder.progressBar, holder.foreground, holder.background, supplements.get(holder.getAdapterPosition()).getId(),
                                    holder.supplementName.getText().toString(), holder.timeToEat.getText().toString(),
                                    holder.dosage.getText().toString(), holder.description.getText().toString(), "training_day");
                    } else
                        dialogHelper.showToast("لطفا جاهای خالی را پر کنید.", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (supplements != null)
            return supplements.size();
        else return 0;
    }

    public void setSupplements(ArrayList<Supplement> supplements) {
        // The argument must not be null, because its size is logged before it is stored;
        // notifyDataSetChanged then rebinds every row.
        Log.d("notifyData ", "" + supplements.size());
        this.supplements = supplements;
        notifyDataSetChanged();
    }

    /**
     * Deletes on the server with a GET that carries the id as a query parameter. The position
     * fixed at call time is passed to callback.onItemRemoved only when the reply equals the
     * success string resource. The error reply is only logged, and any other reply is ignored.
     */
    public void deleteSupplement(final int position, String supplementId) {
        AndroidNetworking.get(context.getString(R.string.delete_supplement_url) + "?supplement_id=" + supplementId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals(context.getString(R.string.response_successful))) {
                            callback.onItemRemoved(position);
                        } else if (response.equals(context.getString(R.string.response_error))) {
                            Log.e("SendSupplementAdapter", "response_error : " + response);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network failures are only logged, so the row stays and nothing is shown
                        // to the user.
                        dialogHelper.logNetworkError(error);
                    }
                });
    }

    /**
     * Posts the row's values as form fields named by string resources. dayToEat is one of the
     * three values chosen by the edit handler.
     */
    private void updateSupplement(final ProgressBar progressBar, final LinearLayout foreground, final RelativeLayout background,
                                  String supplementId, String supplementName, String timeToEat, String dosage,
                                  String description, final String dayToEat) {

        // Foreground and background are both hidden while the request runs, leaving only the
        // progress bar, so nothing in the row can be tapped until a reply or an error restores it.
        progressBar.setVisibility(View.VISIBLE);
        foreground.setVisibility(View.INVISIBLE);
        background.setVisibility(View.INVISIBLE);

        AndroidNetworking.post(context.getString(R.string.update_supplement_url))
                .addBodyParameter(context.getString(R.string.key_supplement_id), supplementId)
                .addBodyParameter(context.getString(R.string.key_supplement_name), supplementName)
                .addBodyParameter(context.getString(R.string.key_time_to_eat), timeToEat)
                .addBodyParameter(context.getString(R.string.key_dosage), dosage)
                .addBodyParameter(context.getString(R.string.key_day_to_eat), dayToEat)
                .addBodyParameter(context.getString(R.string.key_description), description)
                .build()
                .getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.INVISIBLE);
                        foreground.setVisibility(View.VISIBLE);
                        background.setVisibility(View.VISIBLE);
                        // Only the literal replies "successful" and "failed" show a toast. Any
                        // other reply just makes the row visible again.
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
                        // The error path restores the row in the same way, then shows the
                        // no-connection snackbar and logs the error.
                        progressBar.setVisibility(View.INVISIBLE);
                        foreground.setVisibility(View.VISIBLE);
                        background.setVisibility(View.VISIBLE);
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
     * Static holder for the row's views, looked up once by id from supplement_row; here the
     * description is also an autocomplete field.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatAutoCompleteTextView supplementName;
        private final AppCompatAutoCompleteTextView timeToEat;
        private final AppCompatAutoCompleteTextView dosage;
        private final AppCompatAutoCompleteTextView description;
        ProgressBar progressBar;
        ImageView editImage;
        /**
         * These two checkboxes together encode the day-to-eat value that is sent on save.
         */
        CheckBox exerciseDayCheck;
        CheckBox restDayCheck;
        public LinearLayout foreground;
        RelativeLayout background;

        ItemViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progress_bar);
            supplementName = itemView.findViewById(R.id.txt_supplement_name);
            timeToEat = itemView.findViewById(R.id.txt_time_to_eat);
            dosage = itemView.findViewById(R.id.txt_dosage);
            description = itemView.findViewById(R.id.txt_description);
            editImage = itemView.findViewById(R.id.img_edit);
            exerciseDayCheck = itemView.findViewById(R.id.chk_exercise_day);
            restDayCheck = itemView.findViewById(R.id.chk_rest_day);
            foreground = itemView.findViewById(R.id.view_foreground);
            background = itemView.findViewById(R.id.view_background);
        }
    }
}
