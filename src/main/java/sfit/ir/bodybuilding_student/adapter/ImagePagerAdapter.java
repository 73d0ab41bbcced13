/*
 * Pages a list of image URLs in a ViewPager, each page a zoomable PhotoDraweeView loaded through
 * Fresco with progress, placeholder and failure images. Each page has a more button that opens a
 * popup menu. Choosing save builds a file name by stripping a URL prefix picked by the type
 * string, checks storage access for the running Android version, and then saves the shown view
 * through DialogHelper. setImageUrls replaces the list and refreshes the pager.
 */
package sfit.ir.bodybuilding_student.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Used to inflate pages, read resources, anchor the popup menu, build the save helper and open
     * the settings screen.
     */
    private final Activity activity;
    private ArrayList<String> imageUrls;
    /**
     * Matched exactly against six names in showMoreMenu to choose which server folder prefix is
     * removed from a URL before saving.
     */
    private final String type;
    /**
     * Reassigned each time instantiateItem runs, so a save goes through the helper made for the
     * most recently created page.
     */
    private DialogHelper imageSaver;

    public ImagePagerAdapter(Activity activity, ArrayList<String> imageUrls, String type) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.type = type;
    }

    public int getCount() {
        return this.imageUrls.size();
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    /**
     * instantiateItem returns the page view itself as its key, so identity comparison is enough.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View imageLayout = inflater.inflate(R.layout.item_image_slider, container, false);
        imageSaver = new DialogHelper(activity);
        PhotoDraweeView image = imageLayout.findViewById(R.id.img_picture);
        ImageView heart = imageLayout.findViewById(R.id.img_heart);

        image.setImageURI(Uri.parse(imageUrls.get(position)));
        // A controller is built for the same URI so that a listener can learn the decoded image
        // size; setOldController lets Fresco reuse the view's previous controller.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setUri(Uri.parse(imageUrls.get(position)));
        controllerBuilder.setOldController(image.getController());
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Null info means no size is known, so the view keeps its current dimensions.
                if (imageInfo == null) {
                    return;
                }
                // Passing the decoded width and height lets the zoomable view fit and scale to the
                // real proportions of the image.
                image.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        image.setController(controllerBuilder.build());
        ProgressBarDrawable progressDrawable = new ProgressBarDrawable();
        progressDrawable.setColor(this.activity.getResources().getColor(R.color.colorAccent));
        progressDrawable.setBackgroundColor(this.activity.getResources().getColor(R.color.colorPrimary));
        progressDrawable.setRadius(AppController.appContext.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));
        image.getHierarchy().setProgressBarImage(progressDrawable);

        // The placeholder and failure images are centred without being enlarged.
        image.getHierarchy().setPlaceholderImage(R.drawable.img_loading, ScalingUtils.ScaleType.CENTER_INSIDE);
        image.getHierarchy().setFailureImage(R.drawable.img_no_image, ScalingUtils.ScaleType.CENTER_INSIDE);
        // The page is added to the container before it is returned, as PagerAdapter requires of
        // instantiateItem.
        container.addView(imageLayout);


        ImageView more = imageLayout.findViewById(R.id.img_more);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position and image make the menu act on this page's picture.
                showMoreMenu(view, position, image);

            }
        });

        return imageLayout;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of item_image_slider to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }


    private void showMoreMenu(View view, final int position, final PhotoDraweeView image) {


        PopupMenu popup = new PopupMenu(activity, view);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Other menu items do nothing, but they are still reported as handled by the
                // return of true.
                if (item.getItemId() == R.id.action_save) {

                    String val = "";
                    // Example: type "gym" with a URL of that prefix plus "12/a.jpg" leaves
                    // "12/a.jpg", and removing slashes later gives the file name "12a.jpg".
                    switch (type) {
                        case "coach":
                            val = imageUrls.get(position).replace("http://trainhub.example/bodybuilding/coach/images/coachesImages/", "");
                            break;
                        case "gym":
                            val = imageUrls.get(position).replace("http://trainhub.example/bodybuilding/gym/images/gymImage/", "");
                            break;
                        case "exercise":
                            val = imageUrls.get(position).replace("http://trainhub.example/bodybuilding/coach/images/programs/exercise/", "");
                            break;
                        case "food":
                            val = imageUrls.get(position).replace("http://trainhub.example/bodybuilding/coach/images/programs/food/", "");
                            break;
                        case "supplement":
                            val = imageUrls.get(position).replace("http://trainhub.example/bodybuilding/coach/images/programs/supplement/", "");
                            break;
                        case "order":
                            val = imageUrls.get(position).replace("http://trainhub.example/bodybuilding/student/images/", "");
                            break;
                    }
                    // Below Android 11, the save happens only when requestPermission returns true
                    // for write access, with request code 200.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        // Before Android 11 the storage permission is enough
                        if (imageSaver.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                            imageSaver.saveViewAsImage(image, "trainhub", val.replace("/", ""));
                        }
                    } else
                    {
                        // From Android 11 on, the save happens only if all-files access is already
                        // granted.
                        if (Environment.isExternalStorageManager()) {

                            imageSaver.saveViewAsImage(image, "trainhub", val.replace("/", ""));
                        } else {
                            // Ask the user for all-files access first
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            // The app's own all-files access settings page opens and nothing is
                            // saved, so the user must choose save again after granting access.
                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                            intent.setData(uri);
                            activity.startActivity(intent);
                        }

                    }
                }

                return true;
            }
        });
        // Menu items come from menu_more, and only its action_save item triggers a save.
        popup.inflate(R.menu.menu_more);
        popup.show();
    }
}
