package video.downloader.whatsapp.instagram.all.status.hd.images;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadManager;
import app.util.AdManager;
import app.util.AppOpenLoadCallback;
import video.downloader.whatsapp.instagram.all.status.hd.images.utils.ActivityManager;

public class AppController extends Application {

    /**
     * Assigned in onCreate, so it is null until the Application has been created.
     */
    public static AppController instance;
    public MainActivity.BackAction mainActivityCallback;

    public Intent launchIntent;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // A single ActivityManager observes both per-activity lifecycle callbacks and the
        // whole-process lifecycle.
        ActivityManager manager = new ActivityManager();
        registerActivityLifecycleCallbacks(manager);
        // ProcessLifecycleOwner reports process start/stop once for the app, not once per
        // activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(manager);

        // Open app ad. The read also loads AdManager, whose static block starts the ads SDK and
        // preloads an interstitial.
        AppOpenAd appOpenAd = AdManager.appOpenAd;

        // Create a new ad request.
        AdRequest request = new AdRequest.Builder().build();

        // Request an app open ad.
        AppOpenAd.load(
                /* context= */ this,
                /* adUnitId= */ getString(R.string.admob_appOpen_unit_id),
                /* adRequest= */ request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenLoadCallback());

        // firebase (its content provider has set it up already on a device)
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("all");

        // download
        launchIntent = new Intent(getApplicationContext(), DownloadManager.class);
    }
}
