/*
 * Lists a user's product orders as cards that show post status, date, time, posting method, price,
 * payment status and tracking token. bindProductOrder copies most fields straight from the
 * ProductOrder and maps the payment status and the token to display text. It also wires the
 * details button to DialogHelper.showOrderedProducts with that order's product field. One
 * DialogHelper, tied to the hosting Activity, is built in the constructor and shared by all rows.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.ProductOrder;

/**
 * Shows product orders; the details button opens the products ordered in that order.
 */
public class ProductOrderAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<ProductOrder> orders;
    private final DialogHelper helper;

    public ProductOrderAdapter(Context context, ArrayList<ProductOrder> orders) {
        this.context = context;
        this.orders = orders;
        // The cast needs an Activity context; the helper it builds is then reused by every row's
        // button.
        helper = new DialogHelper((Activity) this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductOrderViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProductOrder((ProductOrderViewHolder) holder, position);
    }


    public ProductOrderViewHolder createProductOrderViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_order_list, parent, false);
        ProductOrderViewHolder proViewHolder = new ProductOrderViewHolder(v);
        return proViewHolder;
    }

    public void bindProductOrder(ProductOrderViewHolder holder, int position) {
        final ProductOrder order = orders.get(position);

        // The font is loaded from the assets on each bind, then set on each text, label and the
        // details button.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                "IRANSansMobile.ttf");
        holder.postStatusText.setTypeface(typeface);
        holder.dateText.setTypeface(typeface);
        holder.orderTimeText.setTypeface(typeface);
        holder.postingMethodText.setTypeface(typeface);
        holder.priceText.setTypeface(typeface);
        holder.priceText.setTypeface(typeface);
        holder.tokenText.setTypeface(typeface);
        holder.paymentStatusText.setTypeface(typeface);
        holder.detailsButton.setTypeface(typeface);
        holder.tokenText.setTypeface(typeface);
        holder.label1.setTypeface(typeface);
        holder.label2.setTypeface(typeface);
        holder.label3.setTypeface(typeface);
        holder.label4.setTypeface(typeface);
        holder.label5.setTypeface(typeface);
        holder.label6.setTypeface(typeface);
        holder.label7.setTypeface(typeface);

        // These fields are shown exactly as received, price included, without the thousands
        // grouping that OrderAdapter applies.
        holder.postStatusText.setText(order.getPostStatus());
        holder.dateText.setText(order.getDate());
        holder.orderTimeText.setText(order.getOrderTime());
        holder.postingMethodText.setText(order.getPostingMethod());
        holder.priceText.setText(order.getPrice());
        // Unlike OrderAdapter, the payment status arrives as Persian text and is matched against
        // those exact strings. The paid value is reworded and colored green, and the unpaid value
        // keeps its text in red. Any other value leaves the text and color that the recycled view
        // already had.
        switch (order.getPaymentStatus()) {
            case "پرداخت شده":
                holder.paymentStatusText.setText("با موفقیت پرداخت شده");
                holder.paymentStatusText.setTextColor(Color.GREEN);
                break;

            case "پرداخت نشده":
                holder.paymentStatusText.setText("پرداخت نشده");
                holder.paymentStatusText.setTextColor(Color.RED);
                break;
            default:
                break;
        }
        // The token follows the same rules as on coaching order cards: "null" means no tracking
        // number, "1" means payment from the account balance, and anything else is the number
        // itself.
        if (order.getToken().equals("null")) {
            holder.tokenText.setText("بدون شماره پیگیری");
        } else if (order.getToken().equals("1")) {
            holder.tokenText.setText("پرداخت از طریق موجودی حساب");
        } else {
            holder.tokenText.setText(order.getToken());
        }

        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the order kept by this row's listener, which is replaced each time the row
                // is bound; its product_id field holds the ordered items as a JSON array.
                helper.showOrderedProducts(order.getProductId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public class ProductOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView postStatusText, dateText, orderTimeText, postingMethodText,
                priceText, paymentStatusText, tokenText,label1,label2,label3,
                label4,label5,label6,label7;
        AppCompatButton detailsButton;

        public ProductOrderViewHolder(View itemView) {
            super(itemView);
            postStatusText = itemView.findViewById(R.id.txt_post_status);
            dateText = itemView.findViewById(R.id.txt_date);
            orderTimeText = itemView.findViewById(R.id.txt_order_time);
            postingMethodText = itemView.findViewById(R.id.txt_posting_method);
            priceText = itemView.findViewById(R.id.txt_order_price);
            paymentStatusText = itemView.findViewById(R.id.txt_user_payment_status);
            tokenText = itemView.findViewById(R.id.txt_token);
            detailsButton = itemView.findViewById(R.id.btn_order_details);
            // The seven static labels are fetched only so that the bind can apply the same font to
            // them.
            label1=itemView.findViewById(R.id.txt1);
            label2=itemView.findViewById(R.id.txt2);
            label3=itemView.findViewById(R.id.txt3);
            label4=itemView.findViewById(R.id.txt4);
            label5=itemView.findViewById(R.id.txt5);
            label6=itemView.findViewById(R.id.txt6);
            label7=itemView.findViewById(R.id.txt7);


        }
    }
}
