/* Stand-in for MaterialShowcaseView's circular reveal, shown as a scale-up. */
package uk.co.deanwild.materialshowcaseview;

import android.view.View;

public class CircularRevealAnimationFactory implements IAnimationFactory {
    @Override
    public void animateIn(View view, long delay) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setStartDelay(delay);
    }
}
