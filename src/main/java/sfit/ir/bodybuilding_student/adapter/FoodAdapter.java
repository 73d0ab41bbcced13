/*
 * Shows each Food as one row of seven offer slots that can be edited and deleted in place, and
 * sends every change to a server. onBindViewHolder hides the slots whose offer is empty or the
 * text "null", fills the seven text fields, and wires each slot's edit and delete buttons. Both
 * kinds of button end in sendFoodUpdate, which posts the food id, the new offer text and the slot
 * key, such as "offer3". On a "successful" reply the matching Food in the shared list is updated
 * in memory, so later binds show the saved value. The Context given to the constructor must be an
 * Activity, because it is cast for the DialogHelper.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Food;

public class FoodAdapter extends RecyclerView.Adapter<FoodAdapter.FoodViewHolder> {

    /**
     * Highest adapter position that has already played the slide-in animation. The value -1 means
     * none has, so position 0 animates on its first bind. Only slideIn reads and raises it.
     */
    private int lastPosition = -1;
    private Context context;
    /**
     * Held by reference from the caller, so getItemCount follows its size. sendFoodUpdate changes
     * the Food objects inside it after a successful save.
     */
    private List<Food> foods;
    private DialogHelper helper;

    /**
     * context must be an Activity, or the cast for DialogHelper throws ClassCastException. The
     * list is stored as given, not copied, so changes the caller makes to it later show here.
     */
    public FoodAdapter(Context context, ArrayList<Food> foods) {
        this.context = context;
        this.foods = foods;
        helper = new DialogHelper((Activity) context);
    }

    @Override
    public FoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot set to false, because the RecyclerView adds the row to parent
        // itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.food_list_editable, parent, false);
        return new FoodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FoodViewHolder holder, int position) {

        // Declared final so the click listeners created below can capture it. Each rebind of this
        // holder replaces all fourteen listeners with ones for the newly bound food.
        final Food food = foods.get(position);

        // A slot counts as empty when its offer is "" or the literal text "null", which is the
        // value the delete buttons send. For example, offer1 = "null" hides lyt_food1. getOffer1
        // must not return null here, or isEmpty throws a NullPointerException.
        if (food.getOffer1().isEmpty() ||
                food.getOffer1().equals("null")) {
            holder.foodLayout1.setVisibility(View.GONE);
        } else {
            // A recycled row may have hidden this slot for an earlier food.
            holder.foodLayout1.setVisibility(View.VISIBLE);
        }

        // Slots 2 to 7 repeat the same check, each against its own offer field and layout, and
        // each sets visibility in both directions.
        if (food.getOffer2().isEmpty() ||
                food.getOffer2().equals("null")) {
            holder.foodLayout2.setVisibility(View.GONE);
        } else {
            holder.foodLayout2.setVisibility(View.VISIBLE);
        }

        if (food.getOffer3().isEmpty() ||
                food.getOffer3().equals("null")) {
            holder.foodLayout3.setVisibility(View.GONE);
        } else {
            holder.foodLayout3.setVisibility(View.VISIBLE);
        }

        if (food.getOffer4().isEmpty() ||
                food.getOffer4().equals("null")) {
            holder.foodLayout4.setVisibility(View.GONE);
        } else {
            holder.foodLayout4.setVisibility(View.VISIBLE);
        }

        if (food.getOffer5().isEmpty() ||
                food.getOffer5().equals("null")) {
            holder.foodLayout5.setVisibility(View.GONE);
        } else {
            holder.foodLayout5.setVisibility(View.VISIBLE);
        }

        if (food.getOffer6().isEmpty() ||
                food.getOffer6().equals("null")) {
            holder.foodLayout6.setVisibility(View.GONE);
        } else {
            holder.foodLayout6.setVisibility(View.VISIBLE);
        }

        if (food.getOffer7().isEmpty() ||
                food.getOffer7().equals("null")) {
            holder.foodLayout7.setVisibility(View.GONE);
        } else {
            holder.foodLayout7.setVisibility(View.VISIBLE);
        }

        // Text is set for all seven fields, even for hidden slots, so a reused EditText never
        // keeps another food's text. A "null" offer is written into its hidden field as that word.
        holder.foodEdit1.setText(food.getOffer1());
        holder.foodEdit2.setText(food.getOffer2());
        holder.foodEdit3.setText(food.getOffer3());
        holder.foodEdit4.setText(food.getOffer4());
        holder.foodEdit5.setText(food.getOffer5());
        holder.foodEdit6.setText(food.getOffer6());
        holder.foodEdit7.setText(food.getOffer7());


        // Each delete button passes its own slot's progress bar, its own buttons and its own key,
        // so only that slot shows the spinner while its request runs.
        holder.deleteButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting writes the string "null" to the slot. The row is not rebound, so the
                // slot stays visible until the row is bound again.
                sendFoodUpdate(holder.progressBar1, holder.editButton1, holder.deleteButton1, food.getId(), "null", "offer1");
            }
        });

        holder.deleteButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFoodUpdate(holder.progressBar2, holder.editButton2, holder.deleteButton2, food.getId(), "null", "offer2");
            }
        });

        holder.deleteButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFoodUpdate(holder.progressBar3, holder.editButton3, holder.deleteButton3, food.getId(), "null", "offer3");
            }
        });

        holder.deleteButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFoodUpdate(holder.progressBar4, holder.editButton4, holder.deleteButton4, food.getId(), "null", "offer4");
            }
        });

        holder.deleteButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFoodUpdate(holder.progressBar5, holder.editButton5, holder.deleteButton5, food.getId(), "null", "offer5");
            }
        });

        holder.deleteButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFoodUpdate(holder.progressBar6, holder.editButton6, holder.deleteButton6, food.getId(), "null", "offer6");
            }
        });

        holder.deleteButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFoodUpdate(holder.progressBar7, holder.editButton7, holder.deleteButton7, food.getId(), "null", "offer7");
            }
        });


        // The edit button toggles according to its current icon. With the pencil icon, it unlocks
        // the field and swaps to the check mark. With any other icon, it locks the field, restores
        // the pencil and saves. Drawables loaded from the same resource share one ConstantState,
        // which is why comparing the two identifies the pencil.
        holder.editButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.editButton1.getDrawable().getConstantState() ==
                        context.getResources().getDrawable(R.drawable.ic_pencil_edit).getConstantState()) {

                    holder.foodEdit1.setEnabled(true);
                    holder.editButton1.setImageResource(R.drawable.ic_check_mark);

                } else {

                    holder.foodEdit1.setEnabled(false);
                    holder.editButton1.setImageResource(R.drawable.ic_pencil_edit);

                    // The text is read after the field is disabled. An empty edit is sent as "",
                    // and once the save succeeds the bind check hides that slot the next time the
                    // row is bound.
                    sendFoodUpdate(holder.progressBar1,
                            holder.editButton1,
                            holder.deleteButton1,
                            food.getId(),
                            holder.foodEdit1.getText().toString(),
                            "offer1");
                }
            }
        });

        // Slots 2 to 7 use the same two-step toggle, each with its own field, button, progress bar
        // and key.
        holder.editButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.editButton2.getDrawable().getConstantState() ==
                        context.getResources().getDrawable(R.drawable.ic_pencil_edit).getConstantState()) {

                    holder.foodEdit2.setEnabled(true);
                    holder.editButton2.setImageResource(R.drawable.ic_check_mark);

                } else {

                    holder.foodEdit2.setEnabled(false);
                    holder.editButton2.setImageResource(R.drawable.ic_pencil_edit);

                    sendFoodUpdate(holder.progressBar2,
                            holder.editButton2,
                            holder.deleteButton2,
                            food.getId(),
                            holder.foodEdit2.getText().toString(),
                            "offer2");
                }
            }
        });

        holder.editButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.editButton3.getDrawable().getConstantState() ==
                        context.getResources().getDrawable(R.drawable.ic_pencil_edit).getConstantState()) {

                    holder.foodEdit3.setEnabled(true);
                    holder.editButton3.setImageResource(R.drawable.ic_check_mark);

                } else {

                    holder.foodEdit3.setEnabled(false);
                    holder.editButton3.setImageResource(R.drawable.ic_pencil_edit);

                    sendFoodUpdate(holder.progressBar3,
                            holder.editButton3,
                            holder.deleteButton3,
                            food.getId(),
                            holder.foodEdit3.getText().toString(),
                            "offer3");
                }
            }
        });

        holder.editButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.editButton4.getDrawable().getConstantState() ==
                        context.getResources().getDrawable(R.drawable.ic_pencil_edit).getConstantState()) {

                    holder.foodEdit4.setEnabled(true);
                    holder.editButton4.setImageResource(R.drawable.ic_check_mark);

                } else {

                    holder.foodEdit4.setEnabled(false);
                    holder.editButton4.setImageResource(R.drawable.ic_pencil_edit);

                    sendFoodUpdate(holder.progressBar4,
                            holder.editButton4,
                            holder.deleteButton4,
                            food.getId(),
                            holder.foodEdit4.getText().toString(),
                            "offer4");
                }
            }
        });

        holder.editButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.editButton5.getDrawable().getConstantState() ==
                        context.getResources().getDrawable(R.drawable.ic_pencil_edit).getConstantState()) {

                    holder.foodEdit5.setEnabled(true);
                    holder.editButton5.setImageResource(R.drawable.ic_check_mark);

                } else {

                    holder.foodEdit5.setEnabled(false);
                    holder.editButton5.setImageResource(R.drawable.ic_pencil_edit);

                    sendFoodUpdate(holder.progressBar5,
                            holder.editButton5,
                            holder.deleteButton5,
                            food.getId(),
                            holder.foodEdit5.getText().toString(),
                            "offer5");
                }
            }
        });

        holder.editButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.editButton6.getDrawable().getConstantState() ==
                        context.getResources().getDrawable(R.drawable.ic_pencil_edit).getConstantState()) {

                    holder.foodEdit6.setEnabled(true);
                    holder.editButton6.setImageResource(R.drawable.ic_check_mark);

                } else {

                    holder.foodEdit6.setEnabled(false);
                    holder.editButton6.setImageResource(R.drawable.ic_pencil_edit);

                    sendFoodUpdate(holder.progressBar6,
                            holder.editButton6,
                            holder.deleteButton6,
                            food.getId(),
                            holder.foodEdit6.getText().toString(),
                            "offer6");
                }
            }
        });

        holder.editButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (holder.editButton7.getDrawable().getConstantState() ==
                        context.getResources().getDrawable(R.drawable.ic_pencil_edit).getConstantState()) {

                    holder.foodEdit7.setEnabled(true);
                    holder.editButton7.setImageResource(R.drawable.ic_check_mark);

                } else {

                    holder.foodEdit7.setEnabled(false);
                    holder.editButton7.setImageResource(R.drawable.ic_pencil_edit);

                    sendFoodUpdate(holder.progressBar7,
                            holder.editButton7,
                            holder.deleteButton7,
                            food.getId(),
                            holder.foodEdit7.getText().toString(),
                            "offer7");
                }
            }
        });

        // Only positions greater than lastPosition animate, so rows scrolled back into view appear
        // without the slide-in.
        slideIn(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    /**
     * Hides the slot's edit and delete buttons, shows its progress bar, then posts three form
     * fields to the update URL taken from resources: food id, offer text and slot key, e.g.
     * "offer4". Both callbacks restore the buttons before doing anything else, so the slot is
     * usable again whatever the outcome.
     */
    private void sendFoodUpdate(final ProgressBar progressBar, final ImageView editButton, final ImageView deleteButton, final String foodId, final String offer, final String number) {

        // Hiding both buttons stops the user from starting a second request for the same slot
        // while one is still running.
        progressBar.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        AndroidNetworking.post(context.getString(R.string.update_food_url))
                .addBodyParameter(context.getString(R.string.key_food_id), foodId)
                .addBodyParameter(context.getString(R.string.key_offer), offer)
                .addBodyParameter(context.getString(R.string.key_number), number)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("food", "response: " + response);
                        progressBar.setVisibility(View.GONE);
                        editButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);

                        // Only the exact bodies "successful" and "failed" are handled. Any other
                        // reply just restores the buttons, with no toast and no change to the
                        // model.
                        switch (response) {

                            case "successful":
                                helper.showToast("با موفقیت انجام شد", Toast.LENGTH_LONG);
                                // The Food keeps the saved offer, so the row shows it when it is
                                // bound again.
                                for (Food food : foods) {
                                    // Every Food with a matching id receives the value, not only
                                    // the first one. number selects which of the seven setters
                                    // runs, and an unknown key changes nothing. For a delete,
                                    // offer is "null", so the next bind hides that slot.
                                    if (food.getId().equals(foodId)) {
                                        switch (number) {
                                            case "offer1":
                                                food.setOffer1(offer);
                                                break;
                                            case "offer2":
                                                food.setOffer2(offer);
                                                break;
                                            case "offer3":
                                                food.setOffer3(offer);
                                                break;
                                            case "offer4":
                                                food.setOffer4(offer);
                                                break;
                                            case "offer5":
                                                food.setOffer5(offer);
                                                break;
                                            case "offer6":
                                                food.setOffer6(offer);
                                                break;
                                            case "offer7":
                                                food.setOffer7(offer);
                                                break;
                                        }
                                    }
                                }
                                break;
                            // The Food is not changed here, so the next bind puts the old value
                            // back into the field in place of the text the user edited.
                            case "failed":
                                helper.showToast("متاسفانه مشکلی پیش آمده. بعدا امتحان کنید.", Toast.LENGTH_LONG);
                                break;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP error restores the buttons in the same way, then shows
                        // a no-connection snackbar and logs the error through the helper. The Food
                        // is left unchanged.
                        progressBar.setVisibility(View.GONE);
                        editButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);

                        helper.showNoConnectionSnackbar();
                        helper.logNetworkError(anError);
                    }
                });
    }

    /**
     * stops any running animation on the row
     **/
    @Override
    public void onViewDetachedFromWindow(FoodViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a slide-in that is still running when the row leaves the window, so the view does
        // not carry a half-finished animation when it is shown again.
        holder.itemView.clearAnimation();
    }

    /**
     * trigger a slide-in animation the first time a row position is shown
     **/
    private void slideIn(View view, int position) {
        // Example: after positions 0 to 5 are shown, lastPosition is 5. Binding 3 again skips the
        // animation, while binding 6 animates and sets the field to 6. A jump straight to 20 means
        // rows 7 to 19 never animate.
        if (position > lastPosition) {
            Animation itemAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            view.startAnimation(itemAnimation);
            lastPosition = position;
        }
    }

    /**
     * Holds the views of the seven slots. Index n in each group belongs to slot n, and to key
     * "offern" in sendFoodUpdate.
     */
    public static class FoodViewHolder extends RecyclerView.ViewHolder {

        LinearLayout foodLayout1;
        LinearLayout foodLayout2;
        LinearLayout foodLayout3;
        LinearLayout foodLayout4;
        LinearLayout foodLayout5;
        LinearLayout foodLayout6;
        LinearLayout foodLayout7;

        EditText foodEdit1;
        EditText foodEdit2;
        EditText foodEdit3;
        EditText foodEdit4;
        EditText foodEdit5;
        EditText foodEdit6;
        EditText foodEdit7;

        ProgressBar progressBar1;
        ProgressBar progressBar2;
        ProgressBar progressBar3;
        ProgressBar progressBar4;
        ProgressBar progressBar5;
        ProgressBar progressBar6;
        ProgressBar progressBar7;

        AppCompatImageView editButton1;
        AppCompatImageView editButton2;
        AppCompatImageView editButton3;
        AppCompatImageView editButton4;
        AppCompatImageView editButton5;
        AppCompatImageView editButton6;
        AppCompatImageView editButton7;

        AppCompatImageView deleteButton1;
        AppCompatImageView deleteButton2;
        AppCompatImageView deleteButton3;
        AppCompatImageView deleteButton4;
        AppCompatImageView deleteButton5;
        AppCompatImageView deleteButton6;
        AppCompatImageView deleteButton7;

        /**
         * Looks up every view once per inflated row. The ids follow the same 1 to 7 numbering, so
         * slot 3 uses edt_food3, img_edit3, img_delete3, lyt_food3 and progress_bar3.
         */
        public FoodViewHolder(View view) {
            super(view);

            foodEdit1 = view.findViewById(R.id.edt_food1);
            foodEdit2 = view.findViewById(R.id.edt_food2);
            foodEdit3 = view.findViewById(R.id.edt_food3);
            foodEdit4 = view.findViewById(R.id.edt_food4);
            foodEdit5 = view.findViewById(R.id.edt_food5);
            foodEdit6 = view.findViewById(R.id.edt_food6);
            foodEdit7 = view.findViewById(R.id.edt_food7);

            editButton1 = view.findViewById(R.id.img_edit1);
            editButton2 = view.findViewById(R.id.img_edit2);
            editButton3 = view.findViewById(R.id.img_edit3);
            editButton4 = view.findViewById(R.id.img_edit4);
            editButton5 = view.findViewById(R.id.img_edit5);
            editButton6 = view.findViewById(R.id.img_edit6);
            editButton7 = view.findViewById(R.id.img_edit7);

            deleteButton1 = view.findViewById(R.id.img_delete1);
            deleteButton2 = view.findViewById(R.id.img_delete2);
            deleteButton3 = view.findViewById(R.id.img_delete3);
            deleteButton4 = view.findViewById(R.id.img_delete4);
            deleteButton5 = view.findViewById(R.id.img_delete5);
            deleteButton6 = view.findViewById(R.id.img_delete6);
            deleteButton7 = view.findViewById(R.id.img_delete7);

            foodLayout1 = view.findViewById(R.id.lyt_food1);
            foodLayout2 = view.findViewById(R.id.lyt_food2);
            foodLayout3 = view.findViewById(R.id.lyt_food3);
            foodLayout4 = view.findViewById(R.id.lyt_food4);
            foodLayout5 = view.findViewById(R.id.lyt_food5);
            foodLayout6 = view.findViewById(R.id.lyt_food6);
            foodLayout7 = view.findViewById(R.id.lyt_food7);

            progressBar1 = view.findViewById(R.id.progress_bar1);
            progressBar2 = view.findViewById(R.id.progress_bar2);
            progressBar3 = view.findViewById(R.id.progress_bar3);
            progressBar4 = view.findViewById(R.id.progress_bar4);
            progressBar5 = view.findViewById(R.id.progress_bar5);
            progressBar6 = view.findViewById(R.id.progress_bar6);
            progressBar7 = view.findViewById(R.id.progress_bar7);
        }
    }
}
