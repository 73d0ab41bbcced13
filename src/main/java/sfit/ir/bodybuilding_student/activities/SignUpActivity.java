/*
 * Collects name, family name, mobile number, password, optional referral code, sex and marital
 * status, checks them locally and posts them with the push id to the sign-up URL. The radio
 * listeners keep the sex and relation strings current, and each sign-up click copies the trimmed
 * field texts into fields. validateInputs then marks every bad field before one combined result
 * decides whether submitSignUp runs. The server's plain-text reply is compared with two resource
 * strings to choose the result dialog. Only the success dialog's button goes on to LoginActivity,
 * carrying the typed mobile number. The help menu item gets a tutorial overlay and a help dialog.
 */
package sfit.ir.bodybuilding_student.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.pushpole.sdk.PushPole;
import com.wooplr.spotlight.SpotlightView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import sfit.ir.bodybuilding_student.R;
import sfit.ir.bodybuilding_student.helper.DialogHelper;

/**
 * The unqualified setSupportActionBar(toolbar) and getSupportActionBar() calls in setupToolbar are
 * inherited from AppCompatActivity.
 */
public class SignUpActivity extends AppCompatActivity {
    private final String TAG = SignUpActivity.class.getSimpleName();
    private EditText nameInput, familyInput, mobileInput, passwordInput, referralInput;
    private RadioButton maleRadio, femaleRadio, marriedRadio, singleRadio;
    /**
     * Filled on each sign-up click: the text values from the trimmed inputs, pushId from PushPole,
     * sex and relation from the radio listeners. submitSignUp sends exactly these values, so they
     * must be set before it runs.
     */
    private String name, family, mobile, password, referralCode, pushId, sex, relation;
    private DialogHelper helper;
    private CardView signUpCard;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        helper = new DialogHelper(this);
        AppCompatButton signUp = findViewById(R.id.btn_sign_up);
        AppCompatButton login = findViewById(R.id.btn_login);
        TextView textLogin = findViewById(R.id.txt_login);
        maleRadio = findViewById(R.id.chk_male);
        femaleRadio = findViewById(R.id.chk_female);
        marriedRadio = findViewById(R.id.chk_married);
        singleRadio = findViewById(R.id.chk_single);
        signUpCard = findViewById(R.id.layout_sign_up);
        nameInput = findViewById(R.id.edtName);
        familyInput = findViewById(R.id.edtFamily);
        mobileInput = findViewById(R.id.edtMobile);
        passwordInput = findViewById(R.id.edtPassword);
        referralInput = findViewById(R.id.edt_reagent_code);

        // Defaults that the radio listeners overwrite. validateInputs still requires one radio of
        // each pair to be checked, so the defaults alone never get through.
        sex = "male";
        relation = "single";

        // Each listener acts only when its radio becomes checked and ignores the one losing its
        // check, so the field holds the last checked choice.
        maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "male";
                }
            }
        });

        femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sex = "female";
                }
            }
        });

        marriedRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    relation = "married";
                }
            }
        });

        singleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    relation = "single";
                }
            }
        });

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Everything is read again on every click, so edits made after a failed validation
                // are picked up on the next attempt.
                pushId = PushPole.getId(SignUpActivity.this);
                Log.d(TAG, "Push ID : " + pushId);
                name = nameInput.getText().toString().trim();
                family = familyInput.getText().toString().trim();
                mobile = mobileInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                referralCode = referralInput.getText().toString().trim();

                if (validateInputs()) {
                    submitSignUp();
                }
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                finish();
            }
        });

        textLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                finish();
            }
        });

        // Styles fixed character ranges of the login prompt: characters 23 to 31 are underlined
        // and colored, and characters 0 to 31 are bold. The offsets assume the text is at least 32
        // characters long. SpannableStringBuilder.setSpan throws IndexOutOfBoundsException when an
        // end passes the text length, so a changed string resource needs new offsets.
        SpannableStringBuilder builder = new SpannableStringBuilder(textLogin.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#673AB7"));
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        builder.setSpan(new UnderlineSpan(), 23, 32, 0);
        builder.setSpan(foregroundColorSpan, 23, 32, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(boldSpan, 0, 32, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textLogin.setText(builder);

        setupToolbar();
    }

    /**
     * The toolbar, the root layout and the status bar all take the same value that
     * SettingsActivity shows on its primary color preference, so this screen follows that setting.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_chevron_right);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("ثبت نام");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(ThemeStore.primaryColor(this));
        findViewById(R.id.relative_layout).setBackgroundColor(ThemeStore.primaryColor(this));
        helper.applyStatusBarColor(ThemeStore.primaryColor(this));
    }

    private void submitSignUp() {
        // Shows the loading state over the card before the request. Both callbacks below clear it
        // first, whatever the outcome.
        helper.setLoadingVisible(true, signUpCard);

        // Every value is posted under a key name read from string resources. The referral code is
        // sent even when empty, since validation never checks it.
        AndroidNetworking.post(getString(R.string.sign_up_url))
                .addBodyParameter(getString(R.string.key_device_id), pushId)
                .addBodyParameter(getString(R.string.key_user_name), name)
                .addBodyParameter(getString(R.string.key_user_family), family)
                .addBodyParameter(getString(R.string.key_user_sex), sex)
                .addBodyParameter(getString(R.string.key_user_rel), relation)
                .addBodyParameter(getString(R.string.key_user_mobile), mobile)
                .addBodyParameter(getString(R.string.key_user_password), password)
                .addBodyParameter(getString(R.string.key_user_reagent_code), referralCode)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        helper.setLoadingVisible(false, signUpCard);
                        // The reply must equal the resource strings exactly; any other text is
                        // treated as a server message and becomes the dialog body. Only the
                        // success branch passes the button label that showResultDialog treats as
                        // the signal to open LoginActivity.
                        if (response.equals(getString(R.string.response_successful))) {
                            showResultDialog(R.drawable.ic_tick, "ثبت نام", "ثبت نام شما با موفقیت انجام شد.", "باشه");
                        } else if (response.equals(getString(R.string.response_error))) {
                            showResultDialog(R.drawable.ic_warning_red, "ثبت نام", "ثبت نام انجام نشد. لطفا دوباره امتحان کنید.", "فهمیدم");
                        } else {
                            showResultDialog(R.drawable.ic_warning, "ثبت نام", response, "فهمیدم");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        helper.setLoadingVisible(false, signUpCard);
                        helper.showRetrySnackbar();
                        helper.logNetworkError(anError);
                    }
                });
    }

    /**
     * Method to Show result Dialog
     */
    private void showResultDialog(int icon, String title, String text, final String button) {
        // Builds the dialog from dialog_warning, which must contain the btn_close, bt_close, icon,
        // title and content views. The button label also selects the action. With the success
        // label, bt_close dismisses and opens LoginActivity, putting the untrimmed mobile text in
        // the mobile extra. Any other label only dismisses.
        final Dialog dialog = new Dialog(SignUpActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);
        // Copied from the dialog window, set to wrap content on both axes, and applied to the
        // window only after show().
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        View close = dialog.findViewById(R.id.btn_close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        (dialog.findViewById(R.id.bt_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (button.equals("باشه")) {
                    Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
                    intent.putExtra("mobile", mobileInput.getText().toString());
                    dialog.dismiss();
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                }
            }
        });
        ImageView iconDialog = dialog.findViewById(R.id.icon);
        iconDialog.setImageResource(icon);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText(text);
        ((Button) dialog.findViewById(R.id.bt_close)).setText(button);
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    private boolean validateInputs() {
        // Every field is checked, so each failing one gets its own error instead of stopping at
        // the first. These branches only set errors, and the result comes from the final
        // expression, which repeats all the tests.
        if (!name.isEmpty()) {
            name = nameInput.getText().toString().trim();
        } else {
            nameInput.setError(getString(R.string.please_enter_your_name));
        }

        if (!family.isEmpty()) {
            family = familyInput.getText().toString().trim();
        } else {
            familyInput.setError(getString(R.string.please_enter_your_family));
        }

        if (!mobile.isEmpty()) {
            // The length test and isValidPhone both see the trimmed copy. For example, 09123456789
            // has 11 characters and matches Patterns.PHONE, also with a trailing space.
            if (mobile.length() == 11) {
                if (isValidPhone(mobile)) {
                    mobile = mobileInput.getText().toString().trim();
                } else {
                    mobileInput.setError(getString(R.string.the_mobile_number_is_incorrect));
                }
            } else {
                mobileInput.setError(getString(R.string.the_mobile_number_is_incorrect));
            }
        } else {
            mobileInput.setError(getString(R.string.please_enter_your_mobile_number));
        }

        if (!password.isEmpty()) {
            if (isValidPassword(password)) {
                password = passwordInput.getText().toString().trim();
            } else {
                passwordInput.setError(getString(R.string.password_must_be_at_least_4_character));
            }
        } else {
            passwordInput.setError(getString(R.string.please_enter_your_password));
        }

        // The radio checks only show a toast here; they count again in the returned result.
        if (!maleRadio.isChecked() && !femaleRadio.isChecked()) {
            helper.showToast(getString(R.string.please_choose_your_sex), Toast.LENGTH_LONG);
        }
        if (!singleRadio.isChecked() && !marriedRadio.isChecked()) {
            helper.showToast(getString(R.string.please_choose_your_relation), Toast.LENGTH_LONG);
        }
        // && binds tighter than ||, so each radio pair fails only when neither of its two buttons
        // is checked.
        return !(name.isEmpty() || family.isEmpty() || mobile.isEmpty() || password.isEmpty() || mobile.length() != 11 || !isValidPhone(mobile) || !isValidPassword(password) || !singleRadio.isChecked() && !marriedRadio.isChecked() || !femaleRadio.isChecked() && !maleRadio.isChecked());

    }

    private boolean isValidPassword(String pass) {
        // Only length is tested: abcd (4 characters) passes, abc (3) fails.
        return pass.length() > 3;
    }

    public boolean isValidPhone(CharSequence target) {
        // Patterns.PHONE accepts phone-like strings with separators, so the exact 11-character
        // rule comes from the separate length test in validateInputs.
        return !TextUtils.isEmpty(target) && Patterns.PHONE.matcher(target).matches();
    }

    private void showTutorial(View targetView, String title, String content, String id, boolean skipButton) {
        // Configures and starts a tutorial overlay on targetView through the SpotlightView builder,
        // passing the title, content, id, skipButton flag and a typeface loaded from
        // IRANSansMobile.ttf. That font must exist in assets, or Typeface.createFromAsset throws.
        new SpotlightView.Builder(this)
                .introAnimationDuration(100L)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(100L)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(18)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(content)
                .maskColor(Color.parseColor("#dc000000"))
                .target(targetView)
                .targetPadding(0)
                .lineAnimDuration(100L)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(id)
                .setTypeface(Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf"))
                .showTargetArc(skipButton)
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        // The help item's action view must be an ImageView. The tutorial is pointed at it each
        // time the menu is built, under the id sign_up.
        ImageView imageView = (ImageView) menu.findItem(R.id.action_help).getActionView();

        imageView.setImageResource(R.drawable.ic_help);
        imageView.setPadding(30, 0, 30, 0);

        showTutorial(imageView, "راهنمای ثبت نام", "درصورت نیاز به راهنمایی چه در ثبت نام و چه در قسمت های مختلف دیگر برنامه میتوانید از راهنما استفاده کنید.", "sign_up", true);

        // An action view takes its own clicks, so this listener opens the help dialog directly.
        // The action_help case in onOptionsItemSelected builds the same text.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three sign-up help parts are joined with no separator; the email, Telegram
                // and Instagram lines are separated by newlines.
                helper.showHelpDialog(getString(R.string.help_sign_up_1) + getString(R.string.help_sign_up_2) + getString(R.string.help_sign_up_3) + getString(R.string.help_email) + "\n" + getString(R.string.help_telegram) + "\n" + getString(R.string.help_instagram));
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                helper.showHelpDialog(getString(R.string.help_sign_up_1) + getString(R.string.help_sign_up_2) + getString(R.string.help_sign_up_3) + getString(R.string.help_email) + "\n" + getString(R.string.help_telegram) + "\n" + getString(R.string.help_instagram));
                break;

            case android.R.id.home:
                // The toolbar back arrow closes sign-up without starting another screen.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
