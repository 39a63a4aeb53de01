/*
 * Wraps VideoView so that playback state and sensor-driven rotation change together. play starts
 * the video, sets playbackActive and enables the orientation detector, while pausePlayback
 * reverses all three. The detector reports back through onScreenOrientationChanged, which applies
 * the orientation to the host activity. closePlayback pauses, optionally stops the player, and
 * hands orientation back to the system.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The inline and full-screen player. While it plays, holding the phone sideways rotates the
 * screen to match.
 */
public class CustomVideoView extends VideoView implements OrientationDetector.OrientationCallback {

    public final OrientationDetector orientationDetector;
    public boolean playbackActive;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        orientationDetector = new OrientationDetector(context, this);
    }

    public boolean isPlaybackActive() {
        return playbackActive;
    }

    public void play() {
        start();
        playbackActive = true;
        // The detector runs only while playing, so the screen follows the phone during playback
        // but not while paused.
        orientationDetector.enable();
    }

    public void resumePlayback() {
        play();
    }

    public void pausePlayback() {
        pause();
        playbackActive = false;
        orientationDetector.disable();
    }

    /** Stops the playback; with release the player is released too. */
    public void closePlayback(boolean release) {
        pausePlayback();
        if (release) {
            // Only a release stops the player; without it the player stays paused and can be
            // resumed.
            stopPlayback();
        }
        // Only an Activity context can request an orientation; in any other context this step is
        // skipped.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void onScreenOrientationChanged(int screenOrientation, OrientationDetector.Direction direction) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(screenOrientation);
        }
    }
}
