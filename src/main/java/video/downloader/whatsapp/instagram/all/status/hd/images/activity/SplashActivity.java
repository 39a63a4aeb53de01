/*
 * Launch screen that fills in first-run defaults in prefs (theme colour, night mode and country
 * from the device locale), then schedules the move to the next screen. A Handler posts
 * SplashAdRunnable after 10 s when a network is connected, or SplashDelayRunnable after 2 s when
 * not, each given this activity. Between onStart and onStop a SplashReceiver listens for two
 * app-open ad actions. openNextScreen picks the destination: a push-notification URL, then user
 * consent, then the main screen. Back and destroy clear pending handler callbacks so no navigation
 * fires after the user leaves.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.scwang.wave.MultiWaveHeader;

import java.util.Collections;
import java.util.Locale;

import helper.common.utils.CommonUtils;

import lib.prefs.store.core.PrefsStore;

import app.ui.listener.SplashAdRunnable;
import app.ui.listener.SplashDelayRunnable;
import app.ui.listener.SplashReceiver;
import app.util.AppUtils;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Equals the fallback passed to getInt, so a missing theme colour and a stored 0 are both
     * treated as unset.
     */
    public static final int DEFAULT_VALUE = 0;

    public MultiWaveHeader waveHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored colour is read again right after, for the status bar and later the wave
        // header, so it must be seeded first.
        if (PrefsManager.getInstance().prefs.getInt("theme_color", 0) == DEFAULT_VALUE) {
            PrefsManager.getInstance().putInt("theme_color", getColor(R.color.colorPrimary));
        }
        getWindow().setStatusBarColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));

        // An empty value is first-run: "no" is stored and applied. Values other than "yes" or "no"
        // leave the current default night mode unchanged.
        if(PrefsManager.getInstance().prefs.getString("NightMode", "") != null && PrefsManager.getInstance().prefs.getString("NightMode", "").length() > 0){
            if(PrefsManager.getInstance().prefs.getString("NightMode", "").equals("no")){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else if(PrefsManager.getInstance().prefs.getString("NightMode", "").equals("yes")){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        } else {
            PrefsStore.Editor nightModeEditor = PrefsManager.getInstance().prefs.new Editor();
            nightModeEditor.putString("NightMode","no");
            nightModeEditor.apply();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        }

        AppUtils.applyNightMode(this);
        setContentView(R.layout.activity_splash);

        CommonUtils.applyHeaderColor(this, null);

        waveHeader = findViewById(R.id.waveHeader);
        waveHeader.setStartColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
        waveHeader.setCloseColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));

        // Runs only while no country is saved. If the device's country code is not in the picker's
        // list, nothing is stored and the lookup repeats on the next launch.
        if (PrefsManager.getInstance().prefs.getString("selectedCountry", "").length() == 0) {
            CountryPicker.Builder builder = new CountryPicker.Builder();
            builder.context = this;
            builder.listener = null;
            CountryPicker picker = new CountryPicker(builder);
            String code = Locale.getDefault().getCountry();

            // binarySearch below needs the list sorted with the same ISO-code comparator it
            // searches with.
            Collections.sort(picker.countries, new CountryPicker.ISOCodeComparator());
            Country searchedCountry = null;
            // The probe country only needs its code for the comparator. The name is filled from
            // the locale display name when empty.
            Country c = new Country();
            c.code = code;
            if (TextUtils.isEmpty(c.name)) {
                c.name = new Locale("", code).getDisplayName();
            }
            int i = Collections.binarySearch(picker.countries, c, new CountryPicker.ISOCodeComparator());
            if (i >= 0) {
                searchedCountry = picker.countries.get(i);
            }

            if (searchedCountry != null) {
                PrefsStore.Editor countryEditor = PrefsManager.getInstance().prefs.new Editor();
                countryEditor.putString("selectedCountry", searchedCountry.name);
                countryEditor.apply();
            }
        }


        ((TextView) findViewById(R.id.tvVersionName)).setText(AppUtils.getAppVersionName(this));

        AppUtils.deleteFile(PrefsManager.getInstance().prefs.getString("VaultLastPlayedFile", ""));

        // Assigned before any post, because cancelPendingNavigation can only clear callbacks once
        // the handler exists.
        handler = new Handler();

        if (AppUtils.isNetworkConnected(SplashActivity.this)) {
            handler.postDelayed(new SplashAdRunnable(this), 10000L);
        } else {
            handler.postDelayed(new SplashDelayRunnable(this),2000L);
        }
    }

    /**
     * Unregisters the ad receiver first, so no further ad broadcasts reach a screen that is being
     * left. A non-blank "url" extra wins over the consent check.
     */
    public final void openNextScreen() {
        try {
            unregisterAppOpenReceiver();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("url") && bundle.getString("url").trim().length() > 0) {
                startActivity(new Intent(SplashActivity.this, PushNotificationActivity.class).putExtra("url", bundle.getString("url")));
            } else if (!PrefsManager.getInstance().getBoolean("isUserConsentAccepted")) {
                startActivity(new Intent(SplashActivity.this, UserConsentActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
            }
            // the splash screen is spent once the next screen is open
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null token removes every pending callback and message, including whichever splash runnable
     * is queued.
     */
    public final void cancelPendingNavigation() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final void unregisterAppOpenReceiver() {
        // Clearing the reference after unregistering lets this run from several paths
        // (openNextScreen, back, onStop) without unregistering twice.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the queued runnable before leaving, so the next screen cannot open after the
        // user backs out.
        cancelPendingNavigation();
        unregisterAppOpenReceiver();
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh receiver is registered on each start and unregistered in onStop, so it is active
        // only while the screen is visible.
        receiver = new SplashReceiver(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("APP_OPEN_ADD_LOADED");
        intentFilter.addAction("APP_OPEN_ADD_DISMISSED");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterAppOpenReceiver();
    }

    @Override
    public void onDestroy() {
        cancelPendingNavigation();
        super.onDestroy();
    }

    /**
     * Shared between the lifecycle methods and the cleanup helpers. Null means not registered, or
     * not yet created.
     */
    public BroadcastReceiver receiver;
    public IntentFilter intentFilter;
    public Handler handler;
}
