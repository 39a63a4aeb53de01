/* Stand-in for MaterialShowcaseView's animation factories: how the showcase appears. */
package uk.co.deanwild.materialshowcaseview;

import android.view.View;

public interface IAnimationFactory {
    void animateIn(View view, long delay);
}
