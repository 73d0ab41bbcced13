/*
 * Lists a food program's meals, each card showing up to seven food options, and slides new rows in
 * as the list scrolls down. onBindViewHolder resets every option view, hides the missing ones and
 * then fills in the text. slideIn animates a position only once it passes lastPosition, and
 * onViewRecycled stops any animation still running on a reused card.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.model.Food;

public class MealAdapter extends RecyclerView.Adapter<MealAdapter.MealViewHolder> {
    private List<Food> meals;
    private Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 slide in.
     */
    private int lastPosition = -1;

    public MealAdapter(Context context, ArrayList<Food> meals) {
        this.context = context;
        this.meals = meals;
    }

    @Override
    public MealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.food_list, parent, false);
        return new MealViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MealViewHolder holder, int position) {
        Food food = meals.get(position);
        // The literal "null" counts as missing, like an empty string. Each option is shown first,
        // as a recycled card may have hidden it for an earlier meal.
        holder.offer1.setVisibility(View.VISIBLE);
        holder.offer2.setVisibility(View.VISIBLE);
        holder.offer3.setVisibility(View.VISIBLE);
        holder.offer4.setVisibility(View.VISIBLE);
        holder.offer5.setVisibility(View.VISIBLE);
        holder.offer6.setVisibility(View.VISIBLE);
        holder.offer7.setVisibility(View.VISIBLE);
        // Each check reads only its own option, so a meal with offer3 empty and the rest filled
        // hides just the third line.
        if(food.getOffer1().isEmpty() || food.getOffer1().equals("null")) holder.offer1.setVisibility(View.GONE);
        if(food.getOffer2().isEmpty() || food.getOffer2().equals("null")) holder.offer2.setVisibility(View.GONE);
        if(food.getOffer3().isEmpty() || food.getOffer3().equals("null")) holder.offer3.setVisibility(View.GONE);
        if(food.getOffer4().isEmpty() || food.getOffer4().equals("null")) holder.offer4.setVisibility(View.GONE);
        if(food.getOffer5().isEmpty() || food.getOffer5().equals("null")) holder.offer5.setVisibility(View.GONE);
        if(food.getOffer6().isEmpty() || food.getOffer6().equals("null")) holder.offer6.setVisibility(View.GONE);
        if(food.getOffer7().isEmpty() || food.getOffer7().equals("null")) holder.offer7.setVisibility(View.GONE);

        // Text is set even on hidden views, so a GONE option that holds "null" stays out of sight.
        holder.offer1.setText(food.getOffer1());
        holder.offer2.setText(food.getOffer2());
        holder.offer3.setText(food.getOffer3());
        holder.offer4.setText(food.getOffer4());
        holder.offer5.setText(food.getOffer5());
        holder.offer6.setText(food.getOffer6());
        holder.offer7.setText(food.getOffer7());
        slideIn(holder.itemView,position);
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    @Override
    public void onViewRecycled(MealViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Binding positions 0 to 4 while scrolling down animates each one. Scrolling back to 2 leaves
     * that row still, since 2 is not above lastPosition 4. The animation is loaded through the
     * application context.
     */
    private void slideIn(View view, int position){
        if(position > lastPosition){
            view.startAnimation(AnimationUtils.loadAnimation(AppController.appContext,android.R.anim.slide_in_left));
            lastPosition = position;
        }
    }

    /**
     * Holds the seven option text views, looked up by the txtFoodOffer1 to txtFoodOffer7 ids of
     * food_list.
     */
    public class MealViewHolder extends RecyclerView.ViewHolder {
        TextView offer1;
        TextView offer2;
        TextView offer3;
        TextView offer4;
        TextView offer5;
        TextView offer6;
        TextView offer7;

        public MealViewHolder(View itemView) {
            super(itemView);
            offer1 = itemView.findViewById(R.id.txtFoodOffer1);
            offer2 = itemView.findViewById(R.id.txtFoodOffer2);
            offer3 = itemView.findViewById(R.id.txtFoodOffer3);
            offer4 = itemView.findViewById(R.id.txtFoodOffer4);
            offer5 = itemView.findViewById(R.id.txtFoodOffer5);
            offer6 = itemView.findViewById(R.id.txtFoodOffer6);
            offer7 = itemView.findViewById(R.id.txtFoodOffer7);
        }
    }
}
