/*
 * Shows cart products in a RecyclerView, one row per Product with its title, count, price, image
 * and a delete button. Each row is bound from the products list by position. The price shown
 * depends on the showPrices flag, the stock string and the discount string, and the row total is
 * computed as count times price. Row taps go to an optional OnCartItemClickListener. Delete taps
 * ask for confirmation in a dialog and then pass the position to the Callback given at
 * construction. setProducts swaps the whole list and redraws every row.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.CoachInformationActivity;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.Callback;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Product;

public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list that binding and the click handlers read by position; setProducts replaces it
     * as a whole.
     */
    private List<Product> products;


    private OnCartItemClickListener itemClickListener;


    private Context context;
    /**
     * Gets onItemRemoved(position) after the user confirms a delete; it is null when the
     * three-argument constructor is used.
     */
    private Callback cartManager;
    /**
     * When false, rows show the plain count-times-price total with no delete button, and the stock
     * and discount checks are skipped.
     */
    private boolean showPrices;
    private DialogHelper activityHelper;

    /**
     * Keeps the item_cart view lookups so binding does not search the layout each time.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView image;
        public TextView title;
        public TextView price;
        public TextView quantityText;
        public AppCompatButton deleteButton;
        public View parentLayout;

        public CartViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            title = v.findViewById(R.id.title);
            price = v.findViewById(R.id.price);
            quantityText = v.findViewById(R.id.txt_number_of_product);
            deleteButton = v.findViewById(R.id.btn_delete);
            parentLayout = v.findViewById(R.id.lyt_parent);
        }
    }

    // Receives taps on a cart row
    public interface OnCartItemClickListener {
        void onItemClick(View view, Product obj, int position);

    }

    public void setItemClickListener(OnCartItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CartAdapter(Context context, Callback cartManager, List<Product> products) {
        this.products = products;
        this.context = context;
        this.cartManager = cartManager;
        // Rows from this constructor always go through the stock and discount rules, and delete is
        // shown because a callback is given.
        this.showPrices = true;

        // The cast requires the context to be an Activity; the other constructor creates no
        // helper.
        activityHelper = new DialogHelper((Activity) context);
    }

    /**
     * This mode leaves cartManager null, so the delete button is hidden and the null callback is
     * never reached.
     */
    public CartAdapter(Context context, List<Product> products, boolean showPrices) {
        this.products = products;
        this.context = context;
        this.showPrices = showPrices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cart, parent, false);
        return new CartViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CartViewHolder) {

            final CartViewHolder cartHolder = (CartViewHolder) holder;
            // Reads the list at bind time, so the row reflects whatever list setProducts last
            // installed.
            Product product = products.get(position);

            cartHolder.title.setText(product.getTitle());
            // The count string is shown as stored, followed by a fixed label.
            cartHolder.quantityText.setText(product.getCount() + " عدد");
            if (!showPrices) {
                // Example: count "3" and price "12000" give a calculateTotal of "36000", which
                // DialogHelper.formatThousands formats before the label is appended.
                cartHolder.price.setText(DialogHelper.formatThousands(calculateTotal(product)) + " تومان");
                cartHolder.deleteButton.setVisibility(View.GONE);
            } else {
                // Only a cart given its callback can delete a row.
                cartHolder.deleteButton.setVisibility(cartManager == null ? View.GONE : View.VISIBLE);
                // Stock, discount, count and price are strings. A non-numeric count or price makes
                // calculateTotal throw during binding.
                // The colour is reset first, as a recycled row may still be red from an
                // out-of-stock product.
                cartHolder.price.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                // Stock is compared with the exact string "0"; any other value counts as in stock.
                if (product.getStock().equals("0"))
                {
                    cartHolder.price.setText("ناموجود");
                    cartHolder.price.setTextColor(Color.RED);

                } else if (product.getDiscount().equals("null") || product.getDiscount().equals("0"))//no off
                {
                    // Reached when the discount is the literal string "null" or "0", so the
                    // undiscounted row total is shown.
                    cartHolder.price.setText(DialogHelper.formatThousands(calculateTotal(product)) + " تومان");
                } else {
                    // Any other discount goes to CoachInformationActivity.calculateDiscountedPrice
                    // together with the row total, so it applies to count times price rather than
                    // to the unit price.
                    cartHolder.price.setText(DialogHelper.formatThousands(CoachInformationActivity.calculateDiscountedPrice(calculateTotal(product), product.getDiscount())) + " تومان");
                }
            }

            // The URL is built from the product id. For example, id "42" gives
            // .../store/images/42/1.png, so each row loads the image named 1.png under that id.
            cartHolder.image.setImageURI("http://trainhub.example/bodybuilding/store/images/" + product.getId() + "/1.png");

            // A new progress drawable in the accent and primary colours is set on each bind and
            // shows load progress while Fresco fetches the image.
            ProgressBarDrawable progressDrawable = new ProgressBarDrawable();
            progressDrawable.setColor(AppController.appContext.getResources().getColor(R.color.colorAccent));
            progressDrawable.setBackgroundColor(AppController.appContext.getResources().getColor(R.color.colorPrimary));
            progressDrawable.setRadius(AppController.appContext.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
            cartHolder.image.getHierarchy().setProgressBarImage(progressDrawable);

            cartHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is optional, and with none set row taps do nothing; the
                    // position passed is the one captured when the row was bound.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(view, products.get(position), position);

                }
            });
            cartHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built from the root view's context, which belongs to the
                    // window that hosts the row.
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
                    builder.setMessage(context.getString(R.string.are_you_want_to_delete_product));
                    builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Only the callback is notified; this adapter does not change products
                            // or notify the RecyclerView here.
                            cartManager.onItemRemoved(position);
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    builder.create().show();

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void setProducts(ArrayList<Product> newProducts) {
        Log.d("notifyData ", "" + newProducts.size());

        // The reference is replaced and notifyDataSetChanged rebinds all visible rows.
        products = newProducts;
        notifyDataSetChanged();
    }

    private String calculateTotal(Product product) {
        // The two values are multiplied in int arithmetic and returned as a string, which
        // formatThousands and calculateDiscountedPrice take as input.
        return String.valueOf(Integer.parseInt(product.getCount()) * Integer.parseInt(product.getPrice()));
    }
}
