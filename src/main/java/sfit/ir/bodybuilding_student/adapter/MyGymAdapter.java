/*
 * Lists the user's gyms with an edit icon, a name search and deletion through the server. The rows
 * read filteredGyms, which starts as the constructor's gyms list and is swapped for each filter
 * result. A row click passes its gym to GymSelectListener, and the edit icon opens AddGymActivity
 * with that gym's id. A touch-down on a row's foreground card reports the holder to an optional
 * SwipeStartListener. deleteGym asks the server to delete a gym, and on a "successful" reply
 * removeItem drops it from both lists at the given position.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.gym.AddGymActivity;
import sfit.ir.bodybuilding_student.model.Gym;

public class MyGymAdapter extends RecyclerView.Adapter<MyGymAdapter.SwipeGymViewHolder> implements Filterable {

    private String TAG = MyGymAdapter.class.getSimpleName();
    private ArrayList<Gym> gyms;
    private List<Gym> filteredGyms;
    private Context context;
    private GymSelectListener selectListener;
    /**
     * Null unless set, so onTouch checks for null before calling it.
     */
    private SwipeStartListener swipeStartListener = null;

    public MyGymAdapter(Context context, ArrayList<Gym> gyms, GymSelectListener selectListener) {
        this.context = context;
        this.gyms = gyms;
        // Shares the gyms list until a non-empty filter runs; after that, removals take the gym
        // out of both lists.
        filteredGyms = gyms;
        this.selectListener = selectListener;
    }

    @Override
    public SwipeGymViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gym_list, parent, false);
        return new SwipeGymViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SwipeGymViewHolder holder, int position) {

        final Gym gym = filteredGyms.get(position);

        holder.imageView.setImageURI(Uri.parse(gym.getImageUrl()));
        holder.nameView.setText(gym.getName());

        holder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddGymActivity.class);
                // Passes the gym id in the "gym_id" extra, together with a title extra, for
                // AddGymActivity to read.
                intent.putExtra("gym_id", gym.getId());
                intent.putExtra("title", "ویرایش باشگاه");
                context.startActivity(intent);
            }
        });

        holder.foregroundCard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the first finger down (ACTION_DOWN) triggers the drag callback. Returning
                // false leaves the event unconsumed, so the card's normal touch handling still
                // receives it.
                if (androidx.core.view.MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                    if (swipeStartListener != null) {
                        swipeStartListener.onStartDrag(holder);
                    }
                }
                return false;
            }
        });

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
                // Matches the same way GymAdapter does: an empty query gives back gyms itself, and
                // any other query keeps the gyms whose names contain it, ignoring case.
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
                filteredGyms = (ArrayList<Gym>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface GymSelectListener {
        void onGymSelected(Gym gym);
    }

    public interface SwipeStartListener {
        void onStartDrag(RecyclerView.ViewHolder holder);
    }

    /**
     * position is taken at call time and used unchanged when the reply arrives, as an index into
     * filteredGyms. Only the exact reply "successful" removes the row. "error" is logged, any
     * other reply is ignored, and a network failure is only logged.
     */
    public void deleteGym(final int position, final String gymId) {

        // Deletion is a GET request, with gym_id appended to the query string of the URL taken
        // from resources.
        AndroidNetworking.get(context.getString(R.string.delete_gym_url) + "?gym_id=" + gymId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        if (response.equals("successful")) {
                            removeItem(position);
                        } else if (response.equals("error")) {
                            Log.e("myGymAdapter", "response_error : " + response);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The library sets a nonzero code when the server answered, and then the
                        // code, body and detail are all logged. With code 0, only the detail is
                        // logged.
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                    }
                });
    }

    private void removeItem(int position) {
        // remove the item from recycler view
        Gym gym = filteredGyms.remove(position);
        // and from the full list, which a cleared filter shows again
        gyms.remove(gym);
        // notifyItemRemoved updates just that row and shifts the later rows up by one, instead of
        // rebinding the whole list.
        notifyItemRemoved(position);
    }

    public class SwipeGymViewHolder extends RecyclerView.ViewHolder {

        public CardView foregroundCard;
        TextView nameView;
        SimpleDraweeView imageView;
        ImageView editImage;
        RelativeLayout backgroundLayout;

        SwipeGymViewHolder(View view) {
            super(view);
            nameView = itemView.findViewById(R.id.txt_gym_name);
            imageView = itemView.findViewById(R.id.img_gym);
            editImage = itemView.findViewById(R.id.img_edit);
            foregroundCard = view.findViewById(R.id.view_foreground);
            backgroundLayout = view.findViewById(R.id.view_background);

            // gym_list is the same layout GymAdapter inflates. Here the edit icon is made visible
            // for each new holder.
            editImage.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the position at click time, so a click after
                    // filtering or removal picks the gym that row currently shows in filteredGyms.
                    selectListener.onGymSelected(filteredGyms.get(getAdapterPosition()));
                }
            });

        }
    }
}
