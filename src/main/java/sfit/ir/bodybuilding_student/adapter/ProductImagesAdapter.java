/*
 * Shows a list of product image addresses in a RecyclerView, one image per row, each with a
 * progress bar while loading. A row tap is passed to the listener set through setListener, with
 * the image's address and position. The list given to the constructor is used as it is, with no
 * filtering.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import sfit.ir.bodybuilding_student.R;

/**
 * Rows are created only as ImageViewHolder, so the instanceof check in onBindViewHolder always
 * passes for holders made here.
 */
public class ProductImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnImageClickListener listener;
    private List<String> images;
    private Context context;

    public void setListener(ProductImagesAdapter.OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped view, the image address at that position and the position itself.
     */
    public interface OnImageClickListener {
        void onItemClick(View view, String path, int pos);
    }

    public ProductImagesAdapter(Context context, List<String> images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.item_product_images, parent, false);

        // Return a new holder instance
        return new ImageViewHolder(contactView);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Each entry of images is loaded as the row's image.
            imageViewHolder.image.setImageURI(images.get(position));

            com.facebook.drawee.drawable.ProgressBarDrawable progressDrawable = new com.facebook.drawee.drawable.ProgressBarDrawable();
            progressDrawable.setColor(context.getResources().getColor(R.color.colorAccent));
            progressDrawable.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            // Unlike ProductAdapter, the radius is read from the adapter's own context.
            progressDrawable.setRadius(context.getResources().getDimensionPixelSize(
                    R.dimen.drawee_hierarchy_progress_radius));
            imageViewHolder.image.getHierarchy().setProgressBarImage(progressDrawable);

            // Tapping does nothing until a listener has been set.
            imageViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, images.get(position), position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public View parentLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.img_picture);
            parentLayout = itemView.findViewById(R.id.lyt_parent);
        }
    }

}
