package app.browser;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayDeque;
import java.util.Queue;

import video.downloader.whatsapp.instagram.all.status.hd.images.browser.BrowserWindow;

public final class VideoDetector {
    public Handler handler;
    public BrowserWindow.VideoFoundHandler listener;
    public Queue<VideoRequest> requests = new ArrayDeque<>();

    public VideoDetector(BrowserWindow.VideoFoundHandler videoFoundHandler) {
        // The thread must be started before getLooper, or no looper would exist for the handler.
        HandlerThread handlerThread = new HandlerThread("Video Detect Thread");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.listener = videoFoundHandler;
    }

    /**
     * Adds one request to the queue. The handler is not used here.
     */
    public void enqueue(String str, String str2, String str3) {
        VideoDetector.VideoRequest videoRequest = new VideoDetector.VideoRequest();
        videoRequest.url = str;
        videoRequest.title = str2;
        videoRequest.type = str3;
        this.requests.add(videoRequest);
    }

    public class VideoRequest {
        public String title;
        public String type;
        public String url;
    }
}
