/*
 * Shows a consent screen whose agree button is enabled only while the checkbox is checked. Tapping
 * the privacy-policy text opens WebViewActivity with URL, title and source extras. Tapping agree
 * records acceptance, starts MainActivity and finishes this screen, so back does not return to it.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import helper.common.utils.CommonUtils;

import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class UserConsentActivity extends AppCompatActivity {

    public AppCompatButton agreeButton;
    public TextView privacyPolicyView;
    public AppCompatCheckBox checkBox;

    /**
     * Applies the saved language code to the context, or English when the code is empty. Any
     * failure leaves the original context in place.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        try {
            String value = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");
            if (value.length() == 0)
                newBase = CommonUtils.setLocale(newBase, "en");
            else
                newBase = CommonUtils.setLocale(newBase, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_consent);

        checkBox = findViewById(R.id.cbAgree);
        privacyPolicyView = findViewById(R.id.tvPrivacyPolicy);
        agreeButton = findViewById(R.id.btnIAgree);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the checkbox state on every click, so unchecking the box disables agree
                // again.
                if (((CompoundButton) v).isChecked()) {
                    agreeButton.setEnabled(true);
                } else {
                    agreeButton.setEnabled(false);
                }
            }
        });

        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity reads the "URL" and "Title" extras to load the page and fill its
                // header.
                Intent intent = new Intent(UserConsentActivity.this, WebViewActivity.class);
                intent.putExtra("URL", "http://legal.example/1/privacy-policy.html");
                intent.putExtra("Title", UserConsentActivity.this.getResources().getString(R.string.privacy_policy));
                intent.putExtra("Source", "UserConsent");
                startActivity(intent);
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The acceptance flag is written before MainActivity starts and before this
                // activity finishes.
                PrefsManager.getInstance().putBoolean("isUserConsentAccepted", true);
                Intent intent = new Intent(UserConsentActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
