package video.downloader.whatsapp.instagram.all.status.hd.images.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.CompletedVideos;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.DownloadQueues;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.InactiveDownloads;

/**
 * Downloads the head of the queue into the download folder as name.type. A finished download is
 * added to CompletedVideos and announced with DOWNLOAD_COMPLETED and SHOW_RATE_POPUP; then the
 * queue listener, when one is set, takes the head off and starts the next, or else this service
 * does. A failed download goes to InactiveDownloads and leaves the queue the same way. A download
 * whose entry leaves the queue (deleted from the list) stops and leaves no file.
 */
public class DownloadManager extends Service {

    public static QueueListener queueListener;
    public static ProgressListener progressListener;

    private static Worker worker;

    public interface QueueListener {
        void onDownloadFinished();

        void onDownloadFailed();
    }

    public interface ProgressListener {
        void onProgressUpdate();
    }

    /** Stops the running download; its partial file stays, so it can go on later. */
    public static synchronized void stopDownload() {
        if (worker != null) {
            worker.stopped = true;
            worker = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadVideo video = new DownloadVideo();
        if (intent != null) {
            video.link = intent.getStringExtra("link");
            video.name = intent.getStringExtra("name");
            video.type = intent.getStringExtra("type");
            video.size = intent.getStringExtra("size");
            video.page = intent.getStringExtra("page");
            video.chunked = intent.getBooleanExtra("chunked", false);
            video.website = intent.getStringExtra("website");
        }
        synchronized (DownloadManager.class) {
            stopDownload();
            if (video.link == null) {
                stopSelf();
                return START_NOT_STICKY;
            }
            worker = new Worker(queuedEntry(video), startId);
            worker.start();
        }
        return START_NOT_STICKY;
    }

    /** The queue's own entry for the video, so that a rename keeps it and a delete is seen. */
    DownloadVideo queuedEntry(DownloadVideo video) {
        for (DownloadVideo queued : DownloadQueues.getInstance(this).getDownloads()) {
            if (video.link.equals(queued.link) && String.valueOf(video.name).equals(queued.name)) {
                return queued;
            }
        }
        return video;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Runs downloads until the queue is done, it is stopped, or the listener takes over. */
    class Worker extends Thread {
        volatile boolean stopped;
        /** Its entry has left the queue: the download was deleted. */
        volatile boolean removed;
        DownloadVideo video;
        final int startId;

        Worker(DownloadVideo video, int startId) {
            super("Download Thread");
            this.video = video;
            this.startId = startId;
        }

        /** False once stopped, or once its entry has left the queue. */
        boolean goesOn() {
            if (!DownloadQueues.getInstance(DownloadManager.this).getDownloads().contains(video)) {
                stopped = true;
                removed = true;
            }
            return !stopped;
        }

        @Override
        public void run() {
            try {
                work();
            } finally {
                // a later start keeps the service running
                stopSelf(startId);
            }
        }

        void work() {
            while (video != null && !stopped) {
                boolean done;
                try {
                    download(video, this);
                    done = !stopped;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (stopped) {
                        return;
                    }
                    QueueListener listener = queueListener;
                    if (listener != null) {
                        // the listener moves the head to the inactive list and starts the next
                        listener.onDownloadFailed();
                        return;
                    }
                    InactiveDownloads.load(DownloadManager.this).add(DownloadManager.this, video);
                    video = takeHead(DownloadManager.this);
                    continue;
                }
                if (!done) {
                    if (removed) {
                        // a file opened after the delete removed the part goes as well
                        new File(AppUtils.getDownloadPath(), video.name + "." + video.type).delete();
                    }
                    return;
                }
                CompletedVideos.load(DownloadManager.this).add(DownloadManager.this, video.name + "." + video.type);
                sendBroadcast(new Intent("DOWNLOAD_COMPLETED").setPackage(getPackageName()));
                sendBroadcast(new Intent("SHOW_RATE_POPUP").setPackage(getPackageName()));
                QueueListener listener = queueListener;
                if (listener != null) {
                    // the listener takes the head off and starts the next download
                    listener.onDownloadFinished();
                    return;
                }
                video = takeHead(DownloadManager.this);
            }
        }
    }

    /** Takes the finished head off the queue and gives the next entry, or null. */
    static DownloadVideo takeHead(Service service) {
        DownloadQueues queues = DownloadQueues.getInstance(service);
        List<DownloadVideo> downloads = queues.getDownloads();
        if (!downloads.isEmpty()) {
            downloads.remove(0);
        }
        queues.save(service);
        return queues.getTopVideo();
    }

    static void download(DownloadVideo video, Worker worker) throws IOException {
        File file = new File(AppUtils.getDownloadPath(), video.name + "." + video.type);
        file.getParentFile().mkdirs();
        if (video.chunked) {
            // a segmented stream: every segment of the playlist, in order, into the one file
            List<URL> segments = new ArrayList<>();
            URL playlist = new URL(video.link);
            HttpURLConnection connection = (HttpURLConnection) playlist.openConnection();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        segments.add(new URL(playlist, line));
                    }
                }
            }
            try (OutputStream out = new FileOutputStream(file)) {
                for (URL segment : segments) {
                    if (!worker.goesOn()) {
                        return;
                    }
                    try (InputStream in = segment.openStream()) {
                        copy(in, out, worker);
                    }
                }
            }
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(video.link).openConnection();
        long existing = file.exists() ? file.length() : 0;
        if (existing > 0) {
            connection.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        int code = connection.getResponseCode();
        if (code == 416) {
            // the partial file already holds the whole resource
            return;
        }
        if (code >= 400) {
            throw new IOException("HTTP " + code + " for " + video.link);
        }
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
            copy(in, out, worker);
        }
    }

    static void copy(InputStream in, OutputStream out, Worker worker) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int read;
        long lastReport = 0;
        while (worker.goesOn() && (read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            ProgressListener listener = progressListener;
            long now = System.currentTimeMillis();
            if (listener != null && now - lastReport > 500) {
                lastReport = now;
                listener.onProgressUpdate();
            }
        }
    }
}
