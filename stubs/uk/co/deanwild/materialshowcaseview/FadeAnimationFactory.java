/* Stand-in for MaterialShowcaseView's fade-in. */
package uk.co.deanwild.materialshowcaseview;

import android.view.View;

public class FadeAnimationFactory implements IAnimationFactory {
    /**
     * Only fades in; the library's factory also fades out.
     */
    @Override
    public void animateIn(View view, long delay) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setStartDelay(delay);
    }
}
