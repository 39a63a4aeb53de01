package unnamed;

import android.view.View;

// Dispatches clicks of the player controller's views by type.
public final class ViewClickListener implements View.OnClickListener {
  public final int type;
  public final Object target;
  @Override
  public final void onClick(View view) {
    // type picks the action, and every case casts target to b.a.a.a.a.a, so the constructor's
    // object must be of that class.
    switch (type) {
      case 0: {
        b.a.a.a.a.d.a visibilityHelper = ((b.a.a.a.a.a) target).x;
        visibilityHelper.a(visibilityHelper.l ? 0.0f : 1.0f);
        return;
      }
      case 1: {
        b.a.a.a.a.a controller = (b.a.a.a.a.a) target;
        if (controller.y) {
          controller.A.pause();
        } else {
          controller.A.play();
        }
        return;
      }
      case 2: {
        b.a.a.a.a.a controller = (b.a.a.a.a.a) target;
        controller.v.onClick(controller.r);
        return;
      }
      case 3: {
        b.a.a.a.a.a controller = (b.a.a.a.a.a) target;
        controller.w.onClick(controller.o);
        return;
      }
      default:
        // Any type outside 0–3 throws a NullPointerException when the view is clicked.
        throw null;
    }
  }
  public ViewClickListener(int i, Object v) {
    type = i;
    target = v;
  }
}
