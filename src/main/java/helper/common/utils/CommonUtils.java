/*
 * Static helpers the screens call directly, sharing no state except theme_color, which is read
 * from PrefsManager's preferences on every call, so a changed colour shows on the next call. The
 * colour helpers paint the status bar, a header and buttons. setLocale gives a context to use in
 * place of the one passed. shareFile hands a file to other apps, and each fragment helper commits
 * a single transaction with no transition animation.
 */
package helper.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.ImageView;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.PrefsManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;

/** The app's UI helper: locale, theme colour, dates, sharing and fragment switching. */
public class CommonUtils {

    /**
     * Gives 0 when theme_color was never stored, and 0 as an Android colour int is fully
     * transparent.
     */
    public static int themeColor() {
        return PrefsManager.getInstance().prefs.getInt("theme_color", 0);
    }

    /** A context whose resources use the given language code. */
    public static Context setLocale(Context context, String languageCode) {
        Locale locale = new Locale(languageCode);
        // setDefault changes the process-wide default locale as well, so formatDate and any other
        // default-locale formatting afterwards follow this language.
        Locale.setDefault(locale);
        // The configuration is copied, so the passed context's own resources keep their locale;
        // only the returned context resolves resources in the new one.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    /** Colours the status bar and, when there is one, the screen's header with theme_color. */
    public static void applyHeaderColor(Activity activity, View header) {
        int color = themeColor();
        // The status bar is coloured even when header is null.
        activity.getWindow().setStatusBarColor(color);
        if (header != null) {
            header.setBackgroundColor(color);
        }
    }

    /** Tints an icon, or the background of a button, with theme_color. */
    public static void applyButtonColor(Context context, View view) {
        int color = themeColor();
        // An ImageView gets a colour filter, so the icon itself is tinted; any other view has its
        // background tinted instead, which keeps the background's shape.
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        } else {
            ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
        }
    }

    public static String formatDate(long millis) {
        // A new SimpleDateFormat is made per call, so no instance is shared between threads; the
        // pattern gives a two-digit day, short month name, four-digit year and a 12-hour time with
        // an AM/PM marker, in the default locale.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /** Shares a local file through the app's FileProvider, with a chooser. */
    public static void shareFile(String path, Activity activity, String mimeType) {
        // The authority is the package name plus .provider and must match the declared
        // FileProvider; a path outside its configured roots makes getUriForFile throw
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant the chosen app couldn't open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public static void addFragmentSilently(FragmentManager manager, Fragment fragment, int containerId, String tag) {
        // commit() doesn't run the transaction at once: the fragment is added when the manager
        // next executes pending transactions, and tag lets it be found later with
        // findFragmentByTag.
        manager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).add(containerId, fragment, tag).commit();
    }

    public static void showFragment(FragmentManager manager, Fragment fragment) {
        // show and hide only change the fragment's view visibility; the fragment stays added and
        // keeps its state.
        manager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).show(fragment).commit();
    }

    public static void hideFragment(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_NONE).hide(fragment).commit();
    }
}
