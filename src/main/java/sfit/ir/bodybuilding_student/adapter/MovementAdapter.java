/*
 * Lists workout movements with a name and an image, filters them by name, and opens a movement's
 * video on tap. movements keeps the full list, while filteredMovements is what getItemCount and
 * bindMovement read. getFilter builds a new list off the main thread, and publishResults swaps it
 * in and refreshes the rows. A row slides in the first time a position beyond every earlier
 * animated one is bound.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Workout;

public class MovementAdapter extends RecyclerView.Adapter implements Filterable {
    private List<Workout> movements;
    /**
     * This starts as the same list object as movements, so every movement is shown until a filter
     * runs.
     */
    private List<Workout> filteredMovements;
    private Context context;
    private DialogHelper helper;
    /**
     * This is the highest position animated so far; the start value of -1 makes position 0 animate
     * on its first bind.
     */
    private int lastAnimatedPosition = -1;


    public MovementAdapter(Context context, ArrayList<Workout> movements) {
        this.context = context;
        this.movements = movements;
        this.filteredMovements = movements;
        // The context must be an Activity, or this cast throws ClassCastException.
        helper = new DialogHelper((Activity) this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMovementViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMovement((MovementViewHolder) holder, position);
    }

    public MovementViewHolder createMovementViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.movment_list, parent, false);
        MovementViewHolder viewHolder = new MovementViewHolder(v);
        return viewHolder;
    }

    public void bindMovement(MovementViewHolder holder, int position) {
        final Workout movement = filteredMovements.get(position);
        holder.nameText.setText(movement.getName());
        // The image URL string is parsed as it is and handed to the drawee view to load.
        holder.imageView.setImageURI(Uri.parse(movement.getImageUrl()));
        holder.rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A movement without a video is marked by the literal text "null", not by a Java
                // null. Tapping such a row shows a short toast instead of the player.
                if (movement.getVideoUrl().equals("null")) {
                    helper.showToast(
                            "این حرکت فعلا بدون توضیحات و آموزش است.", Toast.LENGTH_SHORT);
                } else {
                    helper.showVideoPlayer(movement.getVideoUrl(), movement.getName(), movement.getDescription());
                }


            }
        });

        animateEntrance(holder.itemView, position);

    }

    // Slides in only rows that have not been shown before
    private void animateEntrance(View v,
                                 int position) {
        // Example: after rows 0 to 7 have animated, scrolling back to row 3 skips it, while row 8
        // slides in. Filtering does not reset the counter, so a shorter filtered list animates
        // only rows past the old highest position.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(AppController.appContext, android.R.anim.slide_in_left);
            v.startAnimation(animation);
            lastAnimatedPosition = position;
        }


    }

    @Override
    public int getItemCount() {
        return filteredMovements.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                // This worker thread's result is a local; publishResults sets the field on the main
                // thread, just before the list is told.
                List<Workout> filteredMovements;
                // An empty query restores the full list object itself rather than a copy.
                if (query.isEmpty()) {
                    filteredMovements = movements;
                } else {
                    List<Workout> tempList = new ArrayList<>();
                    for (Workout m : movements) {
                        // Both sides are lowercased, so this is a case-insensitive substring test.
                        // For example, the query "SQU" keeps a movement named "Back Squat".
                        if (m.getName().toLowerCase().contains(query.toLowerCase())) {
                            tempList.add(m);
                        }
                    }
                    filteredMovements = tempList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredMovements;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because both branches yield either the constructor's ArrayList or
                // a new ArrayList.
                filteredMovements = (ArrayList<Workout>) filterResults.values;
                // Every visible row is rebound from the new list, so positions now index the
                // filtered results.
                notifyDataSetChanged();
            }
        };
    }

    public class MovementViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        SimpleDraweeView imageView;
        MaterialRippleLayout rippleLayout;

        public MovementViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_movement_name);
            imageView = itemView.findViewById(R.id.img_workout);
            rippleLayout = itemView.findViewById(R.id.lyt_parent);

        }
    }
}
