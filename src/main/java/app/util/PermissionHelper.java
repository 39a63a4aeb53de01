/*
 * Abstract runtime-permission flow tied to a MainActivity, whose permissionCallback the
 * constructor sets so results reach onRequestPermissionsResult. requestPermissions checks
 * permissions in order and stops at the first one not held, either showing a rationale or
 * requesting the whole array; if all are held, onGranted runs at once. The result handler walks
 * the grant results the same way and reports onGranted, onDenied or onPermanentlyDenied. The
 * granted field is shared state that both steps overwrite.
 */
package app.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public abstract class PermissionHelper
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    public Activity activity;
    public String[] permissions;
    public int requestCode;
    public boolean granted;

    /**
     * The activity must be a MainActivity, or the cast throws ClassCastException.
     */
    public PermissionHelper(Activity activity) {
        this.activity = activity;
        ((MainActivity) activity).permissionCallback = this;
    }

    public void requestPermission(String permission, int requestCode) {
        requestPermissions(new String[]{permission}, requestCode);
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;

        // Example: for {A held, B not held, no rationale}, A continues, then B triggers a request
        // for both A and B and granted ends false. An empty array leaves granted at its earlier
        // value.
        for (String permission : permissions) {
            boolean denied = ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;

            if ((granted = !denied)) {
                continue;
            }

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                showRationale();
            } else {
                // The full array is requested, including permissions already held.
                ActivityCompat.requestPermissions(activity, this.permissions, this.requestCode);
            }

            break;
        }

        if (granted) {
            onGranted();
        }
    }

    public abstract void showRationale();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty result, as when the request is interrupted, leaves granted at its earlier
        // value; after a request step that is false, so no callback runs.
        int index = 0;

        while (index < permissions.length) {

            // The value 0 equals PackageManager.PERMISSION_GRANTED.
            if ((granted = grantResults[index] == 0)) {

                ++index;

                continue;
            }

            // A denial with no rationale to show is treated as permanent, the state Android
            // reports after "don't ask again".
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {
                granted = false;
                onPermanentlyDenied();

            } else {
                granted = false;
                onDenied();
            }

            break;
        }

        if (granted) {
            onGranted();
        }
    }

    public abstract void onGranted();

    public abstract void onPermanentlyDenied();

    public abstract void onDenied();
}
