/*
 * Stand-in for MaterialShowcaseView: a mask over the activity with a hole around the target, a
 * title, a text and a dismiss button. A single-use showcase shows once per id; the button
 * dismisses it and tells the listeners.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ui.marker.Marker;
import app.view.bounds.BoundsProvider;

public class MaterialShowcaseView extends FrameLayout {

    public BoundsProvider target;
    public Marker shape;
    public int shapePadding;
    public IAnimationFactory animationFactory;
    public boolean useFadeAnimation;
    public boolean singleUse;
    public PrefsManager prefsManager;
    public final List<IShowcaseListener> listeners = new ArrayList<>();

    private final TextView titleView;
    private final TextView contentView;
    private final Button dismissButton;
    private final Paint maskPaint = new Paint();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long delay;
    private boolean dismissOnTouch;
    private boolean targetTouchable;

    public MaterialShowcaseView(Activity activity) {
        super(activity);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(Color.argb(200, 0, 0, 0));
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 48, 48, 48);
        titleView = new TextView(activity);
        titleView.setTextSize(20);
        contentView = new TextView(activity);
        dismissButton = new Button(activity);
        dismissButton.setOnClickListener(v -> hide());
        box.addView(titleView);
        box.addView(contentView);
        box.addView(dismissButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(v -> {
            if (dismissOnTouch) {
                hide();
            }
        });
    }

    public void setTarget(BoundsProvider target) {
        this.target = target;
    }

    public void setShape(Marker shape) {
        this.shape = shape;
    }

    public void setAnimationFactory(IAnimationFactory animationFactory) {
        this.animationFactory = animationFactory;
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    public void setDismissText(CharSequence text) {
        dismissButton.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setDismissTextColor(int color) {
        dismissButton.setTextColor(color);
    }

    public void setDismissStyle(Typeface typeface) {
        dismissButton.setTypeface(typeface);
    }

    public void setMaskColour(int color) {
        maskPaint.setColor(color);
    }

    public void setShapePadding(int padding) {
        shapePadding = padding;
    }

    /**
     * The view is still added at once; this delay reaches only the animation factory, so with no
     * factory it has no effect, whereas the library waits this long before showing.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    /**
     * Stored but never read here, so touches on the highlighted target do not reach it as they do
     * in the library.
     */
    public void setTargetTouchable(boolean targetTouchable) {
        this.targetTouchable = targetTouchable;
    }

    /** Shows the showcase over the activity, unless it is single use and its id has been shown. */
    public boolean show(Activity activity) {
        if (singleUse && prefsManager != null && prefsManager.hasFired()) {
            return false;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (animationFactory != null) {
            animationFactory.animateIn(this, delay);
        }
        for (IShowcaseListener listener : new ArrayList<>(listeners)) {
            listener.onShowcaseDisplayed(this);
        }
        return true;
    }

    /**
     * Removes the view at once, without the exit animation the library plays before removing it.
     */
    public void hide() {
        if (singleUse && prefsManager != null) {
            prefsManager.setFired();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        for (IShowcaseListener listener : new ArrayList<>(listeners)) {
            listener.onShowcaseDismissed(this);
        }
    }

    public static void resetSingleUse(android.content.Context context, String showcaseId) {
        PrefsManager.resetShowcase(context, showcaseId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (target != null && shape != null) {
            shape.update(target);
            Point center = target.getCenter();
            int[] offset = new int[2];
            getLocationInWindow(offset);
            shape.draw(canvas, erasePaint, center.x - offset[0], center.y - offset[1]);
        }
    }
}
