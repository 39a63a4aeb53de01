/*
 * Maps raw rotation angles to one of four directions and reports a screen orientation through the
 * detector's callback only after that direction has been held for more than 1.5 seconds. The
 * listener keeps no state of its own. The current direction, last reading time, accumulated hold
 * time and last reported orientation are all fields of the shared detector, so they persist
 * between sensor readings.
 */
package orientation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import video.downloader.whatsapp.instagram.all.status.hd.images.view.OrientationDetector;

public class OrientationListener extends OrientationEventListener {
    /**
     * Holds the timing and orientation state, which is read and written on every sensor reading.
     */
    public final OrientationDetector detector;

    public OrientationListener(OrientationDetector detector, Context context, int rate) {
        super(context, rate);
        this.detector = detector;
    }

    @Override
    public void onOrientationChanged(int deg) {
        OrientationDetector.Direction direction;
        // Angles of 20 or less or of 340 or more count as portrait. This includes
        // ORIENTATION_UNKNOWN (-1), which is reported when the device lies flat.
        if (deg > 20 && deg < 340) {
            // Each window is inclusive and spans 20 degrees either side. For example, 200 gives
            // |200 - 180| = 20 and is reverse portrait, while 210 gives 30 and falls through.
            if (Math.abs(deg - 180) <= 20) {
                direction = OrientationDetector.Direction.REVERSE_PORTRAIT;
            } else if (Math.abs(deg - 90) <= 20) {
                direction = OrientationDetector.Direction.REVERSE_LANDSCAPE;
            } else if (Math.abs(deg - 270) <= 20) {
                direction = OrientationDetector.Direction.LANDSCAPE;
            } else {
                // Angles between the windows, such as 45, give no direction and are dropped before
                // any timing field changes.
                direction = null;
            }
        } else {
            direction = OrientationDetector.Direction.PORTRAIT;
        }
        if (direction == null) {
            return;
        }
        // A new direction restarts the hold. Its first reading only records the direction, and the
        // next matching reading seeds the timestamp and adds nothing.
        if (direction != detector.currentDirection) {
            detector.lastTimestamp = 0L;
            detector.holdDuration = 0L;
            detector.currentDirection = direction;
        } else {
            long now = System.currentTimeMillis();
            if (detector.lastTimestamp == 0L) {
                detector.lastTimestamp = now;
            }
            // Adds the time since the previous reading, including time spent on dropped readings.
            // For example, after a change at 1000 ms, readings at 1600, 2200, 2800 and 3400 add 0,
            // 600, 600 and 600; the total of 1800 passes 1500 on the last one.
            detector.holdDuration = now - detector.lastTimestamp + detector.holdDuration;
            detector.lastTimestamp = now;
            // Report a new orientation only once the direction has been held for 1.5 s.
            if (detector.holdDuration > 1500L) {
                if (direction == OrientationDetector.Direction.LANDSCAPE) {
                    // Checking against the last reported orientation makes each change fire once.
                    // Later readings in the same direction only grow holdDuration.
                    if (detector.currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        detector.currentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        OrientationDetector.OrientationCallback callback = detector.callback;
                        if (callback != null) {
                            callback.onScreenOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, direction);
                        }
                    }
                } else if (direction == OrientationDetector.Direction.PORTRAIT) {
                    if (detector.currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        detector.currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        OrientationDetector.OrientationCallback callback = detector.callback;
                        if (callback != null) {
                            callback.onScreenOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, direction);
                        }
                    }
                } else if (direction == OrientationDetector.Direction.REVERSE_PORTRAIT) {
                    if (detector.currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                        detector.currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        OrientationDetector.OrientationCallback callback = detector.callback;
                        if (callback != null) {
                            callback.onScreenOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, direction);
                        }
                    }
                } else if (direction == OrientationDetector.Direction.REVERSE_LANDSCAPE && detector.currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    detector.currentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    OrientationDetector.OrientationCallback callback = detector.callback;
                    if (callback != null) {
                        callback.onScreenOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, direction);
                    }
                }
            }
        }
    }
}
