package video.downloader.whatsapp.instagram.all.status.hd.images.detector;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Probes one loaded resource: the server is asked for its type and length, and a video or a
 * segmented stream (an HLS playlist) is reported through onVideoFound. A probe that fails is
 * tried again until retries reaches MAX_RETRIES.
 */
public abstract class VideoDetectTask implements Runnable {

    /**
     * With retries starting at 0, failures raise it to 1, 2 and then 3, so at most three attempts
     * are made; run doesn't reset retries, so a task run again gets a single attempt.
     */
    public static final int MAX_RETRIES = 3;

    public String resourceUrl;
    public String pageTitle;
    public String pageUrl;
    public int retries;

    public abstract void onVideoFound(String size, String type, String link, String title, String page, boolean chunked, String website);

    @Override
    public void run() {
        String link = resourceUrl;
        String title = pageTitle;
        String page = pageUrl;
        while (true) {
            try {
                probe(link, title, page);
                return;
            } catch (IOException e) {
                if (++retries >= MAX_RETRIES) {
                    return;
                }
            }
        }
    }

    void probe(String link, String title, String page) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        try {
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // An error status returns without a report, and since it throws nothing, it isn't
            // retried either.
            if (connection.getResponseCode() >= 400) {
                return;
            }
            String contentType = connection.getContentType();
            if (contentType == null) {
                return;
            }
            // Parameters after the semicolon are cut off, so "Video/MP4; codecs=x" becomes
            // video/mp4.
            contentType = contentType.toLowerCase(Locale.ROOT).split(";")[0].trim();
            String website = new URL(page).getHost();
            // Dropping the prefix makes both forms of a host give one website name.
            if (website.startsWith("www.")) {
                website = website.substring(4);
            }
            // Tested before video/ because HLS playlists come as types such as
            // application/vnd.apple.mpegurl or audio/mpegurl; contains matches both, and they are
            // reported as chunked ts with no size.
            if (contentType.contains("mpegurl")) {
                onVideoFound(null, "ts", link, title, page, true, website);
            } else if (contentType.startsWith("video/")) {
                long length = connection.getContentLengthLong();
                // getContentLengthLong gives -1 when the server sent no length, which becomes a
                // null size.
                String size = length >= 0 ? String.valueOf(length) : null;
                onVideoFound(size, extensionOf(contentType), link, title, page, false, website);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The file extension, without a dot, of a video content type: video/mp4 gives mp4. */
    static String extensionOf(String contentType) {
        // A type without a slash gives the whole string, since indexOf returns -1 and substring
        // starts at 0.
        String subtype = contentType.substring(contentType.indexOf('/') + 1);
        switch (subtype) {
            case "3gpp":
                return "3gp";
            case "quicktime":
                return "mov";
            case "x-matroska":
                return "mkv";
            case "x-flv":
                return "flv";
            case "x-msvideo":
                return "avi";
            case "mp2t":
                return "ts";
            default:
                // Unlisted subtypes pass through with any x- prefix dropped: video/x-m4v gives
                // m4v, video/webm gives webm.
                return subtype.startsWith("x-") ? subtype.substring(2) : subtype;
        }
    }
}
