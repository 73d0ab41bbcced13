/*
 * Lists programs and routes each one by its type to the exercise, food or supplement screen.
 * Binding shows the title, hides the date, edit and delete views on every row, and sets a long
 * press that opens a dialog with the program's period details. setPrograms replaces the backing
 * list and redraws, while getItemCount treats a null list as empty. The context must be an
 * Activity, because the DialogHelper is built from it.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ProgramViewHolder> {

    private final Context context;
    /**
     * Not final, so setPrograms can swap it. It may be null, which getItemCount reports as zero
     * rows.
     */
    private List<Program> programs;
    private final DialogHelper dialogHelper;

    public ProgramAdapter(Context context, Callback callback, ArrayList<Program> programs) {
        this.context = context;
        this.programs = programs;
        // Casts the context to Activity for DialogHelper; any other Context throws
        // ClassCastException.
        dialogHelper = new DialogHelper((Activity) this.context);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.program_list, parent, false);
        return new ProgramViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, final int position) {
        final Program program = programs.get(position);
        // The title font is loaded from assets on each bind.
        Typeface type = Typeface.createFromAsset(context.getAssets(),"IRANSansMobile.ttf");
        holder.title.setTypeface(type);
        // A title of "0" means no title, and the title view is hidden; a recycled row shows it
        // again for a program that has a title.
        if (program.getTitle().equals("0")) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setTextSize(14);
            holder.title.setText("عنوان برنامه : " + program.getTitle());
        }
        // Date, edit and delete are hidden on every row, so these rows offer only tap and long
        // press.
        holder.date.setVisibility(View.GONE);
        holder.edit.setVisibility(View.GONE);
        holder.delete.setVisibility(View.GONE);
        // Both listeners capture the bound position and call programs.get(position) only when
        // triggered, so they read whatever list is current at that moment.
        holder.rippleLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog receives the title, period, description and start date. Returning
                // true consumes the long press, so the click listener below does not also fire.
                dialogHelper.showPeriodDialog(programs.get(position).getTitle(),programs.get(position).getPeriod(),programs.get(position).getDescription(),programs.get(position).getStartDate());
                return true;
            }
        });
        holder.rippleLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The type "exercise", "food" or "supplement" picks the screen, and any other type
                // does nothing. Each intent carries the NEW_TASK flag plus the program id and the
                // value "free" under their string-resource keys.
                switch (programs.get(position).getType()){
                    case "exercise":
                        Intent exercise = new Intent(context,ExerciseActivity.class);
                        exercise.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        exercise.putExtra(context.getString(R.string.key_program_id),programs.get(position).getId());
                        exercise.putExtra(context.getString(R.string.key_type_of_activity),"free");
                        context.startActivity(exercise); break;
                    case "food":
                        Intent food = new Intent(context,FoodActivity.class);
                        food.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        food.putExtra(context.getString(R.string.key_program_id),programs.get(position).getId());
                        food.putExtra(context.getString(R.string.key_type_of_activity),"free");
                        context.startActivity(food); break;
                    case "supplement":
                        Intent supplement = new Intent(context,SupplementActivity.class);
                        supplement.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        supplement.putExtra(context.getString(R.string.key_program_id),programs.get(position).getId());
                        supplement.putExtra(context.getString(R.string.key_type_of_activity),"free");
                        context.startActivity(supplement);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return programs != null ? programs.size() : 0;
    }

    public void setPrograms(ArrayList<Program> programs) {
        // Logs the new size, then replaces the list with the caller's own list object and redraws
        // every row.
        Log.d("notifyData ", programs.size() + "");
        this.programs = programs;
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(ProgramViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears any animation left on the row before it is reused.
        holder.itemView.clearAnimation();
    }

    /**
     * A static holder that needs no adapter state. rippleLayout, found under lyt_parent, receives
     * both the click and the long click.
     */
    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView title;
        private final MaterialRippleLayout rippleLayout;
        ImageView delete;
        ImageView edit;

        public ProgramViewHolder(View itemView) {
            super(itemView);
            rippleLayout = itemView.findViewById(R.id.lyt_parent);
            date = itemView.findViewById(R.id.txt_date);
            title = itemView.findViewById(R.id.txt_title);
            delete = itemView.findViewById(R.id.img_delete);
            edit = itemView.findViewById(R.id.img_edit);
        }
    }
}
