/* Stand-in for KeyboardVisibilityEvent's lifecycle callback: unregisters when its activity is destroyed. */
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AutoActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private final Activity target;
    private final SimpleUnregistrar unregistrar;

    public AutoActivityLifecycleCallback(Activity target, SimpleUnregistrar unregistrar) {
        this.target = target;
        this.unregistrar = unregistrar;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == target) {
            unregistrar.unregister();
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
