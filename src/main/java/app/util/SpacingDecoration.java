/*
 * Adds the same pixel gap, read once from a dimension resource, to all four sides of every
 * RecyclerView item. Neighbours therefore sit two gaps apart: an 8px dimen gives 16px between
 * items and 8px at the edges.
 */
package app.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacingDecoration(@NonNull Context context, @DimenRes int dimenId) {
        spacing = context.getResources().getDimensionPixelSize(dimenId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
