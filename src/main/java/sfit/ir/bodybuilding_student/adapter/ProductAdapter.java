/*
 * Shows products in a RecyclerView, one row per product, and lets the user filter rows by name,
 * pick a quantity and add the product to the cart. Rows are drawn from filteredProducts, which
 * starts as the full list and is swapped by the Filter from getFilter, so getItemCount and
 * onBindViewHolder always read the same list. Each row's buttons work on the row's quantity
 * TextView, and the popup menu reads that text when the product goes to the cart. Adding to the
 * cart writes to two stores, the product id to CartListStore and the quantity text to
 * ProductCountStore, one entry each per add.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.CoachInformationActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.store.ProductDetailsActivity;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;
import sfit.ir.bodybuilding_student.model.Product;
import sfit.ir.bodybuilding_student.util.CartListStore;
import sfit.ir.bodybuilding_student.util.ProductCountStore;

/**
 * The context passed in must be an Activity, as the constructor casts it for DialogHelper.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Optional; when null, row clicks do nothing.
     */
    private OnItemClickListener listener;

    // Store a member variable for the products
    private List<Product> products;

    // Store the context for easy access
    private Context context;

    /**
     * The list the rows are bound from; either the same object as products or a filtered copy made
     * by getFilter.
     */
    private List<Product> filteredProducts;

    private CartListStore cartStore;

    private ProductCountStore productCountStore;

    private DialogHelper dialogHelper;

    public void setListener(ProductAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Product product, int pos);
    }

    /**
     * Both lists start as the same object, so before any filtering every product is shown in its
     * given order.
     */
    public ProductAdapter(Context context, List<Product> products) {
        this.products = products;
        filteredProducts = products;
        this.context = context;
        dialogHelper = new DialogHelper((Activity) this.context);
        cartStore = new CartListStore();
        productCountStore = new ProductCountStore();
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.item_product, parent, false);

        // Return a new holder instance
        return new ProductViewHolder(contactView);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ProductViewHolder) {
            final ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // The position indexes the filtered list, not products, so a row shows the right item
            // while a filter is active.
            final Product product = filteredProducts.get(position);
            // Set item views based on your views and data model
            TextView t = productViewHolder.title;
            t.setText(product.getName());

            // Inventory is compared as text; "0" shows the out-of-stock label in red in place of a
            // price.
            if (product.getInventory().equals("0")) {
                t = productViewHolder.price;
                t.setText("ناموجود");
                t.setTextColor(Color.RED);
            } else {
                t = productViewHolder.price;
                t.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                // A discount given as the text "null" or "0" means none, so the plain price is
                // shown. Any other value goes with the price to calculateDiscountedPrice. The
                // result is passed through formatThousands, with the toman unit after it.
                if (!product.getDiscount().equals("null") && !product.getDiscount().equals("0")) {
                    t.setText(DialogHelper.formatThousands(CoachInformationActivity.calculateDiscountedPrice(
                            product.getPrice(), product.getDiscount())) + " تومان");
                } else {
                    t.setText(DialogHelper.formatThousands(product.getPrice()) + " تومان");
                }
            }

            // Each bind empties Fresco's memory caches before this row's image is requested.
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
            SimpleDraweeView draweeView = productViewHolder.image;
            // The image address is built from the product id, so each product shows its first
            // image file.
            draweeView.setImageURI("http://images.example/bodybuilding/store/images/" + product.getId() + "/1.png");

            productViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The item passed is read from filteredProducts at the position captured
                        // when the row was bound.
                        listener.onItemClick(view, filteredProducts.get(position), position);
                    }
                }
            });

            com.facebook.drawee.drawable.ProgressBarDrawable progressDrawable = new com.facebook.drawee.drawable.ProgressBarDrawable();
            progressDrawable.setColor(context.getResources().getColor(R.color.colorAccent));
            progressDrawable.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            // The radius is read through AppController.instance, which must be set before any row
            // is bound.
            progressDrawable.setRadius(AppController.instance.getResources().getDimensionPixelSize(
                    R.dimen.drawee_hierarchy_progress_radius));
            productViewHolder.image.getHierarchy().setProgressBarImage(progressDrawable);

            productViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The quantity TextView is passed along, so adding to the cart uses the amount
                    // shown when the menu item is chosen.
                    showPopupMenu(view, product, productViewHolder.quantity);
                }
            });

            // Each product starts at one, as a recycled holder may still show the amount chosen
            // for an earlier product.
            productViewHolder.quantity.setText("1");

            productViewHolder.subButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is always digits, as only this adapter writes it ("1" on bind, then
                    // counts).
                    int quantity = Integer.parseInt(productViewHolder.quantity.getText().toString());
                    // Quantity never goes below 1: at 1 a press leaves it unchanged.
                    if (quantity > 1) {
                        quantity--;
                        productViewHolder.quantity.setText("" + quantity);
                    }
                }
            });

            productViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int quantity = Integer.parseInt(productViewHolder.quantity.getText().toString());
                    // Quantity is capped by the stock count; with inventory "3" and the field at
                    // 3, a press leaves it at 3.
                    if (quantity < Integer.valueOf(product.getInventory())) {
                        quantity++;
                        productViewHolder.quantity.setText("" + quantity);
                    }
                }
            });

            // The discount badge shows only when a discount is set and the product is in stock,
            // matching the case where the discounted price is displayed.
            if (product.getDiscount().equals("null") || product.getDiscount().equals("0") || product.getInventory().equals("0")) {
                productViewHolder.discountBadge.setVisibility(View.GONE);
            } else {
                productViewHolder.discountBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Menu items are told apart by their title text, so these case labels must match the titles in
     * menu_product_more exactly.
     */
    private void showPopupMenu(View view, final Product product, final TextView number) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getTitle().toString()) {
                    case "جزئیات":
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        intent.putExtra(context.getString(R.string.key_product_id), product.getId());
                        intent.putExtra(context.getString(R.string.key_product_name), product.getName());
                        intent.putExtra(context.getString(R.string.key_price), product.getPrice());
                        intent.putExtra(context.getString(R.string.key_discount), product.getDiscount());
                        intent.putExtra(context.getString(R.string.key_viewed), product.getViewed());
                        intent.putExtra(context.getString(R.string.key_liked), product.getLiked());
                        intent.putExtra(context.getString(R.string.key_inventory), product.getInventory());
                        intent.putExtra(context.getString(R.string.key_review), product.getReview());
                        intent.putExtra(context.getString(R.string.key_attributes), product.getAttributes());
                        intent.putExtra(context.getString(R.string.key_product_description), product.getDescription());
                        context.startActivity(intent);
                        break;
                    case "افزودن به سبد خرید":
                        // Only a logged-in user may add to the cart; otherwise a warning dialog
                        // asks them to log in.
                        if (MainActivity.isLoggedIn) {
                            if (Integer.valueOf(product.getInventory()) > 0) {
                                // A null list is taken as an empty cart, so the product is added
                                // with no duplicate check.
                                if (cartStore.getList(context) != null) {
                                    boolean insert = true;
                                    // Each stored entry is compared with this product's id; on a
                                    // match the user is told it is already in the cart and nothing
                                    // is added, so a product is added at most once.
                                    for (int i = 0; i < cartStore.getList(context).size(); i++) {
                                        if (cartStore.getList(context).get(i).equals(product.getId())) {
                                            dialogHelper.showToast("شما قبلا این محصول را به سبد خرید خود اضافه کرده اید", Toast.LENGTH_SHORT);
                                            insert = false;
                                            break;
                                        }
                                    }
                                    if (insert) {
                                        addToCart(product, number);
                                    }
                                } else {
                                    addToCart(product, number);
                                }
                            } else {
                                dialogHelper.showToast("کالای مورد نظر فعلا موجود نمی باشد.", Toast.LENGTH_SHORT);
                            }
                        } else {
                            dialogHelper.showWarningDialog(R.drawable.ic_warning, "توجه",
                                    context.getString(R.string.no_register), context.getString(R.string.login));
                        }
                        break;
                    case "اشتراک گذاری محصول":
                        break;
                }
                return true;
            }
        });
        popup.inflate(R.menu.menu_product_more);
        popup.show();
    }

    @Override
    public int getItemCount() {
        return filteredProducts.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query gives back the full list; otherwise names are matched as a
                // case-insensitive substring, so the query "pro" keeps a product named "Protein".
                String charString = charSequence.toString();
                // This worker thread's result is a local; publishResults sets the field on the main
                // thread, just before the list is told.
                List<Product> filteredProducts;
                if (charString.isEmpty()) {
                    filteredProducts = products;
                } else {
                    List<Product> filteredList = new ArrayList<>();
                    for (Product item : products) {
                        if (item.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }

                    filteredProducts = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredProducts;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread: the field is replaced, then the whole list is redrawn.
                filteredProducts = (ArrayList<Product>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Writes the product id to the cart store and the quantity text to the count store, then shows
     * a confirmation toast.
     */
    private void addToCart(Product product, TextView num) {
        cartStore.addItem(context, product.getId());
        productCountStore.addItem(context, num.getText().toString());
        dialogHelper.showToast("محصول به سبد خرید اضافه شد", Toast.LENGTH_LONG);
    }

    /**
     * Holds the views of one product row, looked up once when the row is inflated.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public TextView title;
        public TextView price;
        public TextView quantity;
        public FloatingActionButton subButton;
        public FloatingActionButton addButton;
        public ImageButton moreButton;
        public ImageView discountBadge;
        public View parentLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            quantity = itemView.findViewById(R.id.txt_number_of_product);
            subButton = itemView.findViewById(R.id.fab_qty_sub);
            addButton = itemView.findViewById(R.id.fab_qty_add);
            moreButton = itemView.findViewById(R.id.more);
            discountBadge = itemView.findViewById(R.id.img_discount);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
        }
    }

}
