/*
 * Collects video candidates found while browsing. Each enqueue wraps a resource URL, together with
 * the page's URL and title, in a Request and appends it to a first-in, first-out queue.
 * Construction starts a dedicated background thread with its own Handler and stores the
 * found-video handler passed in by the caller.
 */
package app.browser;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Queue;

import video.downloader.whatsapp.instagram.all.status.hd.images.browser.BrowserWindow;

public final class VideoDetector {
    public Handler handler;
    public BrowserWindow.VideoFoundHandler task;
    public Queue<Request> requests = new ArrayDeque<>();

    public VideoDetector(BrowserWindow.VideoFoundHandler videoFoundHandler) {
        HandlerThread handlerThread = new HandlerThread("Video Detect Thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.task = videoFoundHandler;
    }

    public void enqueue(String resourceUrl, String pageUrl, String pageTitle) {
        VideoDetector.Request request = new VideoDetector.Request();
        request.resourceUrl = resourceUrl;
        request.pageUrl = pageUrl;
        request.pageTitle = pageTitle;
        this.requests.add(request);
    }

    public class Request {
        public String resourceUrl;
        public String pageUrl;
        public String pageTitle;
    }
}
