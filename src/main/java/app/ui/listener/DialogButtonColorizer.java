/*
 * When the dialog is shown, sets both buttons to mixed case, colors the positive button with the
 * stored theme color and colors the negative one dark gray.
 */
package app.ui.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.util.PrefsManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class DialogButtonColorizer implements DialogInterface.OnShowListener {

    public final ActivityHolder holder;
    public final AlertDialog dialog;

    public DialogButtonColorizer(ActivityHolder holder, AlertDialog alertDialog) {
        this.holder = holder;
        dialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // This runs in onShow because AlertDialog buttons only exist once the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
        // When no theme_color preference is stored, 0 is used as the color value.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(holder.activity.getColor(R.color.dark_gray));
    }
}
