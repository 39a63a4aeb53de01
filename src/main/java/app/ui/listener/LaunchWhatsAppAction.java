/*
 * Permission handler that starts WhatsAppActivity once the base class reports the permission as
 * granted. The intent uses the listener's activity, not the one passed to the base class.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.Intent;

import app.permission.BasePermissionHandler;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity.MainActivityListener;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.WhatsAppActivity;

public class LaunchWhatsAppAction extends BasePermissionHandler {

    public final MainActivityListener owner;

    public LaunchWhatsAppAction(MainActivityListener mainActivityListener,Activity activity) {
        super(activity);
        this.owner = mainActivityListener;
    }

    @Override
    public void onPermissionGranted() {
        Intent intent = new Intent(owner.activity, WhatsAppActivity.class);
        owner.activity.startActivity(intent);
    }
}
