/*
 * Pages a list of image URLs as plain Fresco images in a ViewPager, each with progress,
 * placeholder and failure images. Taps on a page go to an optional OnPictureClickListener with the
 * page index as a string. setImageUrls replaces the list and refreshes the pager.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class PictureSliderAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<String> imageUrls;
    private OnPictureClickListener listener;
    private DialogHelper imageSaver;

    public PictureSliderAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;

    }

    public void setListener(OnPictureClickListener listener) {
        this.listener = listener;
    }

    /**
     * The second argument is the page index converted by String.valueOf, for example "2" for the
     * third page.
     */
    public interface OnPictureClickListener {
        public void onPictureClick(View view, String position);
    }

    public int getCount() {
        return this.imageUrls.size();
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    /**
     * Each page view is its own key, so identity comparison is enough.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pictureLayout = inflater.inflate(R.layout.item_picture_slider, container, false);
        imageSaver = new DialogHelper(activity);
        SimpleDraweeView image = pictureLayout.findViewById(R.id.img_picture);
        RelativeLayout parent = pictureLayout.findViewById(R.id.lyt_parent);
        // The URL string is parsed as is; the pager shows one page for each entry in imageUrls.
        image.setImageURI(Uri.parse(imageUrls.get(position)));

        ProgressBarDrawable progressDrawable = new ProgressBarDrawable();
        progressDrawable.setColor(AppController.appContext.getResources().getColor(R.color.colorAccent));
        progressDrawable.setBackgroundColor(AppController.appContext.getResources().getColor(R.color.colorPrimary));
        progressDrawable.setRadius(AppController.appContext.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
        image.getHierarchy().setProgressBarImage(progressDrawable);

        image.getHierarchy().setPlaceholderImage(R.drawable.img_loading, ScalingUtils.ScaleType.CENTER_INSIDE);
        image.getHierarchy().setFailureImage(R.drawable.img_no_image, ScalingUtils.ScaleType.CENTER_INSIDE);

        // Taps are taken on the lyt_parent layout and ignored when no listener is set.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onPictureClick(view, String.valueOf(position));

            }
        });
        // The page is added to the container before it is returned, as PagerAdapter requires.
        container.addView(pictureLayout);
        return pictureLayout;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of item_picture_slider to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }


}
