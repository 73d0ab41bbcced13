/*
 * Signs a user in by mobile number and password, offers guest entry, sign-up and password reset,
 * and publishes the signed-in user's details through public static fields. onCreate copies saved
 * details from SharedPreferences into those fields and opens SplashActivity when the logged-in
 * flag is already set, then wires the buttons. A successful login() saves the flag and mobile,
 * then fetchUserInfo pulls the rest of the profile, stores it in both the preferences and the
 * static fields, and opens MainActivity. Login and reset requests send the PushPole id under the
 * device id key, and their network failures show a snackbar whose retry reruns login().
 */
package sfit.ir.bodybuilding_student.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.material.snackbar.Snackbar;
import com.pushpole.sdk.PushPole;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

public class LoginActivity extends AppCompatActivity {

    private EditText mobileEdit;
    private EditText passwordEdit;
    /**
     * This editor is reassigned from preferences.edit() before each write in this class.
     */
    public static SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private TextView forgetPasswordText;
    private final String tag = LoginActivity.class.getSimpleName();
    /**
     * These are filled from preferences in onCreate and refreshed by login() and fetchUserInfo.
     * Being static, they outlive this activity and can be read from any class. userMoney is only
     * read from preferences here; fetchUserInfo does not update it.
     */
    public static String userMobile,userId,userName,userFamily,userMoney,userMedal;
    public static String deviceId;
    public static String userVisibility;
    public static boolean isLoggedIn;
    /**
     * This is read in onCreate and sent as the device id with the login and reset requests.
     */
    private String pushId;
    private DialogHelper helper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        helper = new DialogHelper(this);

        pushId = PushPole.getId(this);
        Log.d(tag, "Push ID : " + pushId);

        forgetPasswordText = findViewById(R.id.txt_forget_password);

        // preferences must be assigned before login() or fetchUserInfo run, since both write
        // through it.
        preferences = getSharedPreferences(getString(R.string.shared_preference), MODE_PRIVATE);
        // The defaults apply when nothing has been saved yet; for example, userName becomes "your
        // name" on a first run.
        userMobile = preferences.getString(getString(R.string.key_user_mobile), "Not Available");
        userId = preferences.getString(getString(R.string.key_user_id),"Not Available");
        deviceId = preferences.getString(getString(R.string.key_device_id),"Not Available");
        userName = preferences.getString(getString(R.string.key_user_name),"your name");
        userFamily = preferences.getString(getString(R.string.key_user_family),"your family");
        userVisibility = preferences.getString(getString(R.string.key_user_visibility),"Not Available");
        userMoney = preferences.getString(getString(R.string.key_user_money),"Not Available");
        userMedal = preferences.getString(getString(R.string.key_user_medal),"Not Available");
        isLoggedIn = preferences.getBoolean(getString(R.string.shared_preference_logged_in), false);
        // finish() does not return from onCreate, so the view wiring below still runs on this
        // closing activity.
        if (isLoggedIn) {
            Intent i = new Intent(LoginActivity.this, SplashActivity.class);
            startActivity(i);
            finish();
        }

        mobileEdit = findViewById(R.id.edt_mobile);
        passwordEdit = findViewById(R.id.edt_password);

        AppCompatButton loginBtn, loginWithGuestBtn;
        loginBtn = findViewById(R.id.btnLogin);
        loginWithGuestBtn = findViewById(R.id.btn_login_as_guest);

        AppCompatButton signUpBtn = findViewById(R.id.btn_sign_up);

        TextView signUpTextView = findViewById(R.id.txt_signUp);

        // When the launching intent carries a "mobile" extra, the field is prefilled with it;
        // without extras it stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mobileEdit.setText(bundle.getString("mobile"));
        }

        loginWithGuestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guest entry opens MainActivity without a request and without touching the stored
                // login flag or the static user fields.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button finishes the screen, unlike the sign-up text link below, which
                // leaves this screen on the back stack.
                Intent i = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(i);
                finish();
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three checks are independent. A request goes out only when both fields are
                // non-empty, and each empty field gets its own error, so both can be flagged at
                // once.
                if (!mobileEdit.getText().toString().isEmpty() && !passwordEdit.getText().toString().isEmpty()) {
                    login();
                }
                if (mobileEdit.getText().toString().isEmpty()) {
                    mobileEdit.setError(getString(R.string.please_enter_your_mobile_number));
                }
                if (passwordEdit.getText().toString().isEmpty()) {
                    passwordEdit.setError(getString(R.string.please_enter_your_password));
                }
            }
        });

        //text view of sign up form
        signUpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this,SignUpActivity.class);
                startActivity(i);
            }
        });
        SpannableStringBuilder signUp = new SpannableStringBuilder(signUpTextView.getText().toString());

        //the "signUp" word made underlined, colored and bold
        ForegroundColorSpan fcsBlue = new ForegroundColorSpan(Color.parseColor("#673AB7"));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The spans cover characters 10 through 16, since the end index 17 is exclusive. The
        // string resource must be at least 17 characters long or setSpan throws
        // IndexOutOfBoundsException.
        signUp.setSpan(new UnderlineSpan(),10,17,0);
        signUp.setSpan(fcsBlue,10,17,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        signUp.setSpan(boldSpan,10,17,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        signUpTextView.setText(signUp);

        SpannableStringBuilder forgetPass = new SpannableStringBuilder(forgetPasswordText.getText().toString());
        // By the same rule, the forget-password text needs at least 30 characters for this span.
        forgetPass.setSpan(new UnderlineSpan(),0,30,0);
        forgetPasswordText.setText(forgetPass);

        forgetPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset uses the typed number untrimmed, while login() trims it.
                final String mobile = mobileEdit.getText().toString();
                if (validateMobile(mobile))
                    requestPasswordReset(mobile);
            }
        });

        // This runs each time onCreate gets here and asks for any camera or storage permission not
        // yet granted.
        checkPermissions();
    }

    //check permissions
    private boolean checkPermissions() {
        int storagePermissionState;
        int cameraPermissionState;

        // Only the permissions not yet granted are collected, so one system dialog asks for both,
        // one or neither.
        List<String> listPermissionsNeeded = new ArrayList<>();

        cameraPermissionState = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.CAMERA);
        storagePermissionState = ContextCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermissionState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (storagePermissionState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 1 identifies this request in the permission-result callback. false
            // means a request was issued; true means both permissions were already granted.
            ActivityCompat.requestPermissions(LoginActivity.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the text is non-empty, exactly 11 characters long and matches
     * Patterns.PHONE; every other path sets an error on mobileEdit and returns false. The length
     * is read from mobileEdit rather than the parameter, so callers pass that field's text.
     * Example: a 10-character entry fails the length check and gets the incorrect-number error
     * before the pattern is tried.
     */
    private boolean validateMobile(String mobile) {
        if (!mobile.isEmpty())
            if (mobileEdit.getText().length() == 11) {
                if (isValidPhone(mobile))
                    return true;
                else
                    mobileEdit.setError(getString(R.string.the_mobile_number_is_incorrect));
            } else
                mobileEdit.setError(getString(R.string.the_mobile_number_is_incorrect));
        else
            mobileEdit.setError(getString(R.string.please_enter_your_mobile_number));
        return false;
    }

    /**
     * Patterns.PHONE accepts digits with common phone separators, so on its own it does not
     * enforce the 11-character rule in validateMobile.
     */
    public boolean isValidPhone(CharSequence phone) {
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }

    //requesting a password reset for the given mobile number
    private void requestPasswordReset(final String mobile) {
        // The last two arguments make the dialog determinate and not cancelable, so the user
        // cannot dismiss it while the request is in flight. Each callback dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "در حال برقراری ارتباط با سرور", getString(R.string.please_wait), false, false);
        progressDialog.show();
        // The POST body carries the mobile under key_user_mobile and pushId under key_device_id.
        AndroidNetworking
                .post(getString(R.string.forget_password_url))
                .addBodyParameter
                        (getString(R.string.key_user_mobile), mobile)
                .addBodyParameter(getString(R.string.key_device_id), pushId).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // There are three outcomes. An exact match with the success resource opens the
                // reset dialog, the literal "error" gives a generic toast, and any other server
                // text is shown to the user as a long toast.
                if (response.equals(getString(R.string.response_successful))) {
                    helper.showForgetPasswordDialog(mobile);
                } else if (response.equals("error")) {
                    helper.showToast("مشکلی پیش آمده. لطفا بعد از چند دقیقه دوباره امتحان کنید.", Toast.LENGTH_LONG);
                } else {
                    helper.showToast(response, Toast.LENGTH_LONG);
                }

            }

            @Override
            public void onError(ANError anError) {
                progressDialog.dismiss();
                // The snackbar's retry calls login(), not a new reset request.
                showNoInternetSnackbar();
                helper.logNetworkError(anError);
            }
        });
    }

    //login function
    private void login() {

        // The mobile is trimmed so surrounding spaces are not sent or saved.
        final String mobile = mobileEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        final ProgressDialog progressDialog = ProgressDialog.show
                (this, "در حال برقراری ارتباط با سرور", getString(R.string.please_wait), false, false);
        progressDialog.show();
        AndroidNetworking
                .post(getString(R.string.login_url))
                .addBodyParameter(getString(R.string.key_user_mobile), mobile)
                .addBodyParameter(getString(R.string.key_user_password), password)
                .addBodyParameter(getString(R.string.key_device_id), pushId)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        // This comparison ignores case, unlike the exact match in
                        // requestPasswordReset.
                        if (response.equalsIgnoreCase(getString(R.string.response_successful))) {
                            // apply() writes to disk in the background, while the static fields
                            // change in memory at once. The logged-in flag is stored before the
                            // profile is fetched, so if fetchUserInfo fails the next launch still
                            // goes to SplashActivity.
                            editor = preferences.edit();
                            editor.putBoolean(getString(R.string.shared_preference_logged_in), true);
                            editor.putString(getString(R.string.key_user_mobile), mobile);
                            editor.apply();
                            userMobile = mobile;
                            isLoggedIn = true;
                            fetchUserInfo(mobile);
                        } else {

                            // Any non-success reply text becomes the warning message, shown with
                            // an empty title.
                            helper.showWarningDialog(R.drawable.ic_warning,"",response,"باشه");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        showNoInternetSnackbar();
                        helper.logNetworkError(anError);
                    }
                });
    }

    //fetching user information and saving it in shared preference
    private void fetchUserInfo(String mobile) {
        // The mobile is URL-encoded into the user_mobile query parameter, so characters such as +
        // or spaces reach the server intact.
        String url = getString(R.string.get_user_information_url) + "?user_mobile=" + Uri.encode(mobile);
        AndroidNetworking.get(url).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(tag, response.toString());
                // The static fields take the new user's details, so other screens read them at once.
                userId = "";
                // Clearing first means no value from a previous user survives a failed parse.
                deviceId = "";
                userName = "";
                userFamily = "";
                userVisibility = "";
                userMedal = "";

                try {
                    // Only the first array element is read. The fields are assigned in order, so a
                    // JSONException on a missing key leaves earlier fields filled and later ones
                    // empty. For example, if the visibility key is missing, userId, deviceId,
                    // userName and userFamily are set while userVisibility and userMedal stay "".
                    // An empty array throws at getJSONObject(0), leaving all six empty.
                    JSONObject object = response.getJSONObject(0);
                    userId = object.getString(getString(R.string.key_user_id));
                    deviceId = object.getString(getString(R.string.key_device_id));
                    userName = object.getString(getString(R.string.key_user_name));
                    userFamily = object.getString(getString(R.string.key_user_family));
                    userVisibility = object.getString(getString(R.string.key_user_visibility));
                    userMedal = object.getString(getString(R.string.key_user_medal));
                } catch (JSONException e) {
                    Log.e(tag, "Json parsing error: " + e.getMessage());
                }

                // Whatever was parsed, including empty strings, overwrites the saved values.
                // deviceId takes the server's value, replacing the one stored before.
                editor = preferences.edit();
                editor.putString(getString(R.string.key_user_id), userId);
                editor.putString(getString(R.string.key_device_id), deviceId);
                editor.putString(getString(R.string.key_user_name), userName);
                editor.putString(getString(R.string.key_user_family), userFamily);
                editor.putString(getString(R.string.key_user_visibility), userVisibility);
                editor.putString(getString(R.string.key_user_medal), userMedal);
                editor.apply();

                Log.i(tag, "userInfo  " + userId + " " + userName + " " + userFamily + " " + deviceId + " ");

                // MainActivity opens even when parsing failed. LoginActivity is not finished here,
                // so it stays beneath on the back stack.
                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(i);
            }

            @Override
            public void onError(ANError anError) {
                // A failure is only logged: there is no dialog and no navigation, and the
                // logged-in flag saved by login() stays true.
                helper.logNetworkError(anError);
            }
        });
    }

    private void showNoInternetSnackbar() {
        // The snackbar is anchored to the content root. Its retry reruns login() with the current
        // field values.
        Snackbar.make(this.findViewById(android.R.id.content), getString(R.string.no_internet_connection), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        login();
                    }
                }).show();
    }

}
