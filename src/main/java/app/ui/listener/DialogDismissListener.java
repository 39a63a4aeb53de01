/*
 * Closes the given dialog when the view it is attached to is clicked; the activity argument is not
 * stored.
 */
package app.ui.listener;

import android.app.Dialog;
import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(MainActivity mainActivity, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
