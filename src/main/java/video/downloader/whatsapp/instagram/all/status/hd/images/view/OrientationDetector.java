/*
 * Holds the state for turning device tilt into a screen orientation: the callback to notify, the
 * sensor listener, the current direction and orientation (both starting at portrait), and
 * timestamps for how long a direction has been held. The listener is given this detector when it
 * is constructed, and enable and disable only switch it on and off.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;

import orientation.OrientationListener;

/**
 * Follows how the phone is held, through OrientationListener, and tells the callback the screen
 * orientation to use once a direction has been held.
 */
public class OrientationDetector {

    public enum Direction {
        PORTRAIT, REVERSE_PORTRAIT, LANDSCAPE, REVERSE_LANDSCAPE
    }

    public interface OrientationCallback {
        void onScreenOrientationChanged(int screenOrientation, Direction direction);
    }

    public final OrientationCallback callback;
    public final OrientationListener listener;
    public Direction currentDirection = Direction.PORTRAIT;
    public long lastTimestamp;
    public long holdDuration;
    public int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public OrientationDetector(Context context, OrientationCallback callback) {
        this.callback = callback;
        this.listener = new OrientationListener(this, context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void enable() {
        // On a device without an orientation sensor the listener is never enabled, so no callback
        // arrives and the screen keeps its orientation.
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    public void disable() {
        listener.disable();
    }
}
