/*
 * Backs a RecyclerView of coaches in one of two modes chosen by the type string: "vertical" rows
 * open the coach's information screen on tap, and "horizontal" avatars fetch and show the coach's
 * story. The full list stays in coaches, while filteredCoaches holds what is displayed. getFilter
 * narrows that list by name on a worker thread, and publishResults swaps the result in and
 * redraws. Binding and counting both read filteredCoaches, so every position refers to the
 * filtered list. The context must be an Activity, because the DialogHelper used for toasts, story
 * dialogs and network errors is built from it.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.CoachInformationActivity;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Coach;

public class CoachAdapter extends RecyclerView.Adapter<CoachAdapter.CoachViewHolder> implements Filterable {

    private String logTag = CoachAdapter.class.getSimpleName();
    /**
     * Unfiltered source list. Every search runs over it, so a narrower query never works only on
     * the previous result.
     */
    private List<Coach> coaches;
    /**
     * List the adapter shows and counts. It starts as the same list object as coaches, which means
     * no filter is applied.
     */
    private List<Coach> filteredCoaches;
    /**
     * Compared against "vertical" and "horizontal" to pick both the row layout and what a tap
     * does.
     */
    private String type;
    private Context context;
    private DialogHelper dialogHelper;

    public CoachAdapter(Context context, ArrayList<Coach> coaches, String type) {
        this.coaches = coaches;
        this.filteredCoaches = coaches;
        this.type = type;
        this.context = context;
        // The cast needs an Activity context; any other Context throws ClassCastException here.
        dialogHelper = new DialogHelper((Activity) this.context);
    }

    @Override
    public CoachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        View view = null;
        // Vertical mode inflates coaches_list rows and horizontal mode the user_list avatar
        // layout. Both layouts must hold the ids the view holder looks up.
        if (type.equals("vertical")) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.coaches_list, parent, false);
        } else if (type.equals("horizontal")) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.user_list, parent, false);
        }
        return new CoachViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CoachViewHolder holder, int position) {
        // The position indexes the filtered list, matching getItemCount.
        final Coach coach = filteredCoaches.get(position);
        holder.image.setImageURI(Uri.parse(coach.getImage()));
        holder.name.setText(coach.getFullName());

        // The listener captures this coach, so a tap acts on the coach bound here rather than
        // looking the position up later.
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("vertical")) {
                    Intent intent = new Intent(context, CoachInformationActivity.class);
                    intent.putExtra("coachId", coach.getId());
                    intent.putExtra("activity_my_coach", false);
                    context.startActivity(intent);
                } else if (type.equals("horizontal")) {
                    fetchStory(coach.getId());
                }
            }
        });

        // A coach without a story is shown gray; the filter is cleared for one who has a story,
        // as a recycled avatar may still be gray.
        if (type.equals("horizontal")) {
            // Only the exact string "false" grays the avatar; any other value, including "False",
            // clears the filter.
            if (coach.getHasStory().equals("false")) {
                holder.image.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            } else {
                holder.image.clearColorFilter();
            }
        }
        // Medal codes "top", "1", "2" and "3" get their own icon. Every other code, such as an
        // empty string, falls to the free medal, which also replaces any icon left on a recycled
        // row.
        switch (coach.getMedal()) {
            case "top":
                holder.medal.setImageResource(R.drawable.ic_medal_star);
                break;
            case "1":
                holder.medal.setImageResource(R.drawable.ic_medal_1);
                break;
            case "2":
                holder.medal.setImageResource(R.drawable.ic_medal_2);
                break;
            case "3":
                holder.medal.setImageResource(R.drawable.ic_medal_3);
                break;
            default:
                holder.medal.setImageResource(R.drawable.ic_medal_free);
        }
    }

    @Override
    public int getItemCount() {
        return filteredCoaches.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the full name: the query "AN"
                // keeps a coach whose full name contains "an" anywhere, in any case.
                String charString = constraint.toString();
                // This worker thread's result is a local; publishResults sets the field on the main
                // thread, just before the list is told.
                List<Coach> filteredCoaches;
                // An empty query restores the whole list by sharing the coaches object, not by
                // copying it.
                if (charString.isEmpty()) {
                    filteredCoaches = coaches;
                } else {
                    List<Coach> filteredList = new ArrayList<>();
                    for (Coach coach : coaches) {
                        if (coach.getFullName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(coach);
                        }
                    }
                    filteredCoaches = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredCoaches;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering returns either the constructor's
                // ArrayList or a new ArrayList.
                filteredCoaches = (ArrayList<Coach>) results.values;

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    public void fetchStory(String coachId) {
        // Appends coach_id to the story URL resource and reads the reply body as plain text.
        AndroidNetworking.get(context.getString(R.string.get_coach_story_url) + "?coach_id=" + coachId).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                Log.d(logTag, response);
                // The exact body "does not exist" marks a coach with no story and is answered with
                // a short toast. Any other body is handed whole to showStory.
                if (response.equals("does not exist")) {
                    dialogHelper.showToast("\u0627\u0633\u062a\u0648\u0631\u06cc \u0646\u062f\u0627\u0631\u0647", Toast.LENGTH_SHORT);
                } else {
                    dialogHelper.showStory(response);
                }
            }

            @Override
            public void onError(ANError anError) {
                // On failure the user gets a retry snackbar and the error goes to the helper's
                // log.
                dialogHelper.showRetrySnackbar();
                dialogHelper.logNetworkError(anError);
            }
        });
    }

    /**
     * Holds the four views of one item, so the ids must exist in both the coaches_list and
     * user_list layouts.
     */
    class CoachViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        SimpleDraweeView image;
        LinearLayout parent;
        ImageView medal;

        CoachViewHolder(View itemView) {
            super(itemView);
            name = this.itemView.findViewById(R.id.txtFullName);
            image = this.itemView.findViewById(R.id.imgProfile);
            parent = this.itemView.findViewById(R.id.lyt_parent);
            medal = this.itemView.findViewById(R.id.img_medal);
        }
    }
}
