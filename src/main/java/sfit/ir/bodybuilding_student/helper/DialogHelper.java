/*
 * Gathers the UI chores of one Activity: it builds and sizes custom dialogs, swaps loading
 * indicators, shows toasts and snackbars, tints the status bar and asks for runtime permissions.
 * Several dialogs make network calls through AndroidNetworking. Each call swaps a progress bar
 * with the content view through setLoadingVisible or setLoadingVisibleFor, then reports back with
 * a toast, a snackbar or another dialog. The donate path is a chain: showDonateDialog checks an
 * amount, submitOrder posts the order, and requestIdPayPayment turns the returned order id into a
 * payment link that openUrl opens. Screen capture is a fixed pair: saveScreenshotToCache writes a
 * PNG into the cache, then shareScreenshot shares that same file through FileProvider. Most
 * instance methods work against the Activity passed to the constructor.
 */
package sfit.ir.bodybuilding_student.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.github.ybq.android.spinkit.style.Circle;
import com.github.ybq.android.spinkit.style.Wave;
import com.google.android.material.snackbar.Snackbar;
import com.halilibo.bettervideoplayer.BetterVideoPlayer;
import com.kabouzeid.appthemehelper.ATH;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.kabouzeid.appthemehelper.util.ColorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import me.relex.photodraweeview.PhotoDraweeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.activities.CaloriesActivity;
import sfit.ir.bodybuilding_student.activities.CoachesActivity;
import sfit.ir.bodybuilding_student.activities.LoginActivity;
import sfit.ir.bodybuilding_student.activities.MainActivity;
import sfit.ir.bodybuilding_student.activities.UserProfileActivity;
import sfit.ir.bodybuilding_student.activities.program.SendExerciseActivity;
import sfit.ir.bodybuilding_student.activities.store.ProductDetailsActivity;
import sfit.ir.bodybuilding_student.adapter.CartAdapter;
import sfit.ir.bodybuilding_student.adapter.ImagePagerAdapter;
import sfit.ir.bodybuilding_student.control.AppController;
import sfit.ir.bodybuilding_student.model.Nutrition;
import sfit.ir.bodybuilding_student.model.Product;
import sfit.ir.bodybuilding_student.model.Workout;
import sfit.ir.bodybuilding_student.util.ViewAnimator;

/**
 * Each instance is bound to one Activity. Lookups such as findViewById(R.id.progress_bar) in
 * setLoadingVisible, or the empty-state views in showEmptyState, search that Activity's current
 * layout, so those ids must be present there.
 */
public class DialogHelper {
    /**
     * Tag for this class's Log calls; it is the simple class name, so log lines read DialogHelper.
     */
    private final String logTag = DialogHelper.class.getSimpleName();
    /**
     * Public and not final. Dialogs, intents, resource lookups and listener bodies all read this
     * field at the moment they run, so reassigning it also changes callbacks that fire later.
     */
    public Activity activity;
    /**
     * One progress dialog shared by every call to showUploadProgress. Because it is reused,
     * repeated progress updates refresh the same window instead of stacking new dialogs.
     */
    public Dialog uploadDialog;

    /**
     * Builds the shared progress dialog once, with no title bar and R.layout.dialog_upload.
     * setCancelable(false) stops back presses and outside taps from closing it, so its cancel
     * button is the way out.
     */
    public DialogHelper(Activity activity) {
        this.activity = activity;
        uploadDialog = new Dialog(activity);
        uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uploadDialog.setContentView(R.layout.dialog_upload);
        uploadDialog.setCancelable(false);
    }

    /**
     * Hides the status and navigation bars and lets the layout extend under them. With the sticky
     * immersive flag, bars swiped back in show only briefly and hide again without the flags being
     * reset. The flags apply only to the bound Activity's decor view, not to dialog windows.
     */
    public void enterImmersiveMode() {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Meant to be called repeatedly with growing values to refresh the same shared dialog.
     * progress and maxProgress go to the bar as its progress and maximum and are shown as kilobyte
     * counts: for example, 512 and 2048 produce the text 512 KB / 2048 KB. resIdImg is any
     * drawable resource for the icon.
     */
    public void showUploadProgress(int progress, int maxProgress, String description, int resIdImg) {
        // Copies the dialog window's current attributes so that only width and height change; both
        // are WRAP_CONTENT, so the window fits its layout.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(uploadDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ((TextView) uploadDialog.findViewById(R.id.txt_message)).setText(description);
        ((ImageView) uploadDialog.findViewById((R.id.img_icon))).setImageResource(resIdImg);
        ((TextView) uploadDialog.findViewById((R.id.txt_progress))).setText(progress + " KB / " + maxProgress + " KB");
        ((ProgressBar) uploadDialog.findViewById(R.id.progress_bar)).setProgress(progress);
        ((ProgressBar) uploadDialog.findViewById(R.id.progress_bar)).setMax(maxProgress);

        // The listener is re-registered on every update and replaces the earlier one, so repeated
        // calls do not pile up handlers.
        uploadDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancels the requests tagged "upload"
                AndroidNetworking.cancel("upload");
                // and SplashActivity's update download, which shows its progress here too
                AndroidNetworking.cancel("download");
                uploadDialog.dismiss();
            }
        });

        // If the dialog is already showing, show() leaves it in place, so a later call just
        // refreshes its contents; the size is written back afterwards.
        uploadDialog.show();
        uploadDialog.getWindow().setAttributes(lp);
    }

    /**
     * Swaps the Activity's R.id.progress_bar with viewShow. true shows the spinner and removes
     * viewShow from the layout with GONE; false does the reverse. A fresh Wave drawable in
     * R.color.primary is installed on every call, so the spinner style does not depend on what the
     * layout declared.
     */
    public void setLoadingVisible(boolean isVisible, View viewShow) {
        ProgressBar progressBar = activity.findViewById((R.id.progress_bar));
        Wave progressBarStyle = new Wave();
        progressBarStyle.setColor(activity.getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(progressBarStyle);

        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
            viewShow.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            viewShow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same swap for a ProgressBar the caller supplies, so it works inside dialogs, where an
     * Activity lookup would find the wrong bar or none. It uses INVISIBLE instead of GONE, so both
     * views keep their space and the surrounding layout does not shift while loading.
     */
    public void setLoadingVisibleFor(boolean isVisible, View viewShow, ProgressBar progressBar) {
        Wave progressBarStyle = new Wave();
        progressBarStyle.setColor(activity.getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(progressBarStyle);

        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
            viewShow.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            viewShow.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Variant of setLoadingVisible that draws a Circle spinner instead of Wave; whichever view is
     * hidden is set to GONE, exactly as there.
     */
    public void setLoadingVisibleAlt(boolean isVisible, View viewShow) {
        ProgressBar progressBar = activity.findViewById((R.id.progress_bar));
        Circle progressBarStyle = new Circle();
        progressBarStyle.setColor(activity.getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(progressBarStyle);

        if (isVisible) {
            progressBar.setVisibility(View.VISIBLE);
            viewShow.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            viewShow.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adds US-style grouping commas to an integer string: "1234567" parses to 1234567 and formats
     * as "1,234,567". Input that Long.parseLong rejects (null, "", "12.5" or a value beyond the
     * long range) is caught, its stack trace is printed and null is returned, so callers must
     * handle null. The result is also echoed to standard output.
     */
    public static String formatThousands(String input) {
        String formatted = null;
        try {
            // Locale.US fixes the separator as a comma and the digits as ASCII whatever the device
            // locale, since other locales can use different digits or separators.
            formatted = String.format(Locale.US, "%,d", Long.parseLong(input));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        System.out.println(formatted);
        return formatted;
    }

    /**
     * Full-screen help sheet showing the given text. It is cancelable, so a back press closes it
     * as well as the close button.
     */
    public void showHelpDialog(String description) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_help);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        // The title, app bar and close button take the primary colour stored in ThemeStore when
        // the sheet opens, so it follows the user's current theme rather than fixed layout
        // colours.
        dialog.findViewById(R.id.txt_title).setBackgroundColor(ThemeStore.primaryColor(activity));
        dialog.findViewById(R.id.app_bar_layout).setBackgroundColor(ThemeStore.primaryColor(activity));
        dialog.findViewById(R.id.btn_close).setBackgroundColor(ThemeStore.primaryColor(activity));

        ((TextView) dialog.findViewById(R.id.txt_help)).setText(description);

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Static, so callers without a helper instance can open the app's download folder. The path is
     * the external storage root, then Download, then the app-named folder, ending with a
     * separator. Devices matched by isSamsungDevice get their file manager; all others get a
     * chooser for ACTION_GET_CONTENT with that path as data and any MIME type.
     */
    public static void openDownloadFolder(Activity activity) {
        String uri = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "Download" + File.separator + "اِس فیت(نسخه ورزشکار)" + File.separator;

        // The launch intent of the named file-manager package is given a custom action and a
        // start-path extra holding the folder path built above.
        if (isSamsungDevice()) {
            Intent sIntent = activity.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.myfiles");
            sIntent.setAction("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
            sIntent.putExtra("samsung.myfiles.intent.extra.START_PATH", uri);
            activity.startActivity(sIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            Uri myUri = Uri.parse(uri);
            intent.setDataAndType(myUri, "*/*");
            activity.startActivity(Intent.createChooser(intent, "Open folder"));
        }
    }

    /**
     * Score-to-money exchange sheet. scoreCount must be a decimal integer string; Integer.parseInt
     * throws on anything else before the dialog is built. 15000 points are always held back, so
     * the exchangeable amount is the total minus 15000, and that same number is shown as the money
     * value.
     */
    public void showExchangeDialog(String scoreCount, String description) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exchange);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView txtScoreCount = (TextView) dialog.findViewById(R.id.txt_score);
        TextView txtMoneyCount = (TextView) dialog.findViewById(R.id.txt_money);
        TextView txtDescription = (TextView) dialog.findViewById(R.id.txt_description);
        LinearLayout mainContent = (LinearLayout) dialog.findViewById(R.id.mainContent);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);

        int totalScore = Integer.parseInt(scoreCount);
        int minScore = 15000;
        // Example: "20000" gives exchangeScore 5000, shown both as convertible points and as the
        // money amount. "14000" gives -1000, which is displayed as is but blocked by the click
        // check below.
        int exchangeScore = totalScore - minScore;

        txtDescription.setText("از " + scoreCount + " امتیاز شما، مقدار " + exchangeScore +
                " امتیاز قابل تبدیل به پول و انتقال به موجودی حساب می باشد. 15000 امتیاز جهت ماندن در سطح طلایی باقی می ماند.");

        txtScoreCount.setText(scoreCount + " امتیاز");
        txtMoneyCount.setText(exchangeScore + " تومان");

        dialog.findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity.isRegistered is read at click time, not when the dialog opens.
                // Unregistered users get the login warning instead of a request.
                if (MainActivity.isRegistered) {
                    // Strictly greater than 1000: a total of 16000 leaves exactly 1000
                    // exchangeable points, which still gets the minimum-points toast.
                    if (exchangeScore > 1000) {
                        // mainContent and the dialog's own progress bar are passed, so the loading
                        // swap happens inside this dialog, which stays open during and after the
                        // request.
                        updateUserMoney(String.valueOf(exchangeScore), mainContent, progressBar);
                    } else
                        showToast("حداقل امتیاز لازم جهت تبدیل به پول 1000 امتیاز می باشد.", Toast.LENGTH_LONG);
                } else showWarningDialog(R.drawable.ic_warning, "توجه",
                        activity.getString(R.string.no_register), activity.getString(R.string.login));
            }
        });
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The scale-in animation starts before show(); it plays once the view is first drawn in
        // the new window.
        animateScaleIn(dialog.findViewById(R.id.relativeLayout));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Posts MainActivity.userId and the amount under keys taken from string resources. Only a
     * reply equal to R.string.response_successful gives the user feedback. Any other reply just
     * hides the spinner, and network errors are only logged.
     */
    public void updateUserMoney(String money, final View viewShow, final ProgressBar progressBar) {
        setLoadingVisibleFor(true, viewShow, progressBar);
        AndroidNetworking.post(activity.getString(R.string.update_user_money_url))
                .addBodyParameter(activity.getString(R.string.key_user_id), MainActivity.userId)
                .addBodyParameter(activity.getString(R.string.key_user_money), money)
                .build().getAsString(new StringRequestListener() {

            @Override
            public void onResponse(String response) {
                setLoadingVisibleFor(false, viewShow, progressBar);
                if (response.equals(activity.getString(R.string.response_successful))) {
                    showToast("موجودی حساب شما بروزرسانی شد.", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(ANError anError) {
                setLoadingVisibleFor(false, viewShow, progressBar);
                logNetworkError(anError);
            }
        });
    }


    /**
     * Lowercases Build.MANUFACTURER before comparing, so any capitalisation of the expected name
     * matches; a null manufacturer returns false.
     */
    public static boolean isSamsungDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null && manufacturer.toLowerCase().equals("samsung");
    }


    /**
     * Full-screen swipeable gallery of image URLs with a row of page dots; movementId is passed to
     * ImagePagerAdapter as is.
     */
    public void showImagePager(ArrayList<String> images, String movementId) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_view_pager);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        final LinearLayout dotsLayout = dialog.findViewById(R.id.layout_dots);
        final ViewPager viewPager = dialog.findViewById(R.id.pager);
        // The adapter starts empty and gets the URLs through setImageUrls before it is attached.
        // This way getCount() already reflects the list when the first dots are drawn.
        ImagePagerAdapter adapter = new ImagePagerAdapter(activity, new ArrayList<String>(), movementId);

        adapter.setImageUrls(images);
        viewPager.setAdapter(adapter);

        // Dots are drawn for page 0 here because a newly attached ViewPager starts on the first
        // page and onPageSelected does not fire for it.
        drawPageDots(dotsLayout, adapter.getCount(), 0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }


            @Override
            public void onPageSelected(int position) {
                // Redraws the whole dot row on every page change: with three images and position
                // 2, the row shows two outline dots and then a filled one.
                drawPageDots(dotsLayout, adapter.getCount(), position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        animateScaleIn(dialog.findViewById(R.id.relativeLayout));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Detail card with four rows that hide independently. Title, description and period use the
     * string "0" to mean absent; timestamp uses the empty string. All four must be non-null,
     * because each is checked with equals.
     */
    public void showPeriodDialog(String title, String period, String description, String timestamp) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_description_period);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (title.equals("0")) {
            dialog.findViewById(R.id.lyt_title).setVisibility(View.GONE);
        } else ((TextView) dialog.findViewById(R.id.txt_title)).setText(title);
        if (description.equals("0")) {
            dialog.findViewById(R.id.lyt_description).setVisibility(View.GONE);
        } else ((TextView) dialog.findViewById(R.id.txt_description)).setText(description);
        if (timestamp.equals("")) {
            dialog.findViewById(R.id.lyt_date).setVisibility(View.GONE);
        } else ((TextView) dialog.findViewById(R.id.txt_date)).setText(timestamp);
        // A period that is present is shown with a day-unit suffix: "30" is displayed as 30
        // followed by that suffix.
        if (period.equals("0")) {
            dialog.findViewById(R.id.lyt_period).setVisibility(View.GONE);
        } else ((TextView) dialog.findViewById(R.id.txt_period)).setText(period + " روز");

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Full-screen post view with a title, body text and an image that Fresco loads from imageLink;
     * the close button or a back press dismisses it.
     */
    public void showPostDialog(String title, String description, String imageLink) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_post);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) dialog.findViewById(R.id.txt_post_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.txt_post_description)).setText(description);
        ((SimpleDraweeView) dialog.findViewById(R.id.img_post_image)).setImageURI(imageLink);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Top-student sheet, themed like the help dialog. Its image view is a PhotoDraweeView, and the
     * title goes into the view with id txt_coach_name.
     */
    public void showTopStudentDialog(String title, String description, String imageLink) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_top_students);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.findViewById(R.id.txt_coach_name).setBackgroundColor(ThemeStore.primaryColor(activity));
        dialog.findViewById(R.id.app_bar_layout).setBackgroundColor(ThemeStore.primaryColor(activity));
        dialog.findViewById(R.id.btn_close).setBackgroundColor(ThemeStore.primaryColor(activity));

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) dialog.findViewById(R.id.txt_coach_name)).setText(title);
        ((TextView) dialog.findViewById(R.id.txt_description)).setText(description);

        ((SimpleDraweeView) dialog.findViewById(R.id.img_top_student)).setImageURI(imageLink);

        // The same view then gets a controller built for it. setOldController lets Fresco reuse
        // the controller that setImageURI just set. The listener passes the decoded image size to
        // update(), so the zoomable view knows the picture's real dimensions.
        final PhotoDraweeView photoDraweeView = dialog.findViewById(R.id.img_top_student);
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
        controllerBuilder.setUri(Uri.parse(imageLink));
        controllerBuilder.setOldController(photoDraweeView.getController());
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                // If ImageInfo is null, the listener returns early and the view's size is left
                // unchanged.
                if (imageInfo == null) {
                    return;
                }
                photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
            }
        });
        photoDraweeView.setController(controllerBuilder.build());

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Collects a new password twice for mobile_number and sends it through updatePassword.
     * setCancelable(false) blocks back presses and outside taps, so the close button is the way to
     * dismiss it.
     */
    public void showForgetPasswordDialog(final String mobile_number) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forget_password);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText edtPassword = dialog.findViewById(R.id.edt_password);
        final EditText edtRePassword = dialog.findViewById(R.id.edt_re_password);

        AppCompatButton btnSubmit = dialog.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: both fields non-empty, then at least four characters
                // in the first field, then exact equality. "12"/"12" marks the first field as too
                // short; "1234"/"1243" shows the mismatch toast; "1234"/"1234" calls
                // updatePassword. Because equality is required, the length check also covers the
                // second field.
                if (!edtPassword.getText().toString().isEmpty() && !edtRePassword.getText().toString().isEmpty()) {
                    if (edtPassword.getText().toString().length() >= 4) {
                        if (edtPassword.getText().toString().equals(edtRePassword.getText().toString())) {
                            updatePassword(mobile_number, edtPassword.getText().toString(), dialog);
                        } else showToast("رمزهای وارد شده یکسان نیستند!", Toast.LENGTH_SHORT);
                    } else {
                        edtPassword.setError("رمز حداقل باید چهار رقمی باشد");
                    }
                }
                // These checks run whatever happened above, so each empty field gets its own error
                // marker, even when both are empty.
                if (edtPassword.getText().toString().isEmpty())
                    edtPassword.setError("رمز دلخواه خود را وارد کنید");
                if (edtRePassword.getText().toString().isEmpty())
                    edtRePassword.setError("لطفا رمز را دوباره وارد کنید");
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Lists the products of one order. rawArray is a JSON array of order lines, each with a
     * product id plus price and number fields. The ids are collected here and the details fetched
     * by loadProductDetails, which later merges each line's price and number with the fetched
     * product at the same index.
     */
    public void showOrderedProducts(String rawArray) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_recyclerview);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) dialog.findViewById(R.id.txt_title)).setText("کالاهای سفارش داده شده");

        final ArrayList<Product> productArrayList = new ArrayList<>();
        ArrayList<String> productsIds = new ArrayList<>();
        JSONArray jsonArray = null;

        // Parsing stops at the first bad entry. Ids gathered before it are kept and the stack
        // trace is printed; jsonArray stays null only when the whole string fails to parse.
        try {
            jsonArray = new JSONArray(rawArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String productId = object.getString(activity.getString(R.string.key_product_id));
                productsIds.add(productId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("productsIds", productsIds.toString());

        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // Created with the empty productArrayList; loadProductDetails fills that list and hands it
        // to the adapter with setProducts when the response arrives.
        final CartAdapter mAdapter = new CartAdapter(activity, productArrayList, false);
        mAdapter.setItemClickListener(new CartAdapter.OnCartItemClickListener() {
            @Override
            public void onItemClick(View view, Product obj, int position) {

                Intent intent = new Intent(activity, ProductDetailsActivity.class);
                intent.putExtra(activity.getString(R.string.key_product_id), obj.getProductId());
                intent.putExtra(activity.getString(R.string.key_product_name), obj.getProductName());
                intent.putExtra(activity.getString(R.string.key_price), obj.getPrice());
                // Discount is sent as the literal "hide" instead of the product's value. The price
                // passed on is the one from the order line, which loadProductDetails set on the
                // Product.
                intent.putExtra(activity.getString(R.string.key_discount), "hide");
                intent.putExtra(activity.getString(R.string.key_viewed), obj.getViewed());
                intent.putExtra(activity.getString(R.string.key_liked), obj.getLiked());
                intent.putExtra(activity.getString(R.string.key_inventory), obj.getInventory());
                intent.putExtra(activity.getString(R.string.key_review), obj.getReview());
                intent.putExtra(activity.getString(R.string.key_attributes), obj.getAttributes());
                intent.putExtra(activity.getString(R.string.key_product_description), obj.getProductDescription());

                activity.startActivity(intent);
            }
        });

        loadProductDetails(recyclerView, productsIds, productArrayList, mAdapter, jsonArray);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Fetches full product records for the given ids and rebuilds productArrayList from them. The
     * i-th record in the response is paired with the i-th order line in jsonArray, so the server
     * must answer in the same order and with the same count as the ids were sent.
     */
    private void loadProductDetails(final RecyclerView recyclerView, ArrayList<String> productsIds,
                                    final ArrayList<Product> productArrayList,
                                    final CartAdapter mAdapter, final JSONArray jsonArray) {
        setLoadingVisible(true, recyclerView);

        // productsIds is appended in ArrayList.toString form, so ids 12 and 7 produce ?array=[12,
        // 7], with the brackets, comma and space kept as they are.
        String url = activity.getString(R.string.products_details_url) + "?array=" + productsIds;
        AndroidNetworking.get(url)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(logTag, response.toString());
                        setLoadingVisible(false, recyclerView);
                        // Cleared on each response, so a repeated call replaces the list instead
                        // of adding duplicates.
                        productArrayList.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj_product = response.getJSONObject(i);
                                // Name, discount, views, likes, inventory, review, attributes and
                                // description come from the fetched product; price and number come
                                // from the matching order line.
                                JSONObject obj_quantity = jsonArray.getJSONObject(i);

                                Product product = new Product();
                                product.setProductId(obj_product.getString(activity.getString(R.string.key_product_id)));
                                product.setProductName(obj_product.getString(activity.getString(R.string.key_product_name)));
                                product.setPrice(obj_quantity.getString(activity.getString(R.string.key_price)));
                                product.setNumber(obj_quantity.getString(activity.getString(R.string.key_number)));

                                product.setDiscount(obj_product.getString(activity.getString(R.string.key_discount)));
                                product.setViewed(obj_product.getString(activity.getString(R.string.key_viewed)));
                                product.setLiked(obj_product.getString(activity.getString(R.string.key_liked)));
                                product.setInventory(obj_product.getString(activity.getString(R.string.key_inventory)));
                                product.setReview(obj_product.getString(activity.getString(R.string.key_review)));
                                product.setAttributes(obj_product.getString(activity.getString(R.string.key_attributes)));
                                product.setProductDescription(obj_product.getString(activity.getString(R.string.key_product_description)));

                                productArrayList.add(product);
                            } catch (JSONException e) {
                                Log.e(logTag, "Json parsing error: " + e.getMessage());
                            }
                        }
                        // The adapter is attached only after the loop, so the list appears once
                        // with every parsed item instead of growing row by row.
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.setProducts(productArrayList);

                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure the list view comes back (still empty), the short
                        // no-connection snackbar is shown and the error is logged.
                        setLoadingVisible(false, recyclerView);
                        showNoConnectionSnackbar();
                        logNetworkError(error);
                    }
                });
    }

    /**
     * Rebuilds the dot row from scratch: count outline dots of 15 by 15 pixels with 10-pixel
     * margins, then the dot at currentItem is switched to the filled shape. When count is
     * positive, currentItem must be in 0..count-1; a count of 0 leaves the row empty.
     */
    private void drawPageDots(LinearLayout layout_dots, int count, int currentItem) {
        ImageView[] dots = new ImageView[count];
        // Old dots are removed first, so the row has exactly count children after every redraw.
        layout_dots.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new ImageView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    new android.view.ViewGroup.LayoutParams(15, 15));
            lp.setMargins(10, 10, 10, 10);
            dots[i].setLayoutParams(lp);
            dots[i].setImageResource(R.drawable.shape_circle_outline);
            layout_dots.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[currentItem].setImageResource(R.drawable.shape_circle);
        }
    }

    /**
     * Fills the Activity's empty-state block with an icon, message and button label and makes it
     * visible. Passing "hide" as buttonText makes the button INVISIBLE, so it keeps its space; the
     * label is still set to "hide" first but cannot be seen. Nothing here hides the block again;
     * callers must do that themselves.
     */
    public void showEmptyState(int imgRes, String contentMsg, String buttonText) {
        ImageView img_no_item = activity.findViewById(R.id.img_icon);
        TextView txt_content = activity.findViewById(R.id.txt_content);
        LinearLayout lyt_no_item = activity.findViewById(R.id.lyt_no_item);
        Button btn_retry = activity.findViewById(R.id.btn_retry);

        // The typeface is loaded from assets on every call; the message uses it, while the button
        // keeps its layout font.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "IRANSansMobile.ttf");
        txt_content.setTypeface(typeface);

        img_no_item.setImageResource(imgRes);
        lyt_no_item.setVisibility(View.VISIBLE);

        txt_content.setText(contentMsg);
        btn_retry.setText(buttonText);
        if (buttonText.equals("hide")) {
            btn_retry.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Full-screen preview of one image URL with a scale-in entrance. The Fresco hierarchy shows a
     * progress bar while loading, the loading drawable as a placeholder and a no-image drawable if
     * the fetch fails.
     */
    public void showImageDialog(String imageLink) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_image);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        SimpleDraweeView img_profile = dialog.findViewById(R.id.img_profile);
        // The progress colours and corner radius come from resources read through
        // AppController.appContext.
        ProgressBarDrawable progressDrawable = new ProgressBarDrawable();
        progressDrawable.setColor(AppController.appContext.getResources().getColor(R.color.colorAccent));
        progressDrawable.setBackgroundColor(AppController.appContext.getResources().getColor(R.color.colorPrimary));
        progressDrawable.setRadius(AppController.appContext.getResources().getDimensionPixelSize(R.dimen.drawee_hierarchy_progress_radius));

        img_profile.getHierarchy().setProgressBarImage(progressDrawable);
        // With CENTER_INSIDE, the placeholder and failure drawables stay at their own size or
        // smaller instead of being stretched across the full-screen view.
        img_profile.getHierarchy().setPlaceholderImage(R.drawable.img_loading, ScalingUtils.ScaleType.CENTER_INSIDE);
        img_profile.getHierarchy().setFailureImage(R.drawable.img_no_image, ScalingUtils.ScaleType.CENTER_INSIDE);
        img_profile.setImageURI(Uri.parse(imageLink));

        animateScaleIn(dialog.findViewById(R.id.lyt));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Long no-connection snackbar. Its retry action restarts the Activity with its original
     * Intent, so onCreate runs again and repeats whatever loading it does.
     */
    public void showRetrySnackbar() {
        Snackbar snackbar = Snackbar
                .make(activity.findViewById(android.R.id.content), activity.getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG)
                .setAction(activity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Intent is read before finish(). finish() only schedules teardown, so
                        // startActivity still works from the finishing Activity.
                        Intent intent = activity.getIntent();
                        activity.finish();
                        activity.startActivity(intent);
                    }
                });
        snackbar.show();
    }

    /**
     * Short no-connection snackbar with no action; loadProductDetails uses it on failure.
     */
    public void showNoConnectionSnackbar() {
        Snackbar snackbar = Snackbar
                .make(activity.findViewById(android.R.id.content), activity.getString(R.string.no_internet_connection),
                        Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * Generic dialog with an icon, title and message; what its action button does is chosen by the
     * button's label text. btn_close only dismisses. bt_close runs the switch below, and labels
     * that match no case also just dismiss.
     */
    public void showWarningDialog(int drawableResource, String title, String content, String buttonText) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buttonText is compared with literal label strings, so callers must pass exactly
                // one of these labels for its special action to run. default sits in the middle,
                // but every case breaks, so the order does not change the outcome.
                switch (buttonText) {
                    // Starts LoginActivity and finishes the current Activity, so the user cannot
                    // go back to it.
                    case "ورود":
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                        break;
                    default:
                        dialog.dismiss();
                        break;
                    // This case and the profile case start their screen but leave the dialog open,
                    // so it is still there when the user returns.
                    case "انتخاب مربی":
                        activity.startActivity(new Intent(activity, CoachesActivity.class));
                        break;
                    // Opens the system app-details screen for this package, where permissions can
                    // be granted by hand, and dismisses the dialog.
                    case "تنظیمات برنامه":
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        dialog.dismiss();
                        break;
                    case "برو به پروفایل":
                        activity.startActivity(new Intent(activity, UserProfileActivity.class));
                        break;

                    // Opens the contact dialog on top of this one without dismissing it.
                    case "پشتیبانی":
                        showContactUs();
                        break;
                }
            }
        });

        ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(drawableResource);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        ((Button) dialog.findViewById(R.id.bt_close)).setText(buttonText);
        animateScaleIn(dialog.findViewById(R.id.relativeLayout));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Donation dialog: the user types an integer amount, sees it spelled out as they type, and
     * pays. buttonText labels the pay button, and submitOrder also sends it to the server under
     * the product description key.
     */
    public void showDonateDialog(int drawableResource, String description, String buttonText) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_donate);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        EditText edtPrice = (EditText) dialog.findViewById(R.id.edt_price);
        final TextView txtLetter = (TextView) dialog.findViewById(R.id.txt_letter);
        LinearLayout mainContent = (LinearLayout) dialog.findViewById(R.id.mainContent);
        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);

        edtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On every change, the current text goes to a new PriceFormatter's toLetters, and
                // the result is shown with the currency suffix.
                PriceFormatter numDescription = new PriceFormatter();
                txtLetter.setText(numDescription.toLetters(String.valueOf(s)) + " تومان");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog.findViewById(R.id.btn_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is checked first; only registered users reach the amount check.
                if (MainActivity.isRegistered) {
                    if (!edtPrice.getText().toString().equals("")) {
                        // Integer.parseInt expects plain digits within int range; the field is
                        // known to be non-empty here. Amounts under 5000 get a field error: 4999
                        // is refused, 5000 is submitted.
                        int orderPrice = Integer.parseInt(edtPrice.getText().toString());
                        if (orderPrice < 5000)
                            edtPrice.setError("مبلغ مورد نظر باید حداقل 5000 تومان باشد.");
                        else {
                            // The dialog closes as soon as the order request starts. Results reach
                            // the user through a toast, the retry snackbar or the payment page
                            // opened later.
                            submitOrder(orderPrice, buttonText, mainContent, progressBar);
                            dialog.dismiss();
                        }
                    } else edtPrice.setError("لطفا مبلغ مورد نظر را وارد کنید.");
                } else showWarningDialog(R.drawable.ic_warning, "توجه",
                        activity.getString(R.string.no_register), activity.getString(R.string.login));
            }
        });

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((AppCompatImageView) dialog.findViewById(R.id.icon)).setImageResource(drawableResource);
        ((TextView) dialog.findViewById(R.id.txt_description)).setText(description);
        ((Button) dialog.findViewById(R.id.btn_payment)).setText(buttonText);
        animateScaleIn(dialog.findViewById(R.id.relativeLayout));
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Indefinite snackbar: it stays until it is dismissed or its open action calls
     * openDownloadFolder.
     */
    public void showFileSavedSnackbar() {
        Snackbar snackbar = Snackbar
                .make(activity.findViewById(android.R.id.content), activity.getString(R.string.progress_finish_open_file_location),
                        Snackbar.LENGTH_INDEFINITE)
                .setAction(activity.getString(R.string.open), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDownloadFolder(activity);
                    }
                });
        snackbar.show();
    }

    /**
     * Colours the status bar for the current layout. On API 19 and later, a view with id
     * status_bar takes the colour: from API 21 a darkened version plus a matching icon tint, on 19
     * and 20 the plain colour. Without such a view, API 21 and later colour the window's own
     * status bar with the darkened shade, while 19 and 20 do nothing; below 19 nothing happens at
     * all.
     */
    public void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Searched from the decor view's root, so a placeholder anywhere in the window's view
            // hierarchy is found.
            View statusBar = activity.getWindow().getDecorView().getRootView().findViewById(R.id.status_bar);
            if (statusBar != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The bar is darkened, but the tint is decided from the original colour, so
                    // icon contrast is judged on the undarkened shade.
                    statusBar.setBackgroundColor(ColorUtil.darkenColor(color));
                    setStatusBarTint(color);
                } else statusBar.setBackgroundColor(color);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(ColorUtil.darkenColor(color));
                setStatusBarTint(color);
            }
        }
    }

    /**
     * Passes whether ColorUtil.isColorLight considers the colour light on to setLightStatusBar.
     */
    public void setStatusBarTint(int color) {
        setLightStatusBar(ColorUtil.isColorLight(color));
    }

    /**
     * Delegates to ATH.setLightStatusbar for the bound Activity.
     */
    public void setLightStatusBar(boolean light) {
        ATH.setLightStatusbar(activity, light);
    }

    /**
     * Pops a view in from nothing: it scales from 0 to full size on both axes over 700 ms. Only
     * the entrance is animated; nothing here reverses it on dismiss.
     */
    public void animateScaleIn(View view) {
        // Pivots of 0.5 relative to the view put the origin at its centre, so it grows outward
        // evenly rather than from the top-left corner.
        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                .5f, Animation.RELATIVE_TO_SELF, .5f);
        AnimationSet s = new AnimationSet(true);
        s.addAnimation(scale);
        s.setDuration(700);
        view.startAnimation(s);
    }

    /**
     * Writes a PNG snapshot of the view's drawing cache to DCIM/folderName/fileName in public
     * external storage, creating the folder if needed. An existing file with that name is
     * overwritten, because FileOutputStream truncates it. Success shows a toast; an IOException
     * only prints its stack trace.
     */
    public void saveViewAsImage(View view, String folderName, String fileName) {
        // With the drawing cache enabled, getDrawingCache builds a bitmap of the view as it is
        // currently drawn; a view that has not been laid out has nothing to capture.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        String save;
        String extr = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getPath();
        String path = extr + "/" + folderName;
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        save = path;
        File outPut = new File(save, fileName);
        // Logs the folder path, not the full file path.
        Log.i(logTag, "outPut " + f.getPath());
        try {
            FileOutputStream out = new FileOutputStream(outPut);
            // PNG is lossless, so Bitmap.compress ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            showToast("در گالری ذخیره شد.", Toast.LENGTH_SHORT);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the view's drawing cache to images/screenShot.png under the app cache directory, then
     * calls shareScreenshot, which builds the same path again. The directory and file name must
     * stay identical in both methods.
     */
    private void saveScreenshotToCache(View viewShare) {
        viewShare.setDrawingCacheEnabled(true);
        Bitmap bitmap = viewShare.getDrawingCache();

        FileOutputStream outputStream;
        try {
            File mydir = new File(activity.getCacheDir(), "images");
            mydir.mkdirs();

            String fname = "screenShot.png";
            File file = new File(mydir + "/" + fname);
            outputStream = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            // Sharing starts only after the stream is closed, so the file is complete when the
            // receiving app reads it; on an IOException nothing is shared.
            shareScreenshot();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if the permission is already granted. Otherwise it starts the system request
     * with requestCode and returns false. The user's answer arrives later in the Activity's
     * onRequestPermissionsResult, so a false result means waiting for that callback, not retrying
     * at once.
     */
    public boolean requestPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Fine-location request with a rationale step. When the system says an explanation should be
     * shown, an AlertDialog explains first and its OK button sends the request; otherwise the
     * request goes out directly. Both paths use request code 400 and return false, so the result
     * must be handled in the Activity's permission callback.
     */
    public boolean requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // This dialog has only a positive button; closing it any other way leaves the
                // permission unrequested until the next call.
                new AlertDialog.Builder(activity)
                        .setTitle("دسترسی به موقعیت مکانی")
                        .setMessage("برای ادامه باید دسترسی به موقعیت مکانی را به برنامه بدهید")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        400);
                            }
                        })
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        400);
            }
            return false;
        }
        return true;
    }

    /**
     * Shows a toast with a custom layout and the IRANSansMobile asset font. The view is inflated
     * through AppController.layoutInflater against the Activity's custom_toast_layout_id view.
     */
    public void showToast(String text, int duration) {
        LayoutInflater inflater = AppController.layoutInflater;
        View layout = inflater.inflate(R.layout.toast_custom,
                activity.findViewById(R.id.custom_toast_layout_id));
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "IRANSansMobile.ttf");
        TextView txtMessage = layout.findViewById(R.id.text);
        txtMessage.setTypeface(typeface);
        txtMessage.setText(text);
        // The Toast is created on AppController.appContext, and duration is passed to setDuration
        // unchanged; callers here pass Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast toast = new Toast(AppController.appContext);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Full-screen user guide from R.layout.activity_help with eleven collapsible sections. Each
     * section pairs an arrow ImageButton with a body view, and every arrow goes through
     * toggleExpandSection, so the arrow's rotation is the only record of whether its section is
     * open.
     */
    public void showHelpGuide() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_help);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText(activity.getString(R.string.help_use_from_application));
        txtTitle.setBackgroundColor(ThemeStore.primaryColor(activity));
        dialog.findViewById(R.id.app_bar_layout).setBackgroundColor(ThemeStore.primaryColor(activity));
        dialog.findViewById(R.id.btn_close).setBackgroundColor(ThemeStore.primaryColor(activity));

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        NestedScrollView nestedScroll = dialog.findViewById(R.id.nested_scroll_view);

        // Adding a section means adding its ids to the layout and one more pair like this. The
        // listener receives the clicked arrow as v, so each arrow's rotation tracks its own
        // section only.
        final ImageButton bt_toggle_send_request = dialog.findViewById(R.id.bt_toggle_send_request);
        final View lyt_expand_send_request = dialog.findViewById(R.id.lyt_expand_send_request);
        bt_toggle_send_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_send_request);
            }
        });
        final ImageButton bt_toggle_my_profile = dialog.findViewById(R.id.bt_toggle_my_profile);
        final View lyt_expand_my_profile = dialog.findViewById(R.id.lyt_expand_my_profile);
        bt_toggle_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_my_profile);
            }
        });
        final ImageButton bt_toggle_my_coach = dialog.findViewById(R.id.bt_toggle_my_coach);
        final View lyt_expand_my_coach = dialog.findViewById(R.id.lyt_expand_my_coach);
        bt_toggle_my_coach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_my_coach);
            }
        });
        final ImageButton bt_toggle_requests = dialog.findViewById(R.id.bt_toggle_requests);
        final View lyt_expand_requests = dialog.findViewById(R.id.lyt_expand_requests);
        bt_toggle_requests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_requests);
            }
        });
        final ImageButton bt_toggle_my_programs = dialog.findViewById(R.id.bt_toggle_my_programs);
        final View lyt_expand_my_programs = dialog.findViewById(R.id.lyt_expand_my_programs);
        bt_toggle_my_programs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_my_programs);
            }
        });
        final ImageButton bt_toggle_my_gyms = dialog.findViewById(R.id.bt_toggle_my_gyms);
        final View lyt_expand_my_gyms = dialog.findViewById(R.id.lyt_expand_my_gyms);
        bt_toggle_my_gyms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_my_gyms);
            }
        });
        final ImageButton bt_toggle_coach_programs = dialog.findViewById(R.id.bt_toggle_coach_programs);
        final View lyt_expand_coach_programs = dialog.findViewById(R.id.lyt_expand_coach_programs);
        bt_toggle_coach_programs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_coach_programs);
            }
        });
        final ImageButton bt_toggle_coaches = dialog.findViewById(R.id.bt_toggle_coaches);
        final View lyt_expand_coaches = dialog.findViewById(R.id.lyt_expand_coaches);
        bt_toggle_coaches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_coaches);
            }
        });
        final ImageButton bt_toggle_gyms = dialog.findViewById(R.id.bt_toggle_gyms);
        final View lyt_expand_gyms = dialog.findViewById(R.id.lyt_expand_gyms);
        bt_toggle_gyms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_gyms);
            }
        });
        final ImageButton bt_toggle_gym_music = dialog.findViewById(R.id.bt_toggle_gym_music);
        final View lyt_expand_gym_music = dialog.findViewById(R.id.lyt_expand_gym_music);
        bt_toggle_gym_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_gym_music);
            }
        });
        final ImageButton bt_toggle_reminder = dialog.findViewById(R.id.bt_toggle_reminder);
        final View lyt_expand_reminder = dialog.findViewById(R.id.lyt_expand_reminder);
        bt_toggle_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpandSection(v, lyt_expand_reminder);
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Expands or collapses a view through ViewAnimator with an empty completion callback; unlike
     * toggleExpandSection, the caller chooses the direction.
     */
    public void toggleExpansion(View view, boolean isExpand) {
        if (isExpand) {
            ViewAnimator.expand(view, new ViewAnimator.AnimationCallback() {
                @Override
                public void onFinished() {

                }
            });
        } else {
            ViewAnimator.collapse(view);
        }
    }

    /**
     * The arrow's rotation sets the direction: rotateArrow returns true when the arrow was at 0
     * degrees, and the body then expands; otherwise it collapses.
     */
    public void toggleExpandSection(View v, View lyt_expand) {
        if (rotateArrow(v)) {
            ViewAnimator.expand(lyt_expand, new ViewAnimator.AnimationCallback() {
                @Override
                public void onFinished() {
                }
            });
        } else {
            ViewAnimator.collapse(lyt_expand);
        }
    }

    /**
     * Rotation 0 means collapsed: the arrow animates to 180 over 200 ms and true is returned. Any
     * other angle animates back to 0 and returns false, so a second tap mid-animation, when the
     * arrow is at an angle such as 90, collapses the section.
     */
    private boolean rotateArrow(View view) {
        boolean expanded = view.getRotation() == 0;
        float rotation = expanded ? 180 : 0;
        view.animate().setDuration(200).rotation(rotation);
        return expanded;
    }

    /**
     * About screen shown as a dialog: a themed header, a rate-the-app link and two styled text
     * blocks. The span offsets below are fixed character positions, so each text must be at least
     * as long as the largest end index used on it, or setSpan throws.
     */
    public void showAboutUs() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_about_us);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText("درباره ی ما");
        txtTitle.setBackgroundColor(ThemeStore.primaryColor(activity));

        dialog.findViewById(R.id.app_bar_layout).setBackgroundColor(ThemeStore.primaryColor(activity));
        dialog.findViewById(R.id.btn_close).setBackgroundColor(ThemeStore.primaryColor(activity));
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView txtComment = dialog.findViewById(R.id.txt_comment);
        TextView txtAboutUs = dialog.findViewById(R.id.txt_about_us);
        TextView txtThanks = dialog.findViewById(R.id.txt_thank_you);

        txtComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tries the store app's market URI first. If no app handles it, the
                // ActivityNotFoundException branch opens the web store page for the same package
                // id.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store in its own task and keep it out of history, so
                // returning comes back to this dialog.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
            }

        });

        txtAboutUs.setText(activity.getString(R.string.about_sfit1) + "\n" + activity.getString(R.string.about_sfit2));
        SpannableStringBuilder key_description = new SpannableStringBuilder(txtComment.getText().toString());
        // Underlines the first 74 characters of txtComment's layout text; a shorter text makes
        // setSpan throw.
        key_description.setSpan(new UnderlineSpan(), 0, 74, 0);
        txtComment.setText(key_description);


        SpannableStringBuilder key_aboutUs = new SpannableStringBuilder(txtAboutUs.getText().toString());

        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ffbb33"));
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.parseColor("#FFFA00E1"));
        // Characters 0 to 23 are underlined and coloured, and 376 to 416 get a second colour, so
        // the joined about text needs at least 416 characters. With SPAN_INCLUSIVE_INCLUSIVE a
        // colour extends over text inserted at either edge, which matters only if the text is
        // edited later.
        key_aboutUs.setSpan(new UnderlineSpan(), 0, 23, 0);
        key_aboutUs.setSpan(fcs, 0, 23, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        key_aboutUs.setSpan(fcs1, 376, 416, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        txtAboutUs.setText(key_aboutUs);

        SpannableStringBuilder key_thanks = new SpannableStringBuilder(txtThanks.getText().toString());

        ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#FF00FF00"));
        key_thanks.setSpan(fcs2, 0, 63, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        txtThanks.setText(key_thanks);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Contact dialog with six tappable rows: email, website, telephone, Telegram, WhatsApp and
     * Instagram. Each row's text gets an underline and a highlight colour at fixed character
     * offsets, so the layout texts must be long enough for those indices.
     */
    public void showContactUs() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_contact_us);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        TextView txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText("ارتباط با ما");

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final Uri uri_website = Uri.parse("http://trainer-app.example");
        final Uri uri_telegram = Uri.parse("https://telegram.me/trainer_app_help");
        final Uri uri_whatsapp = Uri.parse("https://api.whatsapp.com/send?phone=+989000000000");
        final Uri uri_instagram = Uri.parse("http://instagram.com/_u/" + "trainer.app");
        // Strips a leading label matching the replaced prefix, if there is one, so only the number
        // follows the tel: scheme.
        final Uri uri_telephone = Uri.parse("tel:" + "09000000000".replace("telephone : ", ""));

        TextView txtEmail = dialog.findViewById(R.id.txtEmail);
        TextView txtWebsite = dialog.findViewById(R.id.txtWebsite);
        TextView txtTelegram = dialog.findViewById(R.id.txtTelegram);
        TextView txtWhatsapp = dialog.findViewById(R.id.txtWhatsapp);
        TextView txtInstagram = dialog.findViewById(R.id.txtInstagram);
        TextView txtTelephone = dialog.findViewById(R.id.txtTelephone);

        //Link to Email
        txtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // message/rfc822 narrows the chooser to apps that handle mail. If starting the
                // chooser throws ActivityNotFoundException, a toast says no mail client is
                // installed.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@trainer-app.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "body of email");

                try {
                    activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    showToast("There are no email clients installed.", Toast.LENGTH_SHORT);
                }
            }
        });

        //Link to Web site
        txtWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row and the Telegram, WhatsApp and Instagram rows open their URIs with
                // ACTION_VIEW and let the system pick a handler, such as a browser or the app
                // registered for that link.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri_website);
                activity.startActivity(intent);
            }
        });

        //Link to telephone
        txtTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only puts the number into the dialer and the user places the call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(uri_telephone);
                activity.startActivity(intent);
            }
        });

        //Link to Telegram
        txtTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri_telegram);
                activity.startActivity(intent);
            }
        });

        //Link to whatsapp
        txtWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri_whatsapp);
                activity.startActivity(intent);
            }
        });

        //Link to instagram
        txtInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri_instagram);
                activity.startActivity(intent);
            }
        });

        SpannableStringBuilder st_email = new SpannableStringBuilder(txtEmail.getText().toString());
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#ffbb33"));
        // One colour span, fcs, is attached to all six texts, so they share the same highlight
        // colour. Each row underlines a range in the middle and colours its leading label: for
        // email, 8 to 33 is underlined and 0 to 5 coloured.
        st_email.setSpan(new UnderlineSpan(), 8, 33, 0);
        st_email.setSpan(fcs, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtEmail.setText(st_email);

        SpannableStringBuilder st_website = new SpannableStringBuilder(txtWebsite.getText().toString());
        st_website.setSpan(new UnderlineSpan(), 10, 17, 0);
        st_website.setSpan(fcs, 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtWebsite.setText(st_website);

        SpannableStringBuilder st_telegram = new SpannableStringBuilder(txtTelegram.getText().toString());
        st_telegram.setSpan(new UnderlineSpan(), 11, 24, 0);
        st_telegram.setSpan(fcs, 0, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtTelegram.setText(st_telegram);

        SpannableStringBuilder st_whatsapp = new SpannableStringBuilder(txtWhatsapp.getText().toString());
        st_whatsapp.setSpan(new UnderlineSpan(), 11, 24, 0);
        st_whatsapp.setSpan(fcs, 0, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtWhatsapp.setText(st_whatsapp);

        SpannableStringBuilder st_instagram = new SpannableStringBuilder(txtInstagram.getText().toString());
        st_instagram.setSpan(new UnderlineSpan(), 12, 19, 0);
        st_instagram.setSpan(fcs, 0, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtInstagram.setText(st_instagram);

        SpannableStringBuilder st_telephone = new SpannableStringBuilder(txtTelephone.getText().toString());
        st_telephone.setSpan(new UnderlineSpan(), 12, 23, 0);
        st_telephone.setSpan(fcs, 0, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtTelephone.setText(st_telephone);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Invite dialog: coloured share text, a share button that captures the card as an image, a
     * copy-link button, and MainActivity.pid shown in txt_pid.
     */
    public void showShareAppDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_app);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView txtShare = dialog.findViewById(R.id.txt_share);
        txtShare.setText(activity.getString(R.string.share1) + activity.getString(R.string.share2) + activity.getString(R.string.share3));

        SpannableStringBuilder key_ShareApp = new SpannableStringBuilder(txtShare.getText().toString());

        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FFDD2C00"));
        ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.parseColor("#FFF57C00"));

        // The first colour covers characters 0 to 162 and the second covers 70 to 78 on top of it;
        // the later span wins where they overlap. The joined share strings must be at least 162
        // characters long.
        key_ShareApp.setSpan(fcs, 0, 162, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        key_ShareApp.setSpan(fcs1, 70, 78, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ((TextView) dialog.findViewById(R.id.txt_share)).setText(key_ShareApp);

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 11 (API R), the legacy storage permission is checked with request
                // code 200. If it is missing, the request starts and nothing is captured, so the
                // user has to tap share again after granting.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                        saveScreenshotToCache(dialog.findViewById(R.id.lyt_share));
                    }
                } else {
                    // From Android 11 on, all-files access is required. Without it, the settings
                    // page for this package opens and nothing is shared this time.
                    if (Environment.isExternalStorageManager()) {
                        saveScreenshotToCache(dialog.findViewById(R.id.lyt_share));
                    } else {
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                }
                // dismiss() comes after the synchronous capture, so the card is still on screen
                // when its drawing cache is read. The dialog closes on every path, including when
                // only a permission prompt or the settings page was shown.
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("link", activity.getString(R.string.share_link_bazar));
                // getSystemService may return null; in that case the copy and its confirmation
                // toast are skipped.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    showToast("متن در حافظه کپی شد", Toast.LENGTH_SHORT);
                }
            }
        });

        ((TextView) dialog.findViewById(R.id.txt_pid)).setText(MainActivity.pid);

        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Shares the file written by saveScreenshotToCache through a content URI, so the receiving app
     * can read it without file access to this app's cache.
     */
    private void shareScreenshot() {

        String fname = "screenShot.png";
        File mydir = new File(activity.getCacheDir(), "images");
        File newFile = new File(mydir, fname);

        // The authority string must match this app's FileProvider registration, and the cache
        // images folder must be among its shared paths; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(
                activity,
                "sfit.ir.bodybuilding_student.fileprovider",
                newFile);
        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant applies to the content URI for the app that receives the intent;
            // without it, the target could not open the image.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The MIME type comes from the content resolver, which for a FileProvider URI is
            // derived from the .png extension.
            shareIntent.setDataAndType(contentUri, activity.getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            activity.startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری در"));

        }
    }

    /**
     * Video sheet for one movement: a title bar in the primary colour, a looping auto-playing
     * video when there is a URL, a fallback image otherwise, and optional description text.
     */
    public void showVideoPlayer(String video_url, String movement_name, String movement_description) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_video_player);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        final TextView txtTitle = dialog.findViewById(R.id.txt_title);
        txtTitle.setText(movement_name);
        txtTitle.setBackgroundColor(ThemeStore.primaryColor(activity));

        dialog.findViewById(R.id.txt_title).setBackgroundColor(ThemeStore.primaryColor(activity));
        dialog.findViewById(R.id.app_bar_layout).setBackgroundColor(ThemeStore.primaryColor(activity));
        dialog.findViewById(R.id.btn_close).setBackgroundColor(ThemeStore.primaryColor(activity));

        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        BetterVideoPlayer player = dialog.findViewById(R.id.player);
        TextView description = dialog.findViewById(R.id.txt_movement_description);
        SimpleDraweeView img_no_training = dialog.findViewById(R.id.img_no_training);

        // The literal "null" marks a missing value: loadMovements reads these fields with
        // getString, which turns a JSON null into that string.
        if (!video_url.equals("null")) {
            img_no_training.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
            player.setSource(Uri.parse(video_url));
            player.setAutoPlay(true);
            player.start();
            player.setLoop(true);
        } else {
            player.setVisibility(View.GONE);
            img_no_training.setVisibility(View.VISIBLE);
        }

        if (!movement_description.equals("null")) description.setText(movement_description);
        else description.setVisibility(View.GONE);

        dialog.show();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Loads the movements of one type into workoutArrayList and attaches movementAdapter to
     * rv_movements. When isNetworkConnected reports no connection, the request accepts only a
     * cached response, so an earlier successful load of the same URL can still appear offline.
     * With nothing cached, onError shows the no-connection empty state.
     */
    public void loadMovements(String movement_type, final RecyclerView rv_movements, final ProgressBar progressBar,
                              final ArrayList<Workout> workoutArrayList, final SendExerciseActivity.MovementAdapter movementAdapter) {

        setLoadingVisibleFor(true, rv_movements, progressBar);

        String url = activity.getString(R.string.get_workouts_url) + "?movement_type=" + movement_type;
        ANRequest.GetRequestBuilder requestBuilder = new ANRequest.GetRequestBuilder<>(url);
        if (!isNetworkConnected()) {
            requestBuilder.getResponseOnlyIfCached();
        }
        requestBuilder.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                setLoadingVisibleFor(false, rv_movements, progressBar);
                try {
                    // The caller's list is cleared and refilled in place, so it stays the same
                    // instance the caller passed in. Every Workout gets false as its first
                    // constructor argument.
                    workoutArrayList.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        workoutArrayList.add(new Workout(false,
                                object.getString(activity.getString(R.string.key_movement_id)),
                                object.getString(activity.getString(R.string.key_movement_name)),
                                object.getString(activity.getString(R.string.key_movement_type)),
                                object.getString(activity.getString(R.string.key_movement_description)),
                                object.getString(activity.getString(R.string.key_movement_video_link)),
                                object.getString(activity.getString(R.string.key_movement_picture_link))));

                    }
                    // setAdapter runs only after every element has parsed. A JSONException stops
                    // the loop and prints its trace, leaving the adapter unattached but the
                    // entries parsed so far still in the list.
                    rv_movements.setAdapter(movementAdapter);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                setLoadingVisibleFor(false, rv_movements, progressBar);
                // Passing "hide" keeps the retry button invisible; the Activity's layout must
                // contain the empty-state views.
                showEmptyState(R.drawable.ic_no_connection, activity.getString(R.string.no_internet_connection), "hide");
                logNetworkError(anError);
            }
        });

    }

    /**
     * Same flow as loadMovements for one nutrition category: cache-only when offline,
     * nutritionArrayList refilled in place, nutritionAdapter attached after a full parse, and the
     * no-connection empty state on failure.
     */
    public void loadNutrition(String nutrition_type, final RecyclerView rv_nutrition, final ProgressBar progressBar, final ArrayList<Nutrition> nutritionArrayList,
                              final CaloriesActivity.NutritionAdapter nutritionAdapter) {

        setLoadingVisibleFor(true, rv_nutrition, progressBar);

        String url = activity.getString(R.string.get_nutrition_url) + "?category=" + nutrition_type;
        ANRequest.GetRequestBuilder requestBuilder = new ANRequest.GetRequestBuilder<>(url);
        if (!isNetworkConnected()) {
            requestBuilder.getResponseOnlyIfCached();
        }
        requestBuilder.build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                Log.i(logTag, "nutrition: " + response);
                setLoadingVisibleFor(false, rv_nutrition, progressBar);
                try {
                    nutritionArrayList.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        nutritionArrayList.add(new Nutrition(false,
                                object.getString(activity.getString(R.string.key_nutrition_id)),
                                object.getString(activity.getString(R.string.key_nutrition_name)),
                                object.getString(activity.getString(R.string.key_category)),
                                object.getString(activity.getString(R.string.key_measurement)),
                                object.getString(activity.getString(R.string.key_calorie))));

                    }
                    rv_nutrition.setAdapter(nutritionAdapter);

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                setLoadingVisibleFor(false, rv_nutrition, progressBar);
                showEmptyState(R.drawable.ic_no_connection, activity.getString(R.string.no_internet_connection), "hide");
                logNetworkError(anError);
            }
        });

    }

    /**
     * Sends the new password for mobile_number, swapping the dialog's icon for a Wave spinner
     * while it waits. Both callbacks look the views up again and restore them. Success shows a
     * toast and starts LoginActivity; any other reply shows a try-again toast; a network error
     * shows a server-error toast and is logged.
     */
    private void updatePassword(String mobile_number, String password, final Dialog dialog) {

        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        AppCompatImageView img_icon = dialog.findViewById(R.id.img_icon);

        Wave progressBarStyle = new Wave();

        progressBarStyle.setColor(activity.getResources().getColor(R.color.primary));
        progressBar.setIndeterminateDrawable(progressBarStyle);
        progressBar.setVisibility(View.VISIBLE);
        img_icon.setVisibility(View.GONE);

        AndroidNetworking.post(activity.getString(R.string.update_password_url))
                .addBodyParameter(activity.getString(R.string.key_user_mobile), mobile_number)
                .addBodyParameter(activity.getString(R.string.key_user_password), password)
                .build().getAsString(new StringRequestListener() {

            @Override
            public void onResponse(String response) {
                ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
                AppCompatImageView img_icon = dialog.findViewById(R.id.img_icon);

                Wave progressBarStyle = new Wave();

                progressBarStyle.setColor(activity.getResources().getColor(R.color.primary));
                progressBar.setIndeterminateDrawable(progressBarStyle);
                progressBar.setVisibility(View.GONE);
                img_icon.setVisibility(View.VISIBLE);

                // Only an exact match with R.string.response_successful counts as success; any
                // other body, even one with extra whitespace, is treated as failure.
                if (response.equals(activity.getString(R.string.response_successful))) {

                    showToast("رمز شما با موفقیت تغییر یافت", Toast.LENGTH_LONG);
                    activity.startActivity(new Intent(activity, LoginActivity.class));

                } else {
                    showToast("مشکلی به وجود آمده. لطفا دوباره امتحان کنید.", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onError(ANError anError) {

                ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
                AppCompatImageView img_icon = dialog.findViewById(R.id.img_icon);

                Wave progressBarStyle = new Wave();

                progressBarStyle.setColor(activity.getResources().getColor(R.color.primary));
                progressBar.setIndeterminateDrawable(progressBarStyle);
                progressBar.setVisibility(View.GONE);
                img_icon.setVisibility(View.VISIBLE);

                showToast("خطا در ارتباط با سرور", Toast.LENGTH_LONG);
                logNetworkError(anError);

            }
        });
    }

    /**
     * True only if an active network exists and reports itself connected; with no active network
     * the result is false.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Fetches one program's details by id and type and shows them with showPeriodDialog.
     * Meanwhile, R.id.img_program_header is hidden behind the Activity's spinner.
     */
    public void loadProgramDetails(final String programId, final String typeOfProgram) {

        setLoadingVisible(true, activity.findViewById(R.id.img_program_header));
        AndroidNetworking.get(activity.getString(R.string.get_program_details_url) + "?program_id=" + programId +
                "&type_of_program=" + typeOfProgram)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {

                    @Override
                    public void onResponse(JSONArray response) {
                        setLoadingVisible(false, activity.findViewById(R.id.img_program_header));

                        try {
                            // Only the first element is used. An empty array makes this throw
                            // JSONException, whose trace is printed, and no dialog appears.
                            JSONObject jsonObject = response.getJSONObject(0);
                            String timestamp = jsonObject.getString(activity.getString(R.string.key_program_date));
                            String title = jsonObject.getString(activity.getString(R.string.key_title));
                            String description = jsonObject.getString(activity.getString(R.string.key_program_description));
                            String period = jsonObject.getString(activity.getString(R.string.key_period));

                            showPeriodDialog(title, period, description, timestamp);

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        setLoadingVisible(false, activity.findViewById(R.id.img_program_header));
                        logNetworkError(anError);
                    }
                });
    }

    /**
     * Logs the code, body and detail when the error has a non-zero code; when the code is 0, only
     * the detail is logged.
     */
    public void logNetworkError(ANError anError) {
        if (anError.getErrorCode() != 0) {
            Log.e(logTag, "onError errorCode : " + anError.getErrorCode());
            Log.e(logTag, "onError errorBody : " + anError.getErrorBody());
            Log.e(logTag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.e(logTag, "onError errorDetail : " + anError.getErrorDetail());
        }
    }

    /**
     * Opens url with ACTION_VIEW and lets the system choose the handler; requestIdPayPayment uses
     * it to open the payment link.
     */
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * Posts a donation order for the current user and, if it is accepted, starts payment. Most
     * body fields are fixed values. distributedTo goes under the product description key, price as
     * a decimal string, and the date from JalaliDate. A reply of exactly "error" shows a failure
     * toast; any other reply is treated as the new order id.
     */
    private void submitOrder(final int price, final String distributedTo, final View viewShow, final ProgressBar progressBar) {

        String Pdate;
        // Pdate is whatever getToday() returns on JalaliDate's today field; it is sent under the
        // order date key unchanged.
        JalaliDate jalaliDate = new JalaliDate();
        Pdate = jalaliDate.today.getToday();
        Log.i(logTag, "user_id: " + MainActivity.userId);
        Log.i(logTag, "Pdate: " + Pdate);

        setLoadingVisibleFor(true, viewShow, progressBar);

        AndroidNetworking.post(activity.getString(R.string.submit_student_order_url))
                .addBodyParameter(activity.getString(R.string.key_user_id), MainActivity.userId)
                .addBodyParameter(activity.getString(R.string.key_exercise), "no")
                .addBodyParameter(activity.getString(R.string.key_food), "no")
                .addBodyParameter(activity.getString(R.string.key_supplement), "no")
                .addBodyParameter(activity.getString(R.string.key_goal), "fitness")
                .addBodyParameter(activity.getString(R.string.key_product_description), distributedTo)
                .addBodyParameter(activity.getString(R.string.key_exercise_place), "gym")
                .addBodyParameter(activity.getString(R.string.key_price), String.valueOf(price))
                .addBodyParameter(activity.getString(R.string.key_order_date), Pdate)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        setLoadingVisibleFor(false, viewShow, progressBar);
                        switch (response) {
                            case "error":
                                showToast("متاسفانه مشکلی در روند ثبت درخواست شما پیش آمده. لطفا دوباره امتحان کنید", Toast.LENGTH_LONG);
                                break;

                            default:
                                Log.i(logTag, "response : " + response);
                                // The payment amount is ten times the entered price: an order
                                // posted with 5000 requests payment of "50000".
                                requestIdPayPayment(response, MainActivity.userId, String.valueOf(price * 10), viewShow, progressBar);
                                break;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        setLoadingVisibleFor(false, viewShow, progressBar);
                        showRetrySnackbar();
                        logNetworkError(anError);
                    }
                });
    }

    /**
     * Asks the payment endpoint for a link for student_order_id while a modal progress dialog is
     * shown. A JSON reply with a link field is opened through openUrl; a reply without one shows
     * the failure toast; a network error shows the retry snackbar.
     */
    private void requestIdPayPayment(String student_order_id, String user_id, String price, View viewShow, ProgressBar progressBar) {
        // ProgressDialog.show creates and displays the dialog in one step; both callbacks dismiss
        // this same instance.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "در حال اتصال به درگاه پرداخت", "لطفا صبر کنید...");
        progressDialog.show();

        AndroidNetworking.post(activity.getString(R.string.idpay_request_url))
                .addBodyParameter("order_id", student_order_id)
                .addBodyParameter("price", price)
                .addBodyParameter("user_id", user_id)
                .addBodyParameter("description", "request_program")
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.i(logTag, "request_idpay : " + response);
                String paymentLink = null;
                try {
                    // getString throws JSONException when the key is missing, and that is what
                    // sends replies without a link to the catch branch.
                    paymentLink = response.getString("link");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // No payment link (an error reply): nothing to open.
                    showToast("متاسفانه مشکلی در روند ثبت درخواست شما پیش آمده. لطفا دوباره امتحان کنید", Toast.LENGTH_LONG);
                    return;
                }
                openUrl(paymentLink);
            }

            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                showRetrySnackbar();
                logNetworkError(anError);
            }
        });
    }


    // Shows a coach's story (CoachAdapter's story avatars): the story reply is the link of its image.
    public void showStory(String story) {
        showImageDialog(story);
    }
}
