/*
 * Supplies a target's rectangle and center point, which markers use to size and place themselves.
 */
package app.view.bounds;

import android.graphics.Point;
import android.graphics.Rect;

public interface BoundsProvider {
    Rect getBounds();

    Point getCenter();
}
