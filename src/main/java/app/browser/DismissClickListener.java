/*
 * Closes the given dialog when the view it is attached to is clicked; the browser window argument
 * is accepted but not kept.
 */
package app.browser;

import android.app.Dialog;
import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.browser.BrowserWindow;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(BrowserWindow browserWindow, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
