/*
 * Runs on the in-progress downloads screen when the current download ends and its entry should
 * move to the finished list. The head of content.downloads is removed, the shortened queue is
 * saved with persistDownloads, and a copy goes into InactiveDownloads. The adapter and
 * refreshListener are then told, and startNextDownload is always called, even when the queue was
 * already empty. Any exception is printed and ends the run at that point.
 */
package app.download.progress;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadVideo;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsInProgress;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsInProgressContent;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.InactiveDownloads;

/**
 * Same stop sequence as NextDownloadTask: play icon and fragment notified. The head entry's fields
 * are copied into the inactive list before it leaves the queue.
 */
public class CopyNextDownloadTask implements Runnable {
    public final DownloadsInProgressContent content;

    public CopyNextDownloadTask(DownloadsInProgressContent downloadInProgressContent) {
        content = downloadInProgressContent;
    }

    @Override
    public void run() {
        try {
            content.startPauseButton.setImageDrawable(content.getActivity().getDrawable(R.drawable.ic_play));
            if (content.progressFragment != null)
                ((DownloadsInProgress) content.progressFragment).onDownloadStopped();

            if (!content.downloads.isEmpty()) {
                DownloadVideo downloadVideo = content.downloads.get(0);
                // The copy is taken before remove(0) and carries only name, link, page, size and
                // type into the inactive list.
                DownloadVideo completedVideo = new DownloadVideo();
                completedVideo.name = downloadVideo.name;
                completedVideo.link = downloadVideo.link;
                completedVideo.page = downloadVideo.page;
                completedVideo.size = downloadVideo.size;
                completedVideo.type = downloadVideo.type;
                // The list changes before notifyItemRemoved(0), so the adapter sees the row
                // already gone; the saved queue matches memory before anything else reads it.
                content.downloads.remove(0);
                content.persistDownloads();
                InactiveDownloads.load(content.getActivity()).add(content.getActivity(), completedVideo);
                if (content.getAdapter() != null) {
                    content.getAdapter().notifyItemRemoved(0);
                }
                content.refreshListener.refresh();
            }
            // Called whether or not an entry was removed, so an empty queue still lets
            // startNextDownload decide what comes next.
            content.startNextDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
