package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

/**
 * A headless fragment that reports its activity's lifecycle events to the activity's registry
 * (through LifecycleBinder) and tells the process lifecycle when an activity resumes. From API 29
 * the events come from ActivityCallbacks instead.
 */
public final class LifecycleReportFragment extends Fragment {
    public final int kind;

    public LifecycleReportFragment() {
        this(0);
    }

    public LifecycleReportFragment(int kind) {
        this.kind = kind;
    }

    private void dispatch(LifecycleEvent event) {
        if (Build.VERSION.SDK_INT < 29) {
            LifecycleBinder.dispatch(getActivity(), event);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatch(LifecycleEvent.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatch(LifecycleEvent.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        ProcessLifecycle.INSTANCE.activityResumed();
        dispatch(LifecycleEvent.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(LifecycleEvent.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch(LifecycleEvent.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch(LifecycleEvent.ON_DESTROY);
    }

    /** From API 29: reports each event right after the activity's own callback (or before, for the downward events). */
    public static final class ActivityCallbacks extends ActivityCallbacksBase {
        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            LifecycleBinder.dispatch(activity, LifecycleEvent.ON_CREATE);
        }

        @Override
        public void onActivityPostStarted(Activity activity) {
            LifecycleBinder.dispatch(activity, LifecycleEvent.ON_START);
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
            LifecycleBinder.dispatch(activity, LifecycleEvent.ON_RESUME);
        }

        @Override
        public void onActivityPrePaused(Activity activity) {
            LifecycleBinder.dispatch(activity, LifecycleEvent.ON_PAUSE);
        }

        @Override
        public void onActivityPreStopped(Activity activity) {
            LifecycleBinder.dispatch(activity, LifecycleEvent.ON_STOP);
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
            LifecycleBinder.dispatch(activity, LifecycleEvent.ON_DESTROY);
        }
    }
}
