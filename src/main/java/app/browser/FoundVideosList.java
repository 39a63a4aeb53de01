/*
 * Shows the videos found on the current page as a RecyclerView list, one row per FoundVideo, with
 * size, name and play, download and rename buttons. The outer object owns two lists, videos and
 * names, kept index-aligned: the adapter reads videos, and the download path shrinks both
 * together. Download adds the item to DownloadQueues, stops the running download and restarts the
 * download service on the queue's top entry. Play loads the link into the browser window's video
 * view. Both paths cast the outer object to BrowserWindow.VideoList to reach that window.
 */
package app.browser;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import helper.common.utils.CommonUtils;
import app.permission.BasePermissionHandler;
import app.util.PrefsManager;
import app.util.RenameDialog;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.browser.BrowserWindow;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.DownloadVideo;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.list.DownloadQueues;

public abstract class FoundVideosList {
    public Activity activity;
    /**
     * Backs the adapter directly, with no copy held, so a change only shows after a notify call on
     * the adapter.
     */
    public List<FoundVideo> videos;
    /**
     * Kept index-aligned with videos. downloadVideo removes the same position from both, so adding
     * to one list without the other shifts later removals.
     */
    public List<String> names;
    public RecyclerView recyclerView;

    public FoundVideosList(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // The adapter holds no data of its own. It reads videos through getItemCount and
        // onBindViewHolder each time.
        recyclerView.setAdapter(new VideoAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on updates.
        recyclerView.setHasFixedSize(true);
        videos = new ArrayList<>();
        names = new ArrayList<>();
    }

    /**
     * An inner class, so it reads the outer videos list and activity directly.
     */
    public class VideoAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            return new VideoHolder(inflater.inflate(R.layout.videos_found_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            VideoHolder videoHolder = (VideoHolder) holder;
            FoundVideo video = videos.get(position);
            // size holds a byte count as a decimal string, which Long.parseLong turns into a short
            // readable size. A null size shows a single blank.
            if (video.size != null) {
                String size = Formatter.formatShortFileSize(activity, Long.parseLong(video.size));
                videoHolder.sizeView.setText(size);
            } else {
                videoHolder.sizeView.setText(" ");
            }
            videoHolder.nameView.setText(video.name);
            String website = video.website;
            // With a null website the play button is hidden. linkedin.com is matched with contains,
            // so any host containing it counts; the others must match exactly.
            if (website != null) {
                // the play button is only offered for these sites
                if (!website.equals("facebook.com") && !website.equals("sharechat.com") && !website.equals("twitter.com")
                        && !website.equals("instagram.com") && !website.contains("linkedin.com") && !website.equals("m.vlive.tv")) {
                    videoHolder.playButton.setVisibility(View.GONE);
                } else {
                    videoHolder.playButton.setVisibility(View.VISIBLE);
                }
            } else {
                videoHolder.playButton.setVisibility(View.GONE);
            }
        }

        /**
         * One listener serves all three buttons, and onClick tells them apart by comparing the
         * clicked view.
         */
        public class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView sizeView, nameView;
            public ImageView playButton, downloadButton, renameButton;

            public VideoHolder(View itemView) {
                super(itemView);
                sizeView = itemView.findViewById(R.id.videoFoundSize);
                nameView = itemView.findViewById(R.id.videoFoundName);
                playButton = itemView.findViewById(R.id.videoFoundPlay);
                playButton.setOnClickListener(this);
                downloadButton = itemView.findViewById(R.id.videoFoundDownload);
                downloadButton.setOnClickListener(this);
                renameButton = itemView.findViewById(R.id.videoFoundRename);
                renameButton.setOnClickListener(this);

                CommonUtils.applyButtonColor(activity, playButton);
                // An unset theme_color pref reads as 0 here.
                sizeView.setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
                CommonUtils.applyButtonColor(activity, downloadButton);
                CommonUtils.applyButtonColor(activity, renameButton);
            }

            /**
             * Runs only from the storage permission callback. The queue is loaded, extended and
             * saved before the top entry is read, so the service starts on whatever DownloadQueues
             * puts first, which need not be the video just added. Any exception is printed and
             * skips the remaining steps.
             */
            public void downloadVideo() {
                try {
                    FoundVideo video = videos.get(getAdapterPosition());
                    DownloadQueues queues = DownloadQueues.load(activity);
                    queues.add(video.size, video.type, video.link, video.name,
                            video.page, video.chunked, video.website);
                    queues.save(activity);

                    DownloadVideo downloadVideo = queues.getTopVideo();
                    // This is AppController's shared launchIntent object, so the extras set below
                    // overwrite those from any earlier download.
                    Intent intent = AppController.instance.launchIntent;
                    // The running download is stopped before the service is started again with the
                    // top entry.
                    DownloadManager.stopDownload();

                    intent.putExtra("link", downloadVideo.link);
                    intent.putExtra("name", downloadVideo.name);
                    intent.putExtra("type", downloadVideo.type);
                    intent.putExtra("size", downloadVideo.size);
                    intent.putExtra("page", downloadVideo.page);
                    intent.putExtra("chunked", downloadVideo.chunked);
                    intent.putExtra("website", downloadVideo.website);
                    AppController.instance.startService(intent);

                    // Both lists drop the same index. getAdapterPosition still reports this row
                    // until the adapter is notified, so both calls give the same value.
                    videos.remove(getAdapterPosition());
                    names.remove(getAdapterPosition());
                    getAdapter().notifyDataSetChanged();
                    // BrowserWindow builds its list as a BrowserWindow.VideoList.
                    BrowserWindow window = ((BrowserWindow.VideoList) FoundVideosList.this).getBrowserWindow();
                    // Closes the window's qualities dialog and resets its download button once the
                    // row is gone.
                    window.qualitiesDialog.dismiss();
                    window.updateDownloadButton(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View view) {
                // The fresh findViewById lookup returns the same view as renameButton.
                if (view == itemView.findViewById(R.id.videoFoundRename)) {
                    new RenameDialog(activity, nameView.getText().toString()) {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                        }

                        @Override
                        public void onNameEntered(String name) {
                            try {
                                // getAdapterPosition is read when the name arrives, not when the
                                // dialog opened. A removed row gives -1, get throws, and the catch
                                // prints it.
                                getAdapter().getOwner().videos.get(getAdapterPosition()).name = name;
                                getAdapter().notifyItemChanged(getAdapterPosition());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } else if (view == downloadButton) {
                    // Request code 4444 goes to requestPermission, and downloadVideo runs only
                    // from onPermissionGranted.
                    new BasePermissionHandler(activity) {
                        @Override
                        public void onPermissionGranted() {
                            downloadVideo();
                        }
                    }.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4444);
                } else if (view == playButton) {
                    try {
                        FoundVideo video = videos.get(getAdapterPosition());
                        BrowserWindow window = ((BrowserWindow.VideoList) FoundVideosList.this).getBrowserWindow();
                        window.qualitiesDialog.dismiss();
                        // The container is made visible before the URI is set and playback starts.
                        window.videoFoundContainer.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(video.link);
                        window.videoFoundView.setVideoURI(uri);
                        window.videoFoundView.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Lets the anonymous dialog in onClick reach the adapter, since this refers to the
             * dialog object there.
             */
            final VideoAdapter getAdapter() {
                return VideoAdapter.this;
            }
        }

        final FoundVideosList getOwner() {
            return FoundVideosList.this;
        }
    }

    /**
     * All fields are strings passed unchanged to DownloadQueues.add, and chunked defaults to
     * false.
     */
    public class FoundVideo {
        public String size, type, link, name, page, website;
        public boolean chunked = false;
    }

}
