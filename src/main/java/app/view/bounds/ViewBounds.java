/*
 * Supplies the in-window bounds and center of a single view.
 */
package app.view.bounds;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewBounds implements BoundsProvider {

    public final View view;

    public ViewBounds(View view) {
        this.view = view;
    }

    @Override
    public Rect getBounds() {
        int[] loc = new int[2];
        // Coordinates are relative to the view's window, not its parent.
        view.getLocationInWindow(loc);
        // Uses the measured size, which may differ from the laid-out size that getCenter uses.
        return new Rect(
                loc[0],
                loc[1],
                loc[0] + view.getMeasuredWidth(),
                loc[1] + view.getMeasuredHeight()
        );
    }

    @Override
    public Point getCenter() {
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        // For a view at (40, 100) that is 200 by 80, the center is (140, 140); integer division
        // drops the half pixel of an odd size.
        return new Point(
                loc[0] + view.getWidth() / 2,
                loc[1] + view.getHeight() / 2
        );
    }
}
