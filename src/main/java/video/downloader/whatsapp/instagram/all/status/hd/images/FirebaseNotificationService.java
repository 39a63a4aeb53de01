/*
 * Receives push messages and turns each one into a notification that opens the app when tapped.
 * onMessageReceived takes the title, text and URL from the data payload or the notification
 * payload and passes them to showNotification. showNotification builds the notification, creates
 * its channel on Android 8.0 and later, and posts it under a random id. Any failure is printed and
 * the message is dropped.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.PushNotificationActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SplashActivity;

public class FirebaseNotificationService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        try {
            // A data payload takes precedence. Keys missing from it become "" through optString.
            // Otherwise the notification's title and body are used with no URL.
            if (data.size() > 0) {
                final JSONObject jsonObject = new JSONObject(data);
                showNotification(jsonObject.optString("title"), jsonObject.optString("message"), jsonObject.optString("url"));
            } else {
                // With neither payload present, getNotification() returns null, and the resulting
                // exception is caught below, so nothing is shown.
                showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refreshed registration token is not stored or sent anywhere.
     */
    @Override
    public void onNewToken(String s) {
    }

    public final void showNotification(final String title, final String description, final String articleUrl) {
        try {

            Intent intent;
            // A non-empty URL is opened in PushNotificationActivity. Otherwise the splash screen
            // receives the title, the message and the empty or null URL as extras.
            if (articleUrl != null && articleUrl.length() > 0) {
                intent = new Intent(getApplicationContext(), PushNotificationActivity.class).putExtra("url", articleUrl);
            } else {
                intent = new Intent(getApplicationContext(), SplashActivity.class).putExtra("title", title).putExtra("message", description).putExtra("url", articleUrl);
            }

            final String channelId = "All Video Downloader";

            Context context = getApplicationContext();
            Random random = new Random();
            // nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998. The id is also the
            // PendingIntent request code, so notifications with different ids keep separate
            // intents under FLAG_UPDATE_CURRENT, while a repeated id replaces the earlier
            // notification.
            final int randomNotificationId = random.nextInt(8999) + 1000;

            try {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
                notificationBuilder.setContentIntent(PendingIntent.getActivity(context, randomNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                notificationBuilder.setSmallIcon(R.mipmap.ic_stat_name);
                notificationBuilder.setContentTitle(title);
                // The description is parsed as HTML, so its tags render as styled text in both the
                // collapsed and expanded views.
                notificationBuilder.setContentText(Html.fromHtml(description));
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(Html.fromHtml(description)).setBigContentTitle(title);
                notificationBuilder.setStyle(bigTextStyle);
                notificationBuilder.setAutoCancel(true);
                // The priority only takes effect below API 26; from API 26 on, the channel's
                // default importance governs instead.
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                // Channels exist only from API 26, and there the channel must exist before notify
                // or nothing is shown. Repeating the call with the same id does not add a second
                // channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
                notificationManager.notify(randomNotificationId, notificationBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
