/*
 * Contract for a shape drawn at a point, sized from a BoundsProvider, widened by an offset, and
 * reporting its height.
 */
package app.ui.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.view.bounds.BoundsProvider;

public interface Marker {
    int getHeight();

    void setOffset(int offset);

    void update(BoundsProvider provider);

    void draw(Canvas canvas, Paint paint, int x, int y);
}
