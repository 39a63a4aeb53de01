/* Stand-in for the rating bar library: a row of five stars that the user taps; tells its listener the rating. */
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseRatingBar extends LinearLayout {

    private float rating;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always five text stars; the star count, step size and drawables that the library reads
        // from XML are ignored.
        for (int i = 1; i <= 5; i++) {
            TextView star = new TextView(context);
            star.setTextSize(36);
            star.setPadding(8, 0, 8, 0);
            final int stars = i;
            star.setOnClickListener(v -> setRating(stars, true));
            addView(star);
        }
        setRating(0, false);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating, boolean fromUser) {
        this.rating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(i < rating ? "\u2605" : "\u2606");
        }
        if (listener != null) {
            listener.onRatingChange(this, rating, fromUser);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }
}
