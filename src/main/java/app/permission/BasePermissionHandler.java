/*
 * Turns PermissionHelper callbacks into user-facing feedback, leaving only onPermissionGranted for
 * subclasses to supply. A denial shows a toast, and the rationale dialog's OK repeats the request
 * with the helper's inherited activity, permissions and requestCode. A permanent denial only
 * records a flag the first time. On later permanent denials it shows a chain of dialogs that can
 * open this app's settings page under request code 1337. onActivityResult matches that same code
 * on return and re-requests WRITE_EXTERNAL_STORAGE through a fresh helper, whose grant also
 * reaches onPermissionGranted.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.util.PermissionHelper;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public abstract class BasePermissionHandler extends PermissionHelper implements PreferenceManager.OnActivityResultListener {

    /**
     * This default text is replaced in the constructor by the permission_denied string resource.
     */
    public String permissionDeniedMessage = "Permission is denied, please allow necessary permission to use the app.";
    /**
     * The host activity, used for toasts, dialogs, preferences and starting the settings screen.
     */
    public Activity hostActivity;

    public BasePermissionHandler(Activity activity) {
        super(activity);
        hostActivity = activity;
        permissionDeniedMessage = activity.getString(R.string.permission_denied);
    }

    @Override
    public void onDenied() {
        Toast.makeText(hostActivity, permissionDeniedMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onGranted() {
        onPermissionGranted();
    }

    @Override
    public void onPermanentlyDenied() {
        // This "settings" file is separate from PrefsManager's preferences.
        SharedPreferences pref = hostActivity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // For example, the first permanent denial stores the flag and only shows the toast. Each
        // later one opens the permission dialog, then the go-to-settings dialog.
        if (pref.getBoolean("requestDisallowed", false)) {
            showPermissionDialog(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        final AlertDialog alertDialog = new AlertDialog.Builder(hostActivity).setMessage(hostActivity.getString(R.string.go_to_settings)).setPositiveButton(hostActivity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The "package" URI with this app's package name opens its details
                                // page. Code 1337 must match the check in onActivityResult for the
                                // re-check to run.
                                hostActivity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", hostActivity.getPackageName(), null)), 1337);

                            }
                        }).setNegativeButton(hostActivity.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(hostActivity, permissionDeniedMessage, Toast.LENGTH_LONG).show();
                            }
                        }).create();
                        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {

                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(hostActivity.getColor(R.color.dark_gray));
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));

                            }
                        });
                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            pref.edit().putBoolean("requestDisallowed", true).apply();
            onDenied();
        }
    }

    @Override
    public void showRationale() {

        showPermissionDialog(new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Re-requests using the fields inherited from PermissionHelper.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        });
    }

    /**
     * Shows the app-requires-permission message with a single OK button that runs the given
     * listener. It is used both by showRationale and by the settings flow in onPermanentlyDenied.
     */
    public final void showPermissionDialog(DialogInterface.OnClickListener onClickListener) {
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(hostActivity).setPositiveButton(hostActivity.getString(R.string.ok), onClickListener).setMessage(hostActivity.getString(R.string.app_requires_permission)).create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(hostActivity.getColor(R.color.dark_gray));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));

                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the app settings screen: check the permission again
        if (requestCode == 1337) {
            // This helper differs from the outer handler: rationale is a no-op and a permanent
            // denial gives only a toast, so returning from settings cannot reopen the dialog
            // chain.
            PermissionHelper permissionHelper = new PermissionHelper(hostActivity) {
                @Override
                public void onPermanentlyDenied() {
                    Toast.makeText(hostActivity, permissionDeniedMessage, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onDenied() {

                    Toast.makeText(hostActivity, permissionDeniedMessage, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onGranted() {
                    onPermissionGranted();
                }

                @Override
                public void showRationale() {

                }
            };
            permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4444);
        }
        // Reports true for every request code, including ones not handled here.
        return true;
    }

    /**
     * Called when the permission is granted, both from the normal request and from the re-check
     * after settings.
     */
    public abstract void onPermissionGranted();
}
