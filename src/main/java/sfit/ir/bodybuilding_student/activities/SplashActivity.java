/*
 * Decides at launch whether the app may go on to its main screen. onCreate reads the saved user id
 * and calls checkForceUpdate. The server's reply either opens MainActivity or swaps the splash
 * layout for a status panel through showStatus. The panel's action button acts on its label: it
 * relaunches this activity, exits, logs out, or opens showDownloadSheet, which offers store links
 * or a direct download. A direct download goes through downloadApk, and the file reaches the
 * package installer only when hasOwnSignature finds this app's package name and signing
 * certificates in it.
 */
package sfit.ir.bodybuilding_student.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pushpole.sdk.PushPole;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class SplashActivity extends AppCompatActivity {

    private final String tag = SplashActivity.class.getSimpleName();

    /**
     * Private preferences file named by R.string.shared_preference; it is opened in onCreate
     * before any method below reads or writes it.
     */
    private SharedPreferences preferences;

    /**
     * Public and static, so other code can reach this editor; it is assigned only when a
     * successful check stores the user medal.
     */
    public static SharedPreferences.Editor prefsEditor;
    private DialogHelper helper;
    /**
     * Filled from the first object of the update-check reply; all four stay null until a reply
     * arrives.
     */
    private String latestVersion, messages, deviceStatus, userMedal;
    /**
     * sfitLayout holds the splash content and noItemLayout the status panel; showStatus hides the
     * first and shows the second.
     */
    private LinearLayout sfitLayout, noItemLayout;
    private AppCompatButton actionButton, offlineButton;

    /**
     * A new dialog is created on each showDownloadSheet call and the field is set to null on
     * dismissal, so it is non-null only while a sheet is showing.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Controls the in-layout sheet view, which showDownloadSheet collapses before it opens its own
     * dialog.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheet;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity; it
        // must happen here, before any layout is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        helper = new DialogHelper(this);
        // helper must exist before this call and before checkForceUpdate, because the network
        // check and every dialog go through it.
        helper.enterImmersiveMode();
        sfitLayout = findViewById(R.id.lyt_sfit);
        noItemLayout = findViewById(R.id.lyt_no_item);
        actionButton = findViewById(R.id.btn_action);
        offlineButton = findViewById(R.id.btn_use_offline);

        bottomSheet = findViewById(R.id.bottom_sheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        preferences = getSharedPreferences(getString(R.string.shared_preference), Context.MODE_PRIVATE);
        // Copied into LoginActivity's static field because checkForceUpdate reads it from there;
        // with no stored id, the literal "Not Available" is sent to the server.
        LoginActivity.userId = preferences.getString(getString(R.string.key_user_id), "Not Available");

        checkForceUpdate();

    }

    private void checkForceUpdate() {
        Log.i(tag, "device_id=" + PushPole.getId(this) + "user_id=" + LoginActivity.userId);
        String url = getString(R.string.force_update_url) + "?device_id=" + PushPole.getId(this) + "&user_id=" + LoginActivity.userId;
        ANRequest.GetRequestBuilder anRequest = new ANRequest.GetRequestBuilder<>(url);
        // Offline, the request may be answered only from the HTTP cache: an earlier cached reply
        // is used if one exists, otherwise onError shows the retry panel.
        if (!helper.isNetworkConnected()) {
            anRequest.getResponseOnlyIfCached();
        }
        anRequest.build().getAsJSONArray(new JSONArrayRequestListener() {

            @Override
            public void onResponse(JSONArray response) {
                Log.i(tag,"response: "+response);
                try {
                    // Only the first element is read. An empty array or a missing key throws
                    // JSONException, which is only logged, so the splash layout keeps showing with
                    // no way forward.
                    JSONObject jsonObject = response.getJSONObject(0);
                    latestVersion = jsonObject.getString("latestVersion");
                    messages = jsonObject.getString("messages");
                    deviceStatus = jsonObject.getString("device_status");
                    userMedal = jsonObject.getString("user_medal");

                    // A device_status other than "successful" or "logout" leaves the screen
                    // unchanged.
                    if (deviceStatus.equals("successful")) {
                        if (latestVersion != null) {
                            // Version names are compared as strings. An installed "1.2" against a
                            // server "1.3" gives a negative result and the update panel. If the
                            // installed name could not be read, the empty string sorts before any
                            // non-empty latestVersion, so the update panel is shown then too.
                            if (getAppVersionName().compareTo(latestVersion) < 0) {
                                showStatus(R.drawable.ic_update, getString(R.string.youAreNotUpdatedMessage) + " " + latestVersion + " " + getString(R.string.youAreNotUpdatedMessage1), "بروزرسانی");

                            } else {
                                // An empty messages field means there is nothing to show: the
                                // medal is saved and MainActivity replaces this screen. A
                                // non-empty message is shown with a button that exits the app.
                                if (messages.equals("")) {
                                    prefsEditor = preferences.edit();
                                    prefsEditor.putString(getString(R.string.key_user_medal), userMedal);
                                    prefsEditor.apply();
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    offlineButton.setVisibility(View.GONE);
                                    showStatus(R.drawable.ic_warning, messages, "باشه");
                                }
                            }
                        }
                    } else if (deviceStatus.equals("logout")) {
                        // A "logout" status means the server saw this account on another device;
                        // the panel's button clears the stored session through logout.
                        showStatus(R.drawable.ic_warning_red, "هشدار امنیتی!\n" +
                                "دستگاه دیگری با این حساب کاربری وارد برنامه شده است. لطفا بار دیگر وارد حساب کاربری خود شده و جهت امنیت حساب کاربری خود، بعد از ورود رمز عبور خود را تغییر دهید.\n" +
                                "باتشکر", "خروج");
                    }
                } catch (JSONException e) {
                    Log.e(tag, "Json parsing error: " + e.getMessage());
                }
            }

            @Override
            public void onError(ANError error) {
                // Unlike the other panels, this one keeps the offline button, so the user can
                // enter MainActivity without a server reply.
                showStatus(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "تلاش دوباره");
                helper.logNetworkError(error);
            }
        });
    }

    /**
     * Clears the session and resets state. It turns the login flag off, empties the stored
     * identity strings, resets several flags and the calorie and weight values, then lets
     * LoginActivity replace this screen.
     */
    private void logout() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getString(R.string.shared_preference_logged_in), false);
        editor.putString(getString(R.string.key_user_mobile), "");
        editor.putString(getString(R.string.key_user_id), "");
        editor.putString(getString(R.string.key_device_id), "");
        editor.putString(getString(R.string.key_user_name), "");
        editor.putString(getString(R.string.key_user_family), "");
        editor.putString(getString(R.string.key_user_visibility), "");
        editor.putBoolean("canRequest", false);
        editor.putBoolean("addFavorite", true);
        editor.putBoolean("addArray", true);
        editor.putInt(getString(R.string.key_calorie_percent), 0);
        editor.putInt(getString(R.string.key_goal_calorie), 1);
        editor.putInt(getString(R.string.key_suggestion_calorie), 1);
        editor.putInt(getString(R.string.key_suggestion_weight), 1);
        editor.apply();
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        finish();

    }

    /**
     * Swaps the splash content for the status panel and wires both buttons. buttonText both labels
     * the action button and selects what it does. Each call replaces the listeners set by an
     * earlier one.
     */
    private void showStatus(int drawable, String message, final String buttonText) {
        ImageView icon = findViewById(R.id.img_icon);
        TextView content = findViewById(R.id.txt_content);
        // The font is loaded from assets on every call and applied only to the message text.
        Typeface font = Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf");
        content.setTypeface(font);
        icon.setImageResource(drawable);
        noItemLayout.setVisibility(View.VISIBLE);
        sfitLayout.setVisibility(View.GONE);
        content.setText(message);
        actionButton.setText(buttonText);
        // Only the retry label leaves the offline button as it was; the other three labels hide
        // it, so those panels offer just the action button.
        switch (buttonText) {

            case "تلاش دوباره":
                break;
            case "باشه":
            case "بروزرسانی":
            case "خروج":
                offlineButton.setVisibility(View.GONE);
                break;
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (buttonText) {
                    case "تلاش دوباره":
                        // Relaunching the intent that started this activity gives a fresh
                        // instance, whose onCreate runs checkForceUpdate again; finish removes the
                        // current instance from the back stack.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                        break;
                    case "بروزرسانی":
                        showDownloadSheet();
                        break;
                    case "باشه":
                        // Ends the whole process, not only this activity.
                        System.exit(0);
                        break;
                    case "خروج":
                        logout();
                        break;
                }
            }
        });

        offlineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MainActivity without storing a user medal, since no reply supplied one.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Builds and shows a bottom-sheet dialog with four ways to get the update: a direct download
     * and three store links. The click handlers read the bottomSheetDialog field when a row is
     * clicked. That field is assigned further down, before show, so the cancel calls find it set.
     */
    private void showDownloadSheet() {
        // An expanded in-layout sheet is collapsed before the dialog opens.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_download, null);
        final String packageName = getPackageName();

        view.findViewById(R.id.lyt_download_from_server).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android 11 the download needs the storage-write permission, requested with
                // code 200. The download starts only when the helper call returns true. The
                // permission-result handler only shows a message, so after granting, the user must
                // tap this row again.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    if (helper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 200)) {
                        downloadApk();
                        bottomSheetDialog.cancel();
                    }
                } else { // Android R and above
                    // From Android 11 on, all-files access is needed instead; without it, the
                    // settings page for that access is opened and the sheet stays open.
                    if (Environment.isExternalStorageManager()) {
                        downloadApk();
                        bottomSheetDialog.cancel();
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }
            }
        });

        view.findViewById(R.id.lyt_google_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market scheme opens an installed store app; if no activity handles it,
                    // the web page for the same package id is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                bottomSheetDialog.cancel();
            }
        });

        view.findViewById(R.id.lyt_bazar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PackageManager pm = getPackageManager();
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                // Limiting the intent to one package means resolveActivity finds a handler only if
                // that app is installed; otherwise a toast is shown. The sheet is cancelled in
                // both cases.
                intent.setPackage("com.farsitel.bazaar");
                if (intent.resolveActivity(pm) != null) {
                    startActivity(intent);
                } else {
                    helper.showToast("جهت دانلود باید برنامه ی بازار روی گوشی شما نصب باشد.", Toast.LENGTH_SHORT);
                }
                bottomSheetDialog.cancel();
            }
        });

        view.findViewById(R.id.lyt_myket).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PackageManager pm = getPackageManager();
                String link = "myket://comment?id=" + packageName;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                // No package is set here, so any app that handles this scheme may open it; if none
                // does, a toast is shown.
                if (intent.resolveActivity(pm) != null) {
                    startActivity(intent);
                } else {
                    helper.showToast("جهت دانلود باید برنامه ی مایکت روی گوشی شما نصب باشد.", Toast.LENGTH_SHORT);
                }
                bottomSheetDialog.cancel();
            }
        });

        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        bottomSheetDialog.show();
        // Nulling the field on dismissal marks that no sheet is open; the cancel calls in the row
        // handlers also end up here.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheetDialog = null;
            }
        });
    }

    /**
     * Public Downloads directory on shared storage. Both the download target and the later file
     * lookup call this, so they resolve to the same path.
     */
    public static File getDownloadDirectory() {

        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private void downloadApk() {

        // The file is always written as sfit_student.apk in that directory; the tag "download"
        // identifies this request to the networking library.
        AndroidNetworking.download(getString(R.string.update_apk_url), getDownloadDirectory().getPath(), "sfit_student.apk")
                .setTag("download")
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        // Byte counts are divided by 1000 for the progress dialog, so 2,500,000 of
                        // 5,000,000 bytes is shown as 2500 of 5000.
                        int downloadedKb = (int) (bytesDownloaded / 1000);
                        int totalKb = (int) (totalBytes / 1000);
                        helper.showUploadProgress(downloadedKb, totalKb, "در حال دریافت، لطفا صبر کنید...", R.drawable.ic_file_download);
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // uploadDialog is the progress dialog that showUploadProgress drives; it
                        // is closed on both completion and error.
                        helper.uploadDialog.dismiss();
                        File apk = new File(getDownloadDirectory().getPath() + File.separator + "sfit_student.apk");
                        // A file whose package name or signatures differ from the installed app is
                        // deleted and reported with the retry panel instead of being passed to the
                        // installer.
                        if (!hasOwnSignature(apk)) {
                            apk.delete();
                            showStatus(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "تلاش دوباره");
                            return;
                        }
                        helper.showToast("دانلود به پایان رسید", Toast.LENGTH_SHORT);

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A FileProvider content URI with read permission granted lets the
                        // installer open the file on Android 7 and later; the authority string
                        // must match the provider declared for this app.
                        intent.setDataAndType(FileProvider.getUriForFile(SplashActivity.this, "sfit.ir.bodybuilding_student.fileprovider", apk), "application/vnd.android.package-archive");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        helper.uploadDialog.dismiss();
                        showStatus(R.drawable.ic_no_connection, getString(R.string.no_internet_connection), "تلاش دوباره");

                        // A non-zero code means the server answered, so its body and detail are
                        // logged; with code 0 only the local error detail is logged.
                        if (error.getErrorCode() != 0) {
                            // received error from server
                            Log.d(tag, "onError errorCode : " + error.getErrorCode());
                            Log.d(tag, "onError errorBody : " + error.getErrorBody());
                            Log.d(tag, "onError errorDetail : " + error.getErrorDetail());

                        } else {
                            Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                        }

                    }
                });
    }

    /**
     * Returns true only when the archive parses, names this app's package, has at least one
     * signature, and its signature set equals the installed app's. Any other outcome, including a
     * failed lookup, returns false. Sets are compared, so the order of signatures does not matter.
     */
    private boolean hasOwnSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns the installed versionName, or the empty string if the package lookup fails.
     */
    public String getAppVersionName() {
        String versionName = "";
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
            Log.i(tag, "currentVersion : " + versionName);
        }
        return versionName;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 200 is the one used to ask for storage-write permission in showDownloadSheet; a
        // grant only shows a toast and does not start the download.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                helper.showToast("دسترسی مورد نظر داده شد", Toast.LENGTH_SHORT);
            } else {
                String title = "نیاز به دسترسی";
                String message = "برای ادامه باید دسترسی Files and media را از بخش permissions به برنامه بدهید.";
                String btnTxt = "تنظیمات برنامه";
                helper.showWarningDialog(R.drawable.ic_warning, title, message, btnTxt);
            }
        }
    }
}
