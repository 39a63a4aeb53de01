/*
 * Static helpers for an Android app: a rating dialog and a language picker whose choices persist
 * in PrefsManager preferences, routines that move or delete files, AES stream encryption and
 * decryption of a file with a thumbnail written beside it, formatting of sizes, dates and video
 * durations, and window and tutorial styling. Most methods read PrefsManager.getInstance().prefs
 * for values such as "theme_color", the download "Path" and the stored dates that throttle popups.
 * The rate dialog's Play Store button increments the count that shouldShowRatePopup checks, and
 * the language dialog's first dismissal starts the MainActivity tutorial, which chains a second
 * step through showShowcase. Many methods print and swallow exceptions and return a default value.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.willy.ratingbar.RotationRatingBar;

import uk.co.deanwild.materialshowcaseview.CircularRevealAnimationFactory;
import uk.co.deanwild.materialshowcaseview.FadeAnimationFactory;
import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.model.LanguageItem;
import app.ui.marker.CircleMarker;
import app.view.bounds.ViewBounds;
import helper.common.utils.CommonUtils;
import lib.prefs.store.core.PrefsStore;
import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class AppUtils {

    /**
     * Non-null while a rate dialog exists; the dismiss listener resets it to null, which lets
     * showRateDialog build a new one on its next call.
     */
    public static Dialog rateDialog;
    /**
     * Position in the list built by showLanguageDialog; each call resets it, sets it to the stored
     * language, then single-choice clicks update it and the OK handler reads it.
     */
    public static int selectedLanguageIndex = 0;

    /**
     * Builds a full-screen dialog from R.layout.dialog_rate; a rating below 4 keeps the user in
     * the dialog, while 4 or more sends them to the store. A non-empty message replaces the
     * lblRate text; a null message throws inside the try, so the dialog is not shown and the
     * exception is printed.
     */
    public static void showRateDialog(final Context context, String message) {
        // A call made while a dialog is visible does nothing; a dialog that was built but never
        // shown is replaced.
        if (rateDialog == null || !rateDialog.isShowing()) {
            try {
                rateDialog = new Dialog(context, android.R.style.Theme_Light);
                rateDialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
                rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                rateDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                rateDialog.setContentView(R.layout.dialog_rate);
                TextView tvMessage = rateDialog.findViewById(R.id.tvMessage);
                Button tvRateApp = rateDialog.findViewById(R.id.tvRateUs);
                ImageView ivClose = rateDialog.findViewById(R.id.ivClose);
                ImageView ivArrow = rateDialog.findViewById(R.id.ivArrow);
                CommonUtils.applyButtonColor(context, tvRateApp);
                if (message.length() > 0) {
                    TextView lblRate = rateDialog.findViewById(R.id.lblRate);
                    lblRate.setText(message);
                }
                // The message takes the stored theme colour; if "theme_color" was never saved, the
                // default 0 is a fully transparent ARGB value.
                tvMessage.setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));

                // The arrow animation runs once, and its end callback hides the arrow so it does
                // not stay on screen after the hint.
                Animation animFadeIn = AnimationUtils.loadAnimation(context, R.anim.updown_anim);
                animFadeIn.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ivArrow.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ivArrow.startAnimation(animFadeIn);

                RotationRatingBar ratingBar = rateDialog.findViewById(R.id.ratingBar);
                // INVISIBLE rather than GONE keeps every view's space, so the layout does not
                // shift as stars change; a rating of exactly 4.0 already shows the rate button.
                ratingBar.setOnRatingChangeListener((ratingBar1, rating, fromUser) -> {
                    //below 4 stars show the message and the close button and hide the 'rate us' button
                    tvMessage.setVisibility(rating < 4 ? View.VISIBLE : View.INVISIBLE);
                    tvRateApp.setVisibility(rating < 4 ? View.INVISIBLE : View.VISIBLE);
                    ivClose.setVisibility(rating < 4 ? View.VISIBLE : View.INVISIBLE);
                });

                // The click handler checks the rating again: zero stars shows a prompt toast, a
                // rating from just above 0 up to below 4 returns silently, and 4 or more continues
                // to the store.
                tvRateApp.setOnClickListener(v -> {
                    //below 4 stars nothing is opened
                    if (ratingBar.getRating() < 4) {
                        if (ratingBar.getRating() <= 0) {
                            showToast(context, context.getString(R.string.please_select_rating_stars));
                        }
                        return;
                    }
                    //else open play store page
                    rateDialog.dismiss();
                    // The counter is incremented before the store opens; once it reaches 3,
                    // shouldShowRatePopup stops returning true.
                    PrefsManager.getInstance().putInt("ratePopupMoveToPlayStoreCount", PrefsManager.getInstance().prefs.getInt("ratePopupMoveToPlayStoreCount", 0) + 1);
                    int rateAppPopupMoveToPlayStoreCount = PrefsManager.getInstance().prefs.getInt("ratePopupMoveToPlayStoreCount", 0);
                    openPlayStore(context);
                });
                ivClose.setOnClickListener(v -> rateDialog.dismiss());

                // Both the close button and the store path end here, so the static field is
                // cleared however the dialog goes away.
                rateDialog.setOnDismissListener(dialogInterface -> {
                    rateDialog = null;
                });

                rateDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // deletes every entry below the directory and returns how many deletions succeeded
    public static int countMediaFiles(Context context, File file) {
        // Children are handled before their parent because File.delete only removes empty
        // directories. Example: a folder holding subfolder B with two files returns 2 from the
        // recursion, then B itself is deleted for a total of 3; the folder passed in is not
        // deleted.
        int num_files = 0;
        if (file != null) {
            if (file.isDirectory()) {
                try {
                    // listFiles returns null for an unreadable directory; the loop then throws,
                    // and the catch returns the count reached so far.
                    File[] files = file.listFiles();
                    for (File tempf : files) {
                        if (tempf.isDirectory()) {
                            num_files += countMediaFiles(context, tempf);
                        }
                        if (deleteFile(tempf.getAbsolutePath())) {
                            num_files++;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return num_files;
    }

    /**
     * Moves rather than copies: each file is copied and its source deleted, and directories are
     * recreated at the target, filled recursively, then removed. Any failure in the file branch
     * reaches the caller as an IOException, which stops the recursion over the remaining children.
     */
    public static void copyFileOrDirectory(Context context, File sourceLocation, File targetLocation) throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw new IOException("Cannot create dir " + targetLocation.getAbsolutePath());
            }

            // If list() returns null for an unreadable directory, the loop throws a
            // NullPointerException to the caller, because this branch is outside the try.
            String[] children = sourceLocation.list();
            for (int i = 0; i < children.length; i++) {
                copyFileOrDirectory(context, new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
            // The source directory is removed only when every child was deleted; if one remains,
            // File.delete returns false and the directory stays.
            deleteFile(sourceLocation.getAbsolutePath());
        } else {
            try {
                File direct = targetLocation.getParentFile();

                if (direct != null) {
                    if (!direct.exists() && !direct.mkdirs()) {
                        throw new IOException("Cannot create dir " + direct.getAbsolutePath());
                    }
                }

                InputStream in = new FileInputStream(sourceLocation);
                // Opening the target creates or truncates the file, which is why the parent
                // directories must exist first.
                OutputStream out = new FileOutputStream(targetLocation);

                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];
                int len;
                // FileInputStream.read returns -1 at end of file and at least one byte otherwise,
                // so the test against > 0 ends the loop only at end of file.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                // The source is deleted only after both streams are closed, so a complete copy
                // exists at the target first.
                deleteFile(sourceLocation.getAbsolutePath());

                // Both paths are scanned so the media index adds the new file and drops the entry
                // for the deleted source.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetLocation)));
                MediaScannerConnection.scanFile(context, new String[]{targetLocation.toString()}, new String[]{targetLocation.getName()}, null);

                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sourceLocation)));
                MediaScannerConnection.scanFile(context, new String[]{sourceLocation.toString()}, new String[]{sourceLocation.getName()}, null);
            } catch (Exception e) {
                e.printStackTrace();
                // Wrapping any failure in one IOException gives callers a single exception type;
                // the cause is kept inside it.
                throw new IOException(e);
            }
        }
    }

    /**
     * Despite the parameter names, ciphertext is read from vaultFileName and plain bytes are
     * written to encFileName. It uses the same key bytes and AES/ECB/PKCS5Padding transformation
     * as encryptFile, so it reverses only files written by that method.
     */
    public static void decryptFile(String encFileName, String vaultFileName) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        int read;
        // The 8-byte buffer only sets the chunk size of each write; CipherInputStream gathers
        // whole 16-byte AES blocks internally, so the output is the same for any buffer size.
        final int BUFFER = 8;
        FileInputStream fis = new FileInputStream(vaultFileName);
        FileOutputStream fos = new FileOutputStream(encFileName);
        byte[] keyAsBytes = "YOUR_16_BYTE_KEY".getBytes();

        SecretKeySpec myKey = new SecretKeySpec(keyAsBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, myKey);
        CipherInputStream cis = new CipherInputStream(fis, cipher);

        byte[] buffer = new byte[BUFFER];

        while ((read = cis.read(buffer)) != -1) {
            fos.write(buffer, 0, read);
        }
        fos.flush();
        fos.close();
        // Closing the CipherInputStream also closes the FileInputStream it wraps; the padding
        // block is removed when the stream reaches its end.
        cis.close();
    }

    /**
     * Returns true only for a non-empty path that exists and was removed; null, an empty string, a
     * missing file or a non-empty directory all give false.
     */
    public static boolean deleteFile(String filePath) {
        try {
            if (filePath != null && filePath.length() > 0) {
                File file = new File(filePath);
                if (file.exists()) {
                    return file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Works in two stages: a JPEG thumbnail of the plain media at encFileName is written to
     * thumbPath, then encFileName is AES-encrypted into vaultFileName. fileName is used only for
     * its extension. Thumbnail failures are printed and skipped so encryption still runs, while
     * failures in the encryption stage reach the caller.
     */
    public static void encryptFile(Context context, String fileName, String encFileName, String thumbPath, String vaultFileName) throws IOException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        int read;
        final int BUFFER = 8;
        FileOutputStream fo = null;
        try {
            File dir = context.getCacheDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fo = new FileOutputStream(thumbPath);
            Bitmap bmp = null;
            // JPEG files are decoded and scaled to a dim_50 square, ignoring aspect ratio, on
            // every API level. For other files, Android Q and later use MediaMetadataRetriever,
            // and older versions use ThumbnailUtils with MICRO_KIND.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (fileName.endsWith(".jpg")) {
                    bmp = BitmapFactory.decodeFile(encFileName, new BitmapFactory.Options());
                    bmp = Bitmap.createScaledBitmap(bmp, context.getResources().getDimensionPixelSize(R.dimen.dim_50), context.getResources().getDimensionPixelSize(R.dimen.dim_50), true);
                } else {
                    MediaMetadataRetriever media = null;
                    try {
                        media = new MediaMetadataRetriever();
                        media.setDataSource(context, Uri.parse(encFileName));
                        // getFrameAtTime takes microseconds, so 1000 means 1 ms;
                        // OPTION_CLOSEST_SYNC picks the nearest key frame to that time.
                        bmp = media.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (media != null) {
                            // The release in finally frees the retriever even when setDataSource
                            // throws.
                            media.release();
                        }
                    }
                }
            } else {
                if (fileName.endsWith(".jpg")) {
                    bmp = BitmapFactory.decodeFile(encFileName, new BitmapFactory.Options());
                    bmp = Bitmap.createScaledBitmap(bmp, context.getResources().getDimensionPixelSize(R.dimen.dim_50), context.getResources().getDimensionPixelSize(R.dimen.dim_50), true);
                } else {
                    bmp = ThumbnailUtils.createVideoThumbnail(encFileName, MediaStore.Images.Thumbnails.MICRO_KIND);
                }
            }
            // If no bitmap was produced, compress throws a NullPointerException that the catch
            // absorbs; the thumbnail file opened above is then left empty.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fo != null) {
                // Closing in finally covers the failure paths; an IOException from close is the
                // only thumbnail-stage error that leaves the method.
                fo.close();
            }
        }


        FileInputStream fis = new FileInputStream(encFileName);
        FileOutputStream fos = new FileOutputStream(vaultFileName);
        // The key bytes must be identical to those in decryptFile; String.getBytes() uses the
        // platform default charset, which is UTF-8 on Android.
        byte[] keyAsBytes = "YOUR_16_BYTE_KEY".getBytes();

        SecretKeySpec myKey = new SecretKeySpec(keyAsBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, myKey);
        // PKCS5 padding always adds a final block, so output length is the input rounded up to the
        // next multiple of 16: a 20-byte input gives 32 bytes and a 32-byte input gives 48.
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);

        byte[] buffer = new byte[BUFFER];
        while ((read = fis.read(buffer)) != -1) {
            cos.write(buffer, 0, read);
        }
        cos.flush();
        // flush does not finish the cipher; only close writes the final padded block, so the vault
        // file is incomplete until this call returns.
        cos.close();
        fis.close();
    }

    /**
     * Parameters come in height-then-width order. The resource is scaled to exactly newWidth by
     * newHeight, compressed as PNG, and returned as Base64 with NO_WRAP, which gives a single line
     * with no newline characters. If decodeResource returns null, getWidth throws to the caller.
     */
    public static String encodeResourceToBase64(Context context, int resourceId, int newHeight, int newWidth) {
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), resourceId);
        int width = image.getWidth();
        int height = image.getHeight();

        Matrix matrix = new Matrix();

        // The float cast keeps fractions: shrinking 100 pixels to 50 gives 0.5, where integer
        // division would give 0.
        matrix.postScale((float) newWidth / width, (float) newHeight / height);

        // Passing false turns off bitmap filtering, so scaling uses nearest-neighbour sampling.
        Bitmap resizedBitmap = Bitmap.createBitmap(
                image, 0, 0, width, height, matrix, false);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Checks run in order and the first match wins; "Home Page" must match exactly, while the
     * others only need to appear as substrings. A null URL throws inside the try and falls through
     * to the default icon.
     */
    public static int getSiteIcon(String url) {
        try {
            if (url.equals("Home Page")) {
                return R.drawable.ic_home;
            }
            if (url.contains("instagram.com")) {
                return R.drawable.ic_instagram;
            }
            if (url.contains("facebook.com")) {
                return R.drawable.ic_facebook;
            }
            if (url.contains("linkedin.com")) {
                return R.drawable.ic_linkedin;
            }
            if (url.contains("chingari.io")) {
                return R.drawable.chingari;
            }
            if (url.contains("twitter.com")) {
                return R.drawable.ic_twitter;
            }
            if (url.contains("tiktok.com")) {
                return R.drawable.ic_tiktok;
            }
            if (url.contains("veoh.com")) {
                return R.drawable.ic_veoh;
            }
            if (url.contains("likee.video")) {
                return R.drawable.ic_likee;
            }
            if (url.contains("sharechat.com")) {
                return R.drawable.sharechat;
            }
            if (url.contains("dailymotion.com")) {
                return R.drawable.ic_daily_motion;
            }
            if (url.contains("trell.co")) {
                return R.drawable.ic_trell;
            }
            if (url.contains("teachertube.com")) {
                return R.drawable.ic_teacherstube;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.drawable.default_home_icon;
    }

    public static String getCurrentDateTime() {
        // This pattern must stay identical to the one in parseDateTime, because stored popup dates
        // written with getCurrentDateTime are read back with it; both use the default locale and
        // time zone.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return date.format(new Date());
    }

    public static Date parseDateTime(String date) throws ParseException {
        // Each call builds its own formatter, so concurrent calls share no SimpleDateFormat state;
        // text that does not match the pattern raises ParseException to the caller.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(date);
    }

    public static String formatFileSize(long size) {
        // Zero and negative sizes return "0" without a unit.
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The base-1024 logarithm picks the unit: 1536 gives log10(1536)/log10(1024) ≈ 1.06, which
        // truncates to 1, and 1536/1024 formats as "1.5 KB"; 1023 stays at group 0 and gives
        // "1,023 B". Valid sizes run up to just under 1024^5 bytes, the TB range.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static String getDownloadPath() {
        // A saved "Path" takes priority; otherwise the default is a folder named after the app
        // under the public Downloads directory, ending with a slash.
        String outputFilePath = PrefsManager.getInstance().prefs.getString("Path", "");
        if (outputFilePath == null || outputFilePath.isEmpty()) {
            outputFilePath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + AppController.instance.getString(R.string.app_name) + "/";
        }
        try {
            File newFile = new File(outputFilePath);
            if (!newFile.exists()) {
                // mkdir creates only the last path segment, so a missing parent leaves the folder
                // uncreated; the path is returned either way.
                newFile.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputFilePath;
    }

    public static String getAppVersionName(Context context) {
        String version = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Gives "v" plus the manifest version name, or an empty string if the package lookup
            // fails.
            version = "v" + packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * JPEG files and any failure, such as missing duration metadata making parseLong throw, return
     * "00:00".
     */
    public static String getVideoDuration(File file) {
        String timeString = "00:00";
        try {
            if (!file.getAbsolutePath().endsWith(".jpg")) {
                VideoMetadataRetriever retriever = new VideoMetadataRetriever();
                retriever.setDataSource(file.getAbsolutePath());
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                retriever.close();
                long timeInMillisec = Long.parseLong(time);

                // The milliseconds are split into hours, leftover minutes and leftover seconds:
                // 3,725,000 ms gives 01:02:05.
                timeString = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeInMillisec),
                        TimeUnit.MILLISECONDS.toMinutes(timeInMillisec) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillisec)),
                        TimeUnit.MILLISECONDS.toSeconds(timeInMillisec) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillisec)));
                // A zero hour part is dropped, so 75,000 ms gives 00:01:15 and then "01:15"; since
                // the string starts with "00:", indexOf returns 0 and substring begins at 3.
                if (timeString.startsWith("00:")) {
                    timeString = timeString.substring(timeString.indexOf("00:") + 3);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeString;
    }

    /**
     * Reports downloads when the folder holds two or more entries, or exactly one entry that is
     * not a directory. A missing or empty folder, or one holding a single subdirectory, gives
     * false.
     */
    public static boolean hasDownloads(Context context) {
        try {
            File dir = new File(getDownloadPath());
            if (dir.isDirectory()) {
                String[] files = dir.list();
                if (files == null || files.length == 0) {
                    return false;
                }
                if (files.length == 1) {
                    File file = new File(dir, files[0]);
                    return !file.isDirectory();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which gives false
        // here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns true when no show date is stored, or when at least 24 hours have passed and the
     * store-visit count is below 3. Math.abs means a stored date in the future also counts toward
     * the gap.
     */
    public static boolean shouldShowRatePopup() {
        try {
            String lastDate = PrefsManager.getInstance().prefs.getString("ratePopupLastShowDate", "");
            if (lastDate.length() == 0) return true;

            Date currentDate = new Date();
            Date savedDate = null;
            long diff = 0;
            try {
                savedDate = parseDateTime(PrefsManager.getInstance().prefs.getString("ratePopupLastShowDate", ""));
                diff = Math.abs(savedDate.getTime() - currentDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                // an unreadable date is replaced by the current one
                PrefsStore.Editor editor = PrefsManager.getInstance().prefs.new Editor();
                editor.putString("ratePopupLastShowDate", getCurrentDateTime());
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Integer division truncates: a gap of 23 h 59 min gives 23 and no popup, while 30
            // hours gives 30 and shows it if the count is 2. After a ParseException, diff stays 0,
            // so that call returns false and the 24-hour wait restarts from the date just saved.
            long hours = (diff / (60 * 60 * 1000));
            if (hours >= 24 && PrefsManager.getInstance().prefs.getInt("ratePopupMoveToPlayStoreCount", 0) < 3) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same 24-hour rule as shouldShowRatePopup, without a count limit. An unreadable stored date
     * is not replaced here, so it keeps returning false until the value is overwritten; only
     * ParseException is caught.
     */
    public static boolean shouldShowYoutubeDialog() {
        //show the popup again once 24 hours have passed since it was last shown
        if(PrefsManager.getInstance().prefs.getString("AppYoutubeDialogShownDateTime","").length() == 0) return true;
        try {
            Date currentDate = new Date();
            Date savedDate = parseDateTime(PrefsManager.getInstance().prefs.getString("AppYoutubeDialogShownDateTime",""));
            long diff = Math.abs(savedDate.getTime() - currentDate.getTime());
            long hours = (diff / (60 * 60 * 1000));
            if (hours >= 24 ) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isMediaFile(File file) {
        if (file.isDirectory()) return false;
        boolean isMediaFile = false;
        try {
            Uri imgUrl = Uri.fromFile(file);
            String extension = imgUrl.toString().toLowerCase();
            // The extension is taken after the last dot of the lowercased URI, so "CLIP.MP4"
            // matches ".mp4". With no dot at all, substring(-1) throws and the catch returns
            // false; a dot only in a folder name yields a string with a slash that matches no
            // case.
            extension = extension.substring(extension.lastIndexOf("."));
            // Only .jpg is accepted among image types; .png and .jpeg files give false.
            switch (extension) {
                case ".jpg":
                case ".ogg":
                case ".m4v":
                case ".m4p":
                case ".wmv":
                case ".avi":
                case ".flv":
                case ".mp2":
                case ".mpv":
                case ".mpe":
                case ".mpg":
                case ".mpeg":
                case ".ts":
                case ".webm":
                case ".mp4":
                case ".3gp":
                case ".mov":
                case ".mkv":
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMediaFile;
    }

    /**
     * feedName becomes the event name; id goes into ITEM_ID, selectButton into ITEM_NAME and
     * itemname into CONTENT_TYPE. Logging failures are printed and ignored.
     */
    public static void logFirebaseEvent(Context context, String id, String feedName, String selectButton, String itemname) {
        try {
            Bundle params = new Bundle();
            FirebaseAnalytics firebaseEvent = FirebaseAnalytics.getInstance(context);
            params.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, selectButton);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemname);
            firebaseEvent.logEvent(feedName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures a MaterialShowcaseView directly through its public fields. isForced makes the
     * target touchable. A non-null listener must be a MainActivity.OpenSiteShowcaseListener,
     * because dismissal casts it. The chained call passes null, so the chain ends after the second
     * step.
     */
    public static void showShowcase(Activity activity, boolean isForced, int delay, final String showcaseId, View targetView, String titleText, String contentText, String buttonText, MainActivity.ShowcaseListener listener) {
        try {
            MaterialShowcaseView showcase = new MaterialShowcaseView(activity);
            showcase.setTarget(new ViewBounds(targetView));
            showcase.setContentText(contentText);
            showcase.setTitleText(titleText);
            showcase.setTitleTextColor(activity.getColor(R.color.button_text));
            showcase.setDismissText(buttonText);
            showcase.setDismissTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
            showcase.setDismissOnTouch(false);
            showcase.setTargetTouchable(isForced);
            IShowcaseListener showcaseListener = new IShowcaseListener() {

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                    // chain the next tutorial step on the sites list
                    if (listener != null) {
                        MainActivity.OpenSiteShowcaseListener openSiteListener = (MainActivity.OpenSiteShowcaseListener) listener;
                        // getChildAt(4) is the fifth child the recycler currently has; if there
                        // are fewer, it is null and the nested call prints the resulting failure
                        // through its own catch.
                        View view = openSiteListener.mainActivity.sitesRecycler.getChildAt(4);
                        showShowcase(openSiteListener.mainActivity, true, 200, "OPEN_SITE", view,
                                openSiteListener.mainActivity.getString(R.string.websites),
                                openSiteListener.mainActivity.getString(R.string.showcase_open_site),
                                openSiteListener.mainActivity.getString(R.string.showcase_ok), null);
                    }
                }

                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
                }
            };
            // When the library's listener list is null, the callback is never attached and the
            // second step never follows.
            List<IShowcaseListener> listeners = showcase.listeners;
            if (listeners != null) {
                listeners.add(showcaseListener);
            }
            showcase.setShapePadding(activity.getResources().getDimensionPixelSize(R.dimen.dim_5));
            showcase.setDismissStyle(ResourcesCompat.getFont(activity, R.font.roboto_bold));
            showcase.setContentTextColor(activity.getColor(R.color.button_text));
            showcase.setMaskColour(activity.getColor(R.color.black_transparent_tooltip));
            showcase.setDelay(delay);
            showcase.singleUse = true;
            // This is the library's own PrefsManager, a different class from the PrefsManager used
            // elsewhere in this file; together with singleUse, it lets the library record this
            // showcase under showcaseId.
            showcase.prefsManager = new uk.co.deanwild.materialshowcaseview.PrefsManager(showcase.getContext(), showcaseId);
            // The shape is built only after setTarget, because CircleMarker reads showcase.target;
            // without a shape, the setOffset call below would throw.
            if (showcase.shape == null) {
                showcase.setShape(new CircleMarker(showcase.target));
            }
            if (showcase.animationFactory == null) {
                // Circular reveal is the default, and fade is used only when useFadeAnimation is
                // set.
                if (!showcase.useFadeAnimation) showcase.setAnimationFactory(new CircularRevealAnimationFactory());
                else showcase.setAnimationFactory(new FadeAnimationFactory());
            }
            // The offset is applied after the shape exists and shapePadding was set above, so the
            // highlight ring gets the dim_5 padding.
            showcase.shape.setOffset(showcase.shapePadding);

            showcase.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market: scheme opens the store app; if no app handles it, the
            // ActivityNotFoundException falls back to the web page for the same package.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void applyNightMode(Activity activity) {
        try {
            // "no" and an empty or missing value both use the default bars; "yes" uses the
            // theme-coloured status bar without the light navigation flag; any other value leaves
            // the window unchanged.
            if (PrefsManager.getInstance().prefs.getString("NightMode", "") != null && PrefsManager.getInstance().prefs.getString("NightMode", "").length() > 0) {
                if (PrefsManager.getInstance().prefs.getString("NightMode", "").equals("no")) {
                    applyDefaultStatusBar(activity);
                } else if (PrefsManager.getInstance().prefs.getString("NightMode", "").equals("yes")) {
                    Window window = activity.getWindow();
                    window.setStatusBarColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
                    window.setNavigationBarColor(activity.getColor(R.color.white));
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            } else {
                applyDefaultStatusBar(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyDefaultStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(activity.getColor(R.color.white));
        try {
            window.setStatusBarColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
            // setSystemUiVisibility replaces the whole flag set with only the light navigation bar
            // flag, which makes navigation icons dark on the white bar.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status and navigation bar colours take effect only when the window draws the system bar
        // backgrounds, which this flag enables.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void shareApp(Context context) {
        final String appPackageName = context.getPackageName();
        final String referrerString = "\nhttps://play.google.com/store/apps/details?id=" + appPackageName;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_message) + " " + referrerString);
        shareIntent.setType("text/plain");
        // The shared text is the message, a space, a newline and the store link; the chooser lets
        // the user pick the receiving app.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }

    /**
     * Offers eleven languages, marks the stored code as checked, and on OK stores the new code and
     * name. The activity restarts only when a language had been stored before, so a first choice
     * is saved without a restart. The context must be an Activity for finish; otherwise the cast
     * throws and is caught after MainActivity has already started.
     */
    public static void showLanguageDialog(final Context context) {
        selectedLanguageIndex = 0;
        final List<LanguageItem> list = new ArrayList<>();
        list.add(new LanguageItem(context.getString(R.string.english), "en", "en".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        list.add(new LanguageItem(context.getString(R.string.hindi), "hi", "hi".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        list.add(new LanguageItem(context.getString(R.string.gujarati), "gu", "gu".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        list.add(new LanguageItem(context.getString(R.string.marathi), "mr", "mr".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        list.add(new LanguageItem(context.getString(R.string.bangla), "bn", "bn".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        list.add(new LanguageItem(context.getString(R.string.urdu), "ur", "ur".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        list.add(new LanguageItem(context.getString(R.string.telugu), "te", "te".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        list.add(new LanguageItem(context.getString(R.string.tamil), "ta", "ta".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        list.add(new LanguageItem(context.getString(R.string.kannada), "kn", "kn".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        list.add(new LanguageItem(context.getString(R.string.malayalam), "ml", "ml".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        list.add(new LanguageItem(context.getString(R.string.punjabi), "pa", "pa".equals(PrefsManager.getInstance().prefs.getString("selectedLanguageCode", ""))));
        final String[] stockArr = new String[list.size()];
        int checked = 0;
        // Codes are distinct, so at most one item is selected; with nothing stored, checked stays
        // 0 and English is highlighted.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selected) {
                selectedLanguageIndex = i;
                checked = i;
            }
            stockArr[i] = list.get(i).name;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.select_language));
        builder.setSingleChoiceItems(stockArr, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedLanguageIndex = which;
            }
        });
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    String oldCode = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");
                    // Choosing the stored language again only closes the dialog. With nothing
                    // stored, pressing OK on the English default still differs from "" and saves
                    // "en" without a restart.
                    if (!oldCode.equals(list.get(selectedLanguageIndex).code)) {
                        logFirebaseEvent(context, "SelectLanguage", "select_item", "SelectLanguage",
                                PrefsManager.getInstance().prefs.getString("selectedLanguageName", "") + " -> " + list.get(selectedLanguageIndex).name);
                        PrefsStore.Editor codeEditor = PrefsManager.getInstance().prefs.new Editor();
                        codeEditor.putString("selectedLanguageCode", list.get(selectedLanguageIndex).code);
                        codeEditor.apply();
                        PrefsStore.Editor nameEditor = PrefsManager.getInstance().prefs.new Editor();
                        nameEditor.putString("selectedLanguageName", list.get(selectedLanguageIndex).name);
                        nameEditor.apply();
                        if (oldCode.length() > 0) {
                            Intent intent = new Intent(context, MainActivity.class);
                            // The isLanguageChanged extra is passed to the restarted MainActivity;
                            // overridePendingTransition(0, 0) removes the transition animation for
                            // the swap.
                            intent.putExtra("isLanguageChanged", true);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // AlertDialog buttons exist only once the dialog is shown, so the button styling is
        // applied in this listener rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(context.getColor(R.color.dark_gray));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // The flag is set before the tutorial starts, so later dismissals by OK,
                    // Cancel or a touch outside skip this block.
                    if (!PrefsManager.getInstance().getBoolean("isLanguageSelectionPopupShown")) {
                        PrefsManager.getInstance().putBoolean("isLanguageSelectionPopupShown", true);
                        if (context instanceof MainActivity) {
                            // the first time this popup is closed, the showcase tutorial starts
                            ((MainActivity) context).showShowcaseTutorial();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }
}
