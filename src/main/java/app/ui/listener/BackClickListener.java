/*
 * Forwards a click to the activity's back handling, so a view behaves like the system back button.
 */
package app.ui.listener;

import android.view.View;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.WhatsAppActivity;

public class BackClickListener implements View.OnClickListener {
    public final WhatsAppActivity activity;

    public BackClickListener(WhatsAppActivity whatsAppActivity) {
        this.activity = whatsAppActivity;
    }

    public void onClick(View view) {
        activity.onBackPressed();
    }
}
