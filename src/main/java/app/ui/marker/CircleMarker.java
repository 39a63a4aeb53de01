/*
 * Draws a circular highlight around a target whose bounds come from a BoundsProvider. The radius
 * is half the larger side of those bounds. It is taken at construction and again on each update
 * while autoSize is true. The offset is added only at draw time. For bounds of 300 by 120 the
 * radius is 150, and with an offset of 10 the drawn circle has radius 160.
 */
package app.ui.marker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.view.bounds.BoundsProvider;

public class CircleMarker implements Marker {

    /**
     * Set to false to keep the current radius when update is called.
     */
    public boolean autoSize = true;

    public int offset = 0;

    public int radius = 200;

    public CircleMarker(BoundsProvider provider) {
        Rect bounds = provider.getBounds();
        radius = Math.max(bounds.width(), bounds.height()) / 2;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int x, int y) {
        // A radius of 0, from empty bounds, draws nothing even if an offset is set.
        if (radius > 0) {
            canvas.drawCircle(x, y, radius + offset, paint);
        }
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void update(BoundsProvider provider) {
        if (autoSize) {
            Rect bounds = provider.getBounds();
            radius = Math.max(bounds.width(), bounds.height()) / 2;
        }
    }

    @Override
    public int getHeight() {
        // Reports the diameter without the offset, for example 300 for radius 150.
        return 2 * radius;
    }

}
