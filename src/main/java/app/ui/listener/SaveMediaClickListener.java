/*
 * Copies a WhatsApp status file from its URI path into the adapter's download folder. A failed
 * copy shows an error toast and stops. After a successful copy it sends an in-app broadcast and
 * shows a toast with the file name.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.model.MediaItem;
import app.ui.adapter.MediaAdapter;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;

/**
 * Saves one WhatsApp status into the download folder under its own name, and tells the app with
 * WHATSAPP_MEDIA_DOWNLOADED.
 */
public class SaveMediaClickListener implements View.OnClickListener {
    public final MediaAdapter adapter;
    public final MediaItem item;

    public SaveMediaClickListener(MediaAdapter adapter, MediaItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        File source = new File(item.uri.getPath());
        // The copy keeps the source name, so saving the same status twice overwrites the earlier
        // copy.
        File target = new File(adapter.folder, source.getName());
        // Creates the download folder if it is missing; the mkdirs result is not checked, and a
        // folder that still doesn't exist makes the output stream fail.
        target.getParentFile().mkdirs();
        // try-with-resources closes both streams, even when the copy fails.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // Copies in 64 KiB chunks; only the bytes actually read are written each time.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(adapter.context, adapter.context.getString(R.string.problem_downloading_video), Toast.LENGTH_SHORT).show();
            // Returns early so the success broadcast and toast are not sent after a failed copy.
            return;
        }
        // setPackage sends the broadcast only to receivers in this app.
        adapter.context.sendBroadcast(new Intent("WHATSAPP_MEDIA_DOWNLOADED").setPackage(adapter.context.getPackageName()));
        Toast.makeText(adapter.context, adapter.context.getString(R.string.downloads) + ": " + target.getName(), Toast.LENGTH_SHORT).show();
    }
}
