/*
 * Robolectric tests that drive the app's downloads screen from the user's side. setUp writes
 * clip.mp4 with known bytes into the download folder, and most tests start MainActivity through
 * MainActivityTest.start. They then open the Downloads fragment through the bottom navigation and
 * act on its buttons, adapters and public fields directly. Tests that download something serve
 * bytes from a LocalServer on loopback. They build the DownloadManager service by hand from the
 * intent the app asked to start, because Robolectric records service starts instead of running
 * them. Results are checked by comparing file bytes, adapter counts and the intents the activities
 * started or broadcast.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.adapter.DownloadsAdapter;
import app.ui.adapter.TabPagerAdapter;
import app.util.AppUtils;
import app.util.PrefsManager;
import app.util.RenameDialog;
import lib.prefs.store.core.PrefsStore;
import video.downloader.whatsapp.instagram.all.status.hd.images.LocalServer;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivityTest;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SetPinActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.VideoViewActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.WhatsAppActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsInProgressContent;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.CompletedVideos;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.DownloadQueues;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsFragment;

@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {

    /**
     * Every seeded or served file carries these bytes, so each move, copy, rename or download can
     * be checked byte for byte with assertArrayEquals.
     */
    final byte[] bytes = "not really a video, but bytes all the same".getBytes();
    /**
     * Tests that expect exactly one finished row rely on this being the only file in the download
     * folder.
     */
    File clip;

    @Before
    public void setUp() throws Exception {
        // The app's file code may check the storage permissions first, so both are granted before
        // any activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        clip = new File(AppUtils.getDownloadPath(), "clip.mp4");
        // The download folder may not exist yet in a fresh sandbox, so it is created before the
        // write.
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), bytes);
    }

    /**
     * Twenty rounds of a 20 ms real sleep followed by draining the main looper, about 400 ms in
     * all. This lets background threads finish and have the results they post run on the main
     * thread before the assertions.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Selecting the bottom-navigation item makes the activity show the downloads fragment, which
     * is then found by its tag "Downloads". If no fragment has that tag, findFragmentByTag gives
     * null.
     */
    public static DownloadsFragment openDownloads(MainActivity activity) throws InterruptedException {
        activity.bottomNav.setSelectedItemId(R.id.navigation_downloads);
        settle();
        return (DownloadsFragment) activity.fragmentManager.findFragmentByTag("Downloads");
    }

    /**
     * A RecyclerView creates its rows only during layout, so the list is measured exactly at 1000
     * by 2000 px and laid out before a test calls getChildAt.
     */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void finishedListsTheFolderAndMovesToTheVaultAndBackWithBytesIntact() throws Exception {
        // The PIN is stored before the activity starts, so opening the vault tab later goes
        // through SetPinActivity.
        PrefsStore.Editor pin = PrefsManager.getInstance().prefs.new Editor();
        pin.putString("VaultPin", "1234");
        pin.apply();
        MainActivity activity = MainActivityTest.start();
        DownloadsFragment downloads = openDownloads(activity);
        // The single row is clip.mp4 from setUp.
        assertEquals(1, downloads.completedFragment.content.adapter.getItemCount());

        // vault mode, pick the clip, leave vault mode: the clip moves into the vault
        downloads.vaultButton.performClick();
        // The selection is put straight into the adapter's position-keyed map instead of clicking
        // a row. The second click of the vault button then acts on it.
        downloads.completedFragment.content.adapter.selectedItems.put(0, downloads.completedFragment.content.adapter.items.get(0));
        downloads.vaultButton.performClick();
        // Settling lets any work the move posted run before the file checks.
        settle();
        assertFalse(clip.exists());
        assertEquals(1, downloads.vaultFragment.adapter.getItemCount());

        // the vault tab asks for the PIN first
        downloads.tabLayout.getTabAt(2).select();
        // Selecting the tab does not show the vault directly but starts SetPinActivity for a
        // result. The test answers that by calling onActivityResult with the fragment's own
        // pinRequestCode and RESULT_OK, as if the PIN had been entered.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetPinActivity.class.getName(), ask.getComponent().getClassName());
        downloads.onActivityResult(downloads.pinRequestCode, Activity.RESULT_OK, new Intent());
        settle();
        assertTrue(downloads.vaultUnlocked);

        // restore: unlock mode, pick the item, leave unlock mode
        downloads.vaultButton.performClick();
        downloads.vaultFragment.adapter.selectedItems.put(0, downloads.vaultFragment.adapter.items.get(0));
        downloads.vaultButton.performClick();
        settle();
        // Restoring puts clip.mp4 back at its old path with identical bytes.
        assertArrayEquals(bytes, Files.readAllBytes(clip.toPath()));
        assertEquals(0, downloads.vaultFragment.adapter.getItemCount());
    }

    @Test
    public void renameInProgressRenamesTheEntryAndItsPartialFile() throws Exception {
        // The queue is a singleton reached from the application and can keep entries between
        // tests, so it is cleared here and again at the end.
        DownloadQueues queues = DownloadQueues.getInstance(RuntimeEnvironment.getApplication());
        queues.getDownloads().clear();
        queues.add("1000", "mp4", "http://127.0.0.1:1/none.mp4", "old", "page", false, "example.org");
        // The partial file is named from the entry's name plus extension, old.mp4, which the
        // rename has to carry along.
        File partial = new File(AppUtils.getDownloadPath(), "old.mp4");
        Files.write(partial.toPath(), bytes);
        MainActivity activity = MainActivityTest.start();
        DownloadsFragment downloads = openDownloads(activity);
        downloads.tabLayout.getTabAt(0).select();
        settle();
        DownloadsInProgressContent content = downloads.progressFragment.content;
        layout(content.downloadList);
        // Row 0 is the only queued entry. Its menu button opens a PopupMenu, taken from
        // ShadowPopupMenu, and the rename item is fired through the listener the app set.
        content.downloadList.getChildAt(0).findViewById(R.id.download_progress_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.download_progress_rename));
        RenameDialog rename = content.renameDialog;
        rename.input.setText("new");
        // tvOk confirms the dialog with the text typed into its input.
        rename.dialog.findViewById(R.id.tvOk).performClick();

        assertEquals("new", queues.getTopVideo().name);
        // The partial file is renamed to new.mp4 with its bytes intact, not deleted or rewritten.
        assertFalse(partial.exists());
        assertArrayEquals(bytes, Files.readAllBytes(new File(AppUtils.getDownloadPath(), "new.mp4").toPath()));
        queues.getDownloads().clear();
    }

    @Test
    public void aWhatsAppStatusIsSavedIntoTheDownloads() throws Exception {
        // A status file is placed under WhatsApp/Media/.Statuses on external storage for the
        // status list to pick up.
        File status = new File(android.os.Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/status.mp4");
        status.getParentFile().mkdirs();
        Files.write(status.toPath(), bytes);
        MainActivity activity = MainActivityTest.start();
        // The site at index 3 is expected to start WhatsAppActivity. The recorded intent is then
        // replayed into a WhatsAppActivity built by Robolectric.
        new MainActivity.MainActivityListener(activity).onSiteClicked(activity.sites.get(3));
        Intent open = shadowOf(activity).getNextStartedActivity();
        WhatsAppActivity whatsApp = Robolectric.buildActivity(WhatsAppActivity.class, open).setup().get();
        settle();
        // Page 0 of the view pager is the status list, and its fragment's root view is a
        // RecyclerView.
        RecyclerView statuses = (RecyclerView) ((TabPagerAdapter) ((ViewPager) whatsApp.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        layout(statuses);
        statuses.getChildAt(0).findViewById(R.id.tv_download).performClick();

        assertArrayEquals(bytes, Files.readAllBytes(new File(AppUtils.getDownloadPath(), "status.mp4").toPath()));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Saving ends with a broadcast whose action is WHATSAPP_MEDIA_DOWNLOADED, so the last
        // recorded broadcast is checked.
        assertEquals("WHATSAPP_MEDIA_DOWNLOADED", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void deleteModeDeletesTheSelectedFiles() throws Exception {
        MainActivity activity = MainActivityTest.start();
        DownloadsFragment downloads = openDownloads(activity);
        // The first click enters delete mode and the second deletes what was selected in between.
        downloads.deleteButton.performClick();
        downloads.completedFragment.content.adapter.selectedItems.put(0, downloads.completedFragment.content.adapter.items.get(0));
        downloads.deleteButton.performClick();
        assertFalse(clip.exists());
        assertEquals(0, downloads.completedFragment.content.adapter.getItemCount());
    }

    @Test
    public void finishedKeepsItsRowsAndSelectionInStepWithTheFolder() throws Exception {
        File second = new File(AppUtils.getDownloadPath(), "second.mp4");
        File third = new File(AppUtils.getDownloadPath(), "third.mp4");
        Files.write(second.toPath(), bytes);
        Files.write(third.toPath(), bytes);
        // The expected order is newest modification first, which puts clip, second and third at
        // positions 0, 1 and 2.
        clip.setLastModified(3000000);
        second.setLastModified(2000000);
        third.setLastModified(1000000);
        MainActivity activity = MainActivityTest.start();
        DownloadsFragment downloads = openDownloads(activity);
        DownloadsAdapter adapter = downloads.completedFragment.content.adapter;

        // the third file goes outside the app while it and the first are selected for deletion
        downloads.deleteButton.performClick();
        adapter.selectedItems.put(0, adapter.items.get(0));
        adapter.selectedItems.put(2, adapter.items.get(2));
        assertTrue(third.delete());
        // clip.mp4 at key 0 is deleted. third.mp4 was already gone, so it stays listed and
        // selected, and its key shifts from 2 to 1 because the row above it was removed.
        downloads.deleteButton.performClick();
        assertFalse(clip.exists());
        assertEquals(Collections.singleton(1), adapter.selectedItems.keySet());
        assertEquals("third.mp4", adapter.items.get(1).getName());

        // a download that finishes while Finished is shown is listed at the top
        Files.write(new File(AppUtils.getDownloadPath(), "new.mp4").toPath(), bytes);
        // onNameChanged is called directly with the name and extension of the finished download.
        // The list then holds new.mp4 on top and second.mp4, two rows, because third.mp4 drops out
        // once the folder is read again.
        downloads.completedFragment.content.onNameChanged("new", "mp4");
        assertEquals("new.mp4", adapter.items.get(0).getName());
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void theProgressListHearsTheServiceWhenTheSystemBuildsItAgain() throws Exception {
        MainActivity activity = MainActivityTest.start();
        DownloadsInProgressContent content = new DownloadsInProgressContent();
        // Adding the fragment directly is expected to register it as DownloadManager's static
        // queueListener.
        activity.fragmentManager.beginTransaction().add(android.R.id.content, content).commitNow();
        assertSame(content, DownloadManager.queueListener);
        // A detach and attach rebuilds the fragment's view as the system would. Both static
        // listeners must still point at this same instance afterwards.
        activity.fragmentManager.beginTransaction().detach(content).commitNow();
        activity.fragmentManager.beginTransaction().attach(content).commitNow();
        assertSame(content, DownloadManager.queueListener);
        assertSame(content, DownloadManager.progressListener);
    }

    @Test
    public void theViewerShowsAnImageOrAVideoFromFinishedAndSharesItsContentUri() throws Exception {
        // Together with clip.mp4 this gives two finished rows, one image and one video, so the
        // loop covers both kinds.
        Files.write(new File(AppUtils.getDownloadPath(), "photo.jpg").toPath(), bytes);
        MainActivity activity = MainActivityTest.start();
        RecyclerView finished = openDownloads(activity).completedFragment.content.recyclerView;
        layout(finished);
        for (int i = 0; i < 2; i++) {
            finished.getChildAt(i).performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            // The row order is not assumed: each pass tells image from video by the extension of
            // the url extra.
            boolean image = open.getStringExtra("url").endsWith(".jpg");
            VideoViewActivity viewer = Robolectric.buildActivity(VideoViewActivity.class, open).setup().get();
            assertEquals(image ? View.VISIBLE : View.GONE, viewer.findViewById(R.id.ivImage).getVisibility());
            assertEquals(image ? View.GONE : View.VISIBLE, viewer.findViewById(R.id.videoFoundTV).getVisibility());

            viewer.findViewById(R.id.btn_delete_history).performClick();
            // The button starts a chooser, and the send intent it wraps is read from EXTRA_INTENT.
            Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(image ? "image/*" : "video/*", send.getType());
            Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The shared URI comes from the app's file provider, whose authority is the package
            // name plus ".provider", and its last segment is the file name.
            assertEquals("content://" + activity.getPackageName() + ".provider", shared.getScheme() + "://" + shared.getAuthority());
            assertEquals(new File(open.getStringExtra("url")).getName(), shared.getLastPathSegment());
        }
    }

    @Test
    public void aFolderPickedInSettingsBecomesTheDownloadFolderWithTheOldDownloads() throws Exception {
        MainActivity activity = MainActivityTest.start();
        MainActivityTest.clickMenu(activity, R.id.settings);
        // the edit icon is hidden from Android 11 on; its listener is still attached
        activity.fragmentManager.findFragmentByTag("Settings").getView().findViewById(R.id.ivEditPath).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker intent is replayed into a FilePickerActivity. A Button found in its window is
        // clicked to accept the folder it opened on, and the picker's result is fed back to the
        // main activity.
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        MainActivityTest.find(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        File folder = new File(android.os.Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        // The stored download path keeps a trailing slash.
        assertEquals(folder.getPath() + "/", AppUtils.getDownloadPath());
        // The file already in the old download folder now sits in the new one with the same bytes.
        assertArrayEquals(bytes, Files.readAllBytes(new File(folder, "clip.mp4").toPath()));
    }

    /** Opens Progress and runs the download service on the head, as the start button starts it. */
    static DownloadsInProgressContent startOnProgress(MainActivity activity) throws InterruptedException {
        DownloadsFragment downloads = openDownloads(activity);
        downloads.tabLayout.getTabAt(0).select();
        settle();
        DownloadsInProgressContent content = downloads.progressFragment.content;
        // The click only asks Android to start the service. The intent Robolectric recorded is
        // used to build the service, which is run with start id 1.
        content.startPauseButton.performClick();
        Robolectric.buildService(DownloadManager.class, nextDownloadStart(activity)).create().startCommand(0, 1);
        return content;
    }

    /** The app's next start of the download service; services its libraries start are passed over. */
    public static Intent nextDownloadStart(Activity activity) {
        Intent start;
        do {
            start = shadowOf(activity.getApplication()).getNextStartedService();
        } while (start != null && !DownloadManager.class.getName().equals(start.getComponent().getClassName()));
        return start;
    }

    @Test
    public void aFailedDownloadLeavesTheProgressListAndTheNextOneStarts() throws Exception {
        try (LocalServer server = new LocalServer().serve("/next.mp4", "video/mp4", bytes)) {
            DownloadQueues queues = DownloadQueues.getInstance(RuntimeEnvironment.getApplication());
            queues.getDownloads().clear();
            // The server serves only /next.mp4, so this first entry, with no size given, is
            // expected to fail.
            queues.add(null, "mp4", server.url("/missing.mp4"), "missing", "page", false, "127.0.0.1");
            queues.add(String.valueOf(bytes.length), "mp4", server.url("/next.mp4"), "next", "page", false, "127.0.0.1");
            MainActivity activity = MainActivityTest.start();
            DownloadsInProgressContent content = startOnProgress(activity);
            // Up to ten settle rounds, about 4 s, until the failed entry has left the queue.
            for (int i = 0; i < 10 && queues.getDownloads().size() > 1; i++) {
                settle();
            }
            layout(content.downloadList);
            assertEquals(1, content.downloadList.getChildCount());
            assertEquals("next", ((TextView) content.downloadList.getChildAt(0).findViewById(R.id.downloadVideoName)).getText().toString());
            // After the failure, the app starts the service again with the next entry's URL in the
            // "link" extra.
            assertEquals(server.url("/next.mp4"), nextDownloadStart(activity).getStringExtra("link"));
            queues.getDownloads().clear();
        }
    }

    @Test
    public void deletingTheRunningDownloadLeavesNoFileAndFinishedListsTheNextOneWhenItEnds() throws Exception {
        // The served body is 300,000 zero bytes.
        byte[] longer = new byte[300_000];
        try (LocalServer server = new LocalServer().serve("/long.mp4", "video/mp4", longer).serve("/next.mp4", "video/mp4", bytes)) {
            // This body stalls partway, which keeps the download running while the test deletes
            // it.
            server.stalling.add("/long.mp4");
            DownloadQueues queues = DownloadQueues.getInstance(RuntimeEnvironment.getApplication());
            queues.getDownloads().clear();
            queues.add(String.valueOf(longer.length), "mp4", server.url("/long.mp4"), "long", "page", false, "127.0.0.1");
            queues.add(String.valueOf(bytes.length), "mp4", server.url("/next.mp4"), "next", "page", false, "127.0.0.1");
            MainActivity activity = MainActivityTest.start();
            DownloadsInProgressContent content = startOnProgress(activity);
            File partial = new File(AppUtils.getDownloadPath(), "long.mp4");
            // Polls up to 100 times at 20 ms, about 2 s, until some bytes have reached the partial
            // file.
            for (int i = 0; i < 100 && partial.length() == 0; i++) {
                Thread.sleep(20);
            }
            assertTrue(partial.length() > 0);
            layout(content.downloadList);
            content.downloadList.getChildAt(0).findViewById(R.id.download_progress_menu).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.download_progress_delete));
            // Accepts the delete confirmation.
            MainActivityTest.confirm();
            // Deleting starts the service for the next entry, which is run with start id 2.
            Robolectric.buildService(DownloadManager.class, nextDownloadStart(activity)).create().startCommand(0, 2);
            // the server sends the rest of the deleted one two seconds later
            Thread.sleep(2500);
            settle();
            assertFalse(partial.exists());
            // Only next.mp4 is recorded as completed. The finished list shows two rows, clip.mp4
            // from setUp and next.mp4.
            assertEquals(Collections.singletonList("next.mp4"), CompletedVideos.load(activity).getVideos());
            DownloadsFragment downloads = (DownloadsFragment) activity.fragmentManager.findFragmentByTag("Downloads");
            assertEquals(2, downloads.completedFragment.content.adapter.getItemCount());
        }
    }

    @Test
    public void aCompletedDownloadBringsTheRatePopup() throws Exception {
        try (LocalServer server = new LocalServer().serve("/rated.mp4", "video/mp4", bytes)) {
            DownloadQueues queues = DownloadQueues.getInstance(RuntimeEnvironment.getApplication());
            queues.getDownloads().clear();
            queues.add(String.valueOf(bytes.length), "mp4", server.url("/rated.mp4"), "rated", "page", false, "127.0.0.1");
            MainActivity activity = MainActivityTest.start();
            startOnProgress(activity);
            // Settles until the queue is empty, meaning the download has completed.
            for (int i = 0; i < 10 && !queues.getDownloads().isEmpty(); i++) {
                settle();
            }
            // the popup waits ten seconds
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            // The latest dialog is expected to be the rate popup, with the
            // enjoy_downloading_videos text in lblRate.
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.lblRate);
            assertEquals(activity.getString(R.string.enjoy_downloading_videos), message.getText().toString());
        }
    }
}
