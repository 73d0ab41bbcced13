/*
 * Lists supplements with their name, time to take, dosage and an optional description, plus two
 * checkboxes for training days and rest days. Each row slides in from the left the first time it
 * appears while scrolling down.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.model.Supplement;

public class SupplementAdapter2
        extends RecyclerView.Adapter<SupplementAdapter2.SupplementViewHolder> {

    private final List<Supplement> supplements;
    private final Context context;
    /**
     * The highest position animated so far. -1 means none yet, so position 0 animates on its first
     * bind.
     */
    private int lastAnimatedPosition = -1;

    // Item view from supplement_list
    public class SupplementViewHolder
            extends RecyclerView.ViewHolder {
        TextView
                nameText,
                timeText,
                dosageText,
                descriptionText;

        CheckBox
                trainingCheck;
        CheckBox
                restCheck;

        public SupplementViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_supplement_name);
            timeText = itemView.findViewById(R.id.txt_time_to_eat);
            dosageText = itemView.findViewById(R.id.txt_dosage);
            trainingCheck = itemView.findViewById(R.id.chk_exercise_day);
            restCheck = itemView.findViewById(R.id.chk_rest_day);
            descriptionText = itemView.findViewById(R.id.txt_description);
        }
    }

    public SupplementAdapter2(Context context, ArrayList<Supplement> supplements) {
        this.context = context;
        this.supplements = supplements;
    }

    @Override
    public SupplementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supplement_list, parent, false);
        return new SupplementViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SupplementViewHolder holder, final int position) {
        Supplement supplement = supplements.get(position);
        holder.nameText.setText(supplement.getName());
        holder.timeText.setText(supplement.getTimeToEat());
        holder.dosageText.setText(supplement.getDosage());

        // Recycled views may still carry the previous item's state
        holder.trainingCheck.setChecked(false);
        holder.restCheck.setChecked(false);
        // dayToEat decides which boxes are checked. "training_rest_day" checks both, and any value
        // other than the three listed cases leaves both unchecked after the reset above.
        String wday = supplement.getDayToEat();
        switch (wday) {
            case "rest_day":
                holder.restCheck.setChecked(true);
                break;
            case "training_day":
                holder.trainingCheck.setChecked(true);
                break;
            case "training_rest_day":
                holder.trainingCheck.setChecked(true);
                holder.restCheck.setChecked(true);
                break;
        }
        // The description is hidden when it is empty or is the literal text "null", so that word
        // is never shown.
        if (!supplement.getDescription().equals("null") && !supplement.getDescription().isEmpty()) {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(supplement.getDescription());
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }
        animateItem(holder.itemView, position);
    }

    @Override
    public void onViewDetachedFromWindow(SupplementViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clearing the animation stops a slide-in that is still running when the row scrolls off,
        // so a reattached view is not left partway through it.
        holder.itemView.clearAnimation();
    }

    @Override
    public int getItemCount() {
        return supplements.size();
    }

    private void animateItem(View view, int position) {
        // Only positions beyond the last animated one slide in. After positions 0 to 5 are bound,
        // lastAnimatedPosition is 5, so rebinding position 3 while scrolling back up shows it
        // without animation, while position 6 still animates.
        if (position > lastAnimatedPosition) {
            // Loads the platform slide_in_left animation through the application context.
            Animation animation = AnimationUtils.loadAnimation(AppController.appContext, android.R.anim.slide_in_left);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

}
