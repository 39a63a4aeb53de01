/*
 * Runs DownloadManager against a LocalServer and checks what lands in the download folder, the
 * queue and the completed list. Each test adds entries to the shared DownloadQueues, and runQueue
 * starts the service on the head with an intent built like the found-videos sheet's, then keeps
 * the main looper turning until the queue empties or about five seconds pass. The cases cover a
 * full download, pause and resume from the partial file, an m3u8 stream whose segments are joined,
 * a failed entry giving way to the next one, name clashes, and a title that is an address.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.util.AppUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.LocalServer;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.CompletedVideos;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.DownloadQueues;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    LocalServer server;
    Application app;
    DownloadQueues queues;
    /**
     * 300,000 bytes whose first byte differs from the rest, so a file with a lost or shifted start
     * fails the byte comparison.
     */
    byte[] video = new byte[300_000];

    @Before
    public void setUp() throws Exception {
        Arrays.fill(video, (byte) 7);
        video[0] = 1;
        server = new LocalServer().serve("/clip.mp4", "video/mp4", video);
        app = RuntimeEnvironment.getApplication();
        queues = DownloadQueues.getInstance(app);
        queues.getDownloads().clear();
        // no Downloads screen is open (one of an earlier test may still be registered)
        DownloadManager.queueListener = null;
        DownloadManager.progressListener = null;
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Queues like the found-videos sheet does, then runs the service on the head until it stops. */
    void runQueue() throws Exception {
        DownloadVideo head = queues.getTopVideo();
        // The extras are put on the intent AppController.instance holds, with every field the
        // service reads for the head.
        Intent intent = AppController.instance.launchIntent;
        intent.putExtra("link", head.link).putExtra("name", head.name).putExtra("type", head.type)
                .putExtra("size", head.size).putExtra("chunked", head.chunked);
        Robolectric.buildService(DownloadManager.class, intent).create().startCommand(0, 1);
        // the service's broadcasts wait for the main thread, so it is kept running
        for (int i = 0; i < 200 && !queues.getDownloads().isEmpty(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void downloadsTheHeadToACompletedFileAndEntry() throws Exception {
        queues.add(String.valueOf(video.length), "mp4", server.url("/clip.mp4"), "clip", "page", false, "example.org");
        runQueue();

        assertTrue(queues.getDownloads().isEmpty());
        assertArrayEquals(video, Files.readAllBytes(new File(AppUtils.getDownloadPath(), "clip.mp4").toPath()));
        assertEquals("clip.mp4", CompletedVideos.load(app).getVideos().get(0));
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // The completion broadcast is expected second to last, with one more broadcast after it.
        assertEquals("DOWNLOAD_COMPLETED", sent.get(sent.size() - 2).getAction());
    }

    @Test
    public void aPausedDownloadKeepsItsPartAndResumesFromIt() throws Exception {
        // The path goes into server.stalling, which this test relies on so the transfer is still
        // running when it is stopped.
        server.stalling.add("/clip.mp4");
        queues.add(String.valueOf(video.length), "mp4", server.url("/clip.mp4"), "paused", "page", false, "example.org");
        File partial = new File(AppUtils.getDownloadPath(), "paused.mp4");
        DownloadVideo head = queues.getTopVideo();
        Intent intent = AppController.instance.launchIntent.putExtra("link", head.link).putExtra("name", head.name).putExtra("type", head.type);
        Robolectric.buildService(DownloadManager.class, intent).create().startCommand(0, 1);
        // Waits until at least half, 150,000 bytes, is on disk, for up to about two seconds.
        for (int i = 0; i < 100 && partial.length() < video.length / 2; i++) {
            Thread.sleep(20);
        }
        DownloadManager.stopDownload();
        // Gives the worker 2.5 seconds to stop; the part stays short and the entry stays queued.
        Thread.sleep(2500);
        assertTrue(partial.length() < video.length);
        assertEquals(1, queues.getDownloads().size());

        runQueue();
        // Matching every byte shows the second run continued the same file rather than writing a
        // new one.
        assertArrayEquals(video, Files.readAllBytes(partial.toPath()));
    }

    @Test
    public void fetchesTheSegmentsOfAStreamIntoOneFile() throws Exception {
        // The playlist names two segments; the output is their bodies joined in playlist order.
        server.serve("/list.m3u8", "application/vnd.apple.mpegurl", "#EXTM3U\n#EXTINF:1,\nseg1.ts\n#EXTINF:1,\nseg2.ts\n".getBytes(StandardCharsets.UTF_8))
                .serve("/seg1.ts", "video/mp2t", "first-".getBytes(StandardCharsets.UTF_8))
                .serve("/seg2.ts", "video/mp2t", "second".getBytes(StandardCharsets.UTF_8));
        // No size is known, the type is ts, and the chunked flag is set for the stream.
        queues.add(null, "ts", server.url("/list.m3u8"), "stream", "page", true, "example.org");
        runQueue();

        assertEquals("first-second", new String(Files.readAllBytes(new File(AppUtils.getDownloadPath(), "stream.ts").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedDownloadLeavesTheQueueAndTheNextOneRuns() throws Exception {
        queues.add(null, "mp4", server.url("/missing.mp4"), "missing", "page", false, "example.org");
        queues.add(String.valueOf(video.length), "mp4", server.url("/clip.mp4"), "next", "page", false, "example.org");
        runQueue();

        assertTrue(queues.getDownloads().isEmpty());
        // The missing file is either not created or left empty, and the next entry still
        // downloads.
        assertFalse(new File(AppUtils.getDownloadPath(), "missing.mp4").length() > 0);
        assertArrayEquals(video, Files.readAllBytes(new File(AppUtils.getDownloadPath(), "next.mp4").toPath()));
    }

    @Test
    public void downloadsQueuedUnderOneNameEndInFilesOfTheirOwn() throws Exception {
        byte[] other = "the other quality".getBytes(StandardCharsets.UTF_8);
        server.serve("/other.mp4", "video/mp4", other);
        byte[] earlier = "an earlier download".getBytes(StandardCharsets.UTF_8);
        new File(AppUtils.getDownloadPath()).mkdirs();
        // An existing Clip.mp4 must stay untouched; the two queued downloads become "Clip (1)" and
        // "Clip (2)" in queue order.
        Files.write(new File(AppUtils.getDownloadPath(), "Clip.mp4").toPath(), earlier);
        queues.add(String.valueOf(video.length), "mp4", server.url("/clip.mp4"), "Clip", "page", false, "example.org");
        queues.add(String.valueOf(other.length), "mp4", server.url("/other.mp4"), "Clip", "page", false, "example.org");
        runQueue();

        assertArrayEquals(earlier, Files.readAllBytes(new File(AppUtils.getDownloadPath(), "Clip.mp4").toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(AppUtils.getDownloadPath(), "Clip (1).mp4").toPath()));
        assertArrayEquals(other, Files.readAllBytes(new File(AppUtils.getDownloadPath(), "Clip (2).mp4").toPath()));
    }

    @Test
    public void aTitleThatIsAnAddressIsWrittenInTheDownloadFolder() throws Exception {
        queues.add(String.valueOf(video.length), "mp4", server.url("/clip.mp4"), "http://127.0.0.1/a:b", "page", false, "example.org");
        runQueue();

        assertArrayEquals(video, Files.readAllBytes(new File(AppUtils.getDownloadPath(), "http___127.0.0.1_a_b.mp4").toPath()));
    }
}
