/*
 * Activity callback that gives every newly created activity the lifecycle report fragment, stored
 * under the AndroidX dispatcher tag. The tag lookup means it is added at most once per activity.
 * On API 29 and above, LifecycleReportFragment's activity callbacks are also registered on that
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;

/** Adds the lifecycle report fragment to every created activity. */
public final class LifecycleInitializer extends ActivityCallbacksBase {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 29) {
            activity.registerActivityLifecycleCallbacks(new LifecycleReportFragment.ActivityCallbacks());
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction()
                    .add(new LifecycleReportFragment(0), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Executes the add at once, so a later lookup by tag finds the fragment instead of
            // adding a second one.
            fragmentManager.executePendingTransactions();
        }
    }
}
