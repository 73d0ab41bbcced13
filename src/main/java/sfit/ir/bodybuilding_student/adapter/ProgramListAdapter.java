/*
 * Displays a list of programs in a RecyclerView, showing each row's start date and an optional
 * title. A tap on a row opens a read-only screen picked by the program's type, the edit icon opens
 * the matching screen from the editable package, and a long press shows a details dialog. Delete
 * asks for confirmation, then calls a server endpoint over GET. On a successful reply the adapter
 * only reports the position to the Callback, so the caller must remove the item and refresh the
 * list. The row listeners and getItemCount all read the shared items list, which setItems can
 * replace.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.error.ANError;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.program.ExerciseActivity;
import sfit.ir.bodybuilding_student.activities.program.FoodActivity;
import sfit.ir.bodybuilding_student.activities.program.SupplementActivity;
import sfit.ir.bodybuilding_student.helper.Callback;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Program;

public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.ProgramViewHolder> {

    private Context context;
    private List<Program> items;
    /**
     * Receives onItemRemoved after the server confirms a delete; this adapter never removes the
     * entry from items itself.
     */
    private Callback listener ;
    private DialogHelper dialogHelper ;

    /**
     * Caches the row's views, looked up once by id from the program_list layout, so binding does
     * not search the view tree again.
     */
    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        MaterialRippleLayout rippleLayout;
        TextView dateText;
        TextView titleText ;
        ImageView deleteButton ;
        ImageView editButton ;

        public ProgramViewHolder(View v) {
            super(v);

            rippleLayout = v.findViewById(R.id.lyt_parent);
            dateText = v.findViewById(R.id.txt_date);
            titleText = v.findViewById(R.id.txt_title) ;
            deleteButton = v.findViewById(R.id.img_delete);
            editButton = v.findViewById(R.id.img_edit) ;
        }
    }

    public ProgramListAdapter(Context context , Callback listener , ArrayList<Program> items) {
        this.context = context;
        this.listener = listener ;
        this.items = items ;
        // The context must be an Activity, because DialogHelper is built from it; any other
        // Context fails the cast when the adapter is constructed.
        this.dialogHelper = new DialogHelper((Activity)context);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_list, parent, false);
        return new ProgramViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProgramViewHolder holder, final int position) {

        final Program model = items.get(position) ;

        // The typeface is loaded from assets again on every bind and applied to both text views of
        // the row.
        Typeface font = Typeface.createFromAsset(context.getAssets() , "IRANSansMobile.ttf");
        holder.dateText.setTypeface(font);
        holder.titleText.setTypeface(font);

        holder.dateText.setText("تاریخ شروع برنامه : " + model.getStartDate());
        // A title of "0" means "no title" and hides the row's title view; the other branch shows
        // it again, as a recycled holder may have hidden it.
        if(model.getTitle().equals("0")){
            holder.titleText.setVisibility(View.GONE);
        }else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText("عنوان برنامه : " + model.getTitle());
        }

        // Each listener captures the position from this bind and calls items.get(position) when it
        // fires, so it reads whatever list the adapter holds at click time.
        holder.rippleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dialogHelper.showPeriodDialog(items.get(position).getTitle(), items.get(position).getPeriod(), items.get(position).getDescription(), items.get(position).getStartDate());
                return true;
            }
        });
        holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the types "supplement", "exercise" and "food" start a screen; a tap on a
                // row with any other type does nothing.
                switch (items.get(position).getType()) {
                    case "supplement": {
                        Intent newActivity = new Intent(context, SupplementActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from the stored context
                        // even when that context is not an Activity.
                        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The target screen reads the program id from the extra whose key comes
                        // from the key_program_id string resource.
                        newActivity.putExtra(context.getString(R.string.key_program_id), items.get(position).getId());
                        context.startActivity(newActivity);
                        break;
                    }
                    case "exercise": {
                        Intent newActivity = new Intent(context, ExerciseActivity.class);
                        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newActivity.putExtra(context.getString(R.string.key_program_id), items.get(position).getId());
                        context.startActivity(newActivity);
                        break;
                    }
                    case "food": {
                        Intent newActivity = new Intent(context, FoodActivity.class);
                        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newActivity.putExtra(context.getString(R.string.key_program_id), items.get(position).getId());
                        context.startActivity(newActivity);
                        break;
                    }
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built from the context of the clicked view's root, which is where
                // the dialog window is attached.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        view.getRootView().getContext());
                alertDialogBuilder.setMessage(context.getString(R.string.are_you_want_to_delete_program));
                alertDialogBuilder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes the position along with the id and type, so the success callback
                        // can report which row to remove.
                        deleteProgram(position, items.get(position).getId(), items.get(position).getType());
                    }
                });
                alertDialogBuilder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same type switch as a row tap, but opens the classes from the editable
                // package, with the same id extra.
                switch (items.get(position).getType()) {
                    case "supplement": {
                        Intent newActivity = new Intent(context, sfit.ir.bodybuilding_student.activities.program.editable.SupplementActivity.class);
                        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newActivity.putExtra(context.getString(R.string.key_program_id), items.get(position).getId());
                        context.startActivity(newActivity);
                        break;
                    }
                    case "exercise": {
                        Intent newActivity = new Intent(context, sfit.ir.bodybuilding_student.activities.program.editable.ExerciseActivity.class);
                        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newActivity.putExtra(context.getString(R.string.key_program_id), items.get(position).getId());
                        context.startActivity(newActivity);
                        break;
                    }
                    case "food": {
                        Intent newActivity = new Intent(context, sfit.ir.bodybuilding_student.activities.program.editable.FoodActivity.class);
                        newActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newActivity.putExtra(context.getString(R.string.key_program_id), items.get(position).getId());
                        context.startActivity(newActivity);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (items != null) ? items.size() : 0;
    }

    /**
     * Swaps in a new list reference and redraws every row; the adapter does not copy the list, so
     * later changes to it show up on the next bind.
     */
    public void setItems(ArrayList<Program> items) {
        Log.d("notifyData " , ""+items.size());
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(ProgramViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the row as it leaves the window, so a recycled view
        // does not carry it into its next bind.
        holder.itemView.clearAnimation();
    }
    /**
     * Builds the request by appending program_id and program_type to the delete_program_url
     * resource, without encoding. For example, id "12" and type "food" give that URL followed by
     * "?program_id=12&program_type=food".
     */
    private void deleteProgram(final int position, String programId, String type) {

        AndroidNetworking.get(context.getString(R.string.delete_program_url) + "?program_id=" + programId + "&program_type=" + type)
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // The reply is compared with the success and error string resources. Any other
                // body matches neither branch and is ignored without a message.
                if (response.equals(context.getString(R.string.response_successful))) {

                    // The position is the one captured when the delete icon was bound. The
                    // Callback must update the list and notify the adapter.
                    listener.onItemRemoved(position);

                } else if (response.equals(context.getString(R.string.response_error))) {

                    dialogHelper.showToast("برنامه مورد نظر حذف نشد. لطفا بعدا امتحان کنید.", Toast.LENGTH_LONG);

                }
            }

            @Override
            public void onError(ANError anError) {

                // Network failures are only passed to DialogHelper's logging; this code shows the
                // user no toast for them.
                dialogHelper.logNetworkError(anError) ;
            }
        });
    }
}
