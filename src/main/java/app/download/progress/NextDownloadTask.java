/*
 * Runs on the in-progress downloads screen when the current download stops and its entry is
 * dropped rather than archived. A showing rename dialog is closed, the button shows play, and the
 * progress fragment is notified. The head entry is then removed and the queue saved, and the
 * head's name and type go to nameChangeListener. After the adapter and refreshListener are told,
 * startNextDownload always runs. Exceptions are printed.
 */
package app.download.progress;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsInProgress;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsInProgressContent;

public class NextDownloadTask implements Runnable {
    public final DownloadsInProgressContent content;

    public NextDownloadTask(DownloadsInProgressContent downloadInProgressContent) {
        content = downloadInProgressContent;
    }

    @Override
    public void run() {
        try {
            if (content.renameDialog != null) {
                if (content.renameDialog.dialog.isShowing())
                    content.renameDialog.dialog.dismiss();
            }

            content.startPauseButton.setImageDrawable(content.getActivity().getDrawable(R.drawable.ic_play));
            if (content.progressFragment != null)
                ((DownloadsInProgress) content.progressFragment).onDownloadStopped();

            if (!content.downloads.isEmpty()) {
                // Name and type are read before remove(0), because afterwards index 0 holds the
                // next queued entry.
                String videoName = content.downloads.get(0).name;
                String linkType = content.downloads.get(0).type;
                content.downloads.remove(0);
                content.persistDownloads();
                content.nameChangeListener.onNameChanged(videoName, linkType);
                if (content.getAdapter() != null) {
                    content.getAdapter().notifyItemRemoved(0);
                }

                content.refreshListener.refresh();
            }
            // Runs even when the queue was empty, so startNextDownload always gets the final say.
            content.startNextDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
