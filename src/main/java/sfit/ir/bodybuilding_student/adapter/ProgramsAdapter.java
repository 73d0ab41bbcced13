/*
 * Lists Program entries in a RecyclerView. Each row shows only the program's date in a font loaded
 * from assets, and the title, edit and delete views of the program_list layout are hidden. Binding
 * and recycling are forwarded to bindProgram and recycleHolder.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.model.Program;

public class ProgramsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Must be non-null, because getItemCount reads its size without a check.
     */
    private List<Program> programs;

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.program_list, parent, false);

        return new ProgramViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindProgram((ProgramViewHolder) viewHolder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // On recycling, any running animation is cleared from the row so it doesn't carry over to
        // the next item bound to this view.
        recycleHolder((ProgramViewHolder) holder);
    }

    public ProgramsAdapter(Context context, ArrayList<Program> programs) {
        this.context = context;
        this.programs = programs;
    }

    public void bindProgram(final ProgramsAdapter.ProgramViewHolder holder, int position) {

        Program program = programs.get(position);
        // The font is read from the IRANSansMobile.ttf asset on each bind, and createFromAsset
        // throws if that asset is missing.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf");

        holder.date.setTypeface(type);
        holder.date.setText(program.getDate());
        // Title, edit and delete are hidden on every bind, so these rows offer no editing whatever
        // the layout shows by default.
        holder.title.setVisibility(View.GONE);
        holder.edit.setVisibility(View.GONE);
        holder.delete.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    public void recycleHolder(ProgramViewHolder holder) {
        // Calls the base implementation directly, because this class's onViewRecycled override
        // routes here.
        super.onViewRecycled(holder);
        holder.itemView.clearAnimation();
    }

    public static class ProgramViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView title;
        ImageView delete;
        ImageView edit;

        public ProgramViewHolder(View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.txt_date);
            title = itemView.findViewById(R.id.txt_title);
            delete = itemView.findViewById(R.id.img_delete);
            edit = itemView.findViewById(R.id.img_edit);
        }
    }
}
