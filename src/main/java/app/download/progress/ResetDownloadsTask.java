/*
 * Puts the in-progress downloads screen into a paused state without changing the queue. The button
 * shows play, the progress fragment is told the download stopped, and the adapter is marked paused
 * and fully rebound. Any exception is printed.
 */
package app.download.progress;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsInProgress;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsInProgressContent;

public class ResetDownloadsTask implements Runnable {
    public final DownloadsInProgressContent content;

    public ResetDownloadsTask(DownloadsInProgressContent downloadInProgressContent) {
        content = downloadInProgressContent;
    }

    @Override
    public void run() {
        try {
            content.startPauseButton.setImageDrawable(content.getActivity().getDrawable(R.drawable.ic_play));
            if (content.progressFragment != null)
                ((DownloadsInProgress) content.progressFragment).onDownloadStopped();
            if (content.getAdapter() != null) {
                // paused is set before notifyDataSetChanged, so every rebound row sees the paused
                // state; with no adapter, only the icon and fragment change.
                content.getAdapter().paused = true;
                content.getAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
