/*
 * Handles a four-digit PIN screen whose behaviour depends on intent extras. Without "isSetNew",
 * each text change compares a complete entry with the stored "VaultPin" preference and finishes
 * with RESULT_OK on a match. With "isSetNew", handlePinEntry keeps the first complete entry in
 * enteredPin and asks for it again. The Continue button then opens SetSecurityQuestionsActivity
 * with the PIN once both entries match. Results from the security-question screen come back
 * through onActivityResult, told apart by two request codes. attachBaseContext applies the saved
 * language before the layout is built.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;

import helper.common.utils.CommonUtils;

import java.util.Objects;

import app.ui.listener.ClearTextRunnable;
import app.util.AppUtils;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class SetPinActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    public Button btnClear;
    public Button btnContinue;
    public CheckBox chkHidden;
    /**
     * First PIN typed while setting a new one; empty means no first entry has been accepted yet.
     * The clear button and handlePinEntry branch on this.
     */
    public String enteredPin = "";
    /**
     * Request code for the forgot-PIN flow; matched in onActivityResult.
     */
    public int forgotPinRequestCode = 1212;
    public LinearLayout layoutButton;
    public TextView lblForgotPin;
    public TextView lblSecurityQuestionsUse;
    public TextView lblSetPin;
    public PinView pinView;
    public TextView tvTitle;
    /**
     * Request code for the security-question screen opened after a confirmed new PIN; matched in
     * onActivityResult.
     */
    public int verifyRequestCode = 2323;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyNightMode(this);
        setContentView(R.layout.activity_pinview);
        this.layoutButton = findViewById(R.id.layoutButton);
        this.tvTitle = findViewById(R.id.tvTitle);
        CommonUtils.applyHeaderColor(this, findViewById(R.id.head));
        this.pinView = findViewById(R.id.pinView);
        // An unset "theme_color" gives 0, which as an ARGB colour is fully transparent.
        this.pinView.setLineColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
        this.pinView.setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
        this.pinView.setAnimationEnable(true);
        this.pinView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                // Runs on every change, including when the field is cleared. In set mode it passes
                // isRedirect=false, so typing alone never navigates; only Continue can.
                if (SetPinActivity.this.getIntent().getBooleanExtra("isSetNew", false)) {
                    SetPinActivity.handlePinEntry(SetPinActivity.this, false);
                } else {
                    // Only a length of exactly 4 is compared. A wrong PIN shows a toast but leaves
                    // the digits in place.
                    if (SetPinActivity.this.pinView.getText().toString().length() == 4) {
                        if (SetPinActivity.this.pinView.getText().toString().equals(PrefsManager.getInstance().prefs.getString("VaultPin", ""))) {
                            Intent i = new Intent();
                            SetPinActivity.this.setResult(RESULT_OK, i);
                            SetPinActivity.this.finish();
                            return;
                        }
                        AppUtils.showToast(SetPinActivity.this, SetPinActivity.this.getString(R.string.pin_didnt_match));
                    }
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        });
        this.btnClear = findViewById(R.id.btnClear);
        this.btnClear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With no first entry stored, the button closes the screen. Otherwise it discards
                // both the stored and the typed PIN so entry restarts.
                if (SetPinActivity.this.enteredPin.length() <= 0) {
                    SetPinActivity.this.finish();
                    return;
                }
                SetPinActivity.this.enteredPin = "";
                SetPinActivity.this.pinView.setText("");
            }
        });
        findViewById(R.id.imBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SetPinActivity.this.onBackPressed();
            }
        });
        this.btnContinue = findViewById(R.id.btnContinue);
        CommonUtils.applyButtonColor(this, this.btnContinue);
        this.btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SetPinActivity.handlePinEntry(SetPinActivity.this, true);
            }
        });
        this.lblForgotPin = findViewById(R.id.lblForgotPIN);
        this.lblForgotPin.setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
        this.lblForgotPin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    SetPinActivity.this.startActivityForResult(new Intent(SetPinActivity.this, SetSecurityQuestionsActivity.class).putExtra("isForgetPassword", true).putExtra("isVerify", true).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK), SetPinActivity.this.forgotPinRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.chkHidden = findViewById(R.id.chkHidden);
        this.chkHidden.setButtonTintList(ColorStateList.valueOf(PrefsManager.getInstance().prefs.getInt("theme_color", 0)));
        this.chkHidden.setOnCheckedChangeListener(this);
        this.lblSetPin = findViewById(R.id.lblSetPin);
        // Verify mode shows the forgot link, focuses the field and opens the keyboard. It returns
        // early, so the security-questions hint stays hidden.
        if (getIntent().getBooleanExtra("isVerify", false)) {
            this.tvTitle.setText(getString(R.string.verify_pin));
            this.lblForgotPin.setVisibility(View.VISIBLE);
            this.pinView.requestFocus();
            ((InputMethodManager) this.pinView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.pinView, InputMethodManager.SHOW_IMPLICIT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return;
        }
        // Set mode: the security-questions hint is shown and the title asks for a new PIN.
        this.lblSecurityQuestionsUse = findViewById(R.id.lblSecurityQuestionsUse);
        this.lblSecurityQuestionsUse.setVisibility(View.VISIBLE);
        this.tvTitle.setText(getString(R.string.set_pin));
    }

    @Override
    public void attachBaseContext(Context context) {
        try {
            String languageToLoad = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");
            // An empty saved code falls back to "en". If anything throws, the original context is
            // kept; super is called either way.
            if (languageToLoad.length() == 0) {
                languageToLoad = "en";
            }
            context = CommonUtils.setLocale(context, languageToLoad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(context);
    }

    // First complete entry stores the PIN and asks for it again; a matching second entry moves on to the security questions.
    public static void handlePinEntry(SetPinActivity activity, boolean isRedirect) {
        Objects.requireNonNull(activity);
        try {
            // Trimmed input shorter or longer than 4 does nothing, and the button row stays as it
            // was.
            if (activity.pinView.getText().toString().trim().length() == 4) {
                activity.layoutButton.setVisibility(View.VISIBLE);
                activity.btnClear.setText(activity.getString(R.string.clear));
                // Example: on the first entry "1234", the PIN is stored, the label changes to
                // re-enter, and a ClearTextRunnable is posted on this thread's looper 500 ms
                // later.
                if (activity.enteredPin.length() <= 0) {
                    activity.enteredPin = activity.pinView.getText().toString();
                    activity.lblSetPin.setText(activity.getString(R.string.reenter_pin));
                    new Handler().postDelayed(new ClearTextRunnable(activity), 500L);
                } else if (!activity.enteredPin.equals(activity.pinView.getText().toString().trim())) {
                    AppUtils.showToast(activity, activity.getString(R.string.pin_didnt_match));
                } else if (isRedirect) {
                    // The confirmed PIN travels as the "pin" extra. The outcome returns under
                    // verifyRequestCode.
                    activity.startActivityForResult(new Intent(activity, SetSecurityQuestionsActivity.class).putExtra("pin", activity.pinView.getText().toString().trim()), activity.verifyRequestCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful forgot-PIN flow, the screen switches to verify wording and both the
        // field and any stored first entry are wiped for a fresh attempt.
        if (requestCode == this.forgotPinRequestCode && resultCode == RESULT_OK) {
            this.tvTitle.setText(getString(R.string.verify_pin));
            this.pinView.setText("");
            this.enteredPin = "";
        } else if (requestCode == this.verifyRequestCode && resultCode == RESULT_OK) {
            // A confirmed PIN with completed security questions is reported upward as RESULT_OK,
            // and this screen closes.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked masks the digits; unchecked shows them.
        this.pinView.setPasswordHidden(isChecked);
    }
}
