/* Stand-in for KeyboardVisibilityEvent's unregistrar: removes the layout listener from the activity's content. */
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class SimpleUnregistrar {

    private final Activity activity;
    private final ViewTreeObserver.OnGlobalLayoutListener listener;

    public SimpleUnregistrar(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void unregister() {
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)
                .getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
