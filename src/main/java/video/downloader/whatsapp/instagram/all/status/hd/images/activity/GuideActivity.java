/*
 * Shows a guide screen that plays one YouTube video, with a title and a header that is visible
 * only in portrait. The activity's context is first wrapped with the user's chosen language.
 * onCreate then reads the title and video from the launching intent's extras and loads the video
 * once the embedded player reports it is ready.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import app.util.AppUtils;
import app.util.PrefsManager;
import helper.common.utils.CommonUtils;

public class GuideActivity extends AppCompatActivity {
    public YouTubePlayerView youTubePlayerView;
    public LinearLayout header;

    /**
     * Runs before onCreate, so every string the activity loads uses the saved language. An empty
     * saved code falls back to English, and any exception leaves the unwrapped context in place.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        try {
            String selectedLanguageCode = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");
            if (selectedLanguageCode.length() == 0) {
                selectedLanguageCode = "en";
            }
            newBase = CommonUtils.setLocale(newBase, selectedLanguageCode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.attachBaseContext(newBase);
    }

    /**
     * Applies the same portrait-only header rule when the activity handles a rotation itself
     * instead of being recreated.
     */
    @Override
    public void onConfigurationChanged(@androidx.annotation.NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        header.setVisibility(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyNightMode(this);
        setContentView(R.layout.activity_guide);
        TextView tvTitle = findViewById(R.id.tvTitle);
        // A title extra replaces the default how-to-download heading.
        if (getIntent().getExtras().containsKey("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        } else {
            tvTitle.setText(getString(R.string.how_to_download));
        }

        header = findViewById(R.id.head);
        int orientation = getResources().getConfiguration().orientation;

        header.setVisibility(orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);

        ImageView btBack = findViewById(R.id.imBack);
        btBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        try {
            youTubePlayerView = findViewById(R.id.activity_main_youtubePlayerView);
            // Registering the view as a lifecycle observer lets the player follow the activity's
            // lifecycle events, such as stop and destroy.
            getLifecycle().addObserver(youTubePlayerView);

            AbstractYouTubePlayerListener listener = new AbstractYouTubePlayerListener() {
                // The player only accepts a video once it is ready, so loading happens here,
                // starting at second 0 with the VideoUrl extra. A failure is printed and the
                // player stays empty.
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    try {
                        String video = getIntent().getStringExtra("VideoUrl");
                        youTubePlayer.loadVideo(video, 0.0F);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            youTubePlayerView.addYouTubePlayerListener(listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
