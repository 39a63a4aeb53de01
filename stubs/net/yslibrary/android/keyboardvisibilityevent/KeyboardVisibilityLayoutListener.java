/*
 * Stand-in for KeyboardVisibilityEvent's layout listener: the keyboard counts as open while the
 * window's visible height is less than 85% of the content's root height; each change is told.
 */
package net.yslibrary.android.keyboardvisibilityevent;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View content;
    private final KeyboardVisibilityEventListener listener;
    private boolean wasOpen;

    public KeyboardVisibilityLayoutListener(View content, KeyboardVisibilityEventListener listener) {
        this.content = content;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = content.getRootView().getHeight();
        boolean isOpen = height > 0 && visible.height() < height * 0.85f;
        if (isOpen != wasOpen) {
            wasOpen = isOpen;
            listener.onVisibilityChanged(isOpen);
        }
    }
}
