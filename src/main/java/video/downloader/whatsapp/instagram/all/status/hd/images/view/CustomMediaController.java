/*
 * Extends the platform MediaController with a "Skip" text view. The view is created in the
 * constructor and attached in setAnchorView, pinned to the top end corner of the controller. The
 * showExtraView flag is only stored here.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

/**
 * The player's controls, with one extra view over them that is shown when showExtraView is set.
 */
public class CustomMediaController extends MediaController {

    public final View extraView;
    public boolean showExtraView;

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView extra = new TextView(context);
        extra.setText("Skip");
        extraView = extra;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        // setAnchorView can run more than once. The parent check keeps the view from being added a
        // second time, which would throw because a view can have only one parent.
        if (extraView.getParent() == null) {
            addView(extraView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        }
    }
}
