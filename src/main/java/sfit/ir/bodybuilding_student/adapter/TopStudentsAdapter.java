/*
 * Lists TopStudent entries in a RecyclerView, each row showing a coach name, a description and an
 * image loaded through Fresco. onCreateViewHolder and onBindViewHolder hand their work to the
 * public createStudentViewHolder and bindStudent. Each bind also runs a slide-in animation, but
 * only for positions above the highest one animated so far, which lastAnimatedPosition tracks.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.model.TopStudent;

public class TopStudentsAdapter extends RecyclerView.Adapter<TopStudentsAdapter.TopStudentViewHolder> {
    private Context context;
    private List<TopStudent> students;
    /**
     * Starts at -1 so that position 0 animates on its first bind; only runEnterAnimation changes
     * it, and it only grows.
     */
    private int lastAnimatedPosition = -1;

    public TopStudentsAdapter(Context context, ArrayList<TopStudent> students) {

        this.context = context;
        this.students = students;

    }

    @Override
    public void onBindViewHolder(TopStudentViewHolder holder, int position) {
        bindStudent(holder, position);
    }


    @Override
    public TopStudentsAdapter.TopStudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStudentViewHolder(parent, viewType);
    }


    /**
     * Fills the row's text and image hierarchy and then applies the enter animation for the given
     * position.
     */
    public void bindStudent(TopStudentViewHolder holder, int position) {
        TopStudent student = students.get(position);
        holder.coachName.setText(student.getCoachName());
        holder.description.setText(student.getDescription());

        // The image string is parsed as a URI as it is.
        holder.image.setImageURI(Uri.parse(student.getImage()));
        // A new progress drawable in the accent and primary colours is set on each bind, with the
        // centred placeholder and failure images below.
        ProgressBarDrawable progressDrawable = new ProgressBarDrawable();
        progressDrawable.setColor(AppController.appContext.getResources().getColor(R.color.colorAccent));
        progressDrawable.setBackgroundColor(AppController.appContext.getResources().getColor(R.color.colorPrimary));
        progressDrawable.setRadius(AppController.appContext.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
        holder.image.getHierarchy().setProgressBarImage(progressDrawable);

        holder.image.getHierarchy().setPlaceholderImage(R.drawable.img_loading, ScalingUtils.ScaleType.CENTER_INSIDE);
        holder.image.getHierarchy().setFailureImage(R.drawable.img_no_image, ScalingUtils.ScaleType.CENTER_INSIDE);

        // Runs last, so the row is fully filled before it slides in.
        runEnterAnimation( holder.itemView, position);
    }


    public TopStudentViewHolder createStudentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_students_list, parent, false);

        return new TopStudentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * Keeps the top_students_list view lookups so that binding does not search the layout each
     * time.
     */
    class TopStudentViewHolder extends RecyclerView.ViewHolder {


        TextView coachName;
        TextView description;
        SimpleDraweeView image;


        TopStudentViewHolder(View itemView) {
            super(itemView);


            coachName = itemView.findViewById(R.id.txt_coach_name);
            description = itemView.findViewById(R.id.txt_description);
            image = itemView.findViewById(R.id.img_top_student);

        }
    }
    private void runEnterAnimation(View view, int position) {
        // Example: binding positions 0, 1 and 2 animates each of them; scrolling back to 1 does
        // not, because 1 is not above 2.
        if (position > lastAnimatedPosition) {
            // The app context loads the platform slide_in_left animation, which starts on the row
            // view at once.
            view.startAnimation(AnimationUtils.loadAnimation(AppController.appContext, android.R.anim.slide_in_left));
            lastAnimatedPosition = position;
        }
    }
}
