/*
 * Opens the file path passed in the "url" extra and shows it as an image or a video, depending on
 * whether the path ends in ".jpg" (case-insensitive). For users without the "isPurchased" flag,
 * onCreate may first show a pending interstitial ad. It then wires the back and share buttons and
 * either loads the image with Glide or starts playback in the custom video view. onPause and
 * onResume pause and resume playback. onBackPressed stops playback, and for files opened with the
 * "isFromVault" extra it deletes the file and clears "VaultLastPlayedFile".
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;


import helper.common.utils.CommonUtils;

import java.io.File;

import app.util.AdManager;
import app.util.AppUtils;
import app.util.PrefsManager;
import lib.prefs.store.core.PrefsStore;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.view.CustomMediaController;
import video.downloader.whatsapp.instagram.all.status.hd.images.view.CustomVideoView;

public class VideoViewActivity extends AppCompatActivity {

    public ImageView imageView;
    public FrameLayout videoFoundLayout;
    public CustomVideoView videoView;
    /**
     * The path from the "url" extra. Its ".jpg" ending decides between image and video in every
     * handler.
     */
    public String url;

    @Override
    public void attachBaseContext(Context newBase) {
        try {
            String value = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");
            if (value.length() == 0)
                newBase = CommonUtils.setLocale(newBase, "en");
            else
                newBase = CommonUtils.setLocale(newBase, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass has handled back. Any exception during cleanup is printed and
        // swallowed, so leaving the screen is not interrupted.
        try {
            if (videoView.isPlaybackActive()) {
                videoView.closePlayback(true);
            }

            // Files opened from the vault are deleted again when leaving
            if (getIntent().getExtras().containsKey("isFromVault")) {
                AppUtils.deleteFile(url);

                PrefsStore preferences = PrefsManager.getInstance().prefs;
                // Once the vault file is removed, its last-played entry is reset to an empty
                // string and applied through the editor's delegate.
                PrefsStore.Editor editor = preferences.new Editor();
                editor.putString("VaultLastPlayedFile", "");
                editor.delegate.apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.applyNightMode(this);
        setContentView(R.layout.activity_videoview);
        // Points AdManager's static state at this activity and clears any earlier progress dialog
        // before an ad can be shown.
        AdManager.progressDialog = null;
        AdManager.activity = this;

        if (!PrefsManager.getInstance().getBoolean("isPurchased")) {
            try {
                // adShowing is set before show is called, so a second activity cannot show the
                // same interstitial while the flag stays set.
                if (AdManager.interstitialAd != null && !AdManager.adShowing
                        && !isFinishing()) {
                    AdManager.adShowing = true;
                    AdManager.interstitialAd.show(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            url = getIntent().getStringExtra("url");

            imageView = findViewById(R.id.ivImage);
            videoFoundLayout = findViewById(R.id.videoFoundTV);

            // Exactly one of the image view and the video container is visible. For example,
            // "clip.JPG" shows the image and "clip.mp4" shows the video.
            imageView.setVisibility(url.toLowerCase().endsWith(".jpg") ? View.VISIBLE : View.GONE);
            videoFoundLayout.setVisibility(url.toLowerCase().endsWith(".jpg") ? View.GONE : View.VISIBLE);

            ((TextView) findViewById(R.id.tvTitle)).setText("");
            findViewById(R.id.imBack).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    VideoViewActivity.this.onBackPressed();
                }
            });
            // The header's delete-history button is reused as a share button with a share icon.
            ImageView shareButton = findViewById(R.id.btn_delete_history);
            shareButton.setImageResource(R.drawable.ic_share);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        if (url.toLowerCase().endsWith(".jpg")) {
                            CommonUtils.shareFile(getIntent().getStringExtra("url"), VideoViewActivity.this, "image/*");
                        } else {
                            CommonUtils.shareFile(getIntent().getStringExtra("url"), VideoViewActivity.this, "video/*");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            CommonUtils.applyHeaderColor(this, findViewById(R.id.head));

            videoView = findViewById(R.id.videoFoundView);

            if (!url.toLowerCase().endsWith(".jpg")) {
                CustomMediaController controller = findViewById(R.id.mediaFoundController);
                // The controller's extra view is shown or hidden according to the controller's own
                // showExtraView flag.
                controller.extraView.setVisibility(controller.showExtraView ? View.VISIBLE : View.GONE);
                videoView.setMediaController(controller);
                Uri uri = Uri.parse(getIntent().getStringExtra("url"));
                videoView.setVideoURI(uri);
                videoView.resumePlayback();
            } else {
                // Images are loaded as a bitmap from the local file path and scaled to fit the
                // view.
                Glide.with(this).asBitmap().load(Uri.fromFile(new File(url))).fitCenter().into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses when playback is active or the video view is visible. Exceptions are printed
            // and do not stop the pause.
            if (videoView.isPlaybackActive() || videoView.getVisibility() == View.VISIBLE) {
                videoView.pausePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Playback resumes only when the video view is shown, matching the pause in onPause.
            if (videoView.getVisibility() == View.VISIBLE)
                videoView.resumePlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
