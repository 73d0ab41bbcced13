/*
 * Shows a user's coaching orders as cards, turns stored codes into Persian labels, and on request
 * fetches the photos sent with an order. bindOrder fills each card from the Order at its position.
 * The plan flags decide which sections appear and build the type line, while place, goal, status,
 * token and description each map special values to fixed text. The photo button calls
 * fetchOrderImages with the order's date. That method queries the server for the user's images,
 * refills the shared imageNames list and hands it to the DialogHelper's image pager.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Order;

public class OrderAdapter extends RecyclerView.Adapter {
    private final String logTag = OrderAdapter.class.getSimpleName();
    private final Context context;
    private final List<Order> orders;
    private final DialogHelper helper;
    /**
     * This list is shared by every row's button. Each non-empty fetch clears and refills it before
     * the pager opens, so it holds the names from the most recent non-empty response.
     */
    private final ArrayList<String> imageNames;

    public OrderAdapter(Context context, ArrayList<Order> orders) {
        this.context = context;
        this.orders = orders;
        this.imageNames = new ArrayList<>();
        // The context must be an Activity; any other Context makes this cast fail.
        helper = new DialogHelper((Activity) this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOrder((OrderViewHolder) holder, position);
    }

    public OrderViewHolder createOrderViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list, parent, false);
        OrderViewHolder viewHolder = new OrderViewHolder(v);
        return viewHolder;
    }

    public void bindOrder(OrderViewHolder holder, int position) {
        Order order = orders.get(position);

        // The font is loaded from the app assets on every bind and applied to each text, label and
        // the button on the card.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "IRANSansMobile.ttf");
        holder.typeOfOrder.setTypeface(typeface);
        holder.dateText.setTypeface(typeface);
        holder.goalText.setTypeface(typeface);
        holder.placeText.setTypeface(typeface);
        holder.priceText.setTypeface(typeface);
        holder.statusText.setTypeface(typeface);
        holder.tokenText.setTypeface(typeface);
        holder.descriptionText.setTypeface(typeface);
        holder.seeFigureButton.setTypeface(typeface);
        holder.label1.setTypeface(typeface);
        holder.label2.setTypeface(typeface);
        holder.label3.setTypeface(typeface);
        holder.label4.setTypeface(typeface);
        holder.label5.setTypeface(typeface);
        holder.label6.setTypeface(typeface);
        holder.label7.setTypeface(typeface);
        holder.label8.setTypeface(typeface);

        // An order without workout, diet or supplement plan hides the plan details
        if (order.getWorkout().equals("no") && order.getDiet().equals("no") &&
                order.getSupplement().equals("no")) {
            // The goal, place and type sections and the photo button are hidden only when all
            // three flags are exactly "no". Any other mix, including an unexpected value, shows
            // them again. A recycled card needs this, because an earlier order may have hidden
            // them.
            holder.goalLayout.setVisibility(View.GONE);
            holder.placeLayout.setVisibility(View.GONE);
            holder.typeLayout.setVisibility(View.GONE);
            holder.seeFigureButton.setVisibility(View.GONE);
        } else {
            holder.goalLayout.setVisibility(View.VISIBLE);
            holder.placeLayout.setVisibility(View.VISIBLE);
            holder.typeLayout.setVisibility(View.VISIBLE);
            holder.seeFigureButton.setVisibility(View.VISIBLE);
        }
        // Each plan flagged exactly "yes" appends a slash and its label. For example, workout plus
        // supplement gives "/<workout>/<supplement>" with a leading slash, and no plans give an
        // empty string.
        String typeOfOrder = "";
        if (order.getWorkout().equals("yes")) {
            typeOfOrder += "/" + "تمرینی";
        } else {
            typeOfOrder += "";
        }
        if (order.getDiet().equals("yes")) {
            typeOfOrder += "/" + "غذایی";
        } else {
            typeOfOrder += "";
        }
        if (order.getSupplement().equals("yes")) {
            typeOfOrder += "/" + "مکملی";
        } else {
            typeOfOrder += "";
        }
        holder.typeOfOrder.setText(typeOfOrder);
        holder.dateText.setText(order.getDate());

        // DialogHelper groups the price in thousands, and the currency word is appended after it.
        holder.priceText.setText(DialogHelper.formatThousands(order.getPrice()) + " تومان");


        // Known place codes map to Persian labels. An unknown code leaves the text view untouched,
        // so a recycled card keeps the place of the order it showed before.
        switch (order.getPlace()) {
            case "gym":
                holder.placeText.setText("باشگاه");
                break;
            case "home":
                holder.placeText.setText("خانه");
                break;
            case "workplace":
                holder.placeText.setText("محل کار");
                break;
            case "outdoor":
                holder.placeText.setText("فضای باز");
                break;
            default:
                break;
        }
        // The training goal is mapped the same way, and an unknown goal likewise keeps whatever
        // text the view already held.
        switch (order.getGoal()) {
            case "weight_gain":
                holder.goalText.setText("افزایش وزن");
                break;
            case "weight_loss":
                holder.goalText.setText("کاهش وزن");
                break;
            case "increased_muscle":
                holder.goalText.setText("افزایش حجم");
                break;
            case "increased_muscle_weight":
                holder.goalText.setText("افزایش وزن و حجم");
                break;
            case "muscle_breakdown":
                holder.goalText.setText("تفکیک ماهیچه ها");
                break;
            case "competition":
                holder.goalText.setText("آمادگی برای مسابقه");
                break;
            case "fitness":
                holder.goalText.setText("تناسب اندام");
                break;
            case "depend_on_coach":
                holder.goalText.setText("طبق نظر مربی");
                break;
            default:
                break;
        }
        // A paid order shows green text and an unpaid one red text; any other status sets neither
        // the text nor the color.
        switch (order.getStatus()) {
            case "paid":
                holder.statusText.setText("با موفقیت پرداخت شده");
                holder.statusText.setTextColor(Color.GREEN);
                break;

            case "unpaid":
                holder.statusText.setText("پرداخت نشده");
                holder.statusText.setTextColor(Color.RED);
                break;
            default:
                break;
        }
        // The token uses the text "null" for no tracking number and "1" for payment from the
        // account balance. Any other value is shown as the tracking number itself.
        if (order.getToken().equals("null")) {
            holder.tokenText.setText("بدون شماره پیگیری");
        } else if (order.getToken().equals("1")) {
            holder.tokenText.setText("پرداخت از طریق موجودی حساب");
        } else {
            holder.tokenText.setText(order.getToken());
        }
        // A description that is the text "null" or is empty gets a placeholder instead.
        if (order.getDescription().equals("null") ||
                order.getDescription().isEmpty()) {
            holder.descriptionText.setText("بدون توضیحات");
        } else {
            holder.descriptionText.setText(order.getDescription());
        }

        holder.seeFigureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slashes in the date become underscores before the date goes into the query
                // string, so "a/b/c" is sent as "a_b_c".
                String date = order.getDate();
                date = date.replace("/", "_");
                fetchOrderImages(date);
            }
        });
    }


    /**
     * Sends a GET request with the current user id and the order date, then shows the returned
     * image names in a pager. A progress dialog stays on screen until one of the two callbacks
     * dismisses it.
     */
    private void fetchOrderImages(String date) {
        // The last argument makes the dialog non-cancelable, so the user cannot close it before a
        // callback runs.
        ProgressDialog progressDialog = ProgressDialog.show(context, "در حال بررسی...", context.getString(R.string.please_wait), false, false);

        // MainActivity.userId is read when the button is tapped, so it must already be set by
        // then.
        String url = context.getString(R.string.check_user_order_image_url) +
                "?user_id=" + MainActivity.userId +
                "&date=" + date;

        com.androidnetworking.AndroidNetworking.get(url)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(logTag, response.toString());
                        progressDialog.dismiss();
                        // An empty JSON array means no photos were sent for this order. The toast
                        // replaces the pager, and imageNames keeps its previous contents.
                        if (response.toString().equals("[]")) {
                            helper.showToast("شما در این سفارش عکسی را برای مربی خود نفرستاده اید.", Toast.LENGTH_LONG);
                            return;
                        }
                        imageNames.clear();
                        // Each element is read as a string. An element that fails to parse is
                        // logged and skipped, so the pager can receive fewer names than the
                        // response length.
                        for (int counter = 0; counter < response.length(); counter++) {
                            try {
                                imageNames.add(response.getString(counter));
                            } catch (JSONException e) {
                                Log.e(logTag, "Json parsing error: " + e.getMessage());
                            }

                        }
                        helper.showImagePager(imageNames, "order");
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On failure the dialog is closed first, then a no-connection snackbar is
                        // shown and the error is logged through the helper.
                        progressDialog.dismiss();
                        helper.showNoConnectionSnackbar();
                        helper.logNetworkError(anError);

                    }
                });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        public TextView typeOfOrder, dateText, placeText,
                goalText, priceText, statusText, tokenText,
                descriptionText,label1,label2,label3,label4,label5,label6,
                label7,label8;

        private final Button seeFigureButton;
        /**
         * These are section containers; bindOrder toggles the type, goal and place sections
         * depending on the order's plan flags.
         */
        private final LinearLayout typeLayout, dateLayout, goalLayout, placeLayout,
        priceLayout,statusLayout,tokenLayout,descriptionLayout;

        public OrderViewHolder(View itemView) {
            super(itemView);
            typeOfOrder = itemView.findViewById(R.id.type_of_order);
            dateText = itemView.findViewById(R.id.txtDate);
            goalText = itemView.findViewById(R.id.txt_goal);
            placeText = itemView.findViewById(R.id.txt_exercise_place);
            priceText = itemView.findViewById(R.id.txt_order_price);
            statusText = itemView.findViewById(R.id.txt_order_status);
            tokenText = itemView.findViewById(R.id.txt_token);
            descriptionText = itemView.findViewById(R.id.txt_description);
            seeFigureButton = itemView.findViewById(R.id.btn_see_figure_image);
            typeLayout = itemView.findViewById(R.id.lyt_type_of_order);
            dateLayout=itemView.findViewById(R.id.lyt_date);
            goalLayout=itemView.findViewById(R.id.lyt_goal);
            placeLayout=itemView.findViewById(R.id.lyt_place);
            priceLayout=itemView.findViewById(R.id.lyt_price);
            statusLayout=itemView.findViewById(R.id.lyt_status);
            tokenLayout=itemView.findViewById(R.id.lyt_token);
            descriptionLayout=itemView.findViewById(R.id.lyt_description);
            // The eight static labels are looked up so that bindOrder can give them the same font
            // as the data fields.
            label1 = itemView.findViewById(R.id.txt1);
            label2 = itemView.findViewById(R.id.txt2);
            label3 = itemView.findViewById(R.id.txt3);
            label4 = itemView.findViewById(R.id.txt4);
            label5 = itemView.findViewById(R.id.txt5);
            label6 = itemView.findViewById(R.id.txt6);
            label7 = itemView.findViewById(R.id.txt7);
            label8 = itemView.findViewById(R.id.txt8);
        }
    }

}
