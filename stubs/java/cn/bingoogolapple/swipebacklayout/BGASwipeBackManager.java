// Stand-in for the BGASwipeBackLayout library's manager (not served by any registry): keeps the
// activities that the app starts, in order, so that a helper knows which screen lies below its own,
// and gives each helper its window once the activity has started.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class BGASwipeBackManager implements Application.ActivityLifecycleCallbacks {
    private static final BGASwipeBackManager INSTANCE = new BGASwipeBackManager();
    private final List<Activity> mActivities = new ArrayList<>();
    private final WeakHashMap<Activity, BGASwipeBackHelper> mHelpers = new WeakHashMap<>();
    private Application mApplication;

    public static BGASwipeBackManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        if (mApplication != application) {
            if (mApplication != null) {
                mApplication.unregisterActivityLifecycleCallbacks(this);
            }
            mApplication = application;
            mActivities.clear();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    void register(Activity activity, BGASwipeBackHelper helper) {
        mHelpers.put(activity, helper);
    }

    /** The activity started just before the given one, or null when it is the first. */
    Activity getPenultimateActivity(Activity activity) {
        int i = mActivities.indexOf(activity);
        return i > 0 ? mActivities.get(i - 1) : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BGASwipeBackHelper helper = mHelpers.get(activity);
        if (helper != null) {
            helper.attach();
        }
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

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
        mHelpers.remove(activity);
    }
}
