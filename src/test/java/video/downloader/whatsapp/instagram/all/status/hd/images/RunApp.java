package video.downloader.whatsapp.instagram.all.status.hd.images;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Starts the app the way the device would: the host's content providers, then the LAUNCHER
 * activity, then each screen the app opens in turn (on a first start the consent screen is
 * agreed to, as a user would). Prints each screen's visible views with their text. Not a test:
 * run with AppMain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startHostProviders(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        Intent next = launch.setClassName(app, found.get(0).activityInfo.name);
        for (int screen = 0; screen < 3 && next != null; screen++) {
            Activity activity = open(next);
            if (activity.getClass().getSimpleName().equals("UserConsentActivity")) {
                activity.findViewById(R.id.cbAgree).performClick();
                activity.findViewById(R.id.btnIAgree).performClick();
            }
            next = Shadows.shadowOf(app).getNextStartedActivity();
        }
    }

    /** What a device runs before the Application's onCreate: androidx.startup's and Firebase's providers. */
    static void startHostProviders(Application app) throws ClassNotFoundException {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // the splash screen waits up to ten seconds for its app-open ad
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("== " + type.getSimpleName());
        dump(root, 0);
        return activity;
    }

    static void dump(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id without a name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }
}
