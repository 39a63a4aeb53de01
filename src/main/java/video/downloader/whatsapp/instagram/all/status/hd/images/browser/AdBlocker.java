package video.downloader.whatsapp.instagram.all.status.hd.images.browser;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

/**
 * Tells ad requests from the others by their host, against the ad hosts the app ships in
 * res/raw/ad_hosts.txt (one host a line). A host matches, and so do its subdomains.
 */
public class AdBlocker {

    public final Set<String> adHosts = new HashSet<>();

    public AdBlocker(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.ad_hosts)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim().toLowerCase(Locale.ROOT);
                if (!line.isEmpty() && !line.startsWith("#")) {
                    adHosts.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        while (true) {
            if (adHosts.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot < 0) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }
}
