/*
 * Lists gyms by image and name, and narrows the list with a case-insensitive name search. The gyms
 * list given to the constructor remains the full source. The rows and getItemCount read
 * filteredGyms instead, which starts as that same list and is replaced by each filter result. A
 * row click passes the gym at the row's current position in the filtered list to the
 * GymClickListener.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.model.Gym;

public class GymAdapter extends RecyclerView.Adapter<GymAdapter.GymViewHolder> implements Filterable {

    private final GymClickListener listener;
    private List<Gym> filteredGyms;
    private final ArrayList<Gym> gyms;
    private final Context context;

    public GymAdapter(ArrayList<Gym> gyms, GymClickListener listener, Context context) {
        this.gyms = gyms;
        // Starts as the very same list object, so until a filter runs the rows show gyms directly.
        this.filteredGyms = gyms;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public GymViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gym_list, parent, false);
        return new GymViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GymViewHolder holder, int position) {

        final Gym gym = filteredGyms.get(position);

        holder.imageView.setImageURI(Uri.parse(gym.getImageUrl()));
        holder.nameView.setText(gym.getName());

        // The font is loaded from assets on every bind. IRANSansMobile.ttf must exist in assets,
        // or createFromAsset throws.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "IRANSansMobile.ttf");
        holder.nameView.setTypeface(tf);
    }

    @Override
    public int getItemCount() {
        return filteredGyms.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                // This worker thread's result is a local; publishResults sets the field on the main
                // thread, just before the list is told.
                List<Gym> filteredGyms;
                // An empty query returns the full list itself, not a copy. Otherwise both the name
                // and the query are lowercased before contains, so "gold" keeps both "Gold Gym"
                // and "Old Gold".
                if (charString.isEmpty()) {
                    filteredGyms = gyms;
                } else {
                    List<Gym> filteredList = new ArrayList<>();
                    for (Gym gym : gyms) {

                        if (gym.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(gym);
                        }
                    }
                    filteredGyms = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredGyms;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because both branches produce an ArrayList: gyms is declared as
                // one, and filteredList is created as one.
                filteredGyms = (ArrayList<Gym>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface GymClickListener {
        void onGymClick(Gym gym);
    }

    class GymViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        SimpleDraweeView imageView;

        GymViewHolder(View view) {
            super(view);
            nameView = itemView.findViewById(R.id.txt_gym_name);
            imageView = itemView.findViewById(R.id.img_gym);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the holder's position at click time, so the click
                    // maps into filteredGyms as it stands after any filter.
                    listener.onGymClick(filteredGyms.get(getAdapterPosition()));
                }
            });

        }
    }
}
